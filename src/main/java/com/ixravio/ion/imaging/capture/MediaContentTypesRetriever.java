/*
 * Fetches the content types from the server at the app's base URL and keeps the first reply with
 * data in a static field shared by every instance. While that field is set, calls answer the
 * listener at once without a request. Each read and write of the field holds the class lock, and
 * resetMediaContentTypes clears it so the next call fetches again. Failures and empty replies are
 * never kept.
 */
package com.ixravio.ion.imaging.capture;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.security.IonApplication;

/**
 * Fetches the content types images can be stored under, once per login: the reply is kept until
 * the next login resets it.
 */
public class MediaContentTypesRetriever {

    /**
     * Null until a reply with data arrives, and again after a reset.
     */
    public static MediaContentTypesResponse mediaContentTypesResponse;

    /**
     * Told the content types, or that they could not be had.
     */
    public interface MediaContentTypesRetrieverListener {
        void contentTypesRetrieved(MediaContentTypesResponse mediaContentTypesResponse);

        void contentTypesRetrievalFailed();
    }

    public static synchronized void resetMediaContentTypes() {
        mediaContentTypesResponse = null;
    }

    public void retrieveContentTypes(final MediaContentTypesRetrieverListener listener) {
        MediaContentTypesResponse cached;
        // The field is copied under the lock and the listener is called outside it, so listener
        // code never runs holding the class lock.
        synchronized (MediaContentTypesRetriever.class) {
            cached = mediaContentTypesResponse;
        }
        if (cached != null) {
            listener.contentTypesRetrieved(cached);
            return;
        }
        IonApplication application = IonApplication.getInstance();
        String baseUrl = application.getBaseUrl();
        // With no base URL, nothing is queued and the listener is told of the failure straight
        // away.
        if (baseUrl == null) {
            listener.contentTypesRetrievalFailed();
            return;
        }
        // encodedPath replaces the whole path, so any path on the base URL is dropped and only the
        // host part is kept.
        String url = Uri.parse(baseUrl).buildUpon().encodedPath("media/content_types").build().toString();
        IonJsonRequest<MediaContentTypesResponse> request = new IonJsonRequest<>("Media content types",
                Request.Method.GET, url, new CernResponseListenerImpl<CernResponse<MediaContentTypesResponse>>() {
            @Override
            public void onResponse(CernResponse<MediaContentTypesResponse> response) {
                // A reply without data is not stored, so the next call asks the server again.
                if (response.data == null) {
                    listener.contentTypesRetrievalFailed();
                    return;
                }
                // The field is set before the listener is told, so a call made from inside the
                // listener already finds the cached reply.
                synchronized (MediaContentTypesRetriever.class) {
                    mediaContentTypesResponse = response.data;
                }
                listener.contentTypesRetrieved(response.data);
            }

            @Override
            public void onNoContent(CernResponse<MediaContentTypesResponse> response) {
                listener.contentTypesRetrievalFailed();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warning("MediaContentTypesRetriever", "Unable to get the media content types: " + error);
                listener.contentTypesRetrievalFailed();
            }
        }, null, MediaContentTypesResponse.class, application);
        application.getQueue().add(request);
    }
}
