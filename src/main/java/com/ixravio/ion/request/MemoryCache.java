package com.ixravio.ion.request;

import android.util.LruCache;

import com.android.volley.Cache;
import com.ixravio.ion.log.Logger;

/**
 * Cache implementation that stores all data in memory.
 */
public class MemoryCache implements Cache {

    // This cache has no expiration so grab now + 1 year
    private static final long hardTtlLimit = System.currentTimeMillis() + 31557600000L;
    /**
     * There is no sizeOf override, so the limit counts entries: at most 100, with the least
     * recently used evicted first.
     */
    private final LruCache<String, Entry> mEntries = new LruCache<>(100);

    /**
     * Attempt to retrieve an entry from the cache
     *
     * @param key Cache key
     * @return An {@link Entry} matching the provided key or null if no matching entry exists
     */
    public synchronized Entry get(final String key) {

        final Entry entry = mEntries.get(key);

        if (entry == null) {
            Logger.info("MemoryCache", String.format("No entry found for %s", key));
            return null;
        }

        Logger.info("MemoryCache", String.format("Entry found for %s", key));

        return entry;
    }

    /**
     * Mark the cache entry as expired
     *
     * @param key              Cache key
     * @param fullExpire       If true, mark the cache entry as totally expired and not eligible for use. Otherwise, the cache
     *                         entry is left soft expired so that the client can use the data but kick off a refresh request
     */
    public synchronized void invalidate(final String key, final boolean fullExpire) {

        // get takes the same monitor this method already holds, which is allowed because Java
        // locks are reentrant.
        final Entry entry = get(key);
        if (entry != null) {
            // put already set softTtl to 0, so without fullExpire the entry is unchanged and only
            // its recency refreshes. A ttl of 0 makes Volley treat the entry as expired.
            if (fullExpire) {
                entry.ttl = 0;
            }
            mEntries.put(key, entry);
        }
    }

    /**
     * Add a new entry to the cache
     *
     * @param key                 Cache key
     * @param entry               Entry to consider for caching
     */
    public synchronized void put(final String key, final Entry entry) {

        // Every entry shares one hard expiry fixed at class load: load time plus 31557600000 ms
        // (365.25 days), not a year from this put.
        entry.ttl = hardTtlLimit;
        // A softTtl of 0 is always in the past, so every hit is served from cache and also
        // triggers a refresh.
        entry.softTtl = 0;

        Logger.info("MemoryCache", String.format("Adding entry for %s", key));
        mEntries.put(key, entry);
    }

    /**
     * Nothing to load: the cache starts empty.
     */
    public synchronized void initialize() {
        Logger.info("MemoryCache", "Initialized");
    }

    /**
     * Remove an entry from the cache
     *
     * @param key Cache key
     */
    public synchronized void remove(final String key) {
        mEntries.remove(key);
    }

    /**
     * Empty the cache
     */
    public synchronized void clear() {
        mEntries.evictAll();
    }
}
