/*
 * Wraps Volley's ExecutorDelivery so that every delivered response or error is also written to
 * disk after it reaches the listener. recordResponse stores the response body, the request body
 * and a pretty-printed JSON ResponseRecord in a folder that mirrors the URL path. Each file is
 * named by getRequestKey, which DiskNetwork also calls to find the same files again. The key joins
 * the HTTP method name from HTTPMethod with Tiger digests, in hex, of the URL file part and the
 * body.
 */
package com.ixravio.ion.request.security;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;

import org.apache.commons.io.FileUtils;

/**
 * {@link com.android.volley.ResponseDelivery} implementation that records all requests and responses to disk
 * in JSON format.
 */
@Instrumented
public class RecordingExecutorDelivery extends ExecutorDelivery {

    private String recordsDirectory;
    private final Gson gson;

    public RecordingExecutorDelivery(Handler handler, String recordsDirectory) {
        super(handler);

        GsonBuilder builder = new GsonBuilder();
        // Pretty printing keeps the record files readable by hand; DiskNetwork reads them back as
        // plain JSON.
        builder.setPrettyPrinting();
        gson = builder.create();

        // Create the record directory
        try {
            this.recordsDirectory = recordsDirectory;

            File dir = new File(recordsDirectory);
            // forceMkdir also creates missing parent folders. A failure is only logged, and later
            // writes then fail on their own and are logged in recordResponse.
            FileUtils.forceMkdir(dir);
        } catch (IOException e) {
            Logger.error(RecordingExecutorDelivery.class.getSimpleName(), "Failed to create records directory");
        }
    }

    /**
     * Example: a POST to /api/items?x=1 gives "POST_" followed by the hex Tiger digest of the text
     * formed from the hex digest of "/api/items?x=1" and the hex digest of the body. Query strings
     * and bodies therefore set keys apart, and if the digest is unavailable every request keyed
     * under a method collapses to, for example, "GET_".
     */
    public static String getRequestKey(Request<?> request) {
        String key = "";
        try {
            URL requestURL = new URL(request.getUrl());
            String requestMethodName = HTTPMethod.get(request.getMethod()).toString();
            key += requestMethodName + "_";
            String urlKey = "";
            String file = requestURL.getFile();
            if (file != null) {
                urlKey = getTiger(file.getBytes());
            }
            // An empty or null body contributes an empty string, so requests without a body are
            // keyed by their URL alone.
            String bodyKey = getTiger(request.getBody());
            String postKey = urlKey + bodyKey;

            if (postKey == null) {
                postKey = "";
            }
            key += getTiger(postKey.getBytes());
        } catch (MalformedURLException | AuthFailureError e) {
            Logger.log(Log.ERROR, RecordingExecutorDelivery.class.getSimpleName(), "Failed to create unique request key from request", e);
            key = "";
        }
        return key;
    }

    private static String getTiger(byte[] digest) {

        if (digest == null || digest.length == 0) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("Tiger");

            md.update(digest);
            digest = md.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aMessageDigest : digest) {

                // Masking with 0xFF stops negative bytes from sign-extending, and the padding
                // keeps two digits per byte: -1 gives ff and 10 gives 0a.
                StringBuilder h = new StringBuilder(Integer.toHexString(aMessageDigest & 0xFF));

                while (h.length() < 2) {
                    h.insert(0, "0");
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Logger.log(Log.ERROR, RecordingExecutorDelivery.class.getSimpleName(), "No such algorithm", e);
        }
        return "";
    }

    private void recordResponse(Request<?> request, NetworkResponse networkResponse) {
        // Errors without a network response, such as timeouts, reach this point with null and are
        // not recorded.
        if (networkResponse == null) {
            Logger.error(RecordingExecutorDelivery.class.getSimpleName(), "Failed to record response for url, network response was null");
            return;
        }
        try {
            URL requestURL = new URL(request.getUrl());
            String path = recordsDirectory + requestURL.getPath();
            String requestKey = getRequestKey(request);

            String responseFileName = requestKey + ".reply";
            byte[] responseData = networkResponse.data;

            // Empty bodies produce no .reply or .request file, so on replay DiskNetwork falls back
            // to <method>.reply for such requests.
            if (responseData != null && responseData.length > 0) {
                File responseFile = new File(path, responseFileName);
                FileUtils.writeByteArrayToFile(responseFile, responseData);
            }

            String requestFileName = requestKey + ".request";

            byte[] requestData = request.getBody();
            if (requestData != null && requestData.length > 0) {
                File requestFile = new File(path, requestFileName);
                FileUtils.writeByteArrayToFile(requestFile, requestData);
            }

            ResponseRecord responseRecord = new ResponseRecord(networkResponse.statusCode, request.getUrl(), request.getHeaders(), networkResponse.headers);
            String record = this.gson.toJson(responseRecord);

            // The record file has no extension, and the body files sit beside it with the same key
            // plus .reply or .request.
            File recordFile = new File(path, requestKey);
            FileUtils.write(recordFile, record, Charset.defaultCharset());
        } catch (IOException | AuthFailureError e) {
            Logger.log(Log.ERROR, RecordingExecutorDelivery.class.getSimpleName(), "Failed to record response for url" + request.getUrl(), e);
        }
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        super.postError(request, error);
        recordResponse(request, error.networkResponse);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        // The listener is handed the response before any disk write happens, so recording never
        // holds up delivery.
        super.postResponse(request, response, runnable);

        Object result = response.result;
        if(result == null)
            return;

        // Only results that wrap a CernResponse carry the raw NetworkResponse needed for
        // recording; other result types are delivered without being recorded.
        if (CernResponse.class.isAssignableFrom(result.getClass())) {
            CernResponse cernResponse = (CernResponse) response.result;
            recordResponse(request, cernResponse.response);
        }
    }

    /**
     * Request methods used by Volley.
     */
    public enum HTTPMethod {
        /**
         * Values match Volley's Request.Method constants, so getMethod() results map straight to a
         * constant.
         */
        DEPRECATED_GET_OR_POST(-1),
        GET(0),
        POST(1),
        PUT(2),
        DELETE(3),
        HEAD(4),
        OPTIONS(5),
        TRACE(6),
        PATCH(7),;

        public final int value;
        private static final SparseArray<HTTPMethod> lookup = new SparseArray<HTTPMethod>();

        HTTPMethod(final int value) {
            this.value = value;
        }

        static {
            for (HTTPMethod httpMethod : EnumSet.allOf(HTTPMethod.class))
                lookup.put(httpMethod.value, httpMethod);
        }

        /**
         * Returns null for an int outside -1 through 7.
         */
        public static HTTPMethod get(final int value) {
            return lookup.get(value);
        }
    }
}
