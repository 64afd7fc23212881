package com.ixravio.cura.device_association;

import static com.ixravio.cura.device_association.DeviceAssociationTest.click;
import static com.ixravio.cura.device_association.DeviceAssociationTest.pick;
import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The user moves the association time of two devices to two days ago (more than 24 hours back,
 * so the app asks first); the server's associations and the list show the new time.
 */
@Config(qualifiers = "h2000dp")
public class DeviceTimeTest extends DeviceTestBase {
    @Test
    public void modifyTime() throws Exception {
        DeviceAssociationActivity devices = openDevices();
        shadowOf(devices).clickMenuItem(R.id.edit_menu_modify_time);
        shows(devices, "Modify time (0)");
        click(devices, "Pump IP-100");
        click(devices, "Monitor VS-400");
        shows(devices, "Modify time (2)");
        click(devices, "Modify time (2)");
        DateTime when = new DateTime().minusDays(2).withTime(9, 15, 0, 0);
        pick(devices, when);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the user takes a while to pick
        click(devices, "Save");
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        shows(devices, TimeCalculator.getDateTimeString(devices, when));
        JsonObject associations = server.data().getAsJsonObject("deviceAssociations");
        for (String id : new String[] {"DA-1", "DA-2"}) {
            assertEquals(when.getMillis(), new DateTime(associations.getAsJsonObject(id).get("startDateTime").getAsString()).getMillis());
        }
    }
}
