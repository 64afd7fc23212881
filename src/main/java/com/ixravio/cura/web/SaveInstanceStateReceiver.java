/*
 * Saves and restores web app state through two local broadcasts. When the web app posts
 * curoSaveWebState, the "data" field of its metadata is kept in mInstanceStateData, which the
 * owner reads with getInstanceStateData. When it posts curoSaveWebStateRestoreReady with a message
 * id, the receiver first acknowledges that id with a curoAck message and then sends the stored
 * state back in a curoSaveWebStateRestore message. The initial state comes from the constructor,
 * so a state saved earlier can be handed to a new page.
 */
package com.ixravio.cura.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

/**
 * This class is used to restore web app state from a previously saved state using the  {@link IonWebView}
 */
@Instrumented
public class SaveInstanceStateReceiver extends JavascriptReceiver {
    private static final String TAG = SaveInstanceStateReceiver.class.getSimpleName();

    private final WeakReference<IonWebView> mIonWebView;
    /**
     * Not final because each save broadcast overwrites it, possibly with null.
     */
    private String mInstanceStateData;

    /**
     * The web view is held weakly; the instance state may be null when there is nothing to
     * restore.
     */
    public SaveInstanceStateReceiver(IonActivity activity, final IonWebView webView, String instanceStateData) {
        super(activity);
        mIonWebView = new WeakReference<>(webView);
        mInstanceStateData = instanceStateData;
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixravio.ion.jsMessage.curoSaveWebState"); //web app sends its state to be saved
        filter.addAction("com.ixravio.ion.jsMessage.curoSaveWebStateRestoreReady"); //web app is ready to restore its state

        localBroadcastManager.registerReceiver(this, filter);
    }

    public String getInstanceStateData() {
        return mInstanceStateData;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "BROADCAST_RECEIVED: - " + action);

        if (this.getFragment() == null && this.getActivity() == null) {
            Logger.debug(TAG, "Null fragment and activity in onReceive!");
            return;
        }

        if ("com.ixravio.ion.jsMessage.curoSaveWebStateRestoreReady".equals(action)) {
            String jsonString = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
            Gson gson = new Gson();
            // The body is parsed as a full JSMessage here because only its message id is needed.
            JSMessage message = (JSMessage) (!(gson instanceof Gson)
                    ? gson.fromJson(jsonString, JSMessage.class)
                    : GsonInstrumentation.fromJson(gson, jsonString, JSMessage.class));

            String messageId = message.getMessageId();
            // Without a message id the web app cannot match a reply, so neither the ack nor the
            // state is sent.
            if (messageId != null && !messageId.isEmpty()) {
                IonWebView webView = mIonWebView.get();
                // The ack goes out before the state; both use the same reference, and each sender
                // skips a collected web view.
                sendAckReady(webView, messageId);
                sendRestoredState(webView, mInstanceStateData);
            }

        } else {
            // Every other registered action is treated as a save; a malformed or empty body gives
            // null and leaves the stored state unchanged.
            JsonObject javaScriptMeta = JavascriptReceiver.getJavascriptMeta(intent, "curoSaveWebState");

            if (javaScriptMeta == null) {
                return;
            }

            //get the data back from the webview and store it in member var
            JsonElement data = javaScriptMeta.has("data") ? javaScriptMeta.get("data") : null;
            // {"data":"abc"} stores "abc", {"data":5} stores "5", {"data":{"x":1}} stores the JSON
            // text {"x":1}, and a missing or null data field clears the state to null.
            mInstanceStateData = data == null || data.isJsonNull() ? null
                    : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
    }

    /**
     * The ack echoes the request's message id with success set, so the web app can pair it with
     * its ready message.
     */
    private static void sendAckReady(IonWebView webView, String messageId) {
        if (webView != null) {
            Logger.debug(TAG, "sendAckReadyToWebApp");
            JSMessage message = new JSMessage();
            message.setMessageId(messageId);
            message.setMessageType("curoAck");
            message.setSuccess(true);
            JavascriptReceiver.sendMessage(webView, message);
        }
    }

    private static void sendRestoredState(IonWebView webView, String instanceState) {
        if (webView != null) {
            Logger.debug(TAG, "sendRestoreDateActionToWebApp");
            JSMessage message = new JSMessage();
            message.setMessageType("curoSaveWebStateRestore");
            JsonObject messageData=new JsonObject();
            // A null state is written as a JSON null under "data".
            messageData.addProperty("data",instanceState);//state previously saved by the web app
            messageData.addProperty("action","curoSaveWebStateRestore");
            message.setMetaData(messageData);
            JavascriptReceiver.sendMessage(webView, message);
        }
    }
}
