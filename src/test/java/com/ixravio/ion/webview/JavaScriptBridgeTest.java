/*
 * Turns on the tenant's single-page feature in the server data and signs in to the web screen. It
 * sends two messages through the Android JavaScript interface: capability discovery, whose answer
 * must be evaluated back into the page, and a request that must open security settings.
 */
package com.ixravio.ion.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixravio.ion.security.SecuritySettingsActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.NursingWebActivity;

import org.junit.Test;

/** The single-page app's messages cross the bridge: the app answers capability discovery and opens security settings. */
public class JavaScriptBridgeTest extends AppTestBase {
    @Test
    public void pageMessagesReachTheApp() throws Exception {
        // Set before login, so the server already has the feature on when the app starts the
        // session.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("urn:ixravio:nursing:use-single-page-application", true);
        NursingWebActivity web = login(NursingWebActivity.class);
        IonWebView view = web.findViewById(R.id.nursing_web_view);
        JSMessageInterface bridge = (JSMessageInterface) shadowOf(view).getJavascriptInterface("Android");

        bridge.sendMessage("{\"messageId\":\"m1\",\"messageType\":\"CapabilityDiscovery\",\"source\":\"web\"}");
        waitFor(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.ionClient.messaging.sendMessage(")
                && answer.contains("\"messageId\":\"m1\"") && answer.contains("\"messageType\":\"CapabilityDiscovery\"")
                && answer.contains("\"success\":true"));

        bridge.sendMessage("{\"messageId\":\"m2\",\"messageType\":\"AuthenticationShowSecuritySettings\",\"source\":\"web\"}");
        // follow fails after 30 s without a SecuritySettingsActivity, which makes this line the
        // assertion.
        follow(web, SecuritySettingsActivity.class);
    }
}
