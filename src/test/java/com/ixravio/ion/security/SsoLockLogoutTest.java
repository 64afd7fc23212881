package com.ixravio.ion.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/**
 * The SSO lock screen's menu logs the user out, ending the session. A session
 * the server locks while the app is open reaches the lock screen through the app's session poll.
 */
public class SsoLockLogoutTest extends SsoTestBase {
    @Test
    public void lockScreenLogsOut() throws Exception {
        PatientListActivity list = ssoLogin();
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("status", "locked");
        SSOAuthnStateTracker.sessionCheckExecutor.execute(SessionStateChecker.instance); // the 30-second poll comes round
        SSOLockInterstitialActivity lock = follow(list, SSOLockInterstitialActivity.class);
        shadowOf(lock).clickMenuItem(R.id.menu_item_logout);
        SSOLogoutActionDialog.dialog.findViewById(R.id.logout_continue_button).performClick();
        follow(lock, SSOSessionEndActivity.class);
        assertFalse(session.get("active").getAsBoolean());
        assertNull(IonAuthnSessionUtils.getUser());
    }
}
