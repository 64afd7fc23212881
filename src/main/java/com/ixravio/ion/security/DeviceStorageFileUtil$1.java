package com.ixravio.ion.security;

import com.google.gson.reflect.TypeToken;

/**
 * Type token that gives Gson the DeviceStorageMap type for readDeviceStorageFile.
 */
final class DeviceStorageFileUtil$1 extends TypeToken<DeviceStorageMap> {
  public DeviceStorageFileUtil$1() {
  }
}
