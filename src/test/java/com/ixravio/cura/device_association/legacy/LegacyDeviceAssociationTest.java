package com.ixravio.cura.device_association.legacy;

import static com.ixravio.cura.device_association.DeviceAssociationTest.click;
import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixravio.cura.device_association.legacy.ui.AssociationSummaryFragment;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Issue 11 job 2: the legacy summary, which nothing chooses (PLAN Decision 10), opens in its host and lists the devices. */
@Config(qualifiers = "h2000dp")
public class LegacyDeviceAssociationTest extends AppTestBase {
    @Test
    public void opensInHost() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("device_association", true);
        PatientListActivity list = login(PatientListActivity.class);
        shows(list, "Smith, Anna");
        click(list, "Smith, Anna");
        Activity summary = open(awaitStarted(30000));
        shows(summary, "Device Association");
        click(summary, "Device Association");
        DeviceAssociationActivity devices = follow(summary, DeviceAssociationActivity.class);
        devices.onFragmentSelected(AssociationSummaryFragment.class, null, false, true);
        shows(devices, "Monitor VS-400");
        assertTrue(texts(devices).contains("Pump IP-100"));
        assertTrue(server.calls().contains("GET /ibus/patient/1001/devices/associations"));
    }
}
