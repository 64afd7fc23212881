/*
 * Keeps process-wide request state in static maps: response caches and listener queues, each split
 * into a USER and a PATIENT bucket, plus per-key response sequence numbers. Callers name a
 * CacheBucket, private helpers map it to the matching map, and every access locks on that map
 * itself. getNextTransactionSequence hands out increasing numbers, and setLatestSequencedResponse
 * keeps the highest one seen per request key. Show and hide calls for the shared progress dialog
 * and action-bar spinner record a weakly held owner, so a hide from another retriever is ignored
 * while that owner is alive. Two prebuilt Gson instances are also exposed.
 */
package com.ixravio.cura.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.NetworkResponse;
import com.ixravio.cura.base.R;
import com.ixravio.cura.datamodel.IRemoteDataModel.CacheBucket;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.MultiResponseListener;
import com.ixravio.cura.requestor.gson.DateTimeConverterFactory;
import com.ixravio.cura.requestor.gson.EnumConverterFactory;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class RequestorUtils {
    private static final Gson smNewCustomGson;
    private static final Gson smCustomEnumConvertorGson;
    /**
     * Maps an identifier to a pair of its store time, taken from SystemClock.elapsedRealtime, and
     * the cached request and response; the map is also its own lock.
     */
    private static final HashMap<String, Entry<Long, CacheResponse>> smRequestCache = new HashMap<>();
    private static final HashMap<String, Entry<Long, CacheResponse>> smPatientRequestCache = new HashMap<>();
    private static final HashMap<String, MultiResponseListener<?>> smRequestQueue = new HashMap<>();
    private static final HashMap<String, MultiResponseListener<?>> smPatientRequestQueue = new HashMap<>();
    /**
     * Highest sequence id accepted so far for each request key; entries are never removed here.
     */
    private static final HashMap<String, Long> smSequenceIdToLastestResponse = new HashMap<>();
    private static long smLatestTransactionSequence = 0;
    /**
     * Weak so that recording an owner does not keep it alive; once it is collected, any caller may
     * hide the indicator.
     */
    private static WeakReference<IDataRetriever> smProgressDialogOwner = null;
    private static WeakReference<IDataRetriever> smActionBarWaitCursorOwner = null;

    /**
     * A null or unmapped bucket makes this a no-op; a second call with the same identifier
     * replaces the earlier entry and its timestamp. A null response throws NullPointerException
     * when its fields are read.
     */
    public static void cacheData(CernResponse response, CacheBucket bucket, String identifier) {
        Map<String, Entry<Long, CacheResponse>> cache = getCacheBucket(bucket);

        if (cache != null) {
            synchronized (cache) {
                cache.put(identifier,
                        new SimpleImmutableEntry<Long, CacheResponse>(
                                SystemClock.elapsedRealtime(), new CacheResponse(
                                        response.request, response.response)));
            }
        }
    }

    public static void clearCache() {
        synchronized (smRequestCache) {
            smRequestCache.clear();
        }

        synchronized (smPatientRequestCache) {
            smPatientRequestCache.clear();
        }
    }

    public static void clearPatientCache() {
        synchronized (smPatientRequestCache) {
            smPatientRequestCache.clear();
        }
    }

    /**
     * A null or empty request key, or a null bucket, makes this a no-op. A listener with a key
     * already queued replaces the old one without calling onTerminate on it.
     */
    public static void enqueueListener(MultiResponseListener<?> responseListener, CacheBucket bucket) {
        if (TextUtils.isEmpty(responseListener.getRequestKey())) {
            return;
        }

        Map<String, MultiResponseListener<?>> queue = getQueue(bucket);

        if (queue == null) {
            return;
        }

        synchronized (queue) {
            queue.put(responseListener.getRequestKey(), responseListener);
        }
    }

    private static Map<String, Entry<Long, CacheResponse>> getCacheBucket(CacheBucket bucket) {
        if (bucket == null) {
            return null;
        }

        // Only USER and PATIENT have caches; any other value yields null and callers skip the
        // operation.
        switch (bucket) {
        case USER:
            return smRequestCache;

        case PATIENT:
            return smPatientRequestCache;

        default:
            return null;
        }
    }

    /**
     * Returns null for an unknown bucket or a missing identifier; the Long in the entry is the
     * elapsedRealtime value at store time, which callers can compare with the current clock to
     * judge age.
     */
    public static Entry<Long, CacheResponse> getCacheByKey(CacheBucket bucket, String identifier) {
        Map<String, Entry<Long, CacheResponse>> cache = getCacheBucket(bucket);

        if (cache == null) {
            return null;
        }

        synchronized (cache) {
            return cache.get(identifier);
        }
    }

    public static Gson getCustomGson() {
        return smCustomEnumConvertorGson;
    }

    public static Gson getNewCustomGson() {
        return smNewCustomGson;
    }

    /**
     * The counter starts at 0 and is pre-incremented, so the first call returns 1.
     */
    public static synchronized long getNextTransactionSequence() {
        // Synchronized so that every caller gets a unique, increasing value.

        return ++smLatestTransactionSequence;
    }

    private static Map<String, MultiResponseListener<?>> getQueue(CacheBucket bucket) {
        if (bucket == null) {
            return null;
        }

        // Unlike the cache lookup, any non-null bucket other than USER falls through to the
        // patient queue.
        switch (bucket) {
        case USER:
            return smRequestQueue;

        case PATIENT:
        default:
            return smPatientRequestQueue;
        }
    }

    public static MultiResponseListener<?> getQueuedListenerByKey(CacheBucket bucket,
            String identifier) {
        Map<String, MultiResponseListener<?>> queue = getQueue(bucket);

        if (queue != null) {
            synchronized (queue) {
                // containsKey and get run under the same lock, so no other thread can remove the
                // key between them.
                if (queue.containsKey(identifier)) {
                    return queue.get(identifier);
                }
            }
        }

        return null;
    }

    /**
     * Dismisses when no owner is recorded, the recorded owner has been collected, or the caller is
     * that owner. Example: A shows, B calls hide, nothing happens; A calls hide, the dialog closes
     * and the owner is cleared.
     */
    public static void hideProgressDialog(final DialogController dialogs, IDataRetriever owner) {
        if (dialogs != null
                && (smProgressDialogOwner == null || smProgressDialogOwner.get() == null || smProgressDialogOwner
                        .get() == owner)) {
            dialogs.dismissProgressDialog();
            smProgressDialogOwner = null;
        }
    }

    /**
     * <p>
     * Sets the latest response for the given sequence id which is used to ensure appropriate
     * response state.
     * </p>
     *
     * @param requestKey The request key to verify is of the latest sequential request
     * @param sequenceId The sequence in which the response was retrieved
     * @return True if and only if the sequenceId is valid for this request and should be used
     */
    public static boolean setLatestSequencedResponse(String requestKey, long sequenceId) {
        // A request without a key is never sequenced and is always accepted.
        if (requestKey == null) {
            return true;
        }

        synchronized (smSequenceIdToLastestResponse) {
            Long latestSequence = smSequenceIdToLastestResponse.get(requestKey);

            // An equal id is accepted too. Example: latest stored 5, id 4 returns false; id 5 or 6
            // returns true and is stored.
            if ((latestSequence == null) || (sequenceId >= latestSequence)) {
                smSequenceIdToLastestResponse.put(requestKey, sequenceId);
                return true;
            }
        }

        return false;
    }

    public static void showActionBarWaitCursor(final Activity activity, IDataRetriever owner,
            final boolean show) {
        // Returns silently when there is no activity or its layout lacks the spinner view.
        if (activity == null) {
            return;
        }

        final ProgressBar progressSpinner = (ProgressBar) activity
                .findViewById(R.id.progress_spinner_indeterminate);

        if (progressSpinner == null) {
            return;
        }

        if (show) {
            // Showing always takes ownership, replacing any earlier owner, even if the spinner was
            // already visible.
            smActionBarWaitCursorOwner = new WeakReference<>(owner);
            progressSpinner.setVisibility(View.VISIBLE);
        } else {
            if ((smActionBarWaitCursorOwner == null) || (smActionBarWaitCursorOwner.get() == null)
                    || (smActionBarWaitCursorOwner.get() == owner)) {
                progressSpinner.setVisibility(View.GONE);
                smActionBarWaitCursorOwner = null;
            }
        }
    }

    /**
     * Returns null when activity is null; otherwise returns the activity's controller, which may
     * itself be null, for the caller to pass to hideProgressDialog.
     */
    public static DialogController showProgressDialog(IonActivity activity, IDataRetriever owner) {
        if (activity == null) {
            return null;
        }

        DialogController dialogs = activity.getDialogs();

        if (dialogs != null) {
            smProgressDialogOwner = new WeakReference<>(owner);
            dialogs.showProgressDialog();
        }

        return dialogs;
    }

    public static void terminatePatientRequestQueue() {
        synchronized (smPatientRequestQueue) {
            // Each listener gets onTerminate before the map is cleared, while the lock is held.
            terminateQueueListeners(smPatientRequestQueue.values());
            smPatientRequestQueue.clear();
        }
    }

    private static void terminateQueueListeners(Collection<MultiResponseListener<?>> respListeners) {
        for (MultiResponseListener<?> responseListener : respListeners) {
            responseListener.onTerminate();
        }
    }

    public static void terminateRequestQueues() {
        synchronized (smRequestQueue) {
            terminateQueueListeners(smRequestQueue.values());
            smRequestQueue.clear();
        }

        // The two queues are locked one after the other, never together.
        synchronized (smPatientRequestQueue) {
            terminateQueueListeners(smPatientRequestQueue.values());
            smPatientRequestQueue.clear();
        }
    }

    /**
     * Stores a cached response.
     */
    public static final class CacheResponse<T> {
        public final CernRequest<T> mRequest;
        public final NetworkResponse mResponse;

        private CacheResponse(CernRequest<T> request, NetworkResponse response) {
            mRequest = request;
            mResponse = response;
        }
    }

    static {
        // Runs once when the class loads, so both getters return ready instances; the first Gson
        // adds the enum factory, the second only the date-time one.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new EnumConverterFactory());
        builder.registerTypeAdapterFactory(new DateTimeConverterFactory());
        smCustomEnumConvertorGson = builder.create();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new DateTimeConverterFactory());
        smNewCustomGson = gsonBuilder.create();
    }
}
