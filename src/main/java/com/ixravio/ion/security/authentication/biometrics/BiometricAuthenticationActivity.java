/*
 * Shows the system biometric prompt to unlock a locked session and acts on its outcome. The
 * constructor captures the current user's names, and onCreate builds a listener for the server
 * unlock reply and a callback for the prompt. It then reuses one static PromptInfo.Builder,
 * filling in its subtitle and description each time before calling authenticate. A prompt error
 * falls back to the PIN unlock screen. A successful match either closes the activity or, when SSO
 * is enabled, asks the server to unlock the session, whose reply marks the app logged in or shows
 * the PIN-duration dialog on status 207.
 */
package com.ixravio.ion.security.authentication.biometrics;

import android.os.Bundle;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricPrompt.AuthenticationCallback;
import androidx.biometric.BiometricPrompt.AuthenticationResult;
import androidx.biometric.BiometricPrompt.PromptInfo;

import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.authentication.SSOAuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.nursing.nursing.R;

import app.meds.dialog.BiometricDialogClickListener;

import java.util.concurrent.Executor;

/**
 * This class launches the Android Biometric dialog window.
 */
public class BiometricAuthenticationActivity extends IonActivity {
    /**
     * Set in onCreate from the full_name format, with lastName first and firstName second; it is
     * null before onCreate runs.
     */
    public String subtitle;
    /**
     * Evaluated when the instance is constructed, before onCreate, from the session's provisioned
     * tenant display name.
     */
    public final String description = ProvisionedTenant.getDisplayName(IonAuthnSessionUtils.getProvisionedTenant());
    /**
     * Static, so the first instance creates the builder with its title and button text and later
     * instances reuse it; only subtitle and description are rewritten on each onCreate.
     */
    public static PromptInfo.Builder promptInfoBuilder;
    public final String firstName;
    public final String lastName;

    /**
     * The constructor guards against getUser returning a null object
     * A generic user might not have a firstName and lastName field
     */
    public BiometricAuthenticationActivity() {
        // Both fields are final, so each branch must assign them. With no current user both stay
        // null, and String.format in onCreate prints them as the text "null".
        final User user = IonAuthnSessionUtils.getCurrentUser();
        if (user != null) {
            firstName = user.getFirstName();
            lastName = user.getLastName();
        }
        else {
            firstName = null;
            lastName = null;
        }
    }

    /**
     * Static helper that the unlock response listener calls with the enclosing activity. It shows
     * a one-button alert whose listener is built with code 2. Nothing is shown when the activity
     * has no dialogs helper.
     */
    public static void handlePinDurationExceeded(BiometricAuthenticationActivity activity) {
        Logger.debug("BiometricAuthenticationActivity", "handleDuratonPINTimedOut()");
        final String title = activity.getString(R.string.pin_duration_exceeded_title);
        final String message = activity.getString(R.string.pin_duration_exceeded);
        final String positiveButton = activity.getString(R.string.pin_obvious_pin_continue_button);

        final BiometricDialogClickListener positiveListener = new BiometricDialogClickListener(activity, 2);
        if( activity.getDialogs() != null ) {
            activity.getDialogs().showAlertDialog(title, message, positiveButton, positiveListener, null, null, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_authentication);

        // For example, with lastName "Doe" and firstName "Ann" the arguments go to the full_name
        // format in that order, Doe then Ann.
        subtitle = String.format(getString(R.string.full_name), lastName, firstName);
        // Handles the reply to the SSO unlock request sent after a biometric match. Success and
        // no-content replies are handled the same way: status 207 shows the PIN-duration dialog
        // and leaves this activity open, and any other status sets LOGGED_IN and finishes.
        final CernResponseListenerImpl responseListener = new CernResponseListenerImpl() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only logs a checkpoint event against the current base activity,
                // if there is one, and logs the Volley error. The activity stays open and the
                // authentication state is not changed.
                final IonActivity baseActivity = IonActivity.getCurrentIONBaseActivity();
                if(baseActivity != null) {
                    IonAuthnCheckpointLogger.logEventByName(baseActivity, "UNLOCK_REQUEST_FAILED");
                }
                CernVolley.logVolleyError("error unlocking session", volleyError);
            }

            @Override
            public void onNoContent(Object response) {
                // 207: the PIN duration has been exceeded
                if (((CernResponse)response).statusCode == 207) {
                    BiometricAuthenticationActivity.handlePinDurationExceeded(BiometricAuthenticationActivity.this);
                }
                else {
                    IonAuthnApplication.getInstance().setAuthnState(AuthnState.LOGGED_IN);
                    finish();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (((CernResponse)response).statusCode == 207) {
                    BiometricAuthenticationActivity.handlePinDurationExceeded(BiometricAuthenticationActivity.this);
                }
                else {
                    IonAuthnApplication.getInstance().setAuthnState(AuthnState.LOGGED_IN);
                    finish();
                }
            }
        };
        // initialization step, method called when an Error, Failure, or Success occurs for the biometric authentication.
        final AuthenticationCallback authenticationCallback = new AuthenticationCallback() {
            // Any error from the prompt ends biometric unlock, including the user pressing the
            // negative button. The PIN unlock screen is started from the current base activity
            // when one exists, and this activity finishes either way.
            @Override
            public void onAuthenticationError(final int errCode, final CharSequence errString) {
                Logger.debug("BiometricAuthenticationActivity", "An unrecoverable error occurred");
                if (errCode == 9) { // ERROR_LOCKOUT_PERMANENT
                    // Latches the static flag, so BiometricUtils.isBiometricUnlockAvailable
                    // returns false on later checks.
                    BiometricUtils.biometricLockedOut = true;
                }
                final IonActivity baseActivity = IonActivity.getCurrentIONBaseActivity();
                if (baseActivity != null) {
                    PinManager.Factory.getInstance().startPinUnlock(baseActivity);
                }
                finish();
            }

            @Override
            public void onAuthenticationSucceeded(final AuthenticationResult result) {
                Logger.debug("BiometricAuthenticationActivity", "Fingerprint recognized successfully");
                IonAuthnHelper.setLoggedIn(false);
                if (IonAuthnApplication.isSSOEnabled()) {
                    new SSOAuthenticationManager(getApplication()).unlockSession(IonActivity.getCurrentIONBaseActivity(), responseListener);
                }
                else {
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                Logger.debug("BiometricAuthenticationActivity", "Fingerprint not recognized");
            }
        };
        // initialization step, create a prompt builder object for biometric authentication
        if (promptInfoBuilder == null) {
            // Created only when the static builder is still null, so this runs once per process.
            promptInfoBuilder =  new PromptInfo.Builder();
            promptInfoBuilder.setTitle(getString(R.string.biometric_prompt_title_unlock));
            promptInfoBuilder.setNegativeButtonText(getString(R.string.biometric_prompt_button_unlock));
        }
        // initialization step, get main executor and create biometric prompt object
        final Executor executor = IonApplication.getInstance().getMainExecutor();
        // The prompt is bound to this activity, and its callbacks run on the application's main
        // executor, so they can call finish and show dialogs directly.
        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);
        // activate the step of displaying the biometric authentication prompt
        try {
            // Inside the try so that a build or authenticate failure is logged instead of
            // crashing, for example when the title or negative button text is empty. In that case
            // no prompt appears and the activity stays open on its layout.
            promptInfoBuilder.setSubtitle(subtitle);
            promptInfoBuilder.setDescription(description);
            final PromptInfo promptInfo = promptInfoBuilder.build();
            Logger.debug("BiometricAuthenticationActivity", "Starting biometric prompt display");
            biometricPrompt.authenticate(promptInfo);
        }
        catch (Exception exc) {
            Logger.debug("BiometricAuthenticationActivity", "Error generating biometric prompt: " + exc);
        }
    }
}
