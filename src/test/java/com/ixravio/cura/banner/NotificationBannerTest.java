/*
 * Feeds the notification banner from two sources on the care team web module. The first is a
 * notification message posted through the page's "Android" JavaScript interface. The second is a
 * connectivity broadcast sent after the active network is cleared. Each must show as banner text,
 * and the banner's link must then count two entries.
 */
package com.ixravio.cura.banner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class NotificationBannerTest extends ChartTestBase {
    /** On a module's web page, the page's alert shows in the notification banner; so does losing the network, and the banner counts both. */
    @Test
    public void pageAlertAndConnectivityInBanner() throws Exception {
        // The care team feature is switched on in the fake server's tenant data before sign-in, so
        // the patient's modules offer Care Team.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("android/can_view_care_team", true);
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Care Team");
        WebView web = webView(chart);
        ((JSMessageInterface) shadowOf(web).getJavascriptInterface("Android"))
                .sendMessage("{\"messageType\":\"curoNotification\",\"metaData\":{\"title\":\"Care team\",\"text\":\"Attending changed\",\"priority\":\"warning\"}}");
        await(chart, "Care team: Attending changed");
        ConnectivityManager connectivity = (ConnectivityManager) chart.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow only changes what the manager reports; the broadcast that follows is what
        // lets the app notice the loss.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chart.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(chart, "Not connected to a network");
        await(chart, "See all (2)");
    }
}
