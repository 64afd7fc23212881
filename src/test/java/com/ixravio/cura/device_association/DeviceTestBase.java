package com.ixravio.cura.device_association;

import static com.ixravio.cura.device_association.DeviceAssociationTest.click;
import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;

import android.app.Activity;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

/** Reaches a module of Smith, Anna's summary as a nurse does: login, patient list, the patient, the module. */
public abstract class DeviceTestBase extends AppTestBase {

    /** Logs in, opens Smith, Anna's summary and taps {@code module} on it; returns the summary. */
    protected Activity openModule(String module) throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        shows(list, "Smith, Anna");
        click(list, "Smith, Anna");
        Activity summary = open(awaitStarted(30000));
        shows(summary, module);
        click(summary, module);
        return summary;
    }

    /** With the tenant's "device_association" capability on, opens Device Association; waits for Pump IP-100. */
    protected DeviceAssociationActivity openDevices() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("device_association", true);
        DeviceAssociationActivity devices = follow(openModule("Device Association"), DeviceAssociationActivity.class);
        shows(devices, "Pump IP-100");
        return devices;
    }
}
