/*
 * Base Volley request that attaches device, locale and app identity headers, plus a fresh
 * correlation id, when it is built. It sets a retry policy that stops at any server status code
 * and turns caching off for anything but GET. After a network response, parseNetworkResponse wraps
 * status and headers in a CernResponse and hands body decoding to the subclass's
 * parseResponseBody. It then builds a cache entry from Date, Cache-Control, Expires, ETag and
 * Last-Modified. Results go to Volley Listener/ErrorListener fields. The CernResponseListener
 * constructors replace those with adapters that call onResponse or onNoContent (by body emptiness)
 * or onErrorResponse, then onRequestFinished. An optional CancelHandler can block cancel().
 */
package com.ixravio.ion.request;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Base class that handles interception of a request to add device information.
 */
public abstract class CernRequest<T> extends Request<CernResponse<T>> {

    private static final String TAG = CernRequest.class.getSimpleName();

    public static final String DEFAULT_ENCODING = "utf-8";

    /**
     * Header carrying a random UUID per request; regenerateCorrelationId replaces it.
     */
    public static final String IXRAVIO_CORRELATION_ID = "Ixravio-Correlation-ID";
    public static final String IXRAVIO_APP_VERSION = "Ixravio-App-Version";
    public static final String IXRAVIO_APP_NAME = "Ixravio-App-Name";
    public static final String IXRAVIO_APP_ID = "Ixravio-App-ID";
    public static final String IXRAVIO_APP_BUILD = "Ixravio-App-Build";
    public static final String IXRAVIO_DEVICE_OS = "Ixravio-Device-OS";
    public static final String IXRAVIO_DEVICE_MODEL = "Ixravio-Device-Model";
    public static final String IXRAVIO_TIME_ZONE_HEADER = "Ixravio-Time-Zone";
    public static final String HTTP_ACCEPT_LANGUAGE_HEADER = "Accept-Language";
    public static final String HTTP_ACCEPT_HEADER = "Accept";
    public static final String HTTP_CONTENT_TYPE_HEADER = "Content-Type";
    public static final String HTTP_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * Default Accept value set by commonHeaders; CernJsonRequest replaces it with JSON.
     */
    private static final String HTTP_ACCEPT_ALL_HEADER_VALUE = "*/*";
    public static final String HTTP_CONTENT_TYPE_JSON = "application/json";
    public static final String USER_AGENT = "User-Agent";

    /**
     * Public and mutable; the CernResponseListener constructors overwrite it with an adapter.
     */
    public Listener<CernResponse<T>> responseListener;
    public ErrorListener errorListener;
    /**
     * Set only by the CernResponseListener constructors; while null, deliverToListener and the
     * error adapter do nothing.
     */
    public CernResponseListener<CernResponse<T>> cernResponseListener = null;
    /**
     * Built once by commonHeaders; the reference never changes but its contents can be changed
     * through getHeaders, addHeader and regenerateCorrelationId.
     */
    private final Map<String, String> headers;
    private final byte[] body;
    /**
     * Held weakly, so getContext can return null once the Context has been garbage collected.
     */
    private final WeakReference<Context> context;

    /**
     * While null, cancel() always goes through.
     */
    private CancelHandler cancelHandler;
    private String serviceDescription;
    private Priority priority = Priority.NORMAL;

    /**
     * Stays null until Volley emits the "network-queue-take" marker.
     */
    private Long networkStartTimeMillis;

    private boolean background;

    /**
     * Slot 0 holds the message and slot 1 the detail; both start as empty strings.
     */
    private final String[] serverErrorMessage = {"", ""};

    public static final int HTTP_REQUEST_TIMEOUT_MS = 10 * 1000;

    public CernRequest(
            int method, String requestPath,
            Listener<CernResponse<T>> responseListener, ErrorListener errorListener,
            byte[] body, Context context,
            Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
        // The base class gets the listener too, but deliverError is overridden to read the field,
        // so later replacements of errorListener take effect.
        super(method, requestPath, errorListener);
        this.errorListener = errorListener;
        this.responseListener = responseListener;
        this.body = body;
        this.context = new WeakReference<Context>(context);
        // Headers are fixed at construction, so the correlation id stays the same for every retry
        // unless regenerated.
        headers = commonHeaders(context);

        // Volley treats the middle value as its maximum retry count. With the defaults, each try
        // gets 10000 ms, and a 0.0 multiplier keeps it at 10000 ms because Volley adds timeout
        // times multiplier after each retry.
        CernDefaultRetryPolicy retryPolicy = new CernDefaultRetryPolicy(
                httpRequestTimeoutMs != null ? httpRequestTimeoutMs : HTTP_REQUEST_TIMEOUT_MS,
                numRequestAttempts != null ? numRequestAttempts : 3,
                retryBackoffMultiplier != null ? retryBackoffMultiplier : 0.0F
        );
        setRetryPolicy(retryPolicy);

        // don't support caching when not GET method
        if(method!=com.android.volley.Request.Method.GET) {
            setShouldCache(false);
        }
    }

    /**
     * Each call makes a new UUID. With a null context, only the Accept, locale, device and time
     * zone headers are set.
     */
    public static HashMap<String, String> commonHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(HTTP_ACCEPT_HEADER, HTTP_ACCEPT_ALL_HEADER_VALUE);
        headers.put(HTTP_ACCEPT_LANGUAGE_HEADER, getAcceptLanguage());
        // For example, SDK level 33 gives "Android 33".
        headers.put(IXRAVIO_DEVICE_OS, String.format(Locale.getDefault(), "Android %d", Build.VERSION.SDK_INT));
        headers.put(IXRAVIO_DEVICE_MODEL, android.os.Build.MODEL);
        headers.put(IXRAVIO_CORRELATION_ID, UUID.randomUUID().toString());
        // The time zone ID, such as "Europe/Berlin".
        headers.put(IXRAVIO_TIME_ZONE_HEADER, Calendar.getInstance().getTimeZone().getID());

        if (context != null) {
            headers.put(IXRAVIO_APP_VERSION, AppUtils.getVersionName(context));
            headers.put(IXRAVIO_APP_BUILD, AppUtils.getBuildDate(context));
            headers.put(USER_AGENT, getUserAgent(context));
            headers.put(IXRAVIO_APP_ID, context.getPackageName());
            headers.put(IXRAVIO_APP_NAME, AppUtils.getAppLabel(context));
        }
        return headers;
    }

    private static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For example, the en_US locale gives "en-US, en;q=0.8, *;q=0.7".
        return language + "-" + country + ", " + language + ";q=0.8, *;q=0.7";
    }

    private static String getUserAgent(Context context) {
        // loadPackageInfo fills the static AppUtils.packageInfo. If it stays null, the version is
        // -1, giving for example "packagename/-1" instead of "packagename/42".
        AppUtils.loadPackageInfo(context);
        int pkgVers = -1;
        if (AppUtils.packageInfo != null) {
            pkgVers = AppUtils.packageInfo.versionCode;
        }
        return context.getPackageName() + "/" + pkgVers;
    }

    public void cancel() {
        // With a handler set, a false return stops the cancel; without one, Volley's cancel always
        // runs.
        if (cancelHandler == null || cancelHandler.cancel(this)) {
            super.cancel();
        }
    }

    @Override
    public Response<CernResponse<T>> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry cacheEntry = null;

        CernResponse<T> cernResponse = new CernResponse<T>();
        // Keeps the request and raw response so listeners and deliverToListener can inspect them.
        cernResponse.request = this;
        cernResponse.response = response;
        if (response != null) {
            cernResponse.statusCode = response.statusCode;
            cernResponse.headers = response.headers;
            // This mutates the same map stored in cernResponse.headers. For cacheable GETs, the
            // Cache-Control parsing below then never sees the header, so a server no-cache or
            // no-store does not block caching, and expiry comes only from Date and Expires.
            if (response.headers != null && shouldCache() && (getMethod() == Request.Method.GET)) {
                response.headers.remove("Cache-Control");
            }
        } 

        try {
            // Parse the response
            cernResponse.data = parseResponseBody(response);
        } catch (VolleyError ve) {
            // A decode failure returns an error response with no cache entry.
            return Response.<CernResponse<T>>error(ve);
        }

        // Generate cache entry with values from CernResponse
        if (response != null) {

            // Wall-clock epoch millis, the base Volley uses when comparing ttl and softTtl.
            long now = System.currentTimeMillis();

            Map<String, String> headers = response.headers;
            if (headers != null) {
                // Zero stands for an absent header; Volley's parseDateAsEpoch also returns 0 for
                // dates it cannot parse.
                long serverDate = 0;
                long serverExpires = 0;
                long softExpire = 0;
                long finalExpire = 0;
                long maxAge = 0;
                long staleWhileRevalidate = 0;
                boolean hasCacheControl = false;
                boolean mustRevalidate = false;
                String serverEtag = null;
                String headerValue;

                headerValue = headers.get("Date");
                if (headerValue != null) {
                    serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                }

                headerValue = headers.get("Cache-Control");
                if (headerValue != null) {
                    hasCacheControl = true;
                    // A limit of 0 drops trailing empty tokens, so "max-age=60," gives one token.
                    String[] tokens = headerValue.split(",", 0);

                    for (int i = 0; i < tokens.length; i++) {
                        String token = tokens[i].trim();
                        if (token.equals("no-cache") || token.equals("no-store")) {
                            Cache.Entry noCacheEntry = null;
                            // A null cache entry means Volley will not store this response.
                            return Response.<CernResponse<T>>success(cernResponse, noCacheEntry);
                        } else if (token.startsWith("max-age=")) {
                            try {
                                // "max-age=" is 8 characters long, so "max-age=60" parses to 60
                                // seconds.
                                maxAge = Long.parseLong(token.substring(8));
                            } catch (Exception e) {
                                // a malformed value is ignored
                            }
                        } else if (token.startsWith("stale-while-revalidate=")) {
                            try {
                                // "stale-while-revalidate=" is 23 characters long.
                                staleWhileRevalidate = Long.parseLong(token.substring(23));
                            } catch (Exception e) {
                                // a malformed value is ignored
                            }
                        } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                            // Removes the stale window below, so the hard expiry equals the soft
                            // expiry.
                            mustRevalidate = true;
                        }
                    }
                }

                headerValue = headers.get("Expires");
                if (headerValue != null) {
                    serverExpires = HttpHeaderParser.parseDateAsEpoch(headerValue);
                }

                headerValue = headers.get("Last-Modified");
                long lastModified = headerValue != null ? HttpHeaderParser.parseDateAsEpoch(headerValue) : 0;

                serverEtag = headers.get("ETag");

                // Cache-Control takes precedence over an Expires header, even
                // if both exist and Expires
                // is more restrictive.
                if (hasCacheControl) {
                    // For example, with max-age=60 and stale-while-revalidate=30, softExpire is
                    // now+60000 and finalExpire is now+90000, or now+60000 under must-revalidate.
                    softExpire = now + maxAge * 1000;
                    finalExpire = mustRevalidate
                            ? softExpire
                            : softExpire + staleWhileRevalidate * 1000;
                } else if (serverDate > 0 && serverExpires >= serverDate) {
                    // Default semantic for Expire header in HTTP specification is softTtl.
                    softExpire = now + (serverExpires - serverDate);
                    // Using the server's Expires minus Date keeps the lifetime independent of
                    // device clock skew: Date 12:00:00 with Expires 12:05:00 gives now+300000. If
                    // neither branch applies, both stay 0, so Volley treats the entry as already
                    // expired but can still reuse its ETag and Last-Modified for a conditional
                    // request.
                    finalExpire = softExpire;
                }

                // An entry is built whenever headers exist; with null headers it stays null.
                cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                cacheEntry.etag = serverEtag;
                cacheEntry.softTtl = softExpire;
                cacheEntry.ttl = finalExpire;
                cacheEntry.lastModified = lastModified;
                cacheEntry.responseHeaders = headers;
                // allResponseHeaders keeps repeated header names that the map form collapses.
                cacheEntry.allResponseHeaders = response.allHeaders;
            }
        }

        return Response.<CernResponse<T>>success(cernResponse, cacheEntry);
    }

    /**
     * May receive a null response when Volley passes none.
     */
    abstract public T parseResponseBody(NetworkResponse response) throws VolleyError;

    /**
     * Used to record how long this request took to be sent on the wire. If this returns null, then
     * the time at which this request was sent is not available
     *
     * @return the time (in ms since startup) at which this request was sent, or null if not available
     */
    public Long getNetworkStartTimeMillis() {
        return networkStartTimeMillis;
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);

        // Volley adds this marker when a network dispatcher takes the request. elapsedRealtime is
        // milliseconds since boot, as getNetworkStartTimeMillis documents.
        if ("network-queue-take".equals(tag)) {
            networkStartTimeMillis = SystemClock.elapsedRealtime();
            Logger.debug(TAG, "Network start time " + networkStartTimeMillis);
        } else if ("network-http-complete".equals(tag)) {
            // The end time is only logged, never stored.
            long timeNanos = SystemClock.elapsedRealtime(); // normally these
            // are set to
            // milliseconds
            Logger.debug(TAG, "Network end time " + timeNanos);
        }
    }

    public byte[] getBody() {
        // Volley sends this array as the request body; null means no body.
        return body;
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public Priority getPriority() {
        // Volley's queue orders pending requests by this value, NORMAL unless setPriority changes
        // it.
        return priority;
    }

    /**
     * Returns the headers that belong to this request.
     * <p/>
     * The returned headers map is mutable, which should be used with care in
     * case the state needs to be tracked separately.
     */
    public Map<String, String> getHeaders() {
        // Volley reads this map when the request is sent, so changes made before dispatch are
        // sent.
        return headers;
    }

    public void addHeader(String headerName, String headerValue) {
        // Null names and values are rejected up front; a repeated name overwrites the earlier
        // value.
        if (headerName == null) {
            throw new IllegalArgumentException("headerName was null");
        } else if (headerValue == null) {
            throw new IllegalArgumentException("headerValue was null");
        }

        headers.put(headerName, headerValue);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Reads the field at delivery time; a null listener drops the error silently.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliverResponse(CernResponse<T> response) {
        // As with errors, a null listener means the response is dropped.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    /**
     * Create a request and set the responseListener and errorListener.
     *
     * @param method        request method, such as {@link Method#GET}
     */
    public CernRequest(
            int method, String requestPath,
            Listener<CernResponse<T>> responseListener, ErrorListener errorListener,
            byte[] body, Context context) {
        // Nulls select the default timeout, three retries and no backoff.
        this(method, requestPath, responseListener, errorListener, body, context, null, null, null);
    }

    /**
     * Create a new request using a CernResponseListener rather than Volley Listeners.
     */
    public CernRequest(
            int method, String requestPath,
            CernResponseListener<CernResponse<T>> cernResponseListener, byte[] body, Context context,
            Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
        // Delegates with null listeners, then installs adapters, so the base Volley class holds a
        // null error listener and all errors go through deliverError.
        this(
                method,
                requestPath,
                null,
                null,
                body,
                context,
                httpRequestTimeoutMs, numRequestAttempts, retryBackoffMultiplier
        );

        // Reads cernResponseListener when an error arrives, so the listener set below is seen.
        // onRequestFinished always follows onErrorResponse.
        this.errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (CernRequest.this.cernResponseListener != null) {
                    CernRequest.this.cernResponseListener.onErrorResponse(error);
                    CernRequest.this.cernResponseListener.onRequestFinished();
                }

            }
        };
        // Routes success through notifyResponse, which picks onResponse or onNoContent.
        this.responseListener = new Listener<CernResponse<T>>() {

            @Override
            public void onResponse(CernResponse<T> response) {
                notifyResponse(CernRequest.this, response);
            }
        };
        this.cernResponseListener = cernResponseListener;
    }

    public CernRequest(
            int method, String requestPath, CernResponseListener<CernResponse<T>> cernResponseListener,
            byte[] body, Context context) {
        this(method, requestPath, cernResponseListener, body, context, null, null, null);
    }

    /**
     * Retry policy that gives up at once when the server sent any response.
     */
    public static class CernDefaultRetryPolicy extends DefaultRetryPolicy {

        public CernDefaultRetryPolicy(
                int initialTimeoutMs,
                int maxNumRetries,
                float backoffMultiplier) {
            super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        }

        /**
         * Our retry policy is very similar to the default policy, except that we do not wish to
         * retry after errors  have been received from the server.
         */
        public void retry(VolleyError error) throws VolleyError {
            // Any error with a status code above 0, such as a 500, is rethrown, ending retries.
            // Timeouts and connection failures fall through to Volley, which counts the retry,
            // grows the timeout or throws once retries run out.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode > 0) {
                throw error;
            }

            // follow the base retry policy (can handle cases when no response is available due to timeout, etc.)
            super.retry(error);
        }
    }

    public Context getContext() {
        // Null once the weakly held Context is collected.
        return context.get();
    }

    /**
     * @return Service description set by {@link #setDescription(String)}
     */
    public String getDescription() {
        return serviceDescription;
    }

    public void setDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    /**
     * Replaces the id in the live header map, so the next send uses it.
     * CernResponseListenerImpl.onRequestRestarted calls this.
     */
    public void regenerateCorrelationId() {
        headers.put(IXRAVIO_CORRELATION_ID, UUID.randomUUID().toString());
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setResponseListener(Listener<CernResponse<T>> responseListener) {
        this.responseListener = responseListener;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setCancelHandler(CancelHandler cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public CernResponseListener<CernResponse<T>> getCernResponseListener() {
        return cernResponseListener;
    }

    public String[] getServerErrorMessage() {
        return serverErrorMessage.clone(); // makes copy of array is user can't modify reference here
    }


    /**
     * No null checks; both slots are overwritten on each call.
     */
    public void setServerErrorMessage(String message, String detailMessage) {
        this.serverErrorMessage[0] = message;
        this.serverErrorMessage[1] = detailMessage;
    }

    /**
     * Raw-typed static entry used by the response adapter to reach the private delivery method.
     */
    public static void notifyResponse(CernRequest request, CernResponse response) {
        request.deliverToListener(response);
    }

    private void deliverToListener(CernResponse response) {
        // notify listener (if one is set);
        if (cernResponseListener != null) {

            // A body counts as empty when there is no raw response, no data or zero bytes, as in a
            // 204.
            boolean empty = response.response == null || response.response.data == null || response.response.data.length <= 0;
            if (!empty) {
                cernResponseListener.onResponse(response);
            } else {
                cernResponseListener.onNoContent(response);
            }

            // Sent after either onResponse or onNoContent, so every successful delivery ends with
            // it.
            cernResponseListener.onRequestFinished();
        }
    }
}
