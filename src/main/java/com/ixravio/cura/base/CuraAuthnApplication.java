/*
 * Extends the authenticated application so that, when the mock-data flag is set, authentication
 * goes through a mock manager and restoring always reports a logged-in state. It also registers
 * the logout receiver at startup, clears request caches under memory pressure, and turns logging
 * on from the build config's DEBUG value.
 */
package com.ixravio.cura.base;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import com.ixravio.cura.requestor.MockDataManager;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.authentication.AuthenticationManager;

public class CuraAuthnApplication extends IonAuthnApplication {

	@Override
	public AuthenticationManager getAuthenticationManager() {
		if (MockDataManager.getReadMockDataFlag()) {
			// The mock manager is created once and kept in user context storage, so repeated calls
			// reuse the stored instance instead of building a new one.
			if (!UserContext.isContextStorageObjectSet("MOCK_AUTH_MANAGER", MockAuthenticationManager.class)) {
				UserContext.putContextStorageObject("MOCK_AUTH_MANAGER", new MockAuthenticationManager(this));
			}
			return UserContext.getContextStorageObject("MOCK_AUTH_MANAGER", MockAuthenticationManager.class);
		}
		return super.getAuthenticationManager();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogoutBroadcastReceiver.registerReceiver(this);
	}

	@SuppressLint("SwitchIntDef")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Perform the necessary tasks to pause in each case
		switch (level) {
			// Clear the caches when memory is running low
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: // Fall through
			case ComponentCallbacks2.TRIM_MEMORY_MODERATE: // Fall through
			case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
				// Both the patient cache and the general cache are cleared only for the three
				// listed levels; every other trim level leaves them intact.
				RequestorUtils.clearPatientCache();
				RequestorUtils.clearCache();
				break;

			// All other events are irrelevant
			default:
				break;
		}
	}

	@Override
	public AuthnState restoreAuthentication(boolean allowUserInput, boolean restoreUserAuth) {
		if (MockDataManager.getReadMockDataFlag()) {
			return AuthnState.LOGGED_IN;
		}
		return super.restoreAuthentication(allowUserInput, restoreUserAuth);
	}

	@Override
	public void setupAuthentication() {
		super.setupAuthentication();
		Object debug = CuraAppBuildConfig.getValue("DEBUG");
		// A missing DEBUG entry leaves logging off; when present it is cast to Boolean, so
		// initCuraAppBuildConfig must have filled the map before this runs.
		Logger.enabled = debug == null ? false : (Boolean) debug;
	}
}
