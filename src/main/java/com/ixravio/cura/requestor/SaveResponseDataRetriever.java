/*
 * Wraps an IDataRetriever and an IRetrieverContext, both held weakly, and forwards calls to the
 * retriever. A response callback arrives, and the context's processResponses() may return false.
 * If the request method is POST or PUT, the outcome is then stored on this instance, and the
 * instance is registered in a static map under its UUID string. A later caller finds it with
 * getActiveRetriever and calls processSavedResponse to replay it once the context allows
 * processing. setRequestMethod must run before a response arrives, and outcomes for other methods
 * are dropped while processing is blocked.
 */
package com.ixravio.cura.requestor;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * IDataRetriever that can save responses and process them later.
 */
public class SaveResponseDataRetriever implements IDataRetriever {

    /**
     * Registry of instances holding a saved outcome, keyed by getInstanceId(). An entry stays
     * until processSavedResponse runs while processing is allowed, and the map holds the instance
     * strongly meanwhile.
     */
    private static final Map<String, SaveResponseDataRetriever> smActiveRetrievers = new HashMap<String, SaveResponseDataRetriever>();

    /**
     * Boxed so that null means no failed response is saved; only onFailedResponse sets it.
     */
    private Boolean mCacheReturned;
    private Class mClazz;
    /**
     * Tells the class-carrying callbacks (error, failed, no-content) apart from a plain onResponse
     * at replay time, since a no-content response and a plain response are both stored in
     * mResponse.
     */
    private boolean mClazzSet;
    /**
     * Weak references keep this wrapper from holding the retriever or context alive; every use
     * checks for a cleared reference first.
     */
    private WeakReference<IDataRetriever> mDataRetriever;
    private final UUID mInstanceId;
    /**
     * Sentinel that matches neither POST nor PUT, so nothing is saved until setRequestMethod is
     * called.
     */
    private int mRequestMethod = Integer.MIN_VALUE;
    private WeakReference<IRetrieverContext> mRetrieverContext;
    private CernResponse mResponse;
    private String mTag;
    private VolleyError mVolleyError;

    /**
     * Both arguments are required. The id is random, fixed for the life of the instance, and
     * serves as the registry key.
     */
    public SaveResponseDataRetriever(IRetrieverContext retrieverContext, IDataRetriever dataRetriever) {
        if (retrieverContext == null || dataRetriever == null) {
            throw new IllegalArgumentException("SaveResponseDataRetriever: dataRetriever or retrieverContext is null");
        } else {
            mRetrieverContext = new WeakReference<IRetrieverContext>(retrieverContext);
            mDataRetriever = new WeakReference<IDataRetriever>(dataRetriever);
            mInstanceId = UUID.randomUUID();
        }
    }

    /**
     * Clears all of the data.
     */
    private void clearAll() {
        // Resets only the saved outcome, so at most one outcome is kept at a time; mRequestMethod,
        // mTag and the registry entry are left as they are.
        mResponse = null;
        mVolleyError = null;
        mClazz = null;
        mClazzSet = false;
        mCacheReturned = null;
    }

    /**
     * Gets the active instance of the SaveResponseDataRetriever that has the instanceId. The instance is
     * removed once {@link #processSavedResponse} is called.
     *
     * @param instanceId the instance id
     * @return the active retriever, or null if none is saved under that id
     */
    public static SaveResponseDataRetriever getActiveRetriever(String instanceId) {
        return smActiveRetrievers.get(instanceId);
    }

    /**
     * Determines if saving responses is supported.
     *
     * @return true if supported.
     */
    private boolean isSaveSupported() {
        // Saving is limited to these two methods; every other method, including the default
        // sentinel, returns false.
        return (mRequestMethod == Request.Method.POST || mRequestMethod == Request.Method.PUT);
    }

    /**
     * @see IDataRetriever#backgroundAfterCancel
     */
    @Override
    public boolean backgroundAfterCancel(CernRequest request) {
        final IDataRetriever dataRetriever = mDataRetriever.get();
        if (dataRetriever == null) {
            Logger.debug(mTag, "Invalid WeakReference in backgroundAfterCancel");
            // A cleared retriever reference answers true, so the request may still be
            // backgrounded.
            return true;
        }
        boolean background = dataRetriever.backgroundAfterCancel(request);
        Logger.debug(mTag, "Background request " + background);
        return background;
    }

    /**
     * @see IDataRetriever#cancelRequest
     */
    @Override
    public boolean cancelRequest(CernRequest request) {
        final IDataRetriever dataRetriever = mDataRetriever.get();
        if (dataRetriever == null) {
            Logger.debug(mTag, "Invalid WeakReference in cancelRequest");
            // A cleared retriever reference allows the cancel.
            return true;
        }
        boolean cancel = dataRetriever.cancelRequest(request);
        Logger.debug(mTag, "Cancel request " + cancel);
        return cancel;
    }

    /**
     * @see IDataRetriever#getData
     */
    @Override
    public void getData(DataArgs args) {
        final IDataRetriever dataRetriever = mDataRetriever.get();

        if (dataRetriever == null) {
            Logger.debug(mTag, "Invalid WeakReference in getData");
            return;
        }
        dataRetriever.getData(args);
    }

    /**
     * Gets the instance id.
     *
     * @return the instance id as a string
     */
    public String getInstanceId() {
        return mInstanceId.toString();
    }

    /**
     * @see IDataRetriever#onErrorResponse
     */
    @Override
    public void onErrorResponse(VolleyError error, Class clazz) {
        if (!processResponses()) {
            // Saving registers this instance and then clears any earlier outcome. For example, an
            // error arriving after a saved response replaces it, and only the error is replayed.
            if (isSaveSupported()) {
                Logger.debug(mTag, "Saving error response to process later");
                smActiveRetrievers.put(mInstanceId.toString(), this);
                clearAll();
                mVolleyError = error;
                mClazz = clazz;
                mClazzSet = true;
            }
        } else {
            final IDataRetriever dataRetriever = mDataRetriever.get();
            if (dataRetriever == null) {
                Logger.debug(mTag, "Invalid WeakReference in onErrorResponse");
                return;
            }
            dataRetriever.onErrorResponse(error, clazz);
        }
    }

    /**
     * @see IDataRetriever#onFailedResponse
     */
    @Override
    public void onFailedResponse(Class clazz, boolean cacheReturned) {
        if (!processResponses()) {
            // Same save path as for errors; here mCacheReturned becomes non-null, which is what
            // selects onFailedResponse at replay.
            if (isSaveSupported()) {
                Logger.debug(mTag, "Saving failed response to process later");
                smActiveRetrievers.put(mInstanceId.toString(), this);
                clearAll();
                mClazz = clazz;
                mClazzSet = true;
                mCacheReturned = cacheReturned;
            }
        } else {
            final IDataRetriever dataRetriever = mDataRetriever.get();
            if (dataRetriever == null) {
                Logger.debug(mTag, "Invalid WeakReference in onFailedResponse");
                return;
            }
            dataRetriever.onFailedResponse(clazz, cacheReturned);
        }
    }

    /**
     * @see IDataRetriever#onNoContentResponse
     */
    @Override
    public void onNoContentResponse(CernResponse response, Class clazz) {
        if (!processResponses()) {
            // Sets both mResponse and mClazzSet, which marks the saved response as no-content
            // rather than a plain response.
            if (isSaveSupported()) {
                Logger.debug(mTag, "Saving no content response to process later");
                smActiveRetrievers.put(mInstanceId.toString(), this);
                clearAll();
                mResponse = response;
                mClazz = clazz;
                mClazzSet = true;
            }
        } else {
            final IDataRetriever dataRetriever = mDataRetriever.get();
            if (dataRetriever == null) {
                Logger.debug(mTag, "Invalid WeakReference in onNoContentResponse");
                return;
            }
            dataRetriever.onNoContentResponse(response, clazz);
        }
    }

    /**
     * @see IDataRetriever#onResponse
     */
    @Override
    public void onResponse(CernResponse response) {
        if (!processResponses()) {
            // Only mResponse is set and mClazzSet stays false after clearAll, so replay calls
            // onResponse.
            if (isSaveSupported()) {
                Logger.debug(mTag, "Saving response to process later");
                smActiveRetrievers.put(mInstanceId.toString(), this);
                clearAll();
                mResponse = response;
            }
        } else {
            final IDataRetriever dataRetriever = mDataRetriever.get();

            if (dataRetriever == null) {
                Logger.debug(mTag, "Invalid WeakReference in onResponse");
                return;
            }
            dataRetriever.onResponse(response);
        }
    }

    /**
     * @see IRetrieverContext#processResponses
     */
    public boolean processResponses() {
        // A cleared context counts as not processing, so responses are saved (POST/PUT) or dropped
        // rather than delivered.
        final IRetrieverContext retrieverContext = mRetrieverContext.get();
        if (retrieverContext == null) {
            Logger.debug(mTag, "Invalid WeakReference in processResponses");
            return false;
        }
        return retrieverContext.processResponses();
    }

    /**
     * Processes save response.
     */
    public void processSavedResponse() {
        // Returning here leaves the registry entry and saved fields intact, so a later call can
        // still replay them.
        if (!processResponses()) {
            return;
        }

        final IDataRetriever dataRetriever = mDataRetriever.get();
        if (dataRetriever == null) {
            Logger.debug(mTag, "Invalid WeakReference in processSavedResponse");
            return;
        }

        // Removed before replay, so getActiveRetriever no longer returns this instance even if the
        // replayed callback starts new work.
        smActiveRetrievers.remove(mInstanceId.toString());

        // With mClazzSet, the checks run in order: a saved response means no-content, otherwise an
        // error, otherwise a failed response. For example, saving onFailedResponse(X, true) leaves
        // mResponse and mVolleyError null and mCacheReturned true, so onFailedResponse(X, true) is
        // replayed.
        if (mClazzSet) {
            if (mResponse != null) {
                dataRetriever.onNoContentResponse(mResponse, mClazz);
            } else if (mVolleyError != null) {
                dataRetriever.onErrorResponse(mVolleyError, mClazz);
            } else if (mCacheReturned != null) {
                dataRetriever.onFailedResponse(mClazz, mCacheReturned);
            }

        } else {
            if (mResponse != null) {
                dataRetriever.onResponse(mResponse);
            }
        }

        // Clearing after replay makes a second call deliver nothing.
        clearAll();
    }

    /**
     * @see IDataRetriever#setActionBarWaitCursor
     */
    @Override
    public void setActionBarWaitCursor(boolean active) {
        final IDataRetriever dataRetriever = mDataRetriever.get();

        if (dataRetriever == null) {
            Logger.debug(mTag, "Invalid WeakReference in setActionBarWaitCursor");
            return;
        }
        dataRetriever.setActionBarWaitCursor(active);
    }

    /**
     * @see IDataRetriever#setRequestMethod
     */
    @Override
    public void setRequestMethod(int method, String tag) {
        // The tag also labels every debug message from this instance; until this call mTag is
        // null.
        mRequestMethod = method;
        mTag = tag;
    }

    /**
     * Sets the RetriverContext and associated IDataRetriever. They can not be null.
     *
     * @param retrieverContext the retriever context
     * @param dataRetriever the data retriever
     */
    public void setRetrieverContext(IRetrieverContext retrieverContext, IDataRetriever dataRetriever) {
        if (retrieverContext == null || dataRetriever == null) {
            throw new IllegalArgumentException(mTag + ": context and dataRetriever can not be null.");
        }

        // Replaces both weak references, for example to attach a new context before replaying; the
        // saved outcome and registry entry are untouched.
        mRetrieverContext = new WeakReference<IRetrieverContext>(retrieverContext);
        mDataRetriever = new WeakReference<IDataRetriever>(dataRetriever);
    }
}
