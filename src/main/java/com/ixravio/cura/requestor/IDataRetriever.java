package com.ixravio.cura.requestor;

import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;

import java.io.Serializable;

/**
 * The portion of the application that are responsible for retrieving data.
 */
public interface IDataRetriever extends Serializable {
    /**
     * The type of data to retrieve.
     */
    public enum DataArgs {

        /**
         * If the data is out of date to request updated data from the network, or retrieve saved
         * data.
         */
        NONE,
        /**
         * If the data is not currently loading, to either push for updated data from the server, or
         * update the display with the latest data from the server.
         */
        REFRESH,
        /** For a pull to refresh request for new data. */
        PULL_TO_REFRESH,
        /** To do a full refresh from the server. */
        FORCE_REFRESH,
        /** To only update the display with cache data. */
        CACHE_ONLY;
    }

    /**
     * Determine whether a canceled request should continue in the background.
     *
     * @param request
     *            the request that was canceled.
     */
    boolean backgroundAfterCancel(CernRequest<?> request);

    /**
     * Cancel a request.
     *
     * @param request
     *            the request to be canceled.
     * @return true if the request was canceled, false if the request does not belong to this
     *         instance.
     */
    boolean cancelRequest(CernRequest<?> request);

    /**
     * Get the data.
     *
     * @param args
     *            the type of data that should be retrieved.
     */
    void getData(DataArgs args);

    /**
     * When there was an error.
     *
     * @param error
     *            the error
     * @param responseClass
     *            the response class that was expected
     */
    void onErrorResponse(VolleyError error, Class<?> responseClass);

    /**
     * When no data was sent, but a request was finished.
     * @param responseClass
     *            the response class that was expected
     * @param usedCache
     *            true if cache data was returned as part of this request
     */
    void onFailedResponse(Class<?> responseClass, boolean usedCache);

    /**
     * When the response did not contain any data (i.e. 204 status code responses)
     *
     * @param response
     *            the response
     * @param responseClass
     *            the response class that was expected
     */
    void onNoContentResponse(CernResponse response, Class<?> responseClass);

    /**
     * When the response contained data.
     *
     * @param response
     *            the response
     */
    void onResponse(CernResponse<?> response);

    /**
     * Turn on/off the wait cursor in the action bar of an activity.
     *
     * @param show
     *            if the action bar wait cursor should be turned on, or off
     */
    void setActionBarWaitCursor(boolean show);

    /**
     * Set the request method for a cached request.
     *
     * @param cachedRequestMethod
     *            the request method for caching
     * @param tag
     *            the tag for the request
     */
    void setRequestMethod(int cachedRequestMethod, String tag);

}
