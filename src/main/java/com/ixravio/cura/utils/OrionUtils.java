/*
 * Applies one fixed setup to an IonWebView: remote debugging only for debuggable builds, the
 * caller's listener, no long-press or haptics, no file access and no zoom.
 */
package com.ixravio.cura.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.WebViewListenerBase;

public final class OrionUtils {

    private static final String TAG = "OrionUtils";

    /**
     * Common configuration for IonWebView on Orion Cura apps.
     */
    public static void configureWebView(Context context, IonWebView webView, WebViewListenerBase listener) {
        Logger.debug(TAG, "initializeWebView");

        // Only debug if we are running in debug mode.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This switch is static, so it turns on debugging for every WebView in the app; a null
            // context skips it.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewListener(listener);
        // Returning true consumes the long press, so the default selection or context menu never
        // starts.
        webView.setOnLongClickListener((v) -> true);
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportZoom(false);
    }
}
