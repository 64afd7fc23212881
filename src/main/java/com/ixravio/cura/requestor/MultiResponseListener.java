package com.ixravio.cura.requestor;

import com.android.volley.VolleyError;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CancelHandler;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;

import java.util.ArrayList;

/**
 * A class to prevent multiple requests going out for the same data. Each
 * MultiResponseListener contains CuraResponseListeners that are receiving
 * identical data.
 */
@SuppressWarnings({ "squid:S00101", "squid:S3824" })
public class MultiResponseListener<T> implements CernResponseListener<CernResponse<T>>, CancelHandler {
    private static final String TAG = "MultiResponseListener";

    private final ArrayList<CuraResponseListener<T>> mResponseListeners = new ArrayList<CuraResponseListener<T>>();
    private boolean mBlockAdditionalListeners;
    private CuraRequest<T> mCuraRequest;
    private final String mRequestKey;
    private final String mMockSubFolder;

    // The request key and mock sub-folder come from the first listener only. Every listener added
    // later is expected to share that cache file name, since it was looked up by it.
    private MultiResponseListener(CuraResponseListener<T> responseListener) {
        mRequestKey = responseListener.getCacheFileName();
        mMockSubFolder = responseListener.getMockSubFolder();
        mResponseListeners.add(responseListener);
    }

    /**
     * Creates a MultiResponseListener that contains listener, or adds the
     * listener to the correct queued MultiResponseListener
     */
    public static <T> MultiResponseListener<T> getMultiResponseListener(CuraResponseListener<T> listener) {
        MultiResponseListener<T> possibleQueuedListener =
            (MultiResponseListener<T>) RequestorUtils.getQueuedListenerByKey(listener.getCacheBucket(), listener.getCacheFileName());
        // A null or refusing queued listener gets a fresh one, enqueued under the same bucket.
        // Otherwise a listener turned away by a blocked batch would never be notified.
        if (possibleQueuedListener == null || !possibleQueuedListener.addResponseListener(listener)) {
            possibleQueuedListener = new MultiResponseListener<T>(listener);
            RequestorUtils.enqueueListener(possibleQueuedListener, listener.getCacheBucket());
        }
        return possibleQueuedListener;
    }

    /**
     * Adds a listener to the MultiResponseListener if the MultiResponseListener
     * hasn't been handling and doesn't handle any requester result
     * notifications.
     *
     * @param responseListener the listener to add
     * @return true if the listener was added, false if the listener won't get notified of request processing
     */
    public synchronized boolean addResponseListener(CuraResponseListener<T> responseListener) {
        // Joining is allowed only before any result or cancel has blocked the batch, and while the
        // request, if set yet, is neither cancelled nor interrupted.
        if (!mBlockAdditionalListeners && (mCuraRequest == null || (!mCuraRequest.isCanceled() && !mCuraRequest.isInterrupted()))) {
            // A foreground listener joining a background request moves the shared request back to
            // the foreground for every listener.
            if (!responseListener.isBackground() && mCuraRequest != null && mCuraRequest.isBackground()) {
                mCuraRequest.setBackground(false);
            }
            Logger.debug(TAG, "Additional response listener added.");
            // This may pass null when the request is not set yet; setRequest later hands the
            // request to every listener in the list.
            responseListener.setRequest(mCuraRequest);
            mResponseListeners.add(responseListener);
            return true;
        }
        Logger.debug(TAG, "Additional response listener blocked.");
        return false;
    }

    @Override
    public synchronized boolean cancel(CernRequest request) {
        boolean preventCancel = false;

        // The batch is cancelled only if every listener agrees. The first refusal stops asking the
        // rest.
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            if (!responseListener.cancel(request)) {
                preventCancel = true;
                Logger.debug(TAG, "Preventing batch cancel.");
                break;
            }
        }

        if (!preventCancel) {
            synchronized (this) {
                // A cancelled batch takes no more listeners, so later callers get a new
                // MultiResponseListener.
                mBlockAdditionalListeners = true;
            }
            request.setBackground(true);
            Logger.debug(TAG, "Batch cancelled");
            return true;
        } else if (!request.isBackground()) {
            boolean backgroundCancel = true;
            for (CuraResponseListener<T> responseListener : mResponseListeners) {
                if (!responseListener.backgroundAfterCancel(request)) {
                    backgroundCancel = false;
                    Logger.debug(TAG, "Preventing batch backgrounding on cancel prevention.");
                    break;
                }
            }

            if (backgroundCancel) {
                request.setBackground(true);
            }
        }

        return false;
    }

    /**
     * Gets the sub-folder used for mockup data.
     *
     * @return The sub-folder.
     */
    public String getMockSubFolder() {
        return mMockSubFolder;
    }

    /**
     * Gets the key to determine if requests are the same.
     *
     * @return The request key.
     */
    public String getRequestKey() {
        return mRequestKey;
    }

    /**
     * Determines if the request has been set. It is possible that the request hasn't been set yet if the time window
     * where it is first being created hasn't passed yet.
     *
     * @return true if the request has been set.
     */
    public synchronized boolean isRequestSet() {
        return mCuraRequest != null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The flag is set before delivery so addResponseListener cannot grow the list while it is
        // being iterated.
        synchronized (this) {
            mBlockAdditionalListeners = true;
        }

        Logger.debug(TAG, "onErrorResponse");
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onErrorResponse(error);
        }
    }

    @Override
    public void onRequestFinished() {
        synchronized (this) {
            mBlockAdditionalListeners = true;
        }

        Logger.debug(TAG, "onRequestFinished");
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onRequestFinished();
        }
    }

    @Override
    public void onRequestInterrupted(CernRequest request) {
        // Interrupt and restart do not block the batch. addResponseListener still refuses while
        // the request reports itself interrupted.
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onRequestInterrupted(request);
        }
    }

    @Override
    public synchronized void onRequestRestarted(CernRequest request) {
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onRequestRestarted(request);
        }
    }

    public void onTerminate() {
        synchronized (this) {
            // Termination is skipped once a result, a cancel or an earlier terminate has blocked
            // the batch, so listeners never get both a result and onTerminate.
            if (!mBlockAdditionalListeners) {
                mBlockAdditionalListeners = true;
            } else {
                Logger.debug(TAG, "Blocking termination because already processing");
                return;
            }
        }

        Logger.debug(TAG, "onTerminate");
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onTerminate();
        }
    }

    /**
     * Set the request. It will not be set again if it has already been set.
     *
     * @param curaRequest the request to set
     * @return true if set; false if not.
     */
    public synchronized boolean setRequest(CuraRequest<T> curaRequest) {
        // Only the first non-null request is kept. A null argument or a second call leaves the
        // state unchanged and returns false.
        if (mCuraRequest == null && curaRequest != null) {
            mCuraRequest = curaRequest;
            for (CuraResponseListener<T> responseListener : mResponseListeners) {
                responseListener.setRequest(curaRequest);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNoContent(CernResponse<T> response) {
        synchronized (this) {
            mBlockAdditionalListeners = true;
        }

        Logger.debug(TAG, "onNoContent");
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onNoContent(response);
        }
    }

    @Override
    public void onResponse(CernResponse<T> response) {
        synchronized (this) {
            mBlockAdditionalListeners = true;
        }

        Logger.debug(TAG, "onResponse");
        for (CuraResponseListener<T> responseListener : mResponseListeners) {
            responseListener.onResponse(response);
        }
    }

}
