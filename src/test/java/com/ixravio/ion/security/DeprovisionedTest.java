/*
 * Logs in, marks the server session deprovisioned, and taps a patient so the next call meets that
 * state. The app should then reach the getting-started screen with no current tenant, no stored
 * tenants and no user.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** A call answered 419 (the device was deprovisioned) removes the tenant, deselects it and logs out. */
public class DeprovisionedTest extends ChartTestBase {
    @Test
    public void deprovisionedDeviceForgetsTenant() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Smith, Anna");
        // Changes only the first session in the server's data. The tap below is what sends a call
        // on it.
        server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject().addProperty("state", "deprovisioned");
        tap(list, "Smith, Anna");
        // The app ends on GettingStartedActivity, the screen a first launch shows, rather than on
        // the login screen.
        follow(list, GettingStartedActivity.class);
        assertNull(IonAuthnSessionUtils.getCurrentTenant());
        assertTrue(ProvisionedTenantStore.getTenants().isEmpty());
        assertNull(IonAuthnSessionUtils.getUser());
    }
}
