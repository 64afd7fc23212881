/*
 * Serves Volley requests from files on disk instead of the network, replaying records in the
 * layout RecordingExecutorDelivery writes. performRequest finds a JSON record under the directory
 * plus the URL path, named by the request key or, failing that, by the HTTP method name. It
 * rebuilds the headers from that record and reads the body from the matching .reply file through
 * getBytesFromFile. A 2xx status comes back as a response and any other status is thrown as a
 * ServerError. A missing record or a malformed URL ends in a ServerError with status 500 and an
 * empty body.
 */
package com.ixravio.ion.request.security;

import android.util.Log;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

@Instrumented
public class DiskNetwork implements Network {

    private final String directory;
    private final Gson gson;

    public DiskNetwork(String directory) {
        this.gson = new Gson();
        this.directory = directory;
    }

    /**
     * Prefers <requestKey>.reply so that a recording of this exact request wins, and otherwise
     * falls back to <method>.reply, for example GET.reply, as a reply shared by every request with
     * that method and path. A read failure, including a missing fallback file, is logged and
     * yields an empty body.
     */
    private static byte[] getBytesFromFile(String path, String requestMethodName, String requestKey) {
        File responseFile = new File(path, requestKey + ".reply");

        try {
            if (responseFile.exists()) {
                return FileUtils.readFileToByteArray(responseFile);
            } else {
                responseFile = new File(path, requestMethodName + ".reply");
                return FileUtils.readFileToByteArray(responseFile);
            }
        } catch (IOException e) {
            Logger.log(Log.ERROR, DiskNetwork.class.getSimpleName(), "could not retrieve response", e);
        }

        return new byte[0];
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        FileReader responseReader = null;

        String requestKey = RecordingExecutorDelivery.getRequestKey(request);
        try {
            URL requestURL = new URL(request.getUrl());
            // Records sit in folders that mirror the URL path, so a URL whose path is /api/items
            // is looked up in <directory>/api/items.
            String path = directory + requestURL.getPath();

            String requestMethodName = RecordingExecutorDelivery.HTTPMethod.get(request.getMethod()).toString();
            File responseFile = new File(path, requestKey);

            if (!responseFile.exists()) {
                responseFile = new File(path, requestMethodName);
            }

            responseReader = new FileReader(responseFile);
            ResponseRecord responseRecord = gson.fromJson(new JsonReader(responseReader), ResponseRecord.class);

            Map<String, String> responseHeaders = responseRecord.responseHeaders;
            // Stays null when the record has no header map, so the response then carries no header
            // list; an empty map gives an empty list instead.
            List<Header> headers = null;

            if (null != responseHeaders) {
                if (responseHeaders.isEmpty()) {
                    headers = Collections.emptyList();
                } else {
                    headers = new ArrayList<Header>(responseHeaders.size());
                    for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                        headers.add(new Header(header.getKey(), header.getValue()));
                    }
                }
            }

            NetworkResponse networkResponse = new NetworkResponse(responseRecord.statusCode,
                    getBytesFromFile(path, requestMethodName, requestKey), false, 0, headers);

            int statusCode = responseRecord.statusCode;
            // Only 200 through 299 count as success. A recorded 404, for example, is thrown as a
            // ServerError that carries the replayed body and headers, and the catch below does not
            // intercept it.
            if (statusCode >= 200 && statusCode <= 299) {
                return networkResponse;
            }

            throw new ServerError(networkResponse);
        } catch (FileNotFoundException | MalformedURLException e) {
            Logger.log(Log.DEBUG, DiskNetwork.class.getSimpleName(), "Failed to load record response for url" + request.getUrl(), e);
        } finally {
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException e) {
                    Logger.log(Log.ERROR, DiskNetwork.class.getSimpleName(), "Could not close file reader" + request.getUrl(), e);
                }
            }
        }

        // Reached only through the catch above, that is, when no record exists under either name
        // or the URL is malformed.
        throw new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.<Header>emptyList()));
    }
}
