/*
 * Turns a remote data model, an optional body and URL parameters into a queued CuraRequest. Each
 * public sendRequest or sendNewRequest overload funnels into createRequest. That method picks the
 * data model, checks the HTTP method and builds the relative URL with buildUrl. sendCachedResponse
 * then derives a cache key from the user and patient identity, the URL, the last parameter, the
 * body and the custom headers, and can answer from that cache so no request is built. Otherwise a
 * CuraRequest wrapped around a MultiResponseListener is created and handed to the final
 * sendRequest, which routes it to mock data or to a request queue.
 */
package com.ixravio.cura.requestor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.base.UserContext;
import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.datamodel.IRemoteDataModel.CacheBucket;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.cura.utils.RequestorUtils.CacheResponse;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.ion.log.LogPusher;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.RemoteErrorLog;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.security.IonApplication;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.Map;

/**
 * Builds and sends requests for remote data models.
 */
public final class JsonRequestor {
    public static final String TAG = JsonRequestor.class.getSimpleName();

    /**
     * Read from IonApplication on the first createRequest and reused on every later call; a base
     * URL that changes afterwards is not picked up.
     */
    private static String smBaseUrl = null;

    /**
     * Returns the relative path with each %s replaced by an encoded parameter, e.g.
     * "/patients/%s/notes/%s" with "a b" and "x/y" gives "/patients/a%20b/notes/x%2Fy". The params
     * array is overwritten in place, so later readers of it see the encoded values.
     */
    private static String buildUrl(IRemoteDataModel dataModel, String... params)
            throws InvalidParameterException, UnsupportedEncodingException {
        // A null URL result makes createRequest throw InvalidParameterException.
        if(dataModel == null) {
            return null;
        }
        String url = dataModel.getRequestURL();

        Logger.debug(TAG, "Base Request URL: " + url);

        // The URL must be non-empty and start with "/"; an empty URL fails here with
        // StringIndexOutOfBoundsException, not InvalidParameterException.
        if(url.charAt(0) != '/') {
            throw new InvalidParameterException(TAG + ": url does not start with slash");
        }
        if(params != null) {
            // The check runs only when params is non-null, and only literal "%s" sequences are
            // counted. A URL with no placeholders therefore needs an empty params array.
            if(stringOccurrences("%s", url) != params.length) {
                Logger.error(TAG, "Number of parameters does not match the %s in the base request URL. URL: " + url);
                throw new InvalidParameterException("Number of parameters does not match the %s in the base request URL.");
            }
            if(params.length > 0) {
                // URLEncoder turns a literal "+" into "%2B". Replacing "+" afterwards therefore
                // only rewrites encoded spaces.
                for(int x = params.length; --x >= 0;) {
                    // URLEncoder is meant for query string parameters such as "foo=" + f, and also constructs the
                    // query string itself and replaces blank spaces with a plus.
                    params[x] = URLEncoder.encode(params[x], "utf-8").replace("+", "%20");
                }
                // The cast hands the array to format as its argument list, one entry per %s in
                // order.
                url = String.format(url, (Object[]) params);
            }
        }

        return url;
    }

    /**
     * Creates a CuraRequest.
     *
     * @param gson              This gson will be used to serialize and deserialize any Json.
     * @param responseListener  Receives the response of the request.
     * @param context           The IonRequestContext to add this request to
     * @param maxCacheAge       The maximum cache age allowed (in seconds)
     * @param allowCacheError   If true, a cached response within maxCacheAge may replace the network request
     * @param dataModel         This is used to pull the request url. If null, it is taken from the response class
     *                          or from bodyObj.
     * @param bodyObj           This object is the body of the request.
     * @param background        Flag to tell if the request is to run in the background.
     * @param params            This list is used to format the request url. If no parameter in URL, this should be empty.
     * @return Returns null if a cached response was used, the request was already set or the URL could not be encoded
     * @throws NoSuchMethodError            If the data model could not be instantiated
     * @throws InvalidParameterException    If the listener, URL, parameters or request method are invalid
     */
    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> createRequest(Gson gson,
            CuraResponseListener<T> responseListener, M context, long maxCacheAge, boolean allowCacheError,
            IRemoteDataModel dataModel, P bodyObj, boolean background, String... params) throws NoSuchMethodError, InvalidParameterException {
        Logger.debug(TAG,"Start createRequest");
        // Every outcome, including cache hits and encoding errors, is reported through the
        // listener, so it must exist before any other work.
        if(responseListener == null) {
            Logger.error(TAG, "Response listener is null for request.");
            throw new InvalidParameterException("Response listener is null for request.");
        }
        CuraRequest<T> request = null;
        Class<T> responseClass = null;
        if(smBaseUrl == null) {
            smBaseUrl = IonApplication.getInstance().getBaseUrl();
        }

        try {
            // May be null; the data model then has to come from the argument or from bodyObj.
            responseClass = responseListener.getResponseClass();

            // Resolution order: the explicit dataModel, then a fresh instance of the response
            // class, then bodyObj itself. Instantiation needs an accessible no-argument
            // constructor; otherwise the catches below turn the failure into NoSuchMethodError.
            if(dataModel == null) {
                if(responseClass != null && IRemoteDataModel.class.isAssignableFrom(responseClass)) {
                    // instantiate the data model from the response class
                    dataModel = (IRemoteDataModel) responseClass.newInstance();
                } else if(bodyObj instanceof IRemoteDataModel) {
                    dataModel = (IRemoteDataModel) bodyObj;
                } else {
                    Logger.error(TAG, "Neither response nor bodyObj were of type IRemoteDataModel.");
                    throw new InvalidParameterException("Neither response nor bodyObj were of type IRemoteDataModel.");
                }
            }

            int requestMethod = dataModel.getRequestMethod();
            // Only POST, GET, DELETE, PATCH and PUT pass; any other Volley method constant is
            // rejected before the listener is configured.
            if(requestMethod != Request.Method.POST && requestMethod != Request.Method.GET
                    && requestMethod != Request.Method.DELETE && requestMethod != Request.Method.PATCH
                    && requestMethod != Request.Method.PUT) {
                throw new InvalidParameterException("Invalid request method.");
            }
            // The listener gets its method and background flag before the URL is built, so the
            // encoding-error path below already sees them.
            responseListener.setRequestMethod(requestMethod);
            responseListener.setBackground(background);

            if(dataModel instanceof IRequestLifecycle) {
                responseListener.setRequestLifecycle((IRequestLifecycle)dataModel);
            }

            String url;
            try {
                url = buildUrl(dataModel, params);
            } catch(UnsupportedEncodingException ex) {
                RemoteErrorLog errorLog = new RemoteErrorLog();
                errorLog.createAndSendReport(IonApplication.getInstance(), "UTF-8 unsupported on device", null, ex, false);
                responseListener.setRequest(null);
                responseListener.onErrorResponse(new ParseError(ex));
                responseListener.onRequestFinished();
                return null;
            }
            if(url == null) {
                Logger.error(TAG, "URL could not be pulled from response or bodyObj.");
                throw new InvalidParameterException("URL could not be pulled from response or bodyObj.");
            }

            // Only the network request uses the full URL. The cache key below is built from the
            // relative path alone.
            String fullUrl = smBaseUrl + url;
            Logger.debug(TAG,"Formatted URL: " + fullUrl);

            MultiResponseListener<T> listener = sendCachedResponse(url, responseClass, dataModel, responseListener,
                    maxCacheAge, allowCacheError, bodyObj, params);

            // A null listener means the cache answered for good. A listener that already has a
            // request set gets no new one, and the method then returns null.
            if(listener != null && !listener.isRequestSet()) {
                // The idempotent GET, PUT and DELETE pass 5000 and 1 to CuraRequest; POST and
                // PATCH pass 30000 and 0. Both use a factor of 4.0.
                boolean quickRetry = (requestMethod == Request.Method.GET || requestMethod == Request.Method.PUT
                        || requestMethod == Request.Method.DELETE);

                // With no IonRequestContext, the application context from IonApplication is used.
                request = new CuraRequest<>("Deprecated CuraRequest service call",
                    requestMethod, fullUrl, listener, bodyObj, responseClass, background, gson,
                    (context == null) ? IonApplication.getInstance().getApplicationContext() : context.getIonContext(),
                    (quickRetry ? 5000 : 30000),
                    (quickRetry ? 1 : 0), Float.valueOf(4.0f)
                );

                // The listener and the request refer to each other, and the listener also acts as
                // the cancel handler.
                listener.setRequest(request);
                request.setCancelHandler(listener);
                // Volley's own caching is turned off; cached data comes only from the bucket and
                // key lookup in sendCachedResponse.
                request.setShouldCache(false);

                // The same custom headers also go into the body hash of the cache key.
                ImmutableList<SerializablePair<String, String>> headers = dataModel.getCustomHeaders();
                if(headers != null) {
                    for(final SerializablePair<String, String> header : headers) {
                        request.addHeader(header.first, header.second);
                    }
                }
            }
        } catch(InstantiationException e) {
            // Reflection failures are rethrown as NoSuchMethodError, an Error, so callers that
            // catch Exception do not see them.
            Logger.error(TAG, "Data model does not implement IRemoteDataModel.");
            throw new NoSuchMethodError("Data model does not implement IRemoteDataModel." + e.getMessage());
        } catch(IllegalAccessException e) {
            Logger.error(TAG, "Data model does not implement IRemoteDataModel or allow access to its member.");
            throw new NoSuchMethodError("Data model does not implement IRemoteDataModel or allow access to its member." + e.getMessage());
        }
        // Null after a final cache hit or when the listener already had a request.
        return request;
    }

    /**
     * Key format is "<last up to 9 chars of lastParam>_<md5(url + contextKey)>[_<md5(body,
     * headers)>]". For example, lastParam "ORDER-1234567890" (16 chars) gives the prefix
     * "234567890_". It returns null when either hash comes back empty.
     */
    private static String encodeCacheKey(String url, Serializable bodyObj, String lastParam, String contextKey, Serializable... headers) {
        String paramSuffix = "";
        if(!TextUtils.isEmpty(lastParam)) {
            // TODO: change the number of last info files being kept in the file name?
            int lastChars = 9;
            paramSuffix = lastParam.substring((lastParam.length() > lastChars ? lastParam.length() - lastChars : 0)) + "_";
        }

        // A null URL hashes the context key alone.
        url = (url != null) ? url + contextKey : contextKey;
        String urlMd5 = AppUtils.generateMd5(url);
        if(TextUtils.isEmpty(urlMd5)) {
            return null;
        }

        String bodyMd5 = null;
        // Headers affect the key only when there is a body; without one they are ignored.
        if(bodyObj != null) {
            bodyMd5 = AppUtils.generateMd5(bodyObj, headers);
            if(TextUtils.isEmpty(bodyMd5)) {
                return null;
            }
        }

        url = paramSuffix + urlMd5;
        if(bodyMd5 != null) {
            url += "_" + bodyMd5;
        }

        return url;
    }

    private static <T> MultiResponseListener<T> sendCachedResponse(String url, Class<T> responseClass, IRemoteDataModel dataModel,
            CuraResponseListener<T> responseListener, long maxCacheAge, boolean allowCacheError, Serializable bodyObj,
            String... params) {
        Logger.debug(TAG,"Start Send cached response");
        CacheBucket bucket = dataModel.getCacheBucket();
        // USER bucket keys depend only on the user, so they are shared across patients. Every
        // other bucket also mixes in the patient, which keeps entries apart per patient.
        String key = ((bucket == CacheBucket.USER) ? AppUtils.generateMd5(UserContext.getInstanceId()) : AppUtils.generateMd5(
                        UserContext.getInstanceId(), PatientContext.getInstanceId()));
        // The last parameter, already URL-encoded by buildUrl, feeds the readable prefix of the
        // key.
        String postKey = (params != null && params.length > 0) ? params[params.length - 1] : null;

        key = encodeCacheKey(url, bodyObj, postKey, key, dataModel.getCustomHeaders());

        String refreshableClass = "";
        // A data-model body names the refreshable class; otherwise the response class does, or ""
        // when it is null.
        if(bodyObj instanceof IRemoteDataModel) {
            refreshableClass = bodyObj.getClass().getSimpleName();
        } else {
            refreshableClass = (responseClass == null) ? "" : responseClass.getSimpleName();
        }
        // Cache parameters are set on the listener before any lookup, even when the bucket is NONE
        // or maxCacheAge is zero or negative.
        responseListener.setCacheParams(bucket, key, refreshableClass);

        // A lookup needs a bucket other than NONE and a positive maxCacheAge in seconds.
        if(bucket != CacheBucket.NONE && maxCacheAge > 0) {
            final Map.Entry<Long, CacheResponse> entry = RequestorUtils.getCacheByKey(bucket, key);
            // Entry keys are compared with elapsedRealtime in milliseconds, so cached entries must
            // be stamped on that same clock since boot.
            long currentTime = SystemClock.elapsedRealtime();

            // use cached content younger than two seconds or within maxCacheAge
            if(entry != null && (currentTime < entry.getKey() + 2000L
                    || currentTime < entry.getKey() + (maxCacheAge * 1000L))) {
                // An entry stored at 100000 with maxCacheAge 60 is usable until 160000. It is
                // final only if allowCacheError is set or it is under 2000 ms old, i.e. before
                // 102000.
                boolean softTTL = allowCacheError || currentTime < (entry.getKey() + 2000L);

                // A final entry that the listener accepts ends the call with no network request. A
                // non-final entry is offered to the listener, and the network request still goes
                // ahead.
                if(responseListener.sendCachedResponse(entry.getValue(), softTTL) && softTTL) {
                    // the cached response is final, no network request is made
                    return null;
                }
            }
        }

        // The original listener is wrapped in a MultiResponseListener, which createRequest
        // attaches to the new request.
        return MultiResponseListener.getMultiResponseListener(responseListener);
    }

    /**
     * Uses the gson from getNewCustomGson instead of getCustomGson and runs in the foreground.
     */
    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> sendNewRequest(
            CuraResponseListener<T> responseListener, M context, long maxCache, boolean allowCacheError,
            IRemoteDataModel dataModel, P bodyObj, String... params) throws NoSuchMethodError, InvalidParameterException {
        return sendRequest(RequestorUtils.getNewCustomGson(), responseListener, context, maxCache, allowCacheError,
                dataModel, bodyObj, params);
    }

    /**
     * Passes no data model, so one is taken from the response class or from bodyObj.
     */
    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> sendRequest(CuraResponseListener<T> responseListener,
            M context, long maxCache, boolean allowCacheError, P bodyObj, boolean background, String... params) throws NoSuchMethodError,
            InvalidParameterException {
        return sendRequest(RequestorUtils.getCustomGson(), responseListener, context, maxCache, allowCacheError,
                null, bodyObj, background, params);
    }

    /**
     * Counts non-overlapping matches from the length lost when they are removed. For example,
     * "/a/%s/b/%s" has length 10 and "/a//b/" has length 6, so (10 - 6) / 2 = 2.
     */
    private static int stringOccurrences(String findSubstring, String anyString) {
        if(findSubstring.length() <= 0) {
            return 0;
        }
        return (anyString.length() - anyString.replace(findSubstring, "").length()) / findSubstring.length();
    }

    /**
     * Same as sendRequest with an explicit data model and background flag, but with the gson from
     * getNewCustomGson.
     */
    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> sendNewRequest(CuraResponseListener<T> responseListener,
            M context, long maxCache, boolean allowCacheError, IRemoteDataModel dataModel, P bodyObj, boolean background,
            String ... params) throws NoSuchMethodError, InvalidParameterException {
        return sendRequest(RequestorUtils.getNewCustomGson(), responseListener, context, maxCache, allowCacheError,
                dataModel, bodyObj, background, params);
    }

    /**
     * Foreground request with no data model and the shared custom gson.
     */
    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> sendRequest(CuraResponseListener<T> responseListener,
            M context, long maxCache, boolean allowCacheError, P bodyObj, String... params) throws NoSuchMethodError,
            InvalidParameterException {
        return sendRequest(RequestorUtils.getCustomGson(), responseListener, context, maxCache, allowCacheError,
                null, bodyObj, params);
    }

    /**
     * Defaults background to false.
     */
    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> sendRequest(Gson gson,
            CuraResponseListener<T> responseListener, M context, long maxCache, boolean allowCacheError,
            IRemoteDataModel dataModel, P bodyObj, String... params) throws NoSuchMethodError, InvalidParameterException {
        return sendRequest(gson, responseListener, context, maxCache, allowCacheError, dataModel, bodyObj, false, params);
    }

    public static <T, M extends IonRequestContext, P extends Serializable> CuraRequest<T> sendRequest(Gson gson,
            CuraResponseListener<T> responseListener, M context, long maxCache, boolean allowCacheError,
            IRemoteDataModel dataModel, P bodyObj, boolean background, String... params) throws NoSuchMethodError,
            InvalidParameterException {

        CuraRequest<T> request = createRequest(gson, responseListener, context, maxCache, allowCacheError,
                dataModel, bodyObj, background, params);

        // Only requests whose listener is a MultiResponseListener are dispatched; a null request
        // means the cache answered or a request was already set.
        if(request != null && request.getCernResponseListener() instanceof MultiResponseListener) {
            return sendRequest((MultiResponseListener<T>) request.getCernResponseListener(), request, context);
        }

        return null;
    }

    public static <T, M extends IonRequestContext> CuraRequest<T> sendRequest(MultiResponseListener<T> listener,
            CuraRequest<T> request, M context) throws NoSuchMethodError,
    InvalidParameterException  {
        Logger.debug(TAG,"Start sendRequest");
        // While mock reading is on, the built request is never queued. Its response is read from a
        // mock file after a delay, and null is returned.
        if(MockDataManager.getReadMockDataFlag()) {
            MockDataManager.sendMockResponse(listener, request);
            return null;
        }

        try {
            // Without a context, the request goes to the application-wide queue; otherwise the
            // context adds it and may return a different instance.
            request = (context == null)
                    ? (CuraRequest<T>) IonApplication.getInstance().getQueue().add(request)
                    : context.addRequest(request);

            if(IonApplication.getInstance() != null) {
                LogPusher.pushLogs(IonApplication.getInstance().getApplicationContext());
            }
        } catch(IllegalStateException ex) {
            Logger.error(TAG, "Security team is blocking our request: " + ex.getMessage());
            if(listener != null) {
                listener.onRequestFinished();
            }
            return null;
        }

        return request;
    }
}
