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
import com.google.gson.JsonObject;

/**
 * Receiver that handles action mode related broadcasts from the WebView JS.
 * <p/>
 * JS to Android communication: Receives curoActionModePositiveEnable, which will disable or
 * enable the positive button. Receives curoActionModePositiveDisplay, which will set
 * the text of the positive button. If that text is null the button will be hidden.
 * <p/>
 * Android to JS communication: Sends curoActionModePositivePressed, which will inform
 * the web module that the positive button has been pressed.
 */
public class ActionModeReceiver extends JavascriptReceiver {
    private final Callback mCallback;

    public ActionModeReceiver(CuraAuthnFragment fragment, Callback callback) {
        super(fragment);
        mCallback = callback;
    }

    /**
     * Send a positive pressed event to the JS.
     * @param webView the current web view.
     */
    public static void onPositiveClicked(IonWebView webView) {
        // With no web view there is nothing to notify, and the click is ignored.
        if (webView != null) {
            Logger.debug("ActionModeReceiver", "sendPositivePressedUIActionToWebApp");
            sendMessage(webView, createUIMessage("curoActionModePositivePressed"));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ActionModeReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        final Fragment fragment = getFragment();
        // The message is dropped if the fragment is gone or detached, because there is no activity
        // whose UI thread could apply it.
        if (fragment == null || fragment.getActivity() == null) return;

        JsonObject data;
        // curoActionModePositiveEnable
        data = getJavascriptMeta(intent, "curoActionModePositiveEnable");
        if (data != null) {
            if (data.has("state")) {
                final boolean enable = data.get("state").getAsBoolean();
                // The callback changes the action bar, so it is posted to the UI thread. The flag
                // is copied into a final local so the lambda can capture it.
                fragment.getActivity().runOnUiThread(() -> mCallback.onPositiveEnabled(enable));
            }
            // Return even when "state" is missing, so an enable message is never also read as a
            // display message.
            return;
        }

        // curoActionModePositiveDisplay
        data = getJavascriptMeta(intent, "curoActionModePositiveDisplay");
        if (data != null) {
            // A missing "text" key gives null, which the callback takes as a request to hide the
            // positive button.
            final String positiveText = data.has("text") && !data.get("text").isJsonNull()
                    ? data.get("text").getAsString() : null;
            fragment.getActivity().runOnUiThread(() -> mCallback.onShowPositiveText(positiveText));
        }
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        // curoActionModePositiveDisplay
        IntentFilter filter = new IntentFilter("com.ixravio.ion.jsMessage.curoActionModePositiveDisplay");
        // The same receiver is registered for both actions. onReceive tells them apart by trying
        // each message name in turn.
        localBroadcastManager.registerReceiver(this, filter);

        // curoActionModePositiveEnable
        filter = new IntentFilter("com.ixravio.ion.jsMessage.curoActionModePositiveEnable");
        localBroadcastManager.registerReceiver(this, filter);
    }

    /**
     * Callback used to notify that a positive event occurred and whether the button is enabled.
     */
    public interface Callback {
        /**
         * The positive item has been set to show. If text is null, the item should be hidden.
         * @param positiveText the text to show.
         */
        void onShowPositiveText(String positiveText);

        /**
         * The positive item has changed its enabled status.
         * @param enable whether the item is enabled.
         */
        void onPositiveEnabled(boolean enable);
    }
}
