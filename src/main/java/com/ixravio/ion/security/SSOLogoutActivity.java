/*
 * Finishes a logout that may show a follow-up page first. The first resume reads the follow-up URL
 * and the client-only flag, then clears the intent; with a URL it opens a Custom Tab and stays
 * open. On the next resume it either performs a client-only logout and finishes, or finishes
 * because the intent is now null.
 */
package com.ixravio.ion.security;

import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

public class SSOLogoutActivity extends IonActivity {

    public boolean clientOnly = false;

    /**
     * Both extra keys are prefixed with LoginActivity's class name, not this class's.
     */
    public static final String EXTRA_FOLLOWUP_URL = LoginActivity.class.getName() + ".FOLLOWUP_URL";
    public static final String EXTRA_LOGOUT_CLIENT = LoginActivity.class.getName() + ".LOGOUT_CLIENT";
    public static final String TAG = "SSOLogoutActivity";

    @Override
    public void onResume() {

        Logger.debug(TAG, "onResume");
        super.onResume();

        if (clientOnly) {
            IonAuthnApplication.getInstance().getAuthenticationManager().logoutClientOnly(this);
            finish();
        }
        else {
            final Intent theIntent = getIntent();
            if (theIntent == null) {
                finish();
            } else {
                final String followupUrl = theIntent.getStringExtra(EXTRA_FOLLOWUP_URL);
                clientOnly = theIntent.getBooleanExtra(EXTRA_LOGOUT_CLIENT, false);
                // Clearing the intent makes a later resume finish instead of showing the follow-up
                // page again.
                setIntent(null);
                if (followupUrl != null) {
                    IonAuthnCheckpointLogger.logEventByName(this,
                            "LOGOUT_FOLLOWUP_DISPLAYED");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);
                    CustomTabsIntent customTabsIntent = builder.build();

                    // CLEAR_TOP is added to the Custom Tab intent before launch.
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri = Uri.parse(followupUrl);
                    customTabsIntent.intent.setData(uri);
                    ContextCompat.startActivity(this, customTabsIntent.intent, null);

                } else {
                    if (clientOnly) {
                        IonAuthnApplication.getInstance().getAuthenticationManager().logoutClientOnly(this);
                    }
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
    }
}
