package com.ixravio.ion.security;

import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

/**
 * Ends the SSO session of a tenant that can't be logged out through the server: the identity
 * provider's session is closed in the browser ({@code <baseUrl>/api/v2/authn/logout}), then the
 * session is cleared on the device. Started for result (request code 99) with the action
 * {@code FORCE_LOGOUT_START_ACTION} and the extra {@code baseUrl}; the result is
 * {@link #RESULT_BROWSER_LOGOUT} after the browser logout, {@link #RESULT_CLIENT_LOGOUT} when there
 * was no URL to log out at.
 */
public class SSOForceLogoutActivity extends IonActivity {

    public static final int RESULT_BROWSER_LOGOUT = 11;
    public static final int RESULT_CLIENT_LOGOUT = 13;

    private static final String TAG = "SSOForceLogoutActivity";

    /** Set once the browser was opened, so the next resume is the return from it. */
    public boolean browserOpened;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browserOpened) {
            Logger.debug(TAG, "returned from the browser logout");
            finishLogout(RESULT_BROWSER_LOGOUT);
            return;
        }
        Intent intent = getIntent();
        String baseUrl = intent != null ? intent.getStringExtra("baseUrl") : null;
        if (baseUrl == null || !"FORCE_LOGOUT_START_ACTION".equals(intent.getAction())) {
            finishLogout(RESULT_CLIENT_LOGOUT);
            return;
        }
        IonAuthnCheckpointLogger.logEventByName(this, "LOGOUT_FOLLOWUP_DISPLAYED");
        Uri uri = Uri.parse(baseUrl).buildUpon()
                .encodedPath("api/v2/authn/logout")
                .appendQueryParameter("os", "android")
                .appendQueryParameter("appId", getPackageName())
                .build();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(null).build();
        customTabsIntent.intent.setData(uri);
        browserOpened = true;
        ContextCompat.startActivity(this, customTabsIntent.intent, null);
    }

    private void finishLogout(int result) {
        IonAuthnApplication.getInstance().getAuthenticationManager().logoutClientOnly(this);
        setResult(result);
        finish();
    }
}
