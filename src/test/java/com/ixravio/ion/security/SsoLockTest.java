package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.ixravio.android.orion.SettingsActivity;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A session the server locked shows the SSO lock screen; its emergency button sends
 * the unlock-bypass broadcast, and continuing signs the user in again in the browser, which unlocks it;
 * "Lock session" in Settings locks it again.
 */
public class SsoLockTest extends SsoTestBase {
    @Test
    public void lockScreenReauthenticatesInBrowser() throws Exception {
        ssoLogin();
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("status", "locked");
        SSOLockInterstitialActivity lock = follow(open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class)), SSOLockInterstitialActivity.class);
        assertTrue(texts(lock).contains("nurse1"));
        lock.findViewById(R.id.inter_emergency_call_button).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ixravio.ion.security.UNLOCK_BYPASS_ACTION".equals(i.getAction())));
        lock.findViewById(R.id.inter_continue_button).performClick();
        String page = awaitBrowser(lock);
        assertTrue(page, page.contains("/api/v2/authn/reauth/t1?") && page.contains("assize=" + session.get("id").getAsString()));
        SSOLoginActivity sso = (SSOLoginActivity) front;
        redirect(signInOnPage(page, "nurse1", "secret1"), sso);
        assertEquals("unlocked", session.get("status").getAsString());
        PatientListActivity list = follow(sso, PatientListActivity.class);
        assertTrue(lock.isFinishing());
        waitFor(() -> IonAuthnApplication.getInstance().getAuthnState() == AuthnState.LOGGED_IN);

        // "Lock session" in the drawer's Settings locks the session on the server, and the lock screen comes back.
        ((DrawerLayout) list.findViewById(R.id.nursing_drawer_layout)).openDrawer(GravityCompat.START);
        idle();
        tapRow(list.findViewById(R.id.drawer_listview), "Settings");
        SettingsActivity settings = follow(list, SettingsActivity.class);
        tapRow(settings.findViewById(R.id.ionSettingsListView), settings.getString(R.string.lock_session_option));
        follow(settings, SSOLockInterstitialActivity.class);
        assertEquals("locked", session.get("status").getAsString());
    }
}
