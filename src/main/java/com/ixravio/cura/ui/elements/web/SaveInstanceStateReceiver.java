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
 * For handling save instance state
 */
public class SaveInstanceStateReceiver extends JavascriptReceiver {
    /**
     * Last state payload from the web app. It is null until a curoSaveState message arrives, and a
     * message without a "data" field resets it to null.
     */
    private String mInstanceStateData;

    /**
     * Public constructor
     * @param fragment the owning fragment
     */
    public SaveInstanceStateReceiver(CuraAuthnFragment fragment) {
        super(fragment);
    }

    /**
     * Handles restoring state of the web view
     * @param webView webView to have state restored
     * @param data json data to be used for restoring the state
     */
    public static void onRestoreState(IonWebView webView, String data) {
        // A null web view is ignored. The payload goes back under "curoSaveStateRestore", the
        // counterpart of the "curoSaveState" message captured in onReceive.
        if(webView != null) {
            Logger.debug("ActionModeReceiver", "sendRestoreDateActionToWebApp");
            JavascriptReceiver.sendMessage(webView, JavascriptReceiver.createDataMessage("curoSaveStateRestore", data));
        }
    }

    /**
     * Returns String data
     * @return instance state data
     */
    public String getInstanceStateData() {
        return mInstanceStateData;
    }

    /**
     * Called when Broadcast is received
     * @param context application context
     * @param intent intent containing broadcast message
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("SaveInstanceStateReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        Fragment fragment = getFragment();
        // Messages that arrive while the fragment is gone or detached are dropped, and the stored
        // state is left untouched.
        if(fragment == null || fragment.getActivity() == null) {
            return;
        }
        JsonObject data = JavascriptReceiver.getJavascriptMeta(intent, "curoSaveState");
        // With no curoSaveState meta the previous state is kept. With meta but no "data" field the
        // state is cleared.
        if(data != null) {
            mInstanceStateData = data.has("data") && !data.get("data").isJsonNull() ? data.get("data").getAsString() : null;
        }
    }

    /**
     * Registers Intent Filters for messages
     * @param intentReceiver manager to register this receiver with
     */
    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoSaveState"));
    }
}
