package com.ixravio.ion.security;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The device's storage as kept on the server ({@code devices/{id}/items/DEVICE_STORAGE}) and in
 * the device_map file: each key holds the JSON text of its value.
 */
public class DeviceStorageMap extends HashMap<String, String> implements Cloneable {

    /**
     * @return the value under key read as typeOfT, or null when the key is absent
     * @throws com.google.gson.JsonSyntaxException when the value is not JSON of that type
     */
    public Object getObject(String key, Type typeOfT) {
        String json = get(key);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, typeOfT);
    }

    /**
     * Stores the JSON text of value under key; a null value removes the key.
     */
    public void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            put(key, new Gson().toJson(value));
        }
    }

    @Override
    public DeviceStorageMap clone() {
        return (DeviceStorageMap) super.clone();
    }

    /**
     * Type token capturing HashMap<String, String> for Gson.
     */
    static class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
        public StringMapTypeToken(final DeviceStorageMap map) {
        }
    }
}
