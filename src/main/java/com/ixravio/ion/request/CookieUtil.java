package com.ixravio.ion.request;

import android.content.Context;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.util.NullCheckUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Util for cookie storage between webview and volley
 */
public final class CookieUtil {

    /**
     * Copies cookies from java cookie store to webview
     *
     * @param context Context used to instantiate the persistent cookie store
     */
    public static void copyCookiesToWebview(final Context context) {

        Logger.debug("CookieUtil", "copyCookiesToWebview");

        // Each call wraps a fresh PersistentCookieStore in a java.net CookieManager and reads it
        // through the standard CookieStore view.
        final CookieStore persistentStore = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL).getCookieStore();

        final android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();
        // Clears every webview cookie first, so the webview ends up holding only what the
        // persistent store has. The null callback means there is no notice when removal completes.
        webkitCookieManager.removeAllCookies(null);

        for (final URI url : persistentStore.getURIs()) {
            for (final HttpCookie item : persistentStore.get(url)) {
                String urlString = url.toASCIIString();
                if (item.getPath() != null) {
                    urlString = url.toASCIIString() + item.getPath();
                }
                // Only name and value are copied. Domain, expiry and secure flags are not carried
                // over.
                webkitCookieManager.setCookie(urlString, item.getName() + "=" + item.getValue());
            }
        }
    }

    /**
     * Copies cookies from Webview store to java cookie store
     *
     * @param context Context used to instantiate the persistent cookie store
     * @param url     String for the url from which the webview cookie is copied
     */
    public static void copyWebviewCookies(final Context context, final String url) {

        Logger.debug("CookieUtil", "copyWebViewCookies");

        final android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();
        final CookieStore persistentStore = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL)
                .getCookieStore();

        final String cookieString = webkitCookieManager.getCookie(url);
        if (NullCheckUtils.isNullOrEmpty(cookieString)) {
            return;
        }

        final String[] cookieArray = cookieString.split(";");

        for (final String cookiePair : cookieArray) {

            // A pair with no '=' or an empty value, such as "flag" or "id=", splits to one part
            // and is skipped.
            final String[] nameValue = cookiePair.split("=", 2);
            if (nameValue.length < 2 || nameValue[1].isEmpty()) {
                continue;
            }

            // HttpCookie trims the name and throws IllegalArgumentException for an invalid or
            // reserved name. That exception is not caught here.
            final HttpCookie cookie = new HttpCookie(nameValue[0], nameValue[1]);

            try {
                // Synchronize the cookie with the session cookie specified by the server
                if ("_ion_server_session".equals(nameValue[0].trim())) {
                    // The name is trimmed before matching because getCookie separates pairs with
                    // "; ". Path "/" and the URL's host widen this cookie to the whole host.
                    cookie.setPath("/");
                    cookie.setDomain(new URI(url).getHost());
                }
                cookie.setVersion(0);
                // A URL that fails to parse is logged, that cookie is skipped, and the loop goes
                // on.
                persistentStore.add(new URI(url), cookie);
            } catch (final URISyntaxException e) {
                Logger.log(Log.ERROR, "CookieUtil", "URL failed to parse", e);
            }
        }
    }
}
