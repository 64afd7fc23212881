package com.ixravio.ion.request;

import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * The result of a {@link CernRequest}: the parsed body together with the raw Volley response it
 * came from.
 */
public class CernResponse<T> {

    public CernRequest request;
    public NetworkResponse response;
    public int statusCode;
    public Map<String, String> headers;
    public T data;
}
