/*
 * Signs in to the patient list, opens the navigation drawer and taps through Settings to About. It
 * then checks that the version value appears among the shown texts.
 */
package com.ixravio.ion.ui;

import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixravio.android.orion.SettingsActivity;
import com.ixravio.ion.security.AboutAppActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** The drawer's settings list opens About, which names the app's version. */
public class SettingsAboutTest extends AppTestBase {
    @Test
    public void settingsOpensAbout() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        ((DrawerLayout) list.findViewById(R.id.nursing_drawer_layout)).openDrawer(GravityCompat.START);
        // Runs the drawer's opening on the main looper before its rows are searched.
        idle();
        tapRow(list.findViewById(R.id.drawer_listview), "Settings");
        SettingsActivity settings = follow(list, SettingsActivity.class);
        tapRow(settings.findViewById(R.id.ionSettingsListView), "About");
        AboutAppActivity about = follow(settings, AboutAppActivity.class);
        String version = ((android.widget.TextView) about.findViewById(R.id.abtapp_txvw_version_val)).getText().toString();
        // texts only collects shown, non-empty text views, so this holds only if the version view
        // is visible with a value.
        assertTrue(texts(about).toString(), !version.isEmpty() && texts(about).contains(version));
    }
}
