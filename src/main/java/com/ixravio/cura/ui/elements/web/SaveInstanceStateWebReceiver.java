/*
 * Passes saved page state between the app and a web app through local broadcasts. When the web app
 * reports it is ready to restore and gives a message id, the receiver sends back an
 * acknowledgement with that id and then the state given to the constructor. Any other registered
 * broadcast is read as a save, and its data object is kept as JSON text for getInstanceStateData.
 * The web view is held weakly, so if it has been collected both sends do nothing.
 * registerIntentFilters has to be called before either broadcast arrives.
 */
package com.ixravio.cura.ui.elements.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

@Instrumented
public class SaveInstanceStateWebReceiver extends JavascriptReceiver {

	public static final String TAG = SaveInstanceStateWebReceiver.class.getSimpleName();
	/**
	 * Held weakly so this receiver does not keep the web view alive; once the view is collected
	 * get() returns null and the send helpers skip their work.
	 */
	public final WeakReference<IonWebView> mIonWebView;
	public final String mRestoredInstanceStateData;
	/**
	 * Latest state from the web app as JSON text; null until a save arrives, and set back to null
	 * by a save without data.
	 */
	public String mInstanceStateData;

	public SaveInstanceStateWebReceiver(IonActivity ionActivity, IonWebView ionWebView, String restoredInstanceState) {
		super(ionActivity);

		mIonWebView = new WeakReference<>(ionWebView);
		mRestoredInstanceStateData = restoredInstanceState;
	}

	/**
	 * The acknowledgement carries the ready message's own id, marked as a success.
	 */
	public static void sendAckReady(IonWebView webView, String messageId) {

		if (webView != null) {
			Logger.debug(TAG, "sendAckReadyToWebApp");
			JSMessage message = new JSMessage();
			message.setMessageId(messageId);
			message.setMessageType("curoAck");
			message.setSuccess(true);

			webView.sendJavaScriptMessage(message);
		}
	}

	public static void sendRestoredState(IonWebView webView, String restoredState) {

		if (webView != null) {
			Logger.debug(TAG, "sendRestoreDateActionToWebApp");
			JSMessage message = new JSMessage();
			message.setMessageType("curoSaveWebStateRestore");
			JsonObject metadata = new JsonObject();
			metadata.addProperty("data", restoredState);
			metadata.addProperty("action", "curoSaveWebStateRestore");
			message.setMetaData(metadata);

			webView.sendJavaScriptMessage(message);
		}
	}

	public String getInstanceStateData() {

		return mInstanceStateData;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		Logger.debug(TAG, "BROADCAST_RECEIVED: - " + action);

		if (getFragment() == null && getActivity() == null) {
			Logger.debug(TAG, "Null fragment and activity in onReceive!");
			return;
		}

		if ("com.ixravio.ion.jsMessage.curoSaveWebStateRestoreReady"
				.equals(action)) {

			String body = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
			JSMessage jsMessage = GsonInstrumentation.fromJson(new Gson(), body, JSMessage.class);
			String messageId = jsMessage.getMessageId();

			// With no message id nothing is sent at all; otherwise the acknowledgement goes out
			// before the restored state.
			if (messageId != null && !messageId.isEmpty()) {
				IonWebView webView = mIonWebView.get();
				sendAckReady(webView, messageId);
				sendRestoredState(webView, mRestoredInstanceStateData);
			}

			return;
		}

		// Any action other than restore-ready is read as a save; without matching metadata the
		// stored state is left as it was.
		JsonObject metaData = JavascriptReceiver.getJavascriptMeta(intent,
				"curoSaveWebState");
		if (metaData == null) {
			return;
		}

		// A save without a data field clears the stored state; a data value that is not a JSON
		// object makes Gson's getAsJsonObject throw.
		mInstanceStateData = metaData.has("data") ? metaData.get("data").getAsJsonObject().toString() : null;
	}

	@Override
	public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {

		final IntentFilter filter = new IntentFilter();

		filter.addAction("com.ixravio.ion.jsMessage.curoSaveWebState");
		filter.addAction("com.ixravio.ion.jsMessage.curoSaveWebStateRestoreReady");

		// onReceive only sees the two actions added to this filter.
		localBroadcastManager.registerReceiver(this, filter);
	}

}
