package com.ixravio.cura.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** A module's web page and the app hand each other the back press, the patient and the way back. */
public class WebModuleTest extends ChartTestBase {
    @Test
    public void pageAndAppShareBackAndPatient() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("android/can_view_care_team", true);
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Care Team");
        WebView web = webView(chart);
        JSMessageInterface page = (JSMessageInterface) shadowOf(web).getJavascriptInterface("Android");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        // Once loaded, the page takes the back press.
        chart.onBackPressed();
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"action\":\"ionNativeBackPressed\""));
        assertEquals("Care Team", texts(chart).get(0));

        // The page hides its positive button with a null text.
        page.sendMessage("{\"messageType\":\"curoActionModePositiveDisplay\",\"metaData\":{\"text\":null}}");
        page.sendMessage("{\"messageType\":\"curoPatientContext\",\"metaData\":{\"patientId\":\"1002\",\"encounterId\":\"2002\"}}");
        idle();
        assertEquals("1002/2002", PatientContext.getPatientId() + "/" + PatientContext.getEncounterId());

        // The page has unsaved work and nothing to go back to: the app asks, then goes back to the patient summary.
        page.sendMessage("{\"messageType\":\"curoWorkInProgress\",\"metaData\":{\"active\":true}}");
        page.sendMessage("{\"messageType\":\"curoNavigateBack\",\"metaData\":{}}");
        idle();
        assertTrue(dialogShows("Charting is in progress. Leave and discard it?"));
        tapDialog("Yes");
        assertEquals("Patient Summary", texts(chart).get(0));
    }
}
