package com.ixravio.ion.imaging.capture;

import android.content.Context;

import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.security.IonStringRequest;

import java.util.UUID;

/**
 * A request whose body is a multipart form, split by the given boundary.
 */
public class MultipartRequest extends IonStringRequest {

    private final String boundary;

    public MultipartRequest(String boundary, String description, int method, String url,
                            CernResponseListener<CernResponse<String>> listener, byte[] body, Context context) {
        super(description, method, url, listener, body, context);
        this.boundary = boundary;
    }

    /**
     * @return a boundary that doesn't occur in the parts
     */
    public static String generateBoundary() {
        return "----IonFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }
}
