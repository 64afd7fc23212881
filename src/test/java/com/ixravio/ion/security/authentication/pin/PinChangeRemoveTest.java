/*
 * Covers changing and then removing a PIN from the single-page web screen. openSecuritySettings
 * sends the bridge message that opens the settings and drops duplicate starts of that screen. A
 * change means entering the old PIN, which the server checks, and then the new PIN twice; the test
 * waits until the nurse record holds the new PIN and the success dialog shows. Removal goes
 * through the remove wizard and ends when the record's PIN is JSON null and the removal dialog
 * shows. The nurse object is read repeatedly while the app works, so it reflects the server's
 * state.
 */
package com.ixravio.ion.security.authentication.pin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ixravio.ion.security.SecuritySettingsActivity;
import com.ixravio.ion.security.authentication.SecurityTestBase;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.NursingWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** From the security settings the page opens, a nurse changes her PIN, then removes it. */
public class PinChangeRemoveTest extends SecurityTestBase {
    @Test
    public void changesThenRemovesPin() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("urn:ixravio:nursing:use-single-page-application", true);
        JsonObject nurse = nurseWithPin("2580", 0);
        NursingWebActivity web = loginWithPin(NursingWebActivity.class);

        SecuritySettingsActivity settings = openSecuritySettings(web);
        settings.findViewById(R.id.btn_change_pin).performClick();
        PinEntryActivity entry = follow(settings, PinEntryActivity.class);
        // Typing starts only after the dialog shown on opening the entry screen has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(entry, "2580");
        // The old PIN is checked against the server, so the test waits for that call and for the
        // dialog to close before typing the new PIN.
        waitFor(() -> server.calls().contains("POST /authn/pin_validation") && !ShadowDialog.getLatestDialog().isShowing());
        // Two passes, the new PIN and its confirmation, each followed by 800 ms of looper time.
        for (int pass = 0; pass < 2; pass++) {
            type(entry, "4712");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        // The record must hold 4712 before the success dialog is checked.
        waitFor(() -> "4712".equals(nurse.get("pin").getAsString()));
        waitFor(PinChangeRemoveTest::dialogShown);
        assertEquals(entry.getString(R.string.pin_success_change_message), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // Confirming the dialog leads back to a web screen, from which the settings are opened
        // again for the removal.
        settings = openSecuritySettings(follow(entry, NursingWebActivity.class));
        settings.findViewById(R.id.btn_remove_pin).performClick();
        PinRemoveWizardActivity remove = follow(settings, PinRemoveWizardActivity.class);
        remove.findViewById(R.id.pin_remove_button).performClick();
        // The wait needs the pin key kept with a JSON null value on the record.
        waitFor(() -> nurse.get("pin").isJsonNull());
        waitFor(PinChangeRemoveTest::dialogShown);
        assertEquals(remove.getString(R.string.pin_remove_message), message());
    }

    /**
     * True only while an AlertDialog is the latest dialog and is still showing, so a dismissed
     * earlier dialog does not count.
     */
    private static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Callers read this only after dialogShown holds, so a message view is expected to be present.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The page asks for the security settings over the JavaScript bridge. */
    private SecuritySettingsActivity openSecuritySettings(NursingWebActivity web) {
        IonWebView view = web.findViewById(R.id.nursing_web_view);
        ((JSMessageInterface) shadowOf(view).getJavascriptInterface("Android"))
                .sendMessage("{\"messageId\":\"s1\",\"messageType\":\"AuthenticationShowSecuritySettings\",\"source\":\"web\"}");
        SecuritySettingsActivity settings = follow(web, SecuritySettingsActivity.class);
        // A web screen the harness finished but never destroyed still listens to the page and asks too.
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // Each queued duplicate start of the settings screen is taken off, so the next start the
        // test follows is not a stale settings screen.
        while (system.peekNextStartedActivity() != null
                && SecuritySettingsActivity.class.getName().equals(system.peekNextStartedActivity().getComponent().getClassName())) {
            system.getNextStartedActivity();
        }
        return settings;
    }
}
