/*
 * Builds Volley request queues and manages one process-wide CookieManager. newRequestQueue
 * installs cookies first, wraps the caller's HTTP stack in BasicNetwork, pairs it with an
 * in-memory cache and starts the queue. The static cookieManager is also installed as the JVM
 * default CookieHandler. initCookies and clearSessionCookie are synchronized on the class and both
 * create a persistent, accept-all manager when none exists yet. clearSessionCookie deletes cookies
 * whose names start with "_ion_server_session".
 */
package com.ixravio.ion.request;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.ion.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Class that instantiates the {@link RequestQueue}
 */
public final class CernVolley {

    private CernVolley() {
    }

    /**
     * Creates a new RequestQueue using a memory cache.
     *
     * @param context          must not be null.
     * @param responseDelivery {@link ResponseDelivery} used to control where the listeners respond.
     *                         Uses main thread by default.
     * @return The instance of RequestQueue
     */
    public static RequestQueue newRequestQueue(Context context, ResponseDelivery responseDelivery, BaseHttpStack httpStack) {
        // Installs the cookie handler before the queue starts, so the first request already
        // carries stored cookies.
        initCookies(context);
        // The caller's stack is used as given; no default is substituted.
        BaseHttpStack stack = httpStack;

        Network network = new BasicNetwork(stack);
        RequestQueue requestQueue = null;
        // Without a delivery, Volley's defaults apply (main-thread delivery, four network
        // threads); otherwise four network threads with the given delivery.
        if (responseDelivery == null) {
            requestQueue = new RequestQueue(new MemoryCache(), network);
        } else {
            requestQueue = new RequestQueue(new MemoryCache(), network,
                    4, responseDelivery);
        }

        // Starts the cache and network dispatcher threads, so added requests are processed right
        // away.
        requestQueue.start();
        return requestQueue;
    }

    public static synchronized void initCookies(Context context) {
        initCookies(context, null);
    }

    /**
     * @param context
     * @param cookieManager optional Cookie Manager to install instead of the default one.
     */
    public static synchronized void initCookies(Context context, CookieManager cookieManager) {
        // An explicit manager always replaces the current one. With null, only the first call
        // creates the persistent manager, and later calls do nothing.
        if (cookieManager != null) {
            CernVolley.cookieManager = cookieManager;
            CookieHandler.setDefault(cookieManager);
        } else if (CernVolley.cookieManager == null) {

            cookieManager = new CookieManager(new PersistentCookieStore(context),
                    CookiePolicy.ACCEPT_ALL);
            CernVolley.cookieManager = cookieManager;
            CookieHandler.setDefault(cookieManager);
        }

    }

    /**
     * Shared by every queue in the process; null until initCookies or clearSessionCookie first
     * runs.
     */
    public static CookieManager cookieManager = null;

    /**
     * Iterates through cookieManager container and removes all cookies from all domains that have a name starting with
     * "_ion_server_session".
     */
    public static synchronized void clearSessionCookie(Context context) {
        // Creates the same manager initCookies would, so clearing works even before any queue is
        // built.
        if (cookieManager == null) {
            cookieManager = new CookieManager(new PersistentCookieStore(context),
                    CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
        }

        CookieStore store = cookieManager.getCookieStore();
        List<URI> uris = store.getURIs();
        for (URI uri : uris) {
            List<HttpCookie> cookies = store.get(uri);
            for (HttpCookie cookie : cookies) {
                if (cookie.getName().startsWith("_ion_server_session")) {
                    store.remove(uri, cookie);
                }
            }
        }

        // Under the CookieStore contract, removing with a null URI targets cookies added without a
        // URI, which the per-URI loop above does not cover.
        List<HttpCookie> cookies = store.getCookies();
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().startsWith("_ion_server_session")) {
                store.remove(null, cookie);
            }
        }
    }

    /**
     * Log the {@link VolleyError} using the given intro message, error code response and response status line.
     */
    public static void logVolleyError(String introMessage, VolleyError error) {
        String introMessageText = introMessage;

        // A null error is logged as a warning with the intro message.
        if (error == null) {
            Logger.warning("CernVolley", introMessageText + ". null VolleyError");
        } else if (error.networkResponse == null) {

            // No network response, as with a timeout or failed connection, so only the intro and
            // the error are logged.
            Logger.log(
                    5,
                    "CernVolley",
                    introMessage, error
            );
        } else {
            String statusLine = "";
            if (error.networkResponse.headers != null) {
                statusLine = error.networkResponse.headers.get("StatusLineReason");
            }

            String body = "";
            if (error.networkResponse.data != null
                    && error.networkResponse.headers != null) {
                // Decodes the body with the charset named in the headers, falling back to the
                // platform default when that name is unsupported.
                try {
                    body = new String(error.networkResponse.data,
                            HttpHeaderParser.parseCharset(error.networkResponse.headers));
                } catch (UnsupportedEncodingException e) {
                    body = new String(error.networkResponse.data, Charset.defaultCharset());
                }
            } else if (error.networkResponse.data != null) {
                body = new String(error.networkResponse.data, Charset.defaultCharset());
            }

            // The output looks like "Load failed statusCode: 404", then lines for the status line
            // and body.
            Logger.log(
                    5,
                    "CernVolley",
                    String.format(
                            "%s statusCode: %s%n statusLine: %s%n body: %s%n",
                            introMessage,
                            error.networkResponse.statusCode,
                            statusLine,
                            body),
                    error
            );
        }
    }
}
