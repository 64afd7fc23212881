/*
 * Loads avatar bitmaps through Volley's ImageLoader, caching them in the shared AvatarCache
 * instance and leaving the concrete request type to subclasses. get forces full-size decoding and
 * a default scale type. makeImageRequest wraps createRequest's result with callbacks back into the
 * loader. When createRequest returns null, makeImageRequest signals it with an exception, which
 * get turns into a container holding no bitmap.
 */
package com.ixravio.careaware.connect.contacts.requesters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixravio.careaware.connect.contacts.cache.AvatarCache;

/**
 * An extension of the {@link ImageLoader} class with avatar-specific caching and params.
 *
 */
public abstract class AvatarImageLoader extends ImageLoader {
    public AvatarImageLoader(RequestQueue queue) {
        super(queue, AvatarCache.getInstance());
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        try {
            // A width and height of 0 tell Volley not to downscale, so the caller's bounds are
            // ignored. A null scale type becomes CENTER_INSIDE. An UnsupportedOperationException
            // from makeImageRequest falls to the fallback, which builds the key in Volley's
            // "#W<width>#H<height>#S<scale ordinal><url>" form with both sizes 0.
            return super.get(requestUrl, listener, 0, 0, scaleType != null ? scaleType : ImageView.ScaleType.CENTER_INSIDE);
        } catch (UnsupportedOperationException e) {
            // No request could be created, so return a container without a bitmap.
            return new ImageContainer(null, requestUrl,
                    new StringBuilder("#W0#H0#S")
                            .append((scaleType != null ? scaleType : ImageView.ScaleType.CENTER_INSIDE).ordinal()).append(requestUrl)
                            .toString(),
                    listener);
        }
    }

    @Override
    public Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // Decodes as RGB_565, which uses two bytes per pixel and has no alpha channel. Results and
        // errors are routed to onGetImageSuccess and onGetImageError under the same cache key, so
        // the loader can serve every listener waiting on it.
        Request<?> request = createRequest(requestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        onGetImageSuccess(cacheKey, bitmap);
                    }
                },
                maxWidth,
                maxHeight,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                });
        // A null request from the subclass means this URL cannot be loaded. Throwing here lets get
        // return an empty container instead.
        if (request == null) {
            throw new UnsupportedOperationException();
        }
        // Unchecked cast: subclasses must return a request that delivers a Bitmap.
        return (Request<Bitmap>) request;
    }

    /**
     * Subclass hook that builds the network request; returning null means no request can be made
     * for the URL.
     */
    public abstract Request<?> createRequest(String url,
                                             Response.Listener<Bitmap> listener,
                                             int maxWidth, int maxHeight,
                                             Bitmap.Config decodeConfig,
                                             Response.ErrorListener errorListener);
}
