/*
 * Bridges barcode scanning between native code and a web app in an IonWebView. Outbound, static
 * onScan sends a raw barcode as a "curoBarcodeScan" message. setDeviceApi sends the device API
 * value as "curoScanning" and records whether camera scanning is supported. Inbound, onReceive
 * handles "curoBarcodeScanner" broadcasts registered in registerIntentFilters: it toggles the
 * scanner, plays a cautionary sound or launches BarcodeCaptureActivity. setDeviceApi must have
 * been called with 1 before a performScan request can open the camera.
 */
package com.ixravio.cura.scanning.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.scanning.WebScanManager;
import com.ixravio.cura.scanning.capture.BarcodeCaptureActivity;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.webview.IonWebView;
import com.google.gson.JsonObject;

/**
 * Currently this is web specific.
 */
public class ScanManagerReceiver extends JavascriptReceiver {
    /**
     * Static, so one value is shared by every instance and the static methods; it stays false
     * until setDeviceApi is called with 1.
     */
    private static boolean smCameraScanningSupported;

    public ScanManagerReceiver(IonActivity activity) {
        super(activity);
    }

    public static void onScan(IonWebView webView, String rawBarcode) {
        // With a null web view or barcode, nothing is logged or sent.
        if (webView != null && rawBarcode != null) {
            final String TAG = "ScanManagerReceiver";
            Logger.debug(TAG, "sendBarcodeToWebApp");

            JsonObject jsMessagePayload = new JsonObject();
            jsMessagePayload.addProperty("data", rawBarcode);
            sendMessage(webView, createMessage("curoBarcodeScan", jsMessagePayload));
        }
    }

    public static void setDeviceApi(IonWebView webView, int deviceApi) {
        // Only the value 1 enables camera scanning, and any other value disables it; the flag is
        // updated even when webView is null and no message is sent.
        smCameraScanningSupported = deviceApi == 1;
        if (webView != null) {
            final String TAG = "ScanManagerReceiver";
            Logger.debug(TAG, "sendDeviceApiToWebApp");

            JsonObject jsMessagePayload = new JsonObject();
            jsMessagePayload.addProperty("deviceApi", deviceApi);
            sendMessage(webView, createMessage("curoScanning", jsMessagePayload));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String TAG = "ScanManagerReceiver";
        Logger.debug(TAG, "BROADCAST_RECEIVED: - " + intent.getAction());

        // Return if the activity is being destroyed and is null.
        if (getActivity() == null) {
            return;
        }

        // When the intent carries no metadata for this key, the broadcast is ignored after
        // logging.
        JsonObject serializedIntentInfo = getJavascriptMeta(intent, "curoBarcodeScanner");

        if (serializedIntentInfo != null) {
            // Each key is checked independently, so one message can enable the scanner, play a
            // sound and request a scan together.
            if (serializedIntentInfo.has("enable")) {
                WebScanManager.enableScanner(serializedIntentInfo.get("enable").getAsBoolean());
            }
            if (serializedIntentInfo.has("performCautionaryIndication")) {
                // The key being present is not enough; only a true value plays the sound.
                if (serializedIntentInfo.get("performCautionaryIndication").getAsBoolean()) {
                    WebScanManager.playCautionarySound();
                }
            }
            if (serializedIntentInfo.has("performScan")) {
                final boolean performScan = serializedIntentInfo.get("performScan").getAsBoolean();
                Logger.debug(TAG, "performScan message received with value: " + performScan);
                if (performScan) {
                    if (smCameraScanningSupported) {
                        Intent barcodeCameraIntent = new Intent(context, BarcodeCaptureActivity.class);
                        // NEW_TASK lets startActivity succeed even when the receiving context is
                        // not an Activity.
                        barcodeCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(barcodeCameraIntent);
                    } else {
                        // A scan request made before camera scanning is enabled is only logged;
                        // the web app receives no reply.
                        Logger.error(TAG, "Attempting to use camera scanner when not enabled.");
                    }
                }
            }
        }
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        // Only local broadcasts with this exact action reach onReceive.
        localBroadcastManager.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoBarcodeScanner"));
    }
}
