package com.ixravio.ion.request.security;

import java.util.Map;

/**
 * One recorded request/response pair, written as JSON by {@link RecordingExecutorDelivery} and
 * replayed by {@link DiskNetwork}.
 */
public class ResponseRecord {

    public int statusCode;
    public String url;
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;

    public ResponseRecord(int statusCode, String url, Map<String, String> requestHeaders, Map<String, String> responseHeaders) {
        this.statusCode = statusCode;
        this.url = url;
        this.requestHeaders = requestHeaders;
        this.responseHeaders = responseHeaders;
    }
}
