/*
 * Hosts a PinEntryFragment that asks the user for their PIN to unlock the app. onCreate forces a
 * login when the session has no user or tenant. Otherwise it marks the flow as PinUnlock and
 * inflates the layout. The fragment is captured when it attaches, then refreshed in onStart and
 * re-enabled when the window regains focus. Back and the logout menu item both log out through the
 * fragment, and child-activity results either close this screen or log out.
 */
package com.ixravio.ion.security.authentication.pin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.AboutAppActivity;
import com.ixravio.ion.security.IonPlatformActivity;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;

/**
 * Activity to prompt for the users pin
 */
public class PinUnlockActivity extends IonPlatformActivity {
    /**
     * Set in onAttachFragment; onStart and onWindowFocusChanged skip their work while it is still
     * null.
     */
    public PinEntryFragment pinEntryFragment;

    private static final String TAG = "PinUnlockActivity";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "PinUnlockActivity:onActivityResult");
		// Only RESULT_OK for request code 201 or 203 closes this screen. Any other code or result,
		// including a cancel, ends the session through a user-initiated logout.
		if ((requestCode == 201 || requestCode == 203)
				&& resultCode == RESULT_OK) {
			finish();
		} else {
			Logger.debug(TAG, "PinUnlockActivity:onActivityResult:relaunching activity");
			AuthenticationManager.Factory.getInstance().userInitiatedLogout(this);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		// Expects only PinEntryFragment instances to attach; any other fragment type makes this
		// cast throw.
		this.pinEntryFragment = (PinEntryFragment)fragment;
	}

	@Override
	public void onBackPressed() {
		// for PinUnlock screen logout is the only choice when back is selected
		pinEntryFragment.logout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sSOTracking = false;

		// With no current user or provisioned tenant there is nothing to unlock. Login is forced
		// and the activity finishes without setting a layout.
		if (IonAuthnSessionUtils.getCurrentUser() == null || IonAuthnSessionUtils.getProvisionedTenant() == null) {
			AuthenticationManager.Factory.getInstance().forceLogin(this, null, false);
			finish();
		} else {
			forceOverflowMenu();
			setContentView(R.layout.pin_activity_screen);

			// flowType is static, so this setting applies to every PinEntryFragment.
			PinEntryFragment.flowType = PinEntryFragment.PinFlowType.PinUnlock;

			if (getSupportActionBar() != null) {
				// Color 0 is fully transparent, which hides the icon, and home is disabled so the
				// action bar offers no way out of this screen.
				getSupportActionBar().setIcon(new ColorDrawable(0));
				getSupportActionBar().setHomeButtonEnabled(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		Logger.debug(TAG, "onCreateOptionsMenu");
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pin, menu);

		// The superclass result is ignored, so the menu is always shown.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Logger.debug(TAG, "onOptionsItemSelected");

        if (item.getItemId() == R.id.menu_item_logout) {
            Logger.debug(TAG, "Logout selected");
            pinEntryFragment.logout();
            return true;
        } else if (item.getItemId() == R.id.menu_item_about_app) {
            startActivity(new Intent(this, AboutAppActivity.class));
            return true;
        }

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onStart() {
        super.onStart();

        if(pinEntryFragment != null) {
            // Runs each time the activity becomes visible, so the fragment rebuilds its view after
            // returning from another screen.
            pinEntryFragment.setupView();
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        Logger.debug(TAG, "onWindowFocusChanged() hasFocus " + hasFocus);
		super.onWindowFocusChanged(hasFocus);

        // Editing is re-enabled only when focus returns, for example after a dialog closes, and
        // never while the activity is finishing.
        if(hasFocus && (pinEntryFragment != null) && !isFinishing()) {
            pinEntryFragment.enableEditing2();
        }
	}
}
