/*
 * Packages a captured JPEG and its patient metadata into a multipart upload request. buildRequest
 * puts two parts into a browser-compatible multipart body, the image bytes and a JSON metadata
 * file, and writes the whole body into a byte array. It then wraps that array in a
 * MultipartRequest aimed at the store path for the content type under the base URL, with the
 * session cookie attached. The same FORM_BOUNDARY is given to both the entity builder and the
 * request, so the request and the body it carries use one boundary value.
 */
package com.ixravio.ion.imaging.capture;

import android.content.Context;
import android.net.Uri;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.IonAuthnApplication;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

@Instrumented
public final class ClinicalImageRequestBuilder {
    private ClinicalImageRequestBuilder() {
    }

    /**
     * Generated once when the class loads and shared by every request built in the process.
     */
    public static final String FORM_BOUNDARY = MultipartRequest.generateBoundary();

    private static final String STORE_RESOURCE = "%s/%s/store";

    public static MultipartRequest buildRequest(final ByteArrayOutputStream imageOutputStream,
                                                final String displayName,
                                                final String patientContentTypeIdentifier,
                                                final String patientIdentifier,
                                                final String encounterIdentifier,
                                                final CernResponseListener<CernResponse<String>> listener,
                                                final Context context) {


        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setBoundary(FORM_BOUNDARY);

        //Add the image body part
        builder.addBinaryBody("media_content", imageOutputStream.toByteArray(),
                ContentType.create("image/jpeg"), "media_content.jpg");

        //Create and add metadata part
        Map<String, String> metadata = new HashMap<>();
        metadata.put("contentTypeKey", patientContentTypeIdentifier);
        metadata.put("name", displayName);
        metadata.put("personId", patientIdentifier);

        // The encounter is optional: it is left out when null, blank after trimming, or the string
        // "0", so "0" and " " add no encounterId key.
        if (encounterIdentifier != null && encounterIdentifier.trim().length() > 0 && !encounterIdentifier.equals("0")) {
            metadata.put("encounterId", encounterIdentifier);
        }
        builder.addBinaryBody("media_attributes", JSONObjectInstrumentation.toString(new JSONObject(metadata)).getBytes(),
                ContentType.create("application/json"), "meta.json");


        //Get the resulting entity
        HttpEntity entity = builder.build();

        //Write the entity out to a byte array
        ByteArrayOutputStream postData = new ByteArrayOutputStream();

        try {
            entity.writeTo(postData);
        } catch (IOException e) {
            Logger.error("ClinicalImageRequestBuilder", "Error generating request data: " + e);
            // A write failure returns null instead of a request, so callers must check for null
            // before using the result.
            return null;
        }

        // Uri.encode percent-encodes the content type key, so characters such as '/' or spaces
        // cannot add path segments. For the key PERSON_PHOTO, the URL is the base URL followed by
        // /PERSON_PHOTO/store.
        String resourceUrl = String.format(STORE_RESOURCE, IonAuthnApplication.getInstance().getBaseUrl(), Uri.encode(patientContentTypeIdentifier));

        MultipartRequest multipartRequest = new MultipartRequest(FORM_BOUNDARY, "ClinicalImageRequestBuilder",
                1, resourceUrl, listener, postData.toByteArray(), context);
        // The session id is read when the request is built and sent as a cookie header.
        multipartRequest.addHeader("Cookie", "_ion_server_session=" + IonSecurityRequestHelper.getSessionId());
        multipartRequest.setShouldCache(false);

        return multipartRequest;
    }
}
