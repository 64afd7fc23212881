/*
 * Implements PinManager by reading PIN state from the current session user and by starting the PIN
 * screens. Create, change and unlock first set the static PinEntryFragment.flowType, which the
 * entry screens read when they open, so it must be set before startActivity. Delete and the wizard
 * open their own activities. The reminder flag written by setRemindForPinOnLogin is read by
 * startPinWizard, which defaults it to true.
 */
package com.ixravio.ion.security.authentication.pin;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.PreferenceHelper;
import com.ixravio.ion.util.PreferenceHelperImpl;

/**
 * Android provider of Pin Activity
 */
public class IonPinManager implements PinManager {

    public final IonApplication application;
    public final PreferenceHelper preferences;

    public IonPinManager(Application application) {
        // The cast requires the given Application to be an IonApplication; any other type makes
        // construction fail with ClassCastException.
        this.application = (IonApplication) application;
        this.preferences = new PreferenceHelperImpl(application);
    }

    ///////////////////////////
    //
    //  Interface methods
    //
    ///////////////////////////

    @Override
    public boolean currentUserHasExceededMaxAttempts() {
        // Both user queries return false when no user is in session instead of failing.
        final User user = IonAuthnSessionUtils.getCurrentUser();
        if(user != null) {
            return user.hasExceededMaxAttempts();
        }
        return false;
    }

    @Override
    public boolean currentUserHasPin() {
        final User user = IonAuthnSessionUtils.getCurrentUser();
        if(user != null) {
            return user.hasPin();
        }
        return false;
    }

    @Override
    public void setRemindForPinOnLogin(boolean setRemindForPinOnLogin) {
        // The cast reaches the SharedPreferences held by PreferenceHelperImpl, and apply writes
        // the value asynchronously.
        final SharedPreferences.Editor editor = ((PreferenceHelperImpl)preferences).preferences.edit();
        editor.putBoolean(PreferenceHelperImpl.getPinReminderKey(), setRemindForPinOnLogin);
        editor.apply();
    }

    @Override
    public void startChangePin(IonActivity activity) {
        Logger.debug("IonPinManager", "changePin");
        PinEntryFragment.flowType = PinEntryFragment.PinFlowType.PinChange;
        Intent pinIntent = new Intent(activity, PinEntryActivity.class);
        activity.startActivity(pinIntent);
    }

    @Override
    public void startCreatePin(IonActivity activity) {
        Logger.debug("IonPinManager", "createPin");
        PinEntryFragment.flowType = PinEntryFragment.PinFlowType.PinCreate;
        final Intent pinIntent = new Intent(activity, PinEntryActivity.class);
        // REORDER_TO_FRONT brings an existing PinEntryActivity forward instead of stacking a
        // second copy; startChangePin sets no flags.
        pinIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(pinIntent);
    }

    @Override
    public void startDeletePin(IonActivity activity) {
        Logger.debug("IonPinManager", "removePin");
        final Intent removePinIntent = new Intent(activity, PinRemoveWizardActivity.class);
        activity.startActivity(removePinIntent);
    }

    @Override
    public void startPinUnlock(IonActivity activity) {
        final Intent pinLockIntent = new Intent(activity, PinUnlockActivity.class);
        // Sets the fragment's unlock flow even though PinUnlockActivity is opened. SINGLE_TOP
        // avoids a second copy when the unlock screen is already on top.
        PinEntryFragment.flowType = PinEntryFragment.PinFlowType.PinUnlock;
        pinLockIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(pinLockIntent);
    }

    @Override
    public boolean startPinWizard(IonActivity activity) {
        // With SSO the wizard runs only once logged in; without SSO this gate always passes. It
        // then needs a user without a PIN and a reminder flag that is true, which is also the
        // value when the flag was never written.
        if(IonAuthnApplication.isSSOEnabled() ? IonAuthnSessionUtils.isLoggedIn() : true) {
            if( !IonAuthnSessionUtils.getSession().getUser().hasPin()
                    && ((PreferenceHelperImpl)preferences).preferences.getBoolean(PreferenceHelperImpl.getPinReminderKey(), true)) {
                Logger.debug("IonPinManager", "showPinWizard");
                final Intent pinIntent = new Intent(application, PinCreateWizardActivity.class);
                pinIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Returns true only when the wizard was launched. Request code 12 identifies its
                // result in the calling activity's onActivityResult.
                activity.startActivityForResult(pinIntent, 12);
                return true;
            }
        }
        return false;
    }
}
