/*
 * Listens for the web page's "curoNewScreenTitle" local broadcast, reads the "text" field from its
 * metadata and hands that title to the callback on the UI thread. A message is ignored if the
 * owning fragment or its activity is gone, or if the metadata is absent.
 */
package com.ixravio.cura.ui.elements.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.google.gson.JsonObject;

/**
 * Receiver used to capture and callback the screen's title.
 */
public class ScreenTitleReceiver extends JavascriptReceiver {
    private final Callback mCallback;

    public ScreenTitleReceiver(CuraAuthnFragment fragment, final Callback callback) {
        super(fragment);
        mCallback = callback;
    }

    /**
     * Called when Broadcast is received
     * @param context application context
     * @param intent intent containing broadcast message
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ScreenTitleReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        Fragment fragment = getFragment();
        // Without an attached activity there is no runOnUiThread to post the callback through, so
        // the message is dropped.
        if(fragment == null || fragment.getActivity() == null) {
            return;
        }
        JsonObject data = JavascriptReceiver.getJavascriptMeta(intent, "curoNewScreenTitle");
        if(data == null) {
            return;
        }
        // A missing or JSON-null "text" field yields a null title, and the callback is still
        // called with that null.
        final String title = data.has("text") && !data.get("text").isJsonNull() ? data.get("text").getAsString() : null;
        // Posted through the activity so the callback can safely update views.
        fragment.getActivity().runOnUiThread(() -> mCallback.onTitleText(title));
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoNewScreenTitle"));
    }

    /**
     * To receive the screen title
     */
    public interface Callback {
        void onTitleText(final String title);
    }
}
