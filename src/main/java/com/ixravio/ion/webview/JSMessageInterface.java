package com.ixravio.ion.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.log.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * This interface is attached to the IonWebViews so that they can send messages across the bridge
 * into the native app, that will be delivered locally to the app process via broadcast send.
 *
 */
@Instrumented
public class JSMessageInterface {

    private static final String TAG = JSMessageInterface.class.getSimpleName();

    public final Context context;
    // A tag that will uniquely identify a webview
    public final String tag;

    public JSMessageInterface(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public static void broadcastResponse(Context context, String tag, JSMessage jsMessage) {
        Intent sendIntent = new Intent("com.ixravio.ion.jsMessageResponse");
        // The tag routes this response back to the originating web view.
        sendIntent.putExtra("com.ixravio.ion.jsMessageTag", tag);
        Gson gson = new Gson();
        sendIntent.putExtra("com.ixravio.ion.jsMessageBody", GsonInstrumentation.toJson(gson, jsMessage));

        sendIntent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
    }

    /**
     * This  method will relay a message that is incoming from the webview via a JavaScript message, and relay that into
     * the Android process via a broadcast intent.
     *
     * @param javaScriptMessage This would typically be a json parsable Object which can be cast to a {@link com.ixravio.ion.webview.JSMessage}
     *
     */
    @JavascriptInterface
    public void sendMessage(String javaScriptMessage) {
        Logger.a(TAG, "Received js message: " + javaScriptMessage);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(JSMessage.class, new NullSafeJSMessageDeserializer());
        Gson gson = builder.create();
        JSMessage jsMessage = GsonInstrumentation.fromJson(gson, javaScriptMessage, JSMessage.class);
        if (jsMessage == null) {
            Logger.a(TAG, "Ignoring empty js message");
            return;
        }
        // The action is built from the message type. A message of type "AuthenticationLock"
        // therefore reaches the receiver on com.ixravio.ion.jsMessage.AuthenticationLock.
        Intent sendIntent = new Intent("com.ixravio.ion.jsMessage." + jsMessage.getMessageType());
        // The raw string is forwarded, not the parsed message. Receivers parse it again with a
        // plain Gson.
        sendIntent.putExtra("com.ixravio.ion.jsMessageBody", javaScriptMessage);
        // This tag lets httpStatusReceiver and jsMessageResponseReceiver route replies back to the
        // originating web view.
        sendIntent.putExtra("com.ixravio.ion.jsMessageTag", tag);
        sendIntent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
    }


}
