package com.ixravio.ion.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 4 job 6: a call answered 419 (the device was deprovisioned) removes the tenant and logs out. */
public class DeprovisionedTest extends AppTestBase {
    @Test
    public void deprovisionedDeviceForgetsTenant() throws Exception {
        login(PatientListActivity.class);
        server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject().addProperty("state", "deprovisioned");
        follow(open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class)), LoginActivity.class);
        assertTrue(ProvisionedTenantStore.getTenants().isEmpty());
        assertNull(IonAuthnSessionUtils.getUser());
    }
}
