package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.ixravio.ion.session.IonAuthnSessionUtils;

import org.junit.Test;

import java.net.URL;

/**
 * When the browser's code can't be exchanged, logging out from the error ends the
 * identity provider's sign-in in the browser (forced logout) and cancels the login.
 */
public class SsoForcedLogoutTest extends SsoTestBase {
    @Test
    public void failedExchangeForcesBrowserLogout() throws Exception {
        playSsoBuild();
        AccessCodeActivity codes = enterAccessCode("VALID1");
        String page = awaitBrowser(codes);
        SSOLoginActivity sso = (SSOLoginActivity) front;
        String back = signInOnPage(page, "nurse1", "secret1");
        server.data().getAsJsonObject("ssoGrants").entrySet().clear(); // the code expires before the app exchanges it
        redirect(back, sso);
        waitFor(() -> sso.dialog != null && sso.dialog.isShowing());
        sso.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String logoutPage = awaitBrowser(sso);
        assertTrue(logoutPage, logoutPage.contains("/api/v2/authn/logout?os=android"));
        SSOForceLogoutActivity force = (SSOForceLogoutActivity) front;
        new URL(logoutPage).openStream().close();
        closeBrowser(force);
        assertEquals(SSOForceLogoutActivity.RESULT_BROWSER_LOGOUT, shadowOf(force).getResultCode());
        follow(force, GettingStartedActivity.class);
        assertTrue(sso.isFinishing());
        assertNull(IonAuthnSessionUtils.getUser());
        assertTrue(server.calls().contains("GET /api/v2/authn/logout"));
    }
}
