/*
 * Parses each curoNotification message into title, text and priority and keeps them, so
 * hideNotification can remove the banner entry and restoreNotification can show it again from the
 * stored values. At most one banner entry is held at a time. Parsing runs in onReceive; the banner
 * change is posted to the UI thread.
 */
package com.ixravio.cura.ui.elements.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Shows the notification the web page sends ("curoNotification" with title, text and priority) in
 * the notification banner while the page's fragment is on screen. A message without text removes it.
 */
public class NotificationReceiver extends JavascriptReceiver {
    /**
     * These hold the latest message's values. Each message overwrites all three, and they survive
     * hideNotification so a later restore can reuse them.
     */
    private String mTitle;
    private String mText;
    private Notification.Priority mPriority;
    /**
     * This is the entry currently in the banner, or null when none is shown.
     */
    private Notification mNotification;

    public NotificationReceiver(CuraAuthnFragment fragment) {
        super(fragment);
    }

    /**
     * Removes the notification from the banner; {@link #restoreNotification()} shows it again.
     */
    public void hideNotification() {
        if (mNotification != null) {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NotificationReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        Fragment fragment = getFragment();
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        JsonObject data = JavascriptReceiver.getJavascriptMeta(intent, "curoNotification");
        if (data == null) {
            return;
        }
        // A missing or JSON null title or text becomes null.
        mTitle = data.has("title") && !data.get("title").isJsonNull() ? data.get("title").getAsString() : null;
        mText = data.has("text") && !data.get("text").isJsonNull() ? data.get("text").getAsString() : null;
        // Priority defaults to INFO when absent. A name is upper-cased before lookup, and a name
        // that matches no Notification.Priority constant becomes UNKNOWN.
        mPriority = Notification.Priority.INFO;
        if (data.has("priority") && !data.get("priority").isJsonNull()) {
            try {
                mPriority = Notification.Priority.valueOf(data.get("priority").getAsString().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                mPriority = Notification.Priority.UNKNOWN;
            }
        }
        fragment.getActivity().runOnUiThread(this::restoreNotification);
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoNotification"));
    }

    /**
     * Shows the latest notification of the page (if any) in the banner.
     */
    public void restoreNotification() {
        // Removing first means a message without text clears the banner, and repeated restores
        // never stack two entries.
        hideNotification();
        if (mText != null && !mText.isEmpty()) {
            mNotification = NotificationBannerFragment.addAlertNotification(mTitle, mText, mPriority);
        }
    }
}
