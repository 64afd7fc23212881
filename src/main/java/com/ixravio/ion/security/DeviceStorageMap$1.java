package com.ixravio.ion.security;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Type token capturing HashMap<String, String> for Gson.
 */
class DeviceStorageMap$1 extends TypeToken<HashMap<String, String>> {
  public DeviceStorageMap$1(final DeviceStorageMap map) {
  }
}
