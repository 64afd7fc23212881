/*
 * Walks from the launch screen through the About menu item and the License button to the legal
 * documents screen. It then checks the title and that both the platform and the app agreements are
 * listed.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** About's License opens the license agreements that ship with the app. */
public class LegalDocsTest extends AppTestBase {
    @Test
    public void licenseShowsPlatformAndAppAgreements() {
        Activity start = launch();
        // Calls the menu handler directly with a RoboMenuItem carrying the About id, so no options
        // menu has to be opened.
        start.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_about_app));
        Activity about = follow(start, AboutAppActivity.class);
        about.findViewById(R.id.abtapp_btn_license).performClick();
        Activity docs = follow(about, LegalDocsActivity.class);
        assertEquals(docs.getString(R.string.license_agreement), docs.getTitle().toString());
        assertTrue(texts(docs).contains("Platform License Agreement"));
        assertTrue(texts(docs).contains("Nursing App License Agreement"));
    }
}
