package com.ixravio.cura.requestor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import text.StringConcat;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

/**
 * A JSON request whose body is serialized with Gson. Responses with an "image" media type are decoded
 * into a Bitmap and set on the first Bitmap field of the response type; all other responses are parsed
 * by the parent request.
 */
@Instrumented
public class CuraRequest<T> extends IonJsonRequest<T> {

    private static final String TAG = CuraRequest.class.getSimpleName();
    private final long mTransactionSequence;

    private final Gson                mGson;
    private final Class<T>            mResponseTypeClass;
    private final Object              mRequestBody;
    private boolean mInterrupted;


    public CuraRequest(final String url,
                       final int method,
                       final String message,
                       final CernResponseListener<CernResponse<T>> listener,
                       final Object requestBody,
                       final Class<T> responseTypeClass,
                       final boolean background,
                       final Gson gson,
                       Context context,
                       final Integer timeout,
                       final Integer maxRetries,
                       final Float backoffMultiplier) {

        // The parent gets null for the body. The bytes sent come from the getBody override below.
        super(url, method, message, listener, null, responseTypeClass, gson, context, timeout, maxRetries, backoffMultiplier);

        // Our Gson instance used to map objects to and from JSON.
        if (gson == null) {
            mGson = new Gson();
        } else {
            mGson = gson;
        }

        // The object being sent up.
        this.mRequestBody = requestBody;
        // The type to map the JSON object to.
        this.mResponseTypeClass = responseTypeClass;
        // Get the next unique value as sequence number
        mTransactionSequence = RequestorUtils.getNextTransactionSequence();

        // Tag the request with a unique request id header.
        getHeaders().put("Ixravio-Request-ID", UUID.randomUUID().toString());

        setBackground(background);
    }

    public static String parseBaseMediaType(Map<String, String> headers) {
        String[] mediaType = parseMediaType(headers);
        return mediaType.length > 0 ? mediaType[0] : "";
    }

    public static String[] parseMediaType(Map<String, String> headers) {
        String contentTypeStr = null;

        if (null != headers) {
            contentTypeStr = headers.get("Content-Type");
            if (null != contentTypeStr) {
                // Only the part before the first ";" is split on "/", so "image/png; charset=x"
                // gives ["image", "png"]. Nothing is trimmed or lower-cased, and a value without
                // "/" gives one element.
                return contentTypeStr.split(";")[0].split("/");
            }
        }

        // An empty array makes parseBaseMediaType return "", so a missing header or key never
        // matches "image".
        return new String[0];
    }

    @Override
    public byte[] getBody() {
        if (mRequestBody == null) {
            return null;
        }
        try {
            final String json;

            if (!(mGson instanceof Gson)) {
                json = mGson.toJson(mRequestBody);
            } else {
                json = GsonInstrumentation.toJson(mGson, mRequestBody);
            }

            // UTF-8 here matches the charset declared in getBodyContentType.
            return json.getBytes("utf-8");
        } catch (final IllegalArgumentException | AssertionError | JsonIOException e) {
            Logger.log(Log.DEBUG, TAG, "Invalid object being parsed to json", e);
            return null;
        } catch (final UnsupportedEncodingException e) {
            Logger.log(Log.DEBUG, TAG, "Unsupported Encoding while trying to get the bytes using utf-8", e);
            return null;
        }
    }

    @Override
    public byte[] getPostBody() {
        // Both body paths must send the same bytes and content type, so these simply delegate.
        return getBody();
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    public long getTransactionSequence() {
        return mTransactionSequence;
    }

    /**
     * Check whether the request is Interrupted.
     *
     * @return true if Interrupted
     */
    public boolean isInterrupted() {
        return mInterrupted;
    }

    /**
     * @return true if the request transitions state to Interrupted
     */
    public boolean onInterrupted() {
        // Only the first call after a start or restart returns true. Repeated calls return false
        // and change nothing.
        if (!mInterrupted) {

            mInterrupted = true;

            return true;
        }
        return false;
    }

    /**
     * @return true if the request transitions state to Restarted (i.e. was previously interrupted, and is now being resumed)
     */
    public boolean onRestarted() {
        // This is a no-op unless the request was interrupted, so the correlation id is regenerated
        // once per resume.
        if (mInterrupted) {
            mInterrupted = false;
            // Along with updating state, we need to regenerate correlation Id as well
            regenerateCorrelationId();
            return true;
        }
        return false;
    }

    @Override
    public T parseResponseBody(final NetworkResponse response) throws VolleyError {
        Logger.debug(TAG, "Parsing Response Body");

        // Reject a response without headers or data.
        if ((null == response) || (null == response.headers) || (null == response.data)) {
            throw new VolleyError(StringConcat.concat(TAG,": Invalid response sent to parseResponseBody").toString());
        }

        // This check comes after the header and data check, so an invalid response is rejected
        // even when no response type is set.
        if (null == mResponseTypeClass) {
            return null;
        }

        // The match is case-sensitive, so "Image/png" takes the parent's parsing path.
        if ("image".equals(parseBaseMediaType(response.headers))) {
            try {

                Field bitmapField = null;
                // getDeclaredFields covers only fields declared on the response class itself, not
                // inherited ones. The first Bitmap-compatible field wins.
                for (Field field : mResponseTypeClass.getDeclaredFields()) {
                    if (Bitmap.class.isAssignableFrom(field.getType())) {
                        bitmapField = field;
                        bitmapField.setAccessible(true);
                        break;
                    }
                }

                if (null == bitmapField) {
                    throw new VolleyError(TAG + ": Object of type " + mResponseTypeClass.getSimpleName() + " does not contain valid Bitmap field");
                }

                // The response type needs an accessible no-argument constructor. Otherwise the
                // instantiation or access failure is rethrown as a VolleyError.
                T responseObject = mResponseTypeClass.newInstance();
                bitmapField.set(responseObject, BitmapFactoryInstrumentation.decodeByteArray(response.data, 0, response.data.length, null));
                return responseObject;
            } catch (IllegalAccessException e) {
                throw new VolleyError(TAG + ": Bitmap could not be set on object of type " + mResponseTypeClass.getSimpleName(), e);
            } catch (InstantiationException e) {
                throw new VolleyError(TAG + ": Object of type " + mResponseTypeClass.getSimpleName() + " could not be instantiated.", e);
            }

        } else {
            try {
                return super.parseResponseBody(response);
            } catch (JsonIOException jsonParseException) {
                // Report the Gson failure as a VolleyError.
                Logger.log(Log.ERROR, TAG, "Invalid JSON", jsonParseException);
                throw new VolleyError(TAG, jsonParseException);
            }
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
