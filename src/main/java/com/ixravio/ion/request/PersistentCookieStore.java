/*
 * Every read and write goes through one static in-memory cookie store, which is also the lock.
 * Each change rewrites the whole preferences file from that store. The constructor reloads from
 * preferences only when the shared store was last loaded for a different application context.
 */
package com.ixravio.ion.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie store whose cookies outlive the process: each change is written to shared
 * preferences as Gson JSON (read back with {@link HttpCookieDeserializer}). All instances of a
 * process share one set of cookies, which the first instance loads from what was written before, so
 * a cookie added through one (for example the WebView's session cookie) is seen by the request
 * queue's.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "ion_cookie_store";

    /**
     * Static, so every instance shares the same cookies, and every method synchronizes on it. The
     * CookieManager is used only to get the JDK's default in-memory store.
     */
    private static final CookieStore store = new CookieManager().getCookieStore();
    /** The application whose stored cookies the shared store holds. */
    private static Context loadedFor;
    private final SharedPreferences preferences;
    private final Gson gson = new GsonBuilder().registerTypeAdapter(HttpCookie.class, new HttpCookieDeserializer()).create();

    public PersistentCookieStore(Context context) {
        // The application context serves both for the preferences and as the load key. Instances
        // built from different activities or services in one process therefore load only once.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load(context.getApplicationContext());
    }

    private void load(Context application) {
        synchronized (store) {
            // This is an identity comparison. A later instance for the same application returns
            // here without discarding cookies added since the first load.
            if (loadedFor == application) {
                return;
            }
            loadedFor = application;
            // Drops cookies loaded for another application context before reading preferences, so
            // none of them remain.
            store.removeAll();
            loadStored();
        }
    }

    private void loadStored() {
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                URI uri = new URI(entry.getKey());
                // Each preference key is a URI string, and each value is a JSON array of cookie
                // objects in the shape save writes.
                JsonArray cookies = JsonParser.parseString(String.valueOf(entry.getValue())).getAsJsonArray();
                for (JsonElement cookie : cookies) {
                    HttpCookie httpCookie = gson.fromJson(cookie, HttpCookie.class);
                    // Expired cookies never enter the store, so the next save leaves them out of
                    // preferences.
                    if (!httpCookie.hasExpired()) {
                        store.add(uri, httpCookie);
                    }
                }
            } catch (URISyntaxException | RuntimeException e) {
                // An entry whose key isn't a valid URI, or whose value doesn't parse, is deleted.
                // One corrupt entry then doesn't stop the others from loading.
                preferences.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private void save() {
        synchronized (store) {
            // Clearing first makes a URI whose cookies were all removed disappear from preferences
            // instead of keeping its old array.
            SharedPreferences.Editor editor = preferences.edit().clear();
            for (URI uri : store.getURIs()) {
                JsonArray cookies = new JsonArray();
                for (HttpCookie cookie : store.get(uri)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("name", cookie.getName());
                    json.addProperty("value", cookie.getValue());
                    json.addProperty("domain", cookie.getDomain());
                    json.addProperty("path", cookie.getPath());
                    json.addProperty("secure", cookie.getSecure());
                    json.addProperty("discard", cookie.getDiscard());
                    json.addProperty("maxAge", cookie.getMaxAge());
                    json.addProperty("version", cookie.getVersion());
                    json.addProperty("comment", cookie.getComment());
                    json.addProperty("commentURL", cookie.getCommentURL());
                    json.addProperty("portlist", cookie.getPortlist());
                    cookies.add(json);
                }
                // The URI's string form is the key that loadStored turns back into a URI with new
                // URI.
                editor.putString(uri.toString(), cookies.toString());
            }
            editor.apply();
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        synchronized (store) {
            // Each change is followed by a full save under the same lock, so concurrent changes
            // can't interleave their rewrites.
            store.add(uri, cookie);
            save();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        synchronized (store) {
            return store.get(uri);
        }
    }

    @Override
    public List<HttpCookie> getCookies() {
        synchronized (store) {
            return store.getCookies();
        }
    }

    @Override
    public List<URI> getURIs() {
        synchronized (store) {
            return store.getURIs();
        }
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        synchronized (store) {
            boolean removed = store.remove(uri, cookie);
            save();
            return removed;
        }
    }

    @Override
    public boolean removeAll() {
        synchronized (store) {
            boolean removed = store.removeAll();
            save();
            return removed;
        }
    }
}
