/*
 * Copies patient context sent by the web page as "curoPatientContext" messages into the static
 * PatientContext store, then tells the callback on the UI thread. The patient and encounter ids
 * are required, while the context id and the two permission flags are optional and written only
 * when present. The store is updated when either a fragment or an activity is available. The
 * callback runs only when a fragment with an attached activity exists.
 */
package com.ixravio.cura.ui.elements.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.google.gson.JsonObject;

/**
 * Update context on javascript patient context broadcast
 */
public class SetPatientContextReceiver extends JavascriptReceiver {
    private final Callback mCallback;

    public SetPatientContextReceiver(CuraAuthnFragment fragment, Callback callback) {
        super(fragment);
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("SetPatientContextReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        Fragment fragment = getFragment();
        IonActivity activity = getActivity();
        // Processing continues if either reference is available; only when both are null is the
        // message dropped.
        if(fragment == null && activity == null) {
            return;
        }
        JsonObject data = JavascriptReceiver.getJavascriptMeta(intent, "curoPatientContext");
        // Both ids must be present, otherwise nothing in PatientContext is changed, including the
        // optional fields below.
        if(data == null || !data.has("patientId") || !data.has("encounterId")) {
            return;
        }

        // update current patient information
        PatientContext.setPatientAndEncounter(data.get("patientId").getAsString(), data.get("encounterId").getAsString());

        // update context id
        if(data.has("contextId")) {
            PatientContext.setContextId(data.get("contextId").getAsString());
        }

        // update patient context permissions
        if(data.has("hasRelationship")) {
            // A flag that is absent from the message leaves its previously stored value untouched.
            PatientContext.setHasRelationship(data.get("hasRelationship").getAsBoolean());
        }

        if(data.has("hasAccess")) {
            PatientContext.setHasAccess(data.get("hasAccess").getAsBoolean());
        }

        // With only an activity reference, the store is updated but the callback is skipped.
        if(fragment == null || fragment.getActivity() == null) {
            return;
        }

        // have the callback do something after the patient context has changed
        fragment.getActivity().runOnUiThread(mCallback::onPatientContextChanged);
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoPatientContext"));
    }

    /**
     * To handle events when the patient context changes
     */
    public interface Callback {
        void onPatientContextChanged();
    }
}
