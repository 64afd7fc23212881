package com.ixravio.cura.careteam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixravio.careaware.appswitch.AlertDialogActivity;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class CareTeamTest extends ChartTestBase {
    /** Care team page of the encounter; its "send message" asks for the messaging app, and with none installed the app says so. */
    @Test
    public void careTeamPageAndMessengerSwitch() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("android/can_view_care_team", true);
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Care Team");
        WebView web = webView(chart);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/orion_care_team/encounters/2001/show"));
        assertTrue(page(web).contains("Brown, Carol MD, Attending Physician."));
        ((JSMessageInterface) shadowOf(web).getJavascriptInterface("Android"))
                .sendMessage("{\"messageType\":\"SEND_MESSAGE\",\"metaData\":{\"ccmpIds\":[\"c-1\"],\"module\":\"care_team\"}}");
        follow(chart, AlertDialogActivity.class);
        waitFor(() -> dialogShows("The messaging app is not installed on this device."));
        assertTrue("the page's message is handled once", awaitStarted(0) == null);
    }
}
