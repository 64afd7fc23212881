/*
 * Turns the callbacks of one request into calls on an IDataRetriever and logs a checkpoint at each
 * stage. Cached results enter through sendCachedResponse and network results through onResponse or
 * onNoContent, and both feed processOnResponse; errors go through onErrorResponse, and
 * onRequestFinished reports a failure only when neither path ran. Before delivering, each path
 * drops results whose user or patient instance id has changed since construction, and, for a
 * CuraRequest, results whose transaction sequence RequestorUtils.setLatestSequencedResponse
 * rejects. The bytes of a cached response are kept so that a later identical network read is
 * cached but not delivered a second time. Checkpoint timings are measured from the start time that
 * setRequestMethod records.
 */
package com.ixravio.cura.requestor;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.base.UserContext;
import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.datamodel.common.CheckpointMetaData;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.PatientRelationshipExpiredHandlerUtil;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CancelHandler;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.util.RequestHelper;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * A response listener that handles response to a given request.
 * Response from cache or the server are handled similarly.
 *
 *
 * @param <T>
 *            the response type.
 */
public class CuraResponseListener<T> implements
        CernResponseListener<CernResponse<T>>, CancelHandler {
    private static final String TAG = CuraResponseListener.class.getSimpleName();

    /** Used during testing to inject testing data */
    public static ITestDataInjection dataInjection;

    /**
     * When true, a cached response neither turns on the action bar wait cursor nor hides the
     * progress dialog in processOnResponse.
     */
    private boolean mBackground;
    /**
     * Set only by sendCachedResponse and passed to onFailedResponse, so the retriever knows cached
     * data was already shown when the request fails.
     */
    private boolean mCacheUsed;

    /** The cache bucket this response corresponds to. */
    private IRemoteDataModel.CacheBucket mCacheBucket = IRemoteDataModel.CacheBucket.NONE;

    /** The name of the cache file */
    private String mFileName;

    /** The folder where mock data is stored */
    private String mMockSubFolder;

    /** A reference to the request lifecycle handling */
    private IRequestLifecycle mRequestLifecycle;

    /**
     * Raw bytes of the last cached response delivered; processOnResponse compares network bytes
     * against them to decide whether anything changed.
     */
    private byte[] mSentCachedData;
    /**
     * Set by processOnResponse and by onErrorResponse (except no-network errors);
     * onRequestFinished reports a failed transaction only while this is still false.
     */
    private boolean mResponseSeen;
    private final Class<T> mResponseClass;
    /**
     * Set from SystemClock.elapsedRealtime in setRequestMethod, and only when a retriever is
     * present; until then it is zero, so checkpoint totals equal the full elapsed uptime.
     */
    private long mTransactionStartTimeMillis;
    private CernRequest<T> mRequest;
    private final String mTag;
    private final String mCheckpointName;
    /**
     * Key passed with the request's transaction sequence to
     * RequestorUtils.setLatestSequencedResponse; null when the seven-argument constructor is used.
     */
    private final String mSequencedResponseId;

    /**
     * Instance ids captured at construction; isDifferentRequestingInstance compares them with the
     * current ones to detect a user or patient switch.
     */
    private final UUID mUserInstance = UserContext.getInstanceId();
    private final UUID mPatientInstance = PatientContext.getInstanceId();

    private final WeakReference<Context> mWeakCheckpointContext;
    private final WeakReference<DialogController> mWeakDialogs;
    /**
     * The constructor sets exactly one of these two fields, chosen by clearRefOnDestroy, and
     * getDataRetriever reads whichever one is set.
     */
    private final WeakReference<IDataRetriever> mWeakDataRetriever;
    private final IDataRetriever mDataRetriever;

    public CuraResponseListener(final DialogController dialogs, final String tag,
            final String checkpointName,
            final Class<T> responseType, final IDataRetriever dataRetriever,
            final Context checkpointContext, final boolean clearRefOnDestroy) {
        // Delegates with a null sequenced response id.
        this(dialogs, tag, checkpointName, responseType, dataRetriever, checkpointContext,
                clearRefOnDestroy, null);
    }

    /**
     * Create a new response listener that handles the response from a request and maintains the
     * state of the request.
     *
     * @param dialogs
     *            a reference to a dialog controller
     * @param tag
     *            the request tag
     * @param checkpointName
     *            the checkpoint name
     * @param responseType
     *            the response type
     * @param dataRetriever
     *            a reference to the component receiving this response
     * @param checkpointContext
     *            a reference to a context
     * @param clearRefOnDestroy
     *            true if the dataRetriever should be set to null when destroyed, false if the
     *            dataRetriever should always be called.
     * @param sequencedResponseId
     *            a response ID
     */
    public CuraResponseListener(final DialogController dialogs, final String tag,
            final String checkpointName,
            final Class<T> responseType, final IDataRetriever dataRetriever,
            final Context checkpointContext, final boolean clearRefOnDestroy,
            final String sequencedResponseId) {
        // A null tag is logged under the class TAG, because mTag is not available yet; the
        // dataRetriever check below can log under the given tag instead.
        if (tag == null) {
            Logger.error(TAG, "tag can not be null");
            throw new IllegalArgumentException(TAG + ": tag can not be null");
        }
        if (dataRetriever == null) {
            Logger.error(tag, "dataRetriever can not be null");
            throw new IllegalArgumentException(tag + ": dataRetriever can not be null");
        }
        // With clearRefOnDestroy only a weak reference is kept, so the retriever can be collected;
        // getDataRetriever then returns null and each callback logs and skips delivery.
        if (clearRefOnDestroy) {
            mDataRetriever = null;
            mWeakDataRetriever = new WeakReference<>(dataRetriever);
        } else {
            mDataRetriever = dataRetriever;
            mWeakDataRetriever = null;
        }
        // A null controller leaves this field null, so every use below guards against null before
        // calling get.
        mWeakDialogs = dialogs == null ? null : new WeakReference<>(dialogs);
        mWeakCheckpointContext = checkpointContext != null ? new WeakReference<>(
                checkpointContext) : null;

        mTag = tag;
        mCheckpointName = checkpointName;
        mSequencedResponseId = sequencedResponseId;
        mResponseClass = responseType;
    }

    /**
     * Builds the timing metadata for a checkpoint. For example, a start of 1000 ms and a current
     * time of 1800 ms give a total of 800; with networkTimeMs 500, device processing is 300.
     */
    private CheckpointMetaData getCheckpointMeta(final NetworkResponse networkResponse) {
        final CheckpointMetaData reqCheckpointMeta = new CheckpointMetaData();
        updateRequestCheckpointMeta(reqCheckpointMeta);
        reqCheckpointMeta.totalTransactionTime = SystemClock.elapsedRealtime()
                - mTransactionStartTimeMillis;

        // With no network response, as for failures and interruptions, only the request fields and
        // the total time are filled in.
        if (networkResponse != null) {
            reqCheckpointMeta.serverResponseTime = networkResponse.networkTimeMs;
            reqCheckpointMeta.deviceProcessingTime = reqCheckpointMeta.totalTransactionTime
                    - reqCheckpointMeta.serverResponseTime;
            reqCheckpointMeta.statusCode = networkResponse.statusCode;
            final byte[] data = networkResponse.data;
            if (data != null) {
                reqCheckpointMeta.responseSize = data.length;
            }
        }

        return reqCheckpointMeta;
    }

    /**
     * Get the active dataRetriever.
     */
    private IDataRetriever getDataRetriever() {
        // The constructor rejects a null retriever and stores it in one of the two fields, so this
        // never dereferences a null weak reference; the result is null only after collection.
        return mDataRetriever != null ? mDataRetriever : mWeakDataRetriever.get();
    }

    private void hideWaitCursorAndProgressDialog() {
        final IDataRetriever dataRetriever = getDataRetriever();
        // Even when the retriever is gone the progress dialog is still hidden, passing null in
        // place of the retriever.
        if (dataRetriever == null) {
            if (mWeakDialogs != null) {
                RequestorUtils.hideProgressDialog(mWeakDialogs.get(), null);
            }
            Logger.debug(TAG, "Invalid WeakReference in hideWaitCursorAndProgressDialog for "
                    + mCheckpointName);

            return;
        }
        // A response for an old user or patient leaves the current screen's cursor and dialog
        // untouched.
        if (isDifferentRequestingInstance()) {
            Logger.debug(TAG, "Hide wait cursor on different instance " + mCheckpointName);

            return;
        }
        dataRetriever.setActionBarWaitCursor(false);
        if (mWeakDialogs != null) {
            RequestorUtils.hideProgressDialog(mWeakDialogs.get(), dataRetriever);
        }
    }

    /**
     * Determines if the request was made on a different patient or user context.
     */
    private boolean isDifferentRequestingInstance() {
        // If the user has changed from the request, then the request does not belong
        if (!UserContext.getInstanceId().equals(mUserInstance)) {
            return true;
        }

        // Requests made against the USER cache bucket do not need to check for patient change
        if (mCacheBucket == IRemoteDataModel.CacheBucket.USER) {
            // Example: the same user with a new patient returns false for the USER bucket but true
            // for any other bucket.
            return false;
        }

        // If the context has changed from the request, then the request does not belong
        if (!PatientContext.getInstanceId().equals(mPatientInstance)) {
            return true;
        }

        return false;
    }

    /**
     * Steps run in a fixed order: checkpoints and test injection first, then the status, sequence
     * and instance checks, then mock writing and caching, and finally delivery only when the bytes
     * differ from those already sent from cache.
     */
    private void processOnResponse(final CernResponse<T> response, final boolean fromCache) {
        Logger.debug(TAG, "Processing Response");
        // Marked before any early return, so even a null or error-status response stops
        // onRequestFinished from reporting a failure.
        mResponseSeen = true;

        // A cached result is shown while the network read continues, so the wait cursor is turned
        // on and the blocking progress dialog is hidden.
        if (fromCache) {
            final IDataRetriever dataRetriever = getDataRetriever();
            if (dataRetriever == null) {
                Logger.debug(TAG, "Invalid WeakReference in processOnResponse for "
                        + mCheckpointName);
            } else {
                if (!mBackground) {
                    dataRetriever.setActionBarWaitCursor(true);
                    if (mWeakDialogs != null) {
                        RequestorUtils.hideProgressDialog(mWeakDialogs.get(), dataRetriever);
                    }
                }
            }
        }

        final Context context = mWeakCheckpointContext == null ? null : mWeakCheckpointContext
                .get();
        if (context != null) {
            if (fromCache) {
                AppUtils.logCheckPoint(context, mCheckpointName, "RESPONSE_CACHE");
            } else {
                AppUtils.logCheckPoint(context, mCheckpointName, "RESPONSE_NON_CACHE",
                        getCheckpointMeta(response == null ? null : response.response));
            }
        }

        // The test hook runs before the null check, so it can see or alter responses that are then
        // processed normally.
        if (dataInjection != null) {
            dataInjection.modifyResponse(response, mResponseClass);
        }

        if (response == null) {
            Logger.error(mTag, "Read failed (No Response)");
            return;
        }

        final int status = response.statusCode;

        // Status 0 or any status of 300 or above is logged and dropped before caching or delivery;
        // for example, a 304 is treated as a failure here.
        if ((status >= 300) || (status == 0)) {
            Logger.error(mTag, "Read failed ("
                    + (response.headers != null && response.headers.containsKey("Status") ? ("Status=" + response.headers
                            .get("Status"))
                            : "No Status") + ")");
            return;
        }

        // Only a CuraRequest is checked. When RequestorUtils.setLatestSequencedResponse rejects
        // its transaction sequence for mSequencedResponseId, the response is dropped before
        // caching and delivery.
        if (mRequest instanceof CuraRequest
                && !RequestorUtils.setLatestSequencedResponse(
                    mSequencedResponseId, ((CuraRequest) mRequest).getTransactionSequence())) {
            return;
        }

        // Runs after the sequence check, so a stale-instance response has still updated the
        // sequence record.
        if (isDifferentRequestingInstance()) {
            Logger.debug(TAG, "Transaction response on different instance " + mCheckpointName);

            return;
        }

        boolean hasChanged = true;

        // To Mock Persist full read response
        if (response.response != null) {
            // Writes the raw bytes as mock data under mMockSubFolder, with a file name typed from
            // the response headers.
            MockDataManager.writeMockData(context, response.response.data, mMockSubFolder,
                    MockDataManager.buildTypedFileName(mFileName, response.response.headers));
            // Arrays.equals is true when both arrays are null. On the cached path mSentCachedData
            // still holds the earlier value, because sendCachedResponse updates it only after this
            // call. Example: cache sends bytes X, then the network returns X, so hasChanged is
            // false and the retriever is not called again.
            hasChanged = !Arrays.equals(mSentCachedData, response.response.data);
        }

        // cache it
        RequestorUtils.cacheData(response, mCacheBucket, mFileName);

        if (hasChanged) {
            final IDataRetriever dataRetriever = getDataRetriever();
            // Null parsed data sends the response to onNoContentResponse instead of onResponse.
            if (response.data != null) {
                Logger.debug(mTag, "Read Success");
                if (mWeakCheckpointContext != null) {
                    AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                            mCheckpointName, "RESPONSE_WITH_CONTENT",
                            getCheckpointMeta(response.response));
                }

                if (dataRetriever == null) {
                    Logger.debug(TAG,
                            "Invalid WeakReference in processOnResponse with content for "
                                    + mCheckpointName);
                } else {
                    dataRetriever.onResponse(response);
                }
            } else {
                Logger.debug(mTag, "Server responded with a " + response.statusCode
                        + ", no data was available for this request.");
                if (mWeakCheckpointContext != null) {
                    AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                            mCheckpointName, "RESPONSE_WITH_NO_CONTENT",
                            getCheckpointMeta(response.response));
                }
                if (dataRetriever == null) {
                    Logger.debug(TAG,
                            "Invalid WeakReference in processOnResponse with no content for "
                                    + mCheckpointName);
                } else {
                    dataRetriever.onNoContentResponse(response, mResponseClass);
                }
            }
        } else {
            Logger.debug(mTag, "Full read matches cache");
        }
    }

    /**
     * Both overloads fill the same fields; this one uses the stored request.
     */
    private void updateRequestCheckpointMeta(final CheckpointMetaData reqCheckpointMeta) {
        updateRequestCheckpointMeta(mRequest, reqCheckpointMeta);
    }

    /**
     * Returns true when the retriever is gone or the user or patient has changed; otherwise the
     * retriever decides.
     */
    public boolean backgroundAfterCancel(final CernRequest request) {
        final IDataRetriever dataRetriever = getDataRetriever();
        if (dataRetriever == null) {
            Logger.debug(TAG, "Invalid WeakReference in backgroundAfterCancel for "
                    + mCheckpointName);
            return true;
        }

        if (isDifferentRequestingInstance()) {
            Logger.debug(TAG, "Transaction background request on different instance "
                    + mCheckpointName);

            return true;
        }

        final boolean result = dataRetriever.backgroundAfterCancel(request);
        Logger.debug(mTag, "Background request " + result);
        return result;
    }

    /**
     * @see com.ixravio.ion.request.CancelHandler#cancel(com.ixravio.ion.request.CernRequest)
     */
    @Override
    public boolean cancel(final CernRequest request) {
        // Hidden first, so the cursor and dialog are cleared even when the cancel is not passed on
        // to the retriever.
        hideWaitCursorAndProgressDialog();
        final IDataRetriever dataRetriever = getDataRetriever();
        if (dataRetriever == null) {
            Logger.debug(TAG, "Invalid WeakReference in cancel for " + mCheckpointName);
            // Here and for a different instance the cancel is reported as handled (true) without
            // asking the retriever.
            return true;
        }

        if (isDifferentRequestingInstance()) {
            Logger.debug(TAG, "Transaction cancel request on different instance "
                    + mCheckpointName);

            return true;
        }

        final boolean result = dataRetriever.cancelRequest(request);
        Logger.debug(mTag, "Cancel request " + result);
        return result;
    }

    /**
     * @return the mCacheBucket
     */
    public IRemoteDataModel.CacheBucket getCacheBucket() {
        return mCacheBucket;
    }

    /**
     * @return the mFileName
     */
    public String getCacheFileName() {
        return mFileName;
    }

    /**
     * @return the mMockSubFolder
     */
    public String getMockSubFolder() {
        return mMockSubFolder;
    }

    /**
     * @return the mResponseClass
     */
    public Class<T> getResponseClass() {
        return mResponseClass;
    }

    /**
     * @return the mBackground
     */
    public boolean isBackground() {
        return mBackground;
    }
    /**
     * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
     */
    @Override
    public void onErrorResponse(final VolleyError error) {
        // ignore no network response
        if (RequestHelper.isNoNetworkResponse(error)) {
            // Returning before mResponseSeen is set means a no-network error is later reported
            // through onFailedResponse in onRequestFinished.
            return;
        }

        // Counts as a seen response, so onRequestFinished will not also report a failure.
        mResponseSeen = true;
        Logger.log(Log.DEBUG, mTag, "Error transaction", error);

        if (mWeakCheckpointContext != null) {
            AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                    mCheckpointName, "RESPONSE_ERROR",
                    getCheckpointMeta(error.networkResponse));
        }

        // Same sequence gate as processOnResponse; an error from a superseded request is not
        // delivered.
        if (mRequest instanceof CuraRequest
                && !RequestorUtils.setLatestSequencedResponse(
                    mSequencedResponseId, ((CuraRequest) mRequest).getTransactionSequence())) {
            return;
        }

        final IDataRetriever dataRetriever = getDataRetriever();
        if (dataRetriever == null) {
            Logger.debug(TAG, "Invalid WeakReference in onErrorResponse for " + mCheckpointName);

            return;
        }

        if (isDifferentRequestingInstance()) {
            Logger.debug(TAG, "Transaction error on different instance " + mCheckpointName);

            return;
        }

        // Handle relationship expired scenarios with 403 forbidden.
        final NetworkResponse networkResponse = error.networkResponse;
        // Only a 403 whose Ixravio-Status-Code header is Relationship-Expired takes this path. The
        // patient flags are cleared and fragments are notified instead of calling the retriever's
        // onErrorResponse.
        if (networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            // A 403 with any other header value, or with no headers, falls through to the
            // retriever's onErrorResponse.
            final Map<String, String> headers = networkResponse.headers;
            if ((headers != null)
                    && "Relationship-Expired"
                        .equals(headers.get("Ixravio-Status-Code"))) {
                PatientContext.setHasRelationship(false);
                PatientContext.setHasAccess(false);
                PatientRelationshipExpiredHandlerUtil.notifyFragmentsOnRelationshipExpired();
                if (mWeakCheckpointContext != null) {
                    AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                            mCheckpointName, "RELATIONSHIP_EXPIRED");
                }
                return;
            }
        }

        // Reached for every non-no-network error that passes the sequence, retriever and instance
        // checks and is not a relationship-expired 403.
        dataRetriever.onErrorResponse(error, mResponseClass);
    }

    /**
     * Always hides the cursor and runs postExecute, then reports a failure only if no response or
     * counted error was processed.
     */
    @Override
    public void onRequestFinished() {
        Logger.debug(TAG, "Request Finished");
        hideWaitCursorAndProgressDialog();
        if (mRequestLifecycle != null) {
            mRequestLifecycle.postExecute();
        }
        if (mResponseSeen) {
            return;
        }
        Logger.debug(mTag, "Failed transaction");
        if (mWeakCheckpointContext != null) {
            AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                    mCheckpointName, "RESPONSE_FAIL",
                    getCheckpointMeta(null));
        }
        if (mRequest instanceof CuraRequest
                && !RequestorUtils.setLatestSequencedResponse(
                        mSequencedResponseId, ((CuraRequest) mRequest).getTransactionSequence())) {
            return;
        }
        final IDataRetriever dataRetriever = getDataRetriever();
        if (dataRetriever == null) {
            Logger.debug(TAG, "Invalid WeakReference in onRequestFinished for "
                    + mCheckpointName);
        } else {
            // mCacheUsed tells the retriever whether a cached result was already delivered in this
            // transaction.
            dataRetriever.onFailedResponse(mResponseClass, mCacheUsed);
        }
    }

    @Override
    public void onRequestInterrupted(final CernRequest request) {
        Logger.debug(mTag, "Transaction Interrupted");
        if (request instanceof CuraRequest) {
            // The request's onInterrupted result decides whether an interrupt checkpoint is
            // logged.
            final boolean reportCheckpoint = ((CuraRequest) request).onInterrupted();
            if (reportCheckpoint && (mWeakCheckpointContext != null)) {
                Logger.debug(mTag, "Transaction Interrupted - Logging Checkpoint");
                AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                        mCheckpointName, "RESPONSE_INTERRUPT",
                        getCheckpointMeta(null));
            }
        }
    }

    @Override
    public void onRequestRestarted(final CernRequest request) {
        Logger.debug(mTag, "Transaction Restarted");
        if (request instanceof CuraRequest) {
            // A restart logs a new REQUEST checkpoint when onRestarted asks for it, and its timing
            // still uses the original start time.
            final boolean reportCheckpoint = ((CuraRequest) request).onRestarted();
            if (reportCheckpoint && (mWeakCheckpointContext != null)) {
                Logger.debug(mTag, "Transaction Restarted - Logging Checkpoint");
                AppUtils.logCheckPoint(mWeakCheckpointContext.get(),
                        mCheckpointName, "REQUEST",
                        getCheckpointMeta(null));
            }

        }
    }

    /**
     * Called to terminate the transaction.
     * Should be invoked when this response handler will not be used again.
     */
    public void onTerminate() {
        // Same cleanup as onRequestFinished, without any failure reporting or retriever callback.
        Logger.debug(TAG, "Transaction terminated");
        hideWaitCursorAndProgressDialog();
        if (mRequestLifecycle != null) {
            mRequestLifecycle.postExecute();
        }
    }

    /**
     * @see com.ixravio.ion.request.CernResponseListener#onNoContent(java.lang.Object)
     */
    @Override
    public void onNoContent(final CernResponse<T> response) {
        // No-content and normal responses share one path; processOnResponse separates them by
        // whether the parsed data is null.
        processOnResponse(response, false);
    }

    /**
     * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
     */
    @Override
    public void onResponse(final CernResponse<T> response) {
        processOnResponse(response, false);
    }

    /**
     * Send a cached response to the listener.
     *
     * @param cacheResponse the response from the cache
     * @param simulateNetwork true to call onRequestFinished after the cached response was
     *                        processed.
     * @return true if the response was sent, false if it could not be sent.
     */
    public boolean sendCachedResponse(
            final RequestorUtils.CacheResponse<T> cacheResponse, final boolean simulateNetwork) {
        Logger.debug(TAG, "Sending Cached Response");
        // A null cacheResponse still goes through processOnResponse as a null cached response,
        // which turns on the wait cursor, marks the response as seen and logs a read failure.
        CernResponse<T> response = null;
        if (cacheResponse != null) {
            // Parse our cached response with the active request.
            final Response<CernResponse<T>> parsed = cacheResponse.mRequest
                    .parseNetworkResponse(cacheResponse.mResponse);
            // A parse failure returns false before mCacheUsed is set, so nothing is shown or
            // cached from it.
            if (!parsed.isSuccess()) {
                // Stop processing here if the cached response is invalid.
                return false;
            }
            response = parsed.result;
        }

        mCacheUsed = true;
        processOnResponse(response, true);

        if ((response != null) && (response.response != null)) {
            // Stored after processing, so a later network response can be compared against exactly
            // these bytes.
            mSentCachedData = response.response.data;
        }
        // With simulateNetwork, onRequestFinished runs now; mResponseSeen is already true, so only
        // the cursor and dialog cleanup and postExecute happen.
        if (simulateNetwork) {
            onRequestFinished();
        }

        return true;
    }

    public void setBackground(final boolean background) {
        mBackground = background;
    }

    /**
     * Sets the cache parameters to be used for caching.
     *
     * @param cacheBucket
     *            the instance in which to store the cache data
     * @param fileName
     *            the file name for the cached data
     * @param mockSubFolder
     *            the path after the root directory for the mock data
     */
    public void setCacheParams(
            final IRemoteDataModel.CacheBucket cacheBucket,
            final String fileName, final String mockSubFolder) {
        // processOnResponse uses these values for caching, mock writing and the instance check, so
        // they should be set before any response arrives.
        mCacheBucket = cacheBucket;
        mFileName = fileName;
        mMockSubFolder = mockSubFolder;
    }

    /**
     * Sets the request that will be responded to.
     *
     * @param request the request
     */
    public void setRequest(final CernRequest<T> request) {
        // Stored first so that later checkpoints and sequence checks use this request; a REQUEST
        // checkpoint is then logged and preExecute is signalled.
        mRequest = request;
        if (mWeakCheckpointContext != null && request != null) {
            CheckpointMetaData params = new CheckpointMetaData();
            updateRequestCheckpointMeta(request, params);

            AppUtils.logCheckPoint(mWeakCheckpointContext.get(), mCheckpointName,
                    "REQUEST", params);
        }
        if (mRequestLifecycle != null) {
            mRequestLifecycle.preExecute();
        }
    }

    /**
     * Sets the lifecycle handling of the CernRequest.
     *
     * @param requestLifecycle
     *            the lifecycle
     */
    public void setRequestLifecycle(final IRequestLifecycle requestLifecycle) {
        mRequestLifecycle = requestLifecycle;
    }

    /**
     * Set the cached request method used for caching.
     *
     * @param method
     *            the request method
     */
    public void setRequestMethod(final int method) {
        // The transaction start time is recorded only when the retriever is still reachable.
        final IDataRetriever dataRetriever = getDataRetriever();
        if (dataRetriever == null) {
            Logger.debug(TAG, "Invalid WeakReference in setRequestMethod for " + mCheckpointName);
        } else {
            dataRetriever.setRequestMethod(method, mTag);
            mTransactionStartTimeMillis = SystemClock.elapsedRealtime();
        }
    }

    private void updateRequestCheckpointMeta(final CernRequest<T> request,
            final CheckpointMetaData reqCheckpointMeta) {
        reqCheckpointMeta.transactionTag = mTag;
        // The URL is guarded by mRequest rather than by request. Both callers pass either mRequest
        // or the request just stored in it, so the two are null together.
        reqCheckpointMeta.requestURL = mRequest == null ? null : request.getUrl();
        // Correlation and request ids are read from the request headers; each is null when its
        // header is absent.
        reqCheckpointMeta.correlationId = request == null ? null : request.getHeaders().get(
                "Ixravio-Correlation-ID");
        reqCheckpointMeta.requestId = request == null ? null : request.getHeaders().get(
                "Ixravio-Request-ID");
    }
}
