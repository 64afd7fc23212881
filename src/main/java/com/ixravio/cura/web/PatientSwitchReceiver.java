/*
 * Holds a pending patient and encounter switch in one static DataModel shared by all instances,
 * and forwards it to the web view as a "requestChangePatient" message only after the web app
 * broadcasts requestChangePatientReady. setPatient stores the ids and tries to send, and the ready
 * broadcast unblocks sending and tries again, so either order leads to one send while the web view
 * is still referenced. Constructing a receiver or showing the error view blocks sending again.
 * Every access to the shared state is synchronized on smData, and sending clears the ids, so
 * isPatientSwitchProcessing is true only while a switch is waiting.
 */
package com.ixravio.cura.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessage;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

public class PatientSwitchReceiver extends JavascriptReceiver {
    private static final String TAG = PatientSwitchReceiver.class.getSimpleName();

    /**
     * Pending ids survive a new receiver being built for a new web view, because only the web view
     * and block flag are reset.
     */
    private static final DataModel smData = new DataModel(); /// Static for multiple instances.

    public static class DataModel {
        /**
         * Starts empty, so sending is skipped until a receiver supplies a web view.
         */
        private WeakReference<IonWebView> mIonWebView = new WeakReference<>(null);
        private String mPatientId;
        private String mEncounterId;

        /// Blocks sending the patient switch until the web app reports it is ready.
        private boolean mChangePatientBlocked = true;

        private DataModel() { ///< Must be Private for singleton.
        }
    }

    /**
     * Rebinds the shared web view and blocks sending until the new page reports ready; stored ids
     * are kept.
     */
    public PatientSwitchReceiver(IonActivity activity, IonWebView webView) {
        super(activity);

        synchronized (smData) {
            smData.mChangePatientBlocked = true;
            smData.mIonWebView = new WeakReference<>(webView);
        }
    }

    /**
     * Both ids must be non-empty: setPatient("123", "") gives false here and is never sent.
     */
    public static boolean isPatientSwitchProcessing() {
        synchronized (smData) {
            return (!TextUtils.isEmpty(smData.mPatientId)) && (!TextUtils.isEmpty(smData.mEncounterId));
        }
    }

    /**
     * Callers already hold smData; Java monitors are reentrant, so locking again here does not
     * deadlock.
     */
    private static void sendAppSwitchContextOrion() {
        Logger.debug(TAG, "sendAppSwitchContextOrion");
        synchronized (smData) {
            IonWebView webView = smData.mIonWebView.get();
            if (webView == null)
                return;

            if (smData.mChangePatientBlocked == true) {
                return;
            }

            // A switch needs both ids, so a half-filled pending switch stays stored but unsent.
            if ((TextUtils.isEmpty(smData.mPatientId)) || (TextUtils.isEmpty(smData.mEncounterId))) {
                return;
            }

            JSMessage patientSwitchMessage = new JSMessage();
            patientSwitchMessage.setMessageType("requestChangePatient");

            JsonObject patientContext = new JsonObject();
            patientContext.addProperty("patientId", smData.mPatientId);
            patientContext.addProperty("encounterId", smData.mEncounterId);

            JsonObject meta = new JsonObject();
            meta.add("patientContext", patientContext);
            patientSwitchMessage.setMetaData(meta);

            /// Clear the pending patient so it is sent only once.
            smData.mPatientId = null;
            smData.mEncounterId = null;

            // The message is sent while the lock is held, so a concurrent setPatient cannot
            // interleave between clearing and sending.
            sendMessage(webView, patientSwitchMessage);
        }
    }

    public static void setPatient(String patientId, String encounterId) {
        synchronized (smData) {

            /// Store patientId and encounterId.
            smData.mPatientId = patientId;
            smData.mEncounterId = encounterId;
            // Sends at once if the web app is already ready; otherwise the ready broadcast sends
            // it later.
            sendAppSwitchContextOrion();

        }
    }

    @Override
    public void onErrorViewShown() {
        super.onErrorViewShown();

        synchronized (smData) {
            // After an error page the web app must report ready again before a pending switch is
            // sent.
            smData.mChangePatientBlocked = true;
        }
    }


    @Override
    public void registerIntentFilters(LocalBroadcastManager localBroadcastManager) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixravio.ion.jsMessage.requestChangePatientReady");
        localBroadcastManager.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "BROADCAST_RECEIVED: - " + action);

        // Built with the activity-only constructor, so getFragment is always null and this returns
        // only once the activity is collected.
        if (this.getFragment() == null && this.getActivity() == null) {
            Logger.debug(TAG, "Null fragment and activity in onReceive!");
            return;
        }

        if ("com.ixravio.ion.jsMessage.requestChangePatientReady".equals(action)) {
            synchronized (smData) {
                // Unblocking and the send attempt happen under one lock, so ids set just before
                // this are sent now.
                smData.mChangePatientBlocked = false;
                sendAppSwitchContextOrion();
            }
        }
    }
}
