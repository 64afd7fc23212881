/*
 * Runs the care team web module end to end. It checks the loaded URL and the page the fake server
 * serves for it. A SEND_MESSAGE from the page, with no messaging app installed, leads to an alert
 * activity whose dialog says so. After that dialog is dismissed, the test registers a messenger
 * activity that answers the app-switch action in the shadow package manager. A second message,
 * naming no contacts, must then start that action.
 */
package com.ixravio.cura.careteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import com.ixravio.careaware.appswitch.AlertDialogActivity;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class CareTeamTest extends ChartTestBase {
    /** Care team page of the encounter; its "send message" asks for the messaging app, and with none installed the app says so; once installed, a message naming no contacts opens it. */
    @Test
    public void careTeamPageAndMessengerSwitch() throws Exception {
        // The care team module is offered after sign-in because this tenant feature is set in the
        // server data first.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("android/can_view_care_team", true);
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Care Team");
        WebView web = webView(chart);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/orion_care_team/encounters/2001/show"));
        assertTrue(page(web).contains("Brown, Carol MD, Attending Physician."));
        ((JSMessageInterface) shadowOf(web).getJavascriptInterface("Android"))
                .sendMessage("{\"messageType\":\"SEND_MESSAGE\",\"metaData\":{\"ccmpIds\":[\"c-1\"],\"module\":\"care_team\"}}");
        AlertDialogActivity alert = follow(chart, AlertDialogActivity.class);
        waitFor(() -> dialogShows("The messaging app is not installed on this device."));
        // With a zero wait, awaitStarted reports whether any further activity was started; null
        // shows that the single page message opened only the one alert.
        assertTrue("the page's message is handled once", awaitStarted(0) == null);
        tapDialog("OK");
        // Returns from the alert to the patient screen before the messenger is installed, so the
        // second message is sent from the chart.
        follow(alert, PatientListActivity.class);
        // The messenger must both exist and answer the app-switch action, because the final
        // assertion looks for an intent with that action.
        ComponentName messenger = new ComponentName("com.ixravio.careaware.connect", "com.ixravio.careaware.connect.MessengerActivity");
        shadowOf(chart.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(chart.getPackageManager()).addIntentFilterForActivity(messenger, new IntentFilter("com.ixravio.careaware.connect.MESSAGE_CONTACT_APP_SWITCH"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user reads the page a while
        ((JSMessageInterface) shadowOf(web).getJavascriptInterface("Android"))
                .sendMessage("{\"messageType\":\"SEND_MESSAGE\",\"metaData\":{\"module\":\"care_team\"}}");
        idle();
        // Robolectric records started activities instead of running them, so the application's
        // shadow holds the intent that the second message caused.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ixravio.careaware.connect.MESSAGE_CONTACT_APP_SWITCH", sent.getAction());
    }
}
