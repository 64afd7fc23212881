package com.ixravio.ion.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Convenience class to parse a JSON response to a specified response class T
 * 
 * Automatically adds a header to set the 'Accept' to JSON.
 */
@Instrumented
public class CernJsonRequest<T> extends CernRequest<T> {

	/**
	 * Target type handed to Gson on every parse.
	 */
	private final Class<T> responseTypeClass;
	/**
	 * Not final because the Gson-taking constructor sets it after this(...) returns; null means a
	 * fresh default Gson is built for each parse.
	 */
	private Gson customGsonInstance;

	public CernJsonRequest(
			int method, String requestPath,
			Listener<CernResponse<T>> responseListener, ErrorListener errorListener,
			byte[] body, Class<T> responseTypeClass, Context context) {
		// The three nulls make CernRequest fall back to its default timeout, attempt count and
		// backoff.
		this(method, requestPath, responseListener, errorListener, body, responseTypeClass, context, null, null, null);
	}

	@Override
	public T parseResponseBody(NetworkResponse response) throws VolleyError {
		try {
			Gson gson = customGsonInstance != null ? customGsonInstance : new Gson();
			// Volley's HttpHeaderParser uses the charset parameter of Content-Type and falls back
			// to ISO-8859-1 when there is none.
			String charset = HttpHeaderParser.parseCharset(response.headers);
			InputStreamReader reader = new InputStreamReader(
					new ByteArrayInputStream(response.data),
					charset);
			return GsonInstrumentation.fromJson(gson, reader, responseTypeClass);
		} catch (UnsupportedEncodingException | JsonSyntaxException e) {
			// Both an unknown charset name and malformed JSON surface as ParseError; other runtime
			// exceptions are not caught here.
			throw new ParseError(e);
		}
	}

	public CernJsonRequest(
			int method, String requestPath,
			Listener<CernResponse<T>> responseListener, ErrorListener errorListener,
			byte[] body, Class<T> responseTypeClass, Context context,
			Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
		super(method, requestPath, responseListener, errorListener, body, context, httpRequestTimeoutMs, numRequestAttempts,
				retryBackoffMultiplier);
		Map<String, String> headers = getHeaders();
		headers.put(HTTP_ACCEPT_HEADER, HTTP_CONTENT_TYPE_JSON);
		this.responseTypeClass = responseTypeClass;
	}

	public CernJsonRequest(
			int method, String requestPath, CernResponseListener<CernResponse<T>> cernResponseListener,
			byte[] body, Class<T> responseTypeClass, Context context) {
		this(method, requestPath, cernResponseListener, body, responseTypeClass, context, null, null, null);
	}

	public CernJsonRequest(
			int method, String requestPath, CernResponseListener<CernResponse<T>> cernResponseListener,
			byte[] body, Class<T> responseTypeClass, Context context,
			Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
		// Same header override as the Listener-based constructor, here on the CernResponseListener
		// path.
		super(method, requestPath, cernResponseListener, body, context, httpRequestTimeoutMs, numRequestAttempts, retryBackoffMultiplier);
		Map<String, String> headers = getHeaders();
		headers.put(HTTP_ACCEPT_HEADER, HTTP_CONTENT_TYPE_JSON);
		this.responseTypeClass = responseTypeClass;
	}

	/**
	 * Permits injection of a custom {@link com.google.gson.Gson} instance.
	 */
	public CernJsonRequest(
			int method, String requestPath, CernResponseListener<CernResponse<T>> cernResponseListener,
			byte[] body, Class<T> responseTypeClass,
			Gson gson, Context context,
			Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
		// Safe to assign after delegation because the field is only read later, when
		// parseResponseBody runs on a response.
		this(method, requestPath, cernResponseListener, body, responseTypeClass, context, httpRequestTimeoutMs, numRequestAttempts, retryBackoffMultiplier);
		this.customGsonInstance = gson;
	}
}
