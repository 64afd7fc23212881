/*
 * Records whether the web page reports work in progress for the workflow id given at construction,
 * by listening for "curoWorkInProgress" messages and writing that flag into PatientContext.
 * Messages are ignored while the owning fragment or its activity is gone, or when the metadata is
 * absent.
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
import com.google.gson.JsonObject;

public class WorkInProgressReceiver extends JavascriptReceiver {

    private final String mWorkflowId;

    public WorkInProgressReceiver(CuraAuthnFragment fragment, final String workflowId) {
        super(fragment);
        mWorkflowId = workflowId;
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        Logger.debug("WorkInProgressReceiver", "BROADCAST_RECEIVED: - " + intent.getAction());
        Fragment fragment = getFragment();
        if(fragment == null || fragment.getActivity() == null) {
            return;
        }
        JsonObject data = JavascriptReceiver.getJavascriptMeta(intent, "curoWorkInProgress");
        if(data == null) {
            return;
        }

        // A missing "active" field counts as false, so a message whose metadata is {} clears the
        // flag for this workflow.
        PatientContext.setWorkInProgress(mWorkflowId, data.has("active") && data.get("active").getAsBoolean());
    }

    @Override
    public void registerIntentFilters(LocalBroadcastManager intentReceiver) {
        intentReceiver.registerReceiver(this, new IntentFilter("com.ixravio.ion.jsMessage.curoWorkInProgress"));
    }
}
