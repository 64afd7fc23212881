/*
 * Signs in after entering a valid access code and checks both sides: the server's record of the
 * code is claimed by nurse1, the tenant store gains t1, and the session user is nurse1.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;

import org.junit.Test;

/** First use with an access code. */
public class AccessCodeTest extends AppTestBase {
    @Test
    public void validCodeProvisionsTenantAndLogsIn() throws Exception {
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        JsonObject code = server.data().getAsJsonObject("accessCodes").getAsJsonObject("VALID1");
        // code is the object held in the server's data, not a copy, so polling it sees the status
        // change without looking it up again.
        waitFor(() -> "claimed".equals(code.get("status").getAsString()));
        assertEquals("nurse1", code.get("claimedBy").getAsString());
        // The store is awaited before get(0) is read, because get(0) on an empty list would throw.
        waitFor(() -> !ProvisionedTenantStore.getInstance().isEmpty());
        assertEquals("t1", ProvisionedTenantStore.getTenants().get(0).tenantId);
        assertEquals("nurse1", IonAuthnSessionUtils.getUser().getUsername());
    }
}
