/*
 * Forces the legacy summary fragment into the Device Association host and checks that it lists the
 * devices. It also checks that it fetched them through the per-patient associations endpoint of
 * the fake server.
 */
package com.ixravio.cura.device_association.legacy;

import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;
import static org.junit.Assert.assertTrue;


import com.ixravio.cura.device_association.DeviceTestBase;
import com.ixravio.cura.device_association.legacy.ui.AssociationSummaryFragment;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The legacy summary, which nothing in the app chooses, opens in its host and lists the devices. */
@Config(qualifiers = "h2000dp")
public class LegacyDeviceAssociationTest extends DeviceTestBase {
    @Test
    public void opensInHost() throws Exception {
        DeviceAssociationActivity devices = openDevices();
        devices.onFragmentSelected(AssociationSummaryFragment.class, null, false, true);
        shows(devices, "Monitor VS-400");
        assertTrue(texts(devices).contains("Pump IP-100"));
        // The request path tells this fragment apart from the newer list, since both show the same
        // device names.
        assertTrue(server.calls().contains("GET /ibus/patient/1001/devices/associations"));
    }
}
