/*
 * Shows a locked-session or reauthentication screen, chosen by the intent action, with the current
 * tenant's display name and the user's names. The continue button starts the authentication
 * manager's login with request code 201, or 203 for reauthentication. onActivityResult finishes
 * the screen on success, but passes the result back only for 203. The overflow menu offers logout,
 * and a second button sends the unlock bypass broadcast, shown only when a receiver for it exists.
 */
package com.ixravio.ion.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.authentication.SSOAuthenticationManager;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.nursing.nursing.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Screen shown while the session is locked or the user has to reauthenticate. It shows the
 * user's domain and names and offers continuing, logging out and the unlock bypass.
 */
public class SSOLockInterstitialActivity extends IonPlatformActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reauthentication forwards RESULT_OK to the caller. A successful login
        // with code 201 finishes without setting a result, and any other result keeps this screen
        // open so the user can try again.
        if(resultCode == Activity.RESULT_OK && requestCode == 203){
            Logger.debug("SSOLockInterstitialActivity", "OnReauth case");
            SSOLockInterstitialActivity.this.setResult(resultCode);
            SSOLockInterstitialActivity.this.finish();
        }
        else if (resultCode == Activity.RESULT_OK) {
            Logger.debug("SSOLockInterstitialActivity", "onActivityResult shows lock authentication success");
            SSOLockInterstitialActivity.this.finish();
        } else {
            Logger.debug("SSOLockInterstitialActivity", "onActivityResult shows lock authentication failure");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final String TAG = "SSOLockInterstitialActivity";
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locked_interstitial);
        forceOverflowMenu();

        // Whether this screen was opened for reauthentication, then the domain and names of the user
        final boolean isReauthRequest = Objects.equals(getIntent().getAction(), "com.ixravio.ion.security.REAUTHENTICATION_ACTION");
        TextView domain = findViewById(R.id.inter_domain);
        // currentTenant is passed to getDisplayName as is, before any of the null checks below.
        final ProvisionedTenant currentTenant = IonAuthnSessionUtils.getCurrentTenant();
        domain.setText(ProvisionedTenant.getDisplayName(currentTenant));

        TextView fullName = findViewById(R.id.inter_full_name);
        TextView username = findViewById(R.id.inter_username);
        // Tenant names are written only when both fullName and username are set, so a half-filled
        // tenant record is never mixed with the fallback below.
        if (currentTenant != null) {
            ProvisionedTenant.ProvisionedTenantUser user = currentTenant.user;
            if (user != null && user.fullName != null && user.username != null) {
                fullName.setText(user.fullName);
                username.setText(user.username);
            }
        }
        // This condition is the exact negation of the checks above, so the session user fills the
        // names whenever the tenant path wrote nothing. For example, a tenant user with a fullName
        // but no username falls through to here. The full_name format receives the last name
        // first, then the first name.
        if (currentTenant == null || currentTenant.user == null || currentTenant.user.fullName == null || currentTenant.user.username == null) {
            User user = IonAuthnSessionUtils.getCurrentUser();
            if (user != null) {
                fullName.setText(String.format(getString(R.string.full_name), user.getLastName(), user.getFirstName()));
                username.setText(user.getUsername());
            }
        }

        Button unlockButton = findViewById(R.id.inter_continue_button);
        // The listener reads the reauthentication action from the same intent when it is
        // constructed, so its request code matches the title chosen below.
        unlockButton.setOnClickListener(new ScanOverrideClickListener(this));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(isReauthRequest ? getResources().getString(R.string.reauthentication_title) : getResources().getString(R.string.session_locked_title));
            actionBar.setDisplayUseLogoEnabled(false);
            // A transparent drawable takes the icon's place while the home area stays shown and
            // enabled, without the up arrow.
            actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        Button unlockBypassButton = findViewById(R.id.inter_emergency_call_button);
        unlockBypassButton.setOnClickListener(new ActivityClickListener(this));

        // The unlock bypass button is only shown when an unlock bypass is available.
        if(IonAuthnHelper.hasUnlockBypassReceiver(this)) {
            unlockBypassButton.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE, rather than GONE, keeps the button's space in the layout.
            unlockBypassButton.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Logger.debug(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.sso_interstitial_menu, menu);
        super.onCreateOptionsMenu(menu);
        // Returns true so the menu is shown whatever super returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Logger.debug(TAG, "onOptionsItemSelected");
        if (item.getItemId() == R.id.menu_item_logout) {
            // Logout consumes the click, and other items fall through to the default handling.
            IonAuthnApplication.getInstance().getAuthenticationManager().userInitiatedLogout(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class ScanOverrideClickListener implements View.OnClickListener {

        /**
         * The weak reference keeps the listener from holding the activity alive. A click after the
         * activity was collected does nothing.
         */
        private final WeakReference<SSOLockInterstitialActivity> activityWeakRef;
        private final boolean isReauth;

        ScanOverrideClickListener(final SSOLockInterstitialActivity activity) {
            this.activityWeakRef = new WeakReference<>(activity);
            this.isReauth = Objects.equals(activity.getIntent().getAction(), "com.ixravio.ion.security.REAUTHENTICATION_ACTION");
        }

        @Override
        public void onClick(final View v) {
            // 201 is the login request code, 203 the reauthentication one.
            int requestCode = 201;
            if(this.isReauth){
                requestCode = 203;
            }
            Logger.debug(TAG, "onClick");
            final SSOLockInterstitialActivity activity = this.activityWeakRef.get();
            // The request code chosen above is the one onActivityResult later compares against
            // 203.
            if (activity != null) {
                ((SSOAuthenticationManager) IonAuthnApplication.getInstance().getAuthenticationManager())
                        .startLogin(activity, requestCode, null, true, true);
            }
        }
    }

    /**
     * Handles the unlock bypass button, which sends the broadcast intent built by IonAuthnHelper.
     */
    private static class ActivityClickListener implements View.OnClickListener {

        private final WeakReference<SSOLockInterstitialActivity> activityWeakRef;

        ActivityClickListener(final SSOLockInterstitialActivity activity) {
            this.activityWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(final View v) {

            final SSOLockInterstitialActivity activity = this.activityWeakRef.get();
            if (activity != null) {
                // The app's unlock bypass receiver handles the emergency access.
                activity.sendBroadcast(IonAuthnHelper.createUnlockBypassIntent(activity));
            }

        }
    }
}
