/*
 * Checks that scans go to the server first and are routed by its answer. With device association
 * on, a wristband scan from the patient list selects patient 1001 in context ctx-1; a pump scan
 * made after that is sent under that context and opens device association.
 */
package com.ixravio.cura.scanning;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;
import com.ixravio.scanning.ScannerHostTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** A scan is translated by the server and handed to the processor of its category. */
public class ScanRoutingTest extends ScannerHostTestBase {
    @Test
    public void wristbandOpensThePatientAndAPumpScanInTheirContextOpensDeviceAssociation() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("device_association", true);
        PatientListActivity list = login(PatientListActivity.class);
        scan("WB-1001");
        // All three values are checked because the patient must be selected in the right context
        // before the next scan is made under it.
        waitFor(() -> PatientContext.isPatientSelected() && "1001".equals(PatientContext.getPatientId()) && "ctx-1".equals(PatientContext.getContextId()));
        Activity summary = follow(list);
        scan("IP-100");
        follow(summary, DeviceAssociationActivity.class);
        List<String> scans = server.calls().stream().filter(c -> c.endsWith("barcode-scans")).collect(Collectors.toList());
        // The order matters: the first scan is sent without a context, the second under ctx-1.
        assertEquals(List.of("POST /barcode-scans", "POST /user-contexts/ctx-1/barcode-scans"), scans);
    }
}
