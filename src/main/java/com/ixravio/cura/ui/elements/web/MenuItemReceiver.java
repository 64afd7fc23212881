/*
 * Turns JS messages into menu item visibility updates and sends menu item clicks back to the JS.
 * onReceive reads the menuItems array of a curoMenuItemsVisible broadcast into a map of name to
 * visibility and passes it to the callback on the UI thread; onElementClicked sends
 * curoMenuItemPressed with the element id.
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
import com.ixravio.ion.webview.IonWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MenuItemReceiver extends JavascriptReceiver {
    private final Callback mCallback;

    public MenuItemReceiver(CuraAuthnFragment fragment, Callback callback) {
        super(fragment);
        mCallback = callback;
    }

    public static void onElementClicked(IonWebView webView, String elementID) {
        // A null view or id sends nothing.
        if (webView == null || elementID == null) return;
        Logger.debug("ActionModeReceiver", "curoMenuItemPressed");
        JavascriptReceiver.sendMessage(webView, JavascriptReceiver.createDataMessage("curoMenuItemPressed", elementID));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("MenuItemReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        final Fragment fragment = getFragment();
        // Without an attached activity there is no UI thread to post to, so the broadcast is
        // dropped.
        if (fragment == null || fragment.getActivity() == null) return;

        final Map<String, Boolean> showHideMap = new HashMap<>();
        // curoMenuItemsVisible
        JsonObject data = JavascriptReceiver.getJavascriptMeta(intent, "curoMenuItemsVisible");
        if (data != null && data.has("menuItems")) {
            JsonArray array = data.getAsJsonArray("menuItems");
            for (JsonElement element : array) {
                // Each array element must be a JSON object, or getAsJsonObject throws.
                data = element.getAsJsonObject();
                // Entries missing name or state are skipped, and a repeated name keeps its last
                // state: [{"name":"a","state":true},{"name":"a","state":false}] gives a=false.
                if (data.has("name") && data.has("state")) {
                    showHideMap.put(data.get("name").getAsString(), data.get("state").getAsBoolean());
                }
            }
            // An empty map never reaches the callback, so the last visibility map it received
            // stays in effect.
            if (!showHideMap.isEmpty()) {
                fragment.getActivity().runOnUiThread(() -> mCallback.onItemVisible(showHideMap));
            }
        }
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        IntentFilter filter = new IntentFilter("com.ixravio.ion.jsMessage.curoMenuItemsVisible");
        localBroadcastManager.registerReceiver(this, filter);
    }

    public interface Callback {
        void onItemVisible(Map<String, Boolean> showHideMap);
    }
}
