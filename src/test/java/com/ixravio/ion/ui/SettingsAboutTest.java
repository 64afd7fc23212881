package com.ixravio.ion.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
        idle();
        tap(list.findViewById(R.id.drawer_listview), "Settings");
        SettingsActivity settings = follow(list, SettingsActivity.class);
        tap(settings.findViewById(R.id.ionSettingsListView), "About");
        AboutAppActivity about = follow(settings, AboutAppActivity.class);
        String version = ((android.widget.TextView) about.findViewById(R.id.abtapp_txvw_version_val)).getText().toString();
        assertTrue(texts(about).toString(), !version.isEmpty() && texts(about).contains(version));
    }

    /** Lays the list out and taps the row showing {@code text}. */
    private static void tap(ViewGroup rows, String text) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (find(row, view -> view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) != null) {
                if (rows instanceof ListView) {
                    ((ListView) rows).performItemClick(row, i, ((ListView) rows).getItemIdAtPosition(i));
                } else {
                    row.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
