package com.ixravio.careaware.connect.contacts.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * This class represents an LRU Cache used to hold Avatar Bitmaps that will be
 * re-used, which are bound to contact views.
 */
public class AvatarCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /** Represents our holder mechanism from Effective Java **/
    public static final class HolderConstants {

        /** Represents our lazy-loaded singleton instance **/
        public static final AvatarCache INSTANCE = new AvatarCache();
    }


    /**
     * The holder class is initialised on the first call, so the cache is built once and lazily,
     * under the JVM's class-initialisation locking.
     */
    public static AvatarCache getInstance() {
        return HolderConstants.INSTANCE;
    }

    /**
     * Sizes the cache to one eighth of the maximum heap, in kilobytes.
     */
    private AvatarCache() {
        // The limit is in kilobytes. A 256 MB max heap gives 262144 / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * The units must match the kilobyte limit. A bitmap under 1 KB counts as 0.
     */
    @Override
    public int sizeOf(String url, Bitmap avatar) {
        // size in kilobytes; the url is not counted.
        return avatar.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap avatar) {
        put(url, avatar);
    }
}
