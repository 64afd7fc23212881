/*
 * Carries scanning state between a web app and native scanning for a connected fragment. Outbound,
 * static onScan serializes a ScanViewResponse with the app's custom Gson. It sends the same JSON
 * twice under "curoScanningScan", once through createMessage and once through createDataMessage.
 * Inbound, onReceive reads "curoScanning" metadata and applies each key present: allowed types,
 * context-switch permission, a saved scan id per category, pause or resume, and the active scan
 * category. mAllowedTypes remembers the last allowed-types setting so onResume can reapply it, and
 * registration happens only when a callback was supplied.
 */
package com.ixravio.cura.scanning.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.webview.IonWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * Currently this is web specific.
 */
@Instrumented
public class ScanningReceiver extends JavascriptReceiver {
    private final Callback mCallback;
    /**
     * Null means no types have been set or a reset was requested; onResume then calls onScanReset
     * instead of enabling processors.
     */
    private Integer mAllowedTypes;
    /**
     * Static, so the value is shared across instances; it starts true and changes only when a
     * message carries allowContextSwitch.
     */
    private static boolean smContextSwitchAllowed = true;

    public ScanningReceiver(CuraAuthnFragment connectedFragment, Callback callback) {
        super(connectedFragment);
        mCallback = callback;
    }

    /**
     * Deliver the scan to the web-app via a javascript message.
     *
     * @param webView        The webview to deliver the message to.
     * @param scanViewResponse The scan to send across; nothing is sent when null.
     */
    public static void onScan(IonWebView webView, ScanViewResponse scanViewResponse) {
        // Nothing is sent for a null web view or a null response.
        if (webView != null && scanViewResponse != null) {
            final String TAG = "ScanningReceiver";
            Logger.debug(TAG, "sendScanToWebApp");
            final Gson mGson = RequestorUtils.getCustomGson();
            final String scanViewResponseString = GsonInstrumentation.toJson(mGson,scanViewResponse);

            sendMessage(webView, createMessage("curoScanningScan", scanViewResponseString));
            sendMessage(webView, createDataMessage("curoScanningScan", scanViewResponseString));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String TAG = "ScanningReceiver";
        Logger.debug(TAG, "BROADCAST_RECEIVED: - " + intent.getAction());

        // Return if the fragment is being destroyed and is null.
        if (getFragment() == null) {
            return;
        }

        JsonObject serializedIntentInfo = getJavascriptMeta(intent, "curoScanning");
        if (serializedIntentInfo != null) {
            if (serializedIntentInfo.has("allowedTypes")) {
                final int allowedTypes = serializedIntentInfo.get("allowedTypes").getAsInt();
                // A negative value such as -1 clears the stored types and asks the callback to
                // reset. A value of 0 or more is stored and passed to enableScanningProcessors.
                if (allowedTypes < 0) {
                    mAllowedTypes = null;
                    mCallback.onScanReset();
                } else {
                    mAllowedTypes = allowedTypes;
                    BarcodeAcceptanceTypeContext.enableScanningProcessors(allowedTypes);
                }
            }
            if (serializedIntentInfo.has("allowContextSwitch")) {
                smContextSwitchAllowed = serializedIntentInfo.get("allowContextSwitch").getAsBoolean();
            }
            //Saving a scan Id associated with the provided category
            if (serializedIntentInfo.has("savedScanId") && serializedIntentInfo.has("savedScanCategory")) {
                final String savedScanId = serializedIntentInfo.get("savedScanId").getAsString();
                BarcodeAcceptanceTypeContext.saveScanId(serializedIntentInfo.get("savedScanCategory").getAsInt(), TextUtils.isEmpty(savedScanId) ? null : savedScanId);
            }
            if (serializedIntentInfo.has("pauseScanning")) {
                boolean pauseScanning = serializedIntentInfo.get("pauseScanning").getAsBoolean();
                if (pauseScanning) {
                    // This receiver is passed to both pauseScanning and resumeScanning, so each
                    // call identifies the same caller.
                    ScanManager.pauseScanning(this);
                } else {
                    ScanManager.resumeScanning(this);
                }
            }
            if (serializedIntentInfo.has("activeScanCategory")) {
                BarcodeAcceptanceTypeContext.setActiveScanCategory(serializedIntentInfo.get("activeScanCategory").getAsInt());
            }
        }


    }

    @Override
    public void onResume() {
        // Reapplies the last allowed-types setting when the screen resumes, so a reset or a
        // restriction survives a pause.
        if (mAllowedTypes == null) {
            mCallback.onScanReset();
        } else {
            BarcodeAcceptanceTypeContext.enableScanningProcessors(mAllowedTypes);
        }
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        // Without a callback the receiver is never registered, so onReceive is not reached through
        // this filter.
        if (mCallback == null) {
            return;
        }
        localBroadcastManager.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoScanning"));
    }

    /**
     * Implemented by the owner to reset scanning. onReceive calls it for a negative allowedTypes,
     * and onResume calls it while no types are stored.
     */
    public interface Callback {
        public void onScanReset();
    }
}
