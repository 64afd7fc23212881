/*
 * Provisions tenant t1 through an access code and sign-in, logs out, then opens the patient list
 * again. With the tenant still stored, the app is expected to reach the login screen, whose web
 * view loads t1's native login page and which shows the tenant's name.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** With one provisioned tenant, the app goes back to that tenant's login page at once after a logout. */
public class BadgeLoginTest extends AppTestBase {
    @Test
    public void singleTenantGoesStraightToItsLoginPage() throws Exception {
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        // The user and the tenant must both be present before the logout, so the test starts from
        // exactly one provisioned tenant.
        waitFor(() -> IonAuthnSessionUtils.getUser() != null && !ProvisionedTenantStore.getInstance().isEmpty());
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(codes);
        waitFor(() -> IonAuthnSessionUtils.getUser() == null);
        // The test starts from the patient list rather than the login screen, so the move to
        // LoginActivity is part of what is checked.
        LoginActivity login = follow(open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class)), LoginActivity.class);
        WebView web = login.findViewById(R.id.loginWebView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded URL must name tenant t1 and carry the native_login flag.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/authn/t1/session?native_login=true"));
        assertTrue(texts(login).contains("General Hospital"));
    }
}
