/*
 * With nursing/specimen_collection set for tenant t1, picks Smith, Anna, scans ACC-26-0001 in the
 * summary and expects SpecimenCollectActivity whose CollectionsFragment WebView loads a URL for
 * ctx-1's collection activities.
 */
package com.ixravio.nursing.nursing.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixravio.nursing.collections.android.ui.CollectionsFragment;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;

/** An accession label scanned in a patient's chart opens specimen collection on the patient's collection activities. */
public class SpecimenScanTest extends NursingTestBase {

    @Test
    public void accessionOpensCollection() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("nursing/specimen_collection", true);
        PatientListActivity summary = pickPatient("Smith, Anna");
        scan("ACC-26-0001");
        SpecimenCollectActivity collect = follow(summary, SpecimenCollectActivity.class);
        waitFor(() -> collect.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof CollectionsFragment);
        WebView web = ((CollectionsFragment) collect.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container)).getWebView();
        // Waits for a load to be recorded before reading the URL, which is null until then.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL is the failure message, so a wrong address shows in the report.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/contexts/ctx-1/collection-activities"));
    }
}
