/*
 * With the medication administration capability set for tenant t1, picks Smith, Anna, taps
 * Medications in the opened drawer and expects MedsAdminActivity showing its activity list and a
 * server fetch of ctx-1's medication activities.
 */
package com.ixravio.nursing.nursing.ui;

import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixravio.cura.medications.ui.MedsActivityListFragment;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;

/** The drawer of a patient's chart opens the patient's medications module on its activity list. */
public class DrawerTest extends NursingTestBase {

    @Test
    public void drawerOpensMedications() throws Exception {
        // Set in the server's data before pickPatient signs in.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("nursing/medication_administration", true);
        PatientListActivity summary = pickPatient("Smith, Anna");
        ((DrawerLayout) summary.findViewById(R.id.nursing_drawer_layout)).openDrawer(GravityCompat.START);
        idle();
        tapRow(summary.findViewById(R.id.drawer_listview), "Medications");
        MedsAdminActivity meds = follow(summary, MedsAdminActivity.class);
        waitFor(() -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsActivityListFragment);
        // The recorded calls are the failure message, so a miss shows which requests did go out.
        assertTrue(server.calls().toString(), server.calls().contains("GET /user-contexts/ctx-1/medication-activities"));
    }
}
