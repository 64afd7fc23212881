package com.ixravio.ion.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 5 job 4: the SSO lock screen's menu logs the user out, ending the session. */
public class SsoLockLogoutTest extends SsoTestBase {
    @Test
    public void lockScreenLogsOut() throws Exception {
        ssoLogin();
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("status", "locked");
        SSOLockInterstitialActivity lock = follow(open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class)), SSOLockInterstitialActivity.class);
        shadowOf(lock).clickMenuItem(R.id.menu_item_logout);
        SSOLogoutActionDialog.dialog.findViewById(R.id.logout_continue_button).performClick();
        follow(lock, SSOSessionEndActivity.class);
        assertFalse(session.get("active").getAsBoolean());
        assertNull(IonAuthnSessionUtils.getUser());
    }
}
