package com.ixravio.cura.ui.elements.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.webview.IonWebView;

/**
 * Hands native back presses to the web page, and goes back natively when the page says it can
 * not go back any further ("curoNavigateBack").
 */
public class NavigateBackReceiver extends JavascriptReceiver {

    public NavigateBackReceiver(CuraAuthnFragment fragment) {
        super(fragment);
    }

    /**
     * Tells the page that the back button was pressed.
     */
    public static void onBackPressed(IonWebView webView) {
        if (webView != null) {
            Logger.debug("NavigateBackReceiver", "sendBackPressedNavigationActionToWebApp");
            JavascriptReceiver.sendMessage(webView, JavascriptReceiver.createActionMessage("navigation", "ionNativeBackPressed", null));
        }
    }

    /**
     * Stops the page from handling back presses, then goes back natively.
     */
    public static void navigateBack(CuraOrionFragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.setWebviewIgnoreBackPress();
        fragment.getActivity().onBackPressed();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NavigateBackReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        final Fragment fragment = getFragment();
        if (!(fragment instanceof CuraOrionFragment) || fragment.getActivity() == null) {
            return;
        }
        if (JavascriptReceiver.getJavascriptMeta(intent, "curoNavigateBack") == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(() -> navigateBack((CuraOrionFragment) fragment));
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoNavigateBack"));
    }
}
