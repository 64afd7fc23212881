/*
 * Adapts Volley requests to OkHttp. Each executeRequest call builds a new OkHttpClient from the
 * stack's socket factory and trust manager, the default CookieHandler and the request's timeout.
 * It then copies the Volley request's URL, headers, method and body into an OkHttp request and
 * runs it synchronously through the instrumentation wrapper. The status, headers and body stream
 * come back in a Volley HttpResponse. Only the fields set in the constructor carry over from one
 * call to the next.
 */
package com.ixravio.ion.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.ixravio.ion.log.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.net.CookieHandler;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

/**
 * OkHttp stack implementation for use with the Volley library.
 */
@Instrumented
public class OkHttpStack extends BaseHttpStack {

    /**
     * When null, clients use OkHttp's default TLS setup; otherwise every client built by
     * executeRequest uses it.
     */
    private final SSLSocketFactory mSslSocketFactory;
    /**
     * Set only by the constructor, and only when a socket factory is given; it is paired with that
     * factory in executeRequest.
     */
    private X509TrustManager trustManager = null;

    /**
     * Creates a new OkHttpStack using the provided SSL socket factory.
     *
     * @param sslSocketFactory SSLSocketFactory to use for HTTP connections
     */
    public OkHttpStack(final SSLSocketFactory sslSocketFactory) {

        if (sslSocketFactory != null) {
            final String trustManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = null;
            try {
                trustManagerFactory = TrustManagerFactory.getInstance(trustManagerAlgorithm);
                // A null KeyStore makes the factory use the platform's default trust anchors.
                trustManagerFactory.init((KeyStore)null);
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (final TrustManager manager : trustManagers) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager)manager;
                        // Stops at the first X509 manager, so any later ones are ignored.
                        break;
                    }
                }
            } catch (final NoSuchAlgorithmException | KeyStoreException e) {
                // On this failure trustManager stays null and construction still completes.
                Logger.debug("OkHttpStack", "Unable to create Trust Manager when SSL Socket Factory is not null: " + e.getMessage());
            }
        }

        mSslSocketFactory = sslSocketFactory;
    }

    private static RequestBody createRequestBody(final Request r) throws AuthFailureError {

        byte[] body = r.getBody();
        // A null body becomes a zero-length array so POST, PUT and PATCH still carry a body, which
        // OkHttp requires for those methods.
        if (body == null) {
            Logger.error("OkHttpStack", "Sending empty body for request method " + r.getMethod() + " that requires a body but null was provided");
            body = new byte[0];
        }

        // The media type is parsed from Volley's content type string, for example
        // "application/json; charset=utf-8".
        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }

    @Override
    public HttpResponse executeRequest(final Request<?> request, final Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (mSslSocketFactory != null) {
            final X509TrustManager trustManager = this.trustManager;
            builder.sslSocketFactory(mSslSocketFactory, trustManager);
        }

        // This is the process-wide handler; when none is installed, no cookie jar is set and
        // OkHttp keeps no cookies for the call.
        final CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler != null) {
            builder.cookieJar(new JavaNetCookieJar(cookieHandler));
        }

        // The one value caps each phase on its own, so 2500 ms allows up to 2500 ms each for
        // connecting, reading and writing, not in total.
        final long timeoutMs = request.getTimeoutMs();
        builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        final okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();
        okHttpRequestBuilder.url(request.getUrl());

        // Request headers go in first, then the additional ones. addHeader appends, so a name
        // present in both maps is sent twice, and null values are skipped.
        final Map<String, String> requestHeaders = request.getHeaders();
        for (final String name : requestHeaders.keySet()) {
            final String value = requestHeaders.get(name);
            if (value != null) {
                okHttpRequestBuilder.addHeader(name, value);
            }
        }
        for (final String name : additionalHeaders.keySet()) {
            final String value = additionalHeaders.get(name);
            if (value != null) {
                okHttpRequestBuilder.addHeader(name, value);
            }
        }

        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                final byte[] postBody = request.getPostBody();
                // With no post body the method is never set, so the builder's default GET is used.
                if (postBody != null) {
                    final String postBodyContentType = request.getPostBodyContentType();

                    okHttpRequestBuilder.method("POST", RequestBody.create(MediaType.parse(postBodyContentType), postBody));
                }
                break;
            case Request.Method.GET:
                okHttpRequestBuilder.method("GET", null);
                break;
            case Request.Method.DELETE:
                // DELETE is sent with OkHttp's shared empty body rather than none.
                okHttpRequestBuilder.method("DELETE", Util.EMPTY_REQUEST);
                break;
            case Request.Method.POST:
                okHttpRequestBuilder.method("POST", createRequestBody(request));
                break;
            case Request.Method.PUT:
                okHttpRequestBuilder.method("PUT", createRequestBody(request));
                break;
            case Request.Method.HEAD:
                okHttpRequestBuilder.method("HEAD", null);
                break;
            case Request.Method.OPTIONS:
                okHttpRequestBuilder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                okHttpRequestBuilder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                okHttpRequestBuilder.method("PATCH", createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // Each call gets its own client, so its connection pool and dispatcher belong to this
        // request alone.
        final OkHttpClient client = builder.build();
        // execute blocks the calling thread until the response headers arrive or a timeout or I/O
        // error is thrown.
        final Response response = OkHttp3Instrumentation.newCall(client,OkHttp3Instrumentation.build(okHttpRequestBuilder)).execute();
        final Headers responseHeaders = response.headers();

        final List<Header> headers = new ArrayList<>();

        // Indexing by position keeps repeated header names, such as several Set-Cookie lines, as
        // separate entries in their original order.
        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
            final String key = responseHeaders.name(i);
            final String value = responseHeaders.value(i);
            headers.add(new Header(key, value));
        }

        final ResponseBody body = response.body();

        // The body stream is handed over unread for Volley to consume. The length is -1 when there
        // is no body, and also when OkHttp reports it as unknown.
        return new HttpResponse(response.code(), headers, body == null ? -1 : (int)body.contentLength(), body == null ? null : body.byteStream());
    }
}
