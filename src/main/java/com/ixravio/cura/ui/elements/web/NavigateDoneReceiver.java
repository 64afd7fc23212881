/*
 * Listens on the local broadcast action for the page's curoNavigateDone message. When the fragment
 * is still attached to an activity and the intent carries that message's meta, it runs the
 * callback on the UI thread. onReceive is reached only after registerIntentFilters has registered
 * this receiver with a LocalBroadcastManager.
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

/**
 * Tells the callback when the web page reports that its navigation is done ("curoNavigateDone").
 */
public class NavigateDoneReceiver extends JavascriptReceiver {
    private final Callback mCallback;

    public NavigateDoneReceiver(CuraAuthnFragment fragment, final Callback callback) {
        super(fragment);
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NavigateDoneReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        Fragment fragment = getFragment();
        // Without an activity there is no UI thread to post to, so the message is dropped, not
        // kept for later.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (JavascriptReceiver.getJavascriptMeta(intent, "curoNavigateDone") == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(() -> mCallback.onDoneNavigate());
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoNavigateDone"));
    }

    public interface Callback {
        void onDoneNavigate();
    }
}
