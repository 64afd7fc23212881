/*
 * Deferred task whose kind selects one of two actions. Kind 0 opens a login URL in a Custom Tab
 * from an IonActivity. Any other kind refreshes a scanner setup's symbology list. For kind 0,
 * target must be an IonActivity and payload a String URL. Otherwise, target must be a
 * FauxScannerSetup and payload a Context. A mismatched type makes the casts in run throw
 * ClassCastException.
 */
package com.ixravio.ion.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.scanning.api.FauxScannerSetup;

import java.util.Map;

public final class BrowserLaunchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public BrowserLaunchRunnable(Object target, Object payload, int i) {
        this.kind = i;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                IonActivity activity = (IonActivity) this.target;
                String url = (String) this.payload;
                // The display checkpoint is logged only while no login is pending. loginPending is
                // left true here, so further launches skip the log.
                if (!SSOLoginManager.loginPending) {
                    IonAuthnCheckpointLogger.logEventByName(activity, "LOGIN_SCREEN_DISPLAYED");
                    SSOLoginManager.loginPending = true;
                }
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(null).build();
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Map<String, String> headers = CernRequest.commonHeaders(activity);
                // Security headers are added after the common ones, so when both maps have the
                // same name the security value overwrites the common one.
                headers.putAll(IonSecurityRequestHelper.getSecurityHeaders());
                Bundle extra = null;
                // The bundle is created only when the first header arrives, so an empty header map
                // adds no headers extra to the intent.
                for (String header : headers.keySet()) {
                    if (extra == null) {
                        extra = new Bundle();
                    }
                    extra.putString(header, headers.get(header));
                }
                if (extra != null) {
                    customTabsIntent.intent.putExtra("com.android.browser.headers", extra);
                }
                customTabsIntent.intent.setData(Uri.parse(url));
                // Request code 8 identifies this launch when its result comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(customTabsIntent.intent, 8, (Bundle) null);
                // Open dialogs are closed only after the tab has been launched. When getDialogs
                // returns null, this step is skipped.
                if (activity.getDialogs() != null) {
                    activity.getDialogs().dismissAll();
                    return;
                }
                return;
            // Every kind other than 0 arrives here.
            default:
                ((FauxScannerSetup) this.target).updateSymbologyList((Context) this.payload);
                return;
        }
    }
}
