package com.ixravio.cura.web;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.webview.IonWebView;

/**
 * This class is used to navigate back with-in the web app pages.
 * The onReceive method is not used
 */
public final class NavigateBackReceiver extends JavascriptReceiver {

    /**
     * Private and never registered, so the class is used only through the static onBackPressed.
     */
    private NavigateBackReceiver() {
        super((IonActivity) null);
    }

    /**
     * A null web view sends nothing; otherwise a "navigation" message with action
     * "ionNativeBackPressed" and no data is sent.
     */
    public static void onBackPressed(IonWebView webView) {
        if (webView != null) {
            Logger.debug("NavigateBackReceiver", "sendBackPressedNavigationActionToWebApp");
            JavascriptReceiver.sendMessage(webView, JavascriptReceiver.createActionMessage("navigation", "ionNativeBackPressed", null));
        }
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        //do nothing
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //do nothing
    }
}
