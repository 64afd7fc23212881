package com.ixravio.ion.app;

import android.content.Context;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings this build ships with, read from assets/buildsettings.json. The file holds one entry
 * per application package: its server environments ({@code environments.prod} and
 * {@code environments.nonprod}, each mapping a region id to the region's base URL) and its flat
 * settings.
 */
public final class BuildSettings {

    public static final String FILE_NAME = "buildsettings.json";

    private final JsonObject settings;
    private final EnvironmentConfig environmentConfig;

    /**
     * Reads the entry of the context's package.
     *
     * @param context any context of the app
     */
    public BuildSettings(Context context) {
        JsonObject entry = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root.isJsonObject() && root.getAsJsonObject().has(context.getPackageName())) {
                entry = root.getAsJsonObject().getAsJsonObject(context.getPackageName());
            }
        } catch (IOException | RuntimeException e) {
            Logger.log(Log.ERROR, "BuildSettings", FILE_NAME + " could not be read", e);
        }
        if (entry == null) {
            Logger.error("BuildSettings", "No build settings for package " + context.getPackageName());
            entry = new JsonObject();
        }
        this.settings = entry;
        JsonObject environments = entry.has("environments") ? entry.getAsJsonObject("environments") : new JsonObject();
        this.environmentConfig = new EnvironmentConfig(urls(environments, "prod"), urls(environments, "nonprod"));
    }

    private static Map<String, String> urls(JsonObject environments, String name) {
        if (!environments.has(name) || !environments.get(name).isJsonObject()) {
            return null;
        }
        Map<String, String> urls = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> region : environments.getAsJsonObject(name).entrySet()) {
            urls.put(region.getKey(), region.getValue().getAsString());
        }
        return Collections.unmodifiableMap(urls);
    }

    /**
     * @param key the setting's name
     * @return the setting as text ("true"/"false" for flags), or null when it is not set
     */
    public String getSetting(String key) {
        JsonElement value = settings.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** Same as {@link #getSetting(String)}. */
    public String getString(String key) {
        return getSetting(key);
    }

    /**
     * @return the setting as a number, or null when it is not set or not a number
     */
    public Integer getInteger(String key) {
        try {
            String value = getSetting(key);
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the setting as a number, or null when it is not set or not a number
     */
    public Float getFloat(String key) {
        try {
            String value = getSetting(key);
            return value == null ? null : Float.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The URL for calls made before a region is known (the access code's region lookup): region "1"
     * of the environment, else its first region.
     *
     * @param prod true for the production environment
     * @return the URL, or null when the environment is not configured
     */
    public String getBaseUrl(boolean prod) {
        Map<String, String> urls = environmentConfig.getEnvironmentUrls(prod);
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        return urls.containsKey("1") ? urls.get("1") : urls.values().iterator().next();
    }

    public EnvironmentConfig getRegionConfig() {
        return environmentConfig;
    }

    public EnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    /**
     * @param prod true for the production environment
     * @return the environment's region URLs by region id, or null when it is not configured
     */
    public Map<String, String> getEnvironmentConfig(boolean prod) {
        return environmentConfig.getEnvironmentUrls(prod);
    }

    /**
     * The region URLs of the production and non-production environments.
     */
    public static final class EnvironmentConfig {
        private final Map<String, String> prodUrls;
        private final Map<String, String> nonProdUrls;

        EnvironmentConfig(Map<String, String> prodUrls, Map<String, String> nonProdUrls) {
            this.prodUrls = prodUrls;
            this.nonProdUrls = nonProdUrls;
        }

        public Map<String, String> getEnvironmentUrls(boolean prod) {
            return prod ? prodUrls : nonProdUrls;
        }

        public String getRegionUrl(boolean prod, String regionId) {
            Map<String, String> urls = getEnvironmentUrls(prod);
            return urls == null || regionId == null ? null : urls.get(regionId);
        }
    }
}
