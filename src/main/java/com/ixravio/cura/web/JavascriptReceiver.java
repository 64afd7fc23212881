/*
 * Base class for local broadcast receivers that handle messages posted by the embedded web app,
 * plus static helpers that build and send JSMessage replies. Outgoing messages go from
 * createUIMessage or createDataMessage through createActionMessage to createMessage, which sets a
 * type and a JSON metadata object, and sendMessage then hands them to an IonWebView. Incoming
 * intents are decoded by getJavascriptMeta. The activity and fragment are held through weak
 * references, so their getters can return null once those objects are collected.
 */
package com.ixravio.cura.web;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Subclasses are broadcast receivers for javascript from the web view.
 */
@Instrumented
public abstract class JavascriptReceiver extends BroadcastReceiver {
    /**
     * One shared Gson instance serves every getJavascriptMeta call; Gson instances can be used
     * from several threads.
     */
    private static final Gson gsonParser = new Gson();
    private final WeakReference<IonActivity> mIonActivity;
    private final WeakReference<CuraAuthnFragment> mCuraAuthnFragment;

    /**
     * The activity is taken from the fragment once, at construction, and both are held weakly so
     * the receiver does not keep them alive.
     */
    public JavascriptReceiver(CuraAuthnFragment curaAuthnFragment) {
        mCuraAuthnFragment = new WeakReference<>(curaAuthnFragment);
        mIonActivity = new WeakReference<>(curaAuthnFragment.getIonActivity());
    }

    public static void sendMessage(IonWebView ionWebView, JSMessage message) {
        ionWebView.sendJavaScriptMessage(message);
    }

    /**
     * Gives a "data" message, e.g. ("x", "1") yields metadata {"action":"x","data":"1"}.
     */
    public static JSMessage createDataMessage(String type, String data) {
        return createActionMessage("data", type, data);
    }

    /**
     * UI messages never carry a data field because data is passed as null.
     */
    public static JSMessage createUIMessage(String type) {
        return createActionMessage("ui", type, null);
    }

    /**
     * The action must be non-empty, or IllegalArgumentException is thrown before any JSON is
     * built.
     */
    public static JSMessage createActionMessage(String msgType, String action, String data) {
        if (action == null || action.isEmpty()) {
            throw new IllegalArgumentException("Invalid action supplied.");
        }

        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        // Null and empty data both leave out the "data" key; ("navigation",
        // "ionNativeBackPressed", null) yields metadata {"action":"ionNativeBackPressed"}.
        if (!TextUtils.isEmpty(data)) {
            json.addProperty("data", data);
        }

        return createMessage(msgType, json);
    }

    /**
     * Rejects a null or empty type and null metadata; the JsonObject itself is stored as the
     * message metadata.
     */
    public static JSMessage createMessage(String type, JsonObject json) {
        if (type == null || json == null || type.isEmpty()) {
            throw new IllegalArgumentException("Invalid type or metaData supplied.");
        }

        JSMessage message = new JSMessage();
        message.setMessageType(type);
        message.setMetaData(json);
        return message;
    }

    /**
     * Parses jsonStr into a JsonObject and delegates to the JsonObject overload; a null or empty
     * string is rejected first.
     */
    public static JSMessage createMessage(String msgType, String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            throw new IllegalArgumentException("Invalid metaData supplied.");
        }

        StringReader stringReader = new StringReader(jsonStr);
        JsonElement jsonElement;
        try {
            JsonReader jsonReader = new JsonReader(stringReader);
            jsonElement = JsonParser.parseReader(jsonReader);
            Objects.requireNonNull(jsonElement);
            if (!(jsonElement instanceof JsonNull)) {
                // Requiring END_DOCUMENT makes trailing content after the first value, such as "{}
                // {}", fail with JsonSyntaxException rather than being silently dropped.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

        // getAsJsonObject throws IllegalStateException when the top value is not an object, e.g.
        // "[1]" or "null"; for "null" the trailing check above was skipped.
        return createMessage(msgType, jsonElement.getAsJsonObject());
    }

    /**
     * Returns null once the activity has been collected.
     */
    public IonActivity getActivity() {
        return mIonActivity.get();
    }

    public CuraAuthnFragment getFragment() {
        return mCuraAuthnFragment.get();
    }

    /**
     * Used for receivers without a fragment: getFragment always returns null for these.
     */
    public JavascriptReceiver(IonActivity ionActivity) {
        mCuraAuthnFragment = new WeakReference<>(null);
        mIonActivity = new WeakReference<>(ionActivity);
    }

    /**
     * Subclasses add the actions they handle and register themselves, so they only get broadcasts
     * sent through this in-process manager.
     */
    public abstract void registerIntentFilters(LocalBroadcastManager localBroadcastManager);

    /**
     * Empty hooks for subclasses to override; PatientSwitchReceiver uses onErrorViewShown.
     */
    public void onResume() {
    }

    public void onErrorViewShown() {
    }

    /**
     * Returns the metadata only when the action is "com.ixravio.ion.jsMessage." plus operation and
     * the body extra is non-empty. A null action, another operation, a missing body or malformed
     * JSON all give null, not an exception.
     */
    public static JsonObject getJavascriptMeta(Intent intent, String operation) {
        if (intent.getAction() == null) {
            return null;
        }

        // The operation is appended to a fixed prefix, so "curoSaveWebState" matches only the
        // action "com.ixravio.ion.jsMessage.curoSaveWebState".
        if (!intent.getAction().equals("com.ixravio.ion.jsMessage." + operation)) {
            return null;
        }

        String body = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
        if (body == null || body.isEmpty()) {
            return null;
        }

        JSMessage jsMessage;
        try {
            // The whole body is parsed as a JSMessage; only its metadata is returned.
            jsMessage = (JSMessage) (!(gsonParser instanceof Gson)
                    ? gsonParser.fromJson(body, JSMessage.class)
                    : GsonInstrumentation.fromJson(gsonParser, body, JSMessage.class));
        } catch (JsonSyntaxException e) {
            return null;
        }

        return jsMessage.getMetaData();
    }
}
