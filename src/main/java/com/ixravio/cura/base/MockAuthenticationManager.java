/*
 * Stands in for the real authentication manager with a session that is always logged in. The
 * constructor installs a PIN manager that reports no PIN, then seeds the session store with a
 * fixed user, tenant, capabilities and features, some of them read from build config values. Most
 * overrides do nothing or return fixed values, so the app sees an unlocked, logged-in user without
 * contacting a server. Only logout, userInitiatedLogout and runAuthnLifeCycle change any state.
 * Because the constructor calls mockCredentials, creating an instance replaces any authentication
 * response stored before.
 */
package com.ixravio.cura.base;

import android.content.Context;

import com.ixravio.cura.requestor.MockDataManager;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.security.AuthnActivity;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.IonResponseHandler;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.Capabilities;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.session.SessionStore;
import com.ixravio.ion.session.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class MockAuthenticationManager implements AuthenticationManager
{
    /**
     * Handed out by getPinManager; the field is public and not final, so other code can replace it
     * after construction.
     */
    public PinManager mPinManager;

    public MockAuthenticationManager(Context applicationContext)
    {
        // Every PIN action does nothing and every query returns false, so callers see a user with
        // no PIN who has not hit the attempt limit, and a wizard that did not start.
        mPinManager = new PinManager()
        {
            @Override public boolean startPinWizard(IonActivity activity)
            {
                return false;
            }

            @Override public void startPinUnlock(IonActivity activity)
            {

            }

            @Override public void startCreatePin(IonActivity activity)
            {

            }

            @Override public void startDeletePin(IonActivity activity)
            {

            }

            @Override public void startChangePin(IonActivity activity)
            {

            }

            @Override public boolean currentUserHasPin()
            {
                return false;
            }

            @Override public void setRemindForPinOnLogin(boolean remindForPinOnLogin)
            {

            }

            @Override public boolean currentUserHasExceededMaxAttempts()
            {
                return false;
            }
        };

        // Runs after the PIN manager is assigned and seeds the session store, so the app counts as
        // logged in as soon as this object exists.
        mockCredentials(applicationContext);
    }

    @Override public AuthnState getAuthnState()
    {
        // Returns LOGGED_IN even after logout, since no state is tracked here.
        return AuthnState.LOGGED_IN;
    }

    @Override public PinManager getPinManager()
    {
        return mPinManager;
    }

    @Override public void logout(Context applicationContext)
    {
        // Teardown order: drop the stored authentication response, empty the session values, reset
        // the user context (which also resets the patient context and the request caches), mark
        // the mock data as empty, then let the shared helper finish the logout.
        IonAuthnSessionUtils.setAuthnResponse(applicationContext, null);
        SessionStore.instance.sessionValues.clear();
        UserContext.clearContext();
        MockDataManager.setMockDataStatus(MockDataManager.MockState.NOTHING);
        IonAuthnHelper.completeLogout(applicationContext, false);
    }

    @Override public IonResponseHandler getResponseHandler()
    {
        return null;
    }
    
    @Override public void forceLogin(IonActivity callbackActivity, String failureReason, boolean allowUserInteractions)
    {

    }

    @Override public void enforceSecurity(IonActivity callbackActivity)
    {

    }

    @Override public void deleteSession(CernResponseListener<CernResponse<String>> logoutResponseListener)
    {

    }

    @Override public boolean initializeAuthSession(IonActivity callbackActivity)
    {
        return false;
    }

    @Override public void enforceAuthnState(IonActivity callbackActivity)
    {

    }

    @Override public AuthnState restoreAuthentication(boolean allowSilentLogin, boolean allowRestoreWithoutLogin)
    {
        return null;
    }

    @Override public void startReauthentication(IonActivity callbackActivity, String reason)
    {

    }

    /**
     * Both login checks return true no matter what, and no inactivity timeout is applied.
     */
    @Override public boolean isLoggedIn()
    {
        return true;
    }

    @Override public boolean isLoggedInWithInactivityCheck()
    {
        return true;
    }

    @Override public void setAuthnTrackerState(AuthnState state)
    {

    }

    @Override public void userInitiatedLogout(Context applicationContext)
    {
        // Runs the same full teardown as logout, with no extra step for a user-initiated logout.
        logout(applicationContext);
    }

    @Override public void logoutClientOnly(IonActivity callbackActivity)
    {

    }

    @Override public void runAuthnLifeCycle(IonAuthnActivity ionAuthnActivity, AuthnActivity.State state)
    {
        // Set for every state, including those the switch below ignores, so the activity already
        // counts as authenticated when any callback runs.
        ionAuthnActivity.authenticated = true;
        // State ordinals: 0 = create, 1 = start, 2 = resume; any other state is ignored
        switch (state.ordinal())
        {
            case 0:
                ionAuthnActivity.authnCreate = true;
                ionAuthnActivity.onAuthnCreate();
                break;
            case 1:
                ionAuthnActivity.authnStart = true;
                ionAuthnActivity.onAuthnStart();
                break;
            case 2:
                // Resume only fires the callback; unlike create and start, it sets no matching
                // flag on the activity.
                ionAuthnActivity.onAuthnResume();
                break;
            default:
                break;
        }
    }

    @Override public void setCurrentlyCheckingSecurity(boolean isCurrentlyCheckingSecurity)
    {

    }

    @Override public void startUnlock(IonActivity ionActivity)
    {

    }

    @Override public void unlockSession(IonActivity ionActivity, CernResponseListener<CernResponse<JSONObject>> unlockSessionResponseListener)
    {

    }

    @Override public void lockSession(IonActivity ionActivity)
    {

    }

    @Override public void deprovisioningLogin(IonActivity ionActivity)
    {

    }

    @Override public void checkSession(IonActivity ionActivity, SessionCheckHandler handler)
    {
    }

    @Override
    public BiometricManager getBiometricManager() {
        return null;
    }

    @Override public void setUserActivity(Context applicationContext)
    {
    }

    /**
     * Assembles the capabilities, features, user and tenant locally, then clears the session
     * values and stores the new authentication response and tenant. Each of the three build config
     * lookups is cast to String[], so a config value of any other type throws ClassCastException.
     * A null or empty array adds nothing.
     */
    private static void mockCredentials(Context applicationContext)
    {
        final ArrayList<String> scopes;
        Integer sessionLockMaxSec = 0;
        Integer autoLogoffSec = 0;
        Integer sharedAutoLogoffSec = 0;

        String[] mockScopes = (String[]) CuraAppBuildConfig.getValue("MOCK_AUTHORIZED_APPS");
        // When MOCK_AUTHORIZED_APPS is unset or empty, the authorized apps entry is still stored,
        // as an empty list.
        scopes = new ArrayList<String>();
        if (mockScopes != null && mockScopes.length != 0)
        {
            Collections.addAll(scopes, mockScopes);
        }

        Capabilities capabilities = new Capabilities();
        capabilities.put("authz/authorized_apps", scopes);
        if (sessionLockMaxSec != null)
        {
            // The three inactivity limits are stored as doubles, here 0.0 each because they come
            // from the zero Integer values above.
            capabilities.put("authn/inactivity_session_lock_max_sec", sessionLockMaxSec.doubleValue());
        }
        if (autoLogoffSec != null)
        {
            capabilities.put("authn/personal/inactivity_session_lock_max_sec", autoLogoffSec.doubleValue());
        }
        if (sharedAutoLogoffSec != null)
        {
            capabilities.put("authn/shared/inactivity_session_lock_max_sec", sharedAutoLogoffSec.doubleValue());
        }

        Boolean enableScreenCapture = true;

        if (enableScreenCapture != null)
        {
            capabilities.put("authn/enable_screen_capture", enableScreenCapture);
        }

        // Same literal as the tenantId set on the provisioned tenant below, so the capabilities
        // and the tenant agree.
        capabilities.put("tenant", "OxMOCKTENANTGUIDTHATM-EANSNOTHIN");
        Boolean utc = false;
        capabilities.put("utc", utc);

        String[] mockCapabilities = (String[]) CuraAppBuildConfig.getValue("MOCK_CAPABILITIES");
        if (mockCapabilities != null && mockCapabilities.length != 0)
        {
            // Each configured name is switched on with the value true; for example, a config of
            // {"a", "b"} adds a=true and b=true.
            for (String mockCapability : mockCapabilities)
            {
                capabilities.put(mockCapability, true);
            }
        }

        // Feature flags go into their own map, which is passed beside the capabilities; a name
        // listed twice collapses to one true entry.
        HashMap<String, Boolean> features = new HashMap<String, Boolean>();
        String[] mockFeatures = (String[]) CuraAppBuildConfig.getValue("MOCK_FEATURES");
        if (mockFeatures != null && mockFeatures.length != 0)
        {
            for (String mockFeature : mockFeatures)
            {
                features.put(mockFeature, true);
            }
        }

        User user = User.newUser("https://identity.example/instance/OxMOCKGUIDVALUETHATME-ANSNOTHING/principal/0000.0000.02D5.2215", "mockUsername",
                "mockFirstName", "mockLastName", Collections.singletonList("mock.email@mail.example"), true, false, null);
        ProvisionedTenant provisionedTenant = new ProvisionedTenant();
        provisionedTenant.tenantId = "OxMOCKTENANTGUIDTHATM-EANSNOTHIN";

        // Cleared before the new response is stored, so no values from an earlier session mix with
        // the mock one.
        SessionStore.instance.sessionValues.clear();
        // The status passed is the name of the unlocked enum constant, so the session starts
        // unlocked.
        IonAuthnSessionUtils.setAuthnResponse(applicationContext, AuthnResponse.newAuthnResponse(user, capabilities, features, SessionCheckHandler.Status.unlocked.name()));
        IonAuthnSessionUtils.setProvisionedTenant(provisionedTenant);
    }
}
