/*
 * Sends each JavaScript console message from a WebView to the app logger at the matching level,
 * and decides how alert, confirm and before-unload dialogs are handled. The enableWebviewAlerts
 * build setting is read once, in the constructor. When it is on, the three dialog hooks log a
 * warning and return false, so the WebView handles the dialog in its default way. When it is off,
 * they confirm the dialog at once and return true, so nothing is shown to the user.
 */
package com.ixravio.ion.util;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;

/**
 * A WebChromeClient that logs all JavaScript console messages. JavaScript alerts are logged as warnings when the
 * enableWebviewAlerts build setting is on, otherwise they are confirmed silently.
 */
public class ConsoleReportingWebChromeClient extends WebChromeClient {
    private static final String TAG = "ConsoleReportingWebChromeClient";

    public final boolean webviewAlertsEnabled;


    public ConsoleReportingWebChromeClient(WebViewClient webViewClient, WebView webView) {
        final String rawSetting = IonApplication.getInstance().getBuildSettings().getSetting("enableWebviewAlerts");
        // Only a non-null value that Boolean.parseBoolean accepts, meaning "true" in any letter
        // case, turns this on. A missing setting, "yes" or "1" leave it off.
        webviewAlertsEnabled = (null != rawSetting && Boolean.parseBoolean(rawSetting));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        final String msg = consoleMessage.messageLevel() + ": " + consoleMessage.message() + " -- From JS on "
                + "line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId();

        // TIP maps to verbose and LOG to info. Any other level is logged as an error, followed by
        // a second error line that names the unexpected level.
        switch (consoleMessage.messageLevel()) {
            case ERROR:
                Logger.error(TAG, msg);
                break;
            case DEBUG:
                Logger.debug(TAG, msg);
                break;
            case LOG:
                Logger.info(TAG, msg);
                break;
            case TIP:
                Logger.verbose(TAG, msg);
                break;
            case WARNING:
                Logger.warning(TAG, msg);
                break;
            default:
                Logger.error(TAG, msg);
                Logger.error(TAG, "ConsoleMessage.messageLevel value: " + consoleMessage.messageLevel() + " is not a valid value.");
        }
        // Returning true tells the WebView the message has been handled.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        if (webviewAlertsEnabled) {
            // Log a warning and return false so the default handling applies.
            Logger.warning(TAG, "Alerts are not supported in Orion and should be deprecated.");
            return false;
        } else {
            // We'll return 'true' to prevent notification of this call to the user.
            // Note that this ignores the content of the message parameter.
            result.confirm();
            return true;
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

        if (webviewAlertsEnabled) {
            Logger.warning(TAG, "Alerts are not supported in Orion and should be deprecated.");
            return false;
        } else {
            // Confirming lets the page unload at once without asking the user.
            result.confirm();
            return true;
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        if (webviewAlertsEnabled) {
            Logger.warning(TAG, "Alerts are not supported in Orion and should be deprecated.");
            return false;
        } else {
            // confirm() answers the dialog as accepted, so the page's confirm call gets true, the
            // same as if the user had pressed OK.
            result.confirm();
            return true;
        }
    }

}
