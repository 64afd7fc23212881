/*
 * Signs in by SSO and starts a user logout. After the logout dialog's continue button, the browser
 * gets the identity provider's logout URL and the server session is already inactive. Once that
 * page is fetched, the app has no user and goes from SSOLogoutActivity to the session-ended screen
 * naming General Hospital.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

import java.net.URL;

/** An SSO logout ends the session, shows the identity provider's logout page and the session-ended screen. */
public class SsoLogoutTest extends SsoTestBase {
    @Test
    public void ssoLogoutWithFollowUpPage() throws Exception {
        PatientListActivity list = ssoLogin();
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        // In an SSO session, a user logout shows SSOLogoutActionDialog, and its continue button
        // carries the logout on.
        IonAuthnApplication.getInstance().getAuthenticationManager().userInitiatedLogout(list);
        SSOLogoutActionDialog.dialog.findViewById(R.id.logout_continue_button).performClick();
        String followUp = awaitBrowser(list);
        assertTrue(followUp, followUp.endsWith("/api/v2/authn/logout?os=android"));
        // The session is already inactive on the server before the browser loads the logout page.
        assertFalse(session.get("active").getAsBoolean());
        // Opening and closing a stream on the URL makes the request the browser would make.
        new URL(followUp).openStream().close();
        assertNull(IonAuthnSessionUtils.getUser());
        // front is the last screen awaitBrowser opened, and it must be SSOLogoutActivity.
        assertTrue(front instanceof SSOLogoutActivity);
        SSOSessionEndActivity ended = follow(front, SSOSessionEndActivity.class);
        assertTrue(texts(ended).contains("General Hospital"));
    }
}
