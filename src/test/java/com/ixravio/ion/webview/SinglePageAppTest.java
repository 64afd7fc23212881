package com.ixravio.ion.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.NursingWebActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** With the single-page feature on, the app opens the nursing web app, hands it the back press and keeps its state across a re-creation. */
public class SinglePageAppTest extends AppTestBase {
    @Test
    public void webAppLoadsTakesBackAndGetsItsStateBack() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("urn:ixravio:nursing:use-single-page-application", true);
        NursingWebActivity web = login(NursingWebActivity.class);
        IonWebView view = web.findViewById(R.id.nursing_web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/show_react"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("3 patients on your lists."));
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, url);

        web.onBackPressed();
        assertTrue(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("\"action\":\"ionNativeBackPressed\""));

        bridge(view).sendMessage("{\"messageType\":\"curoSaveWebState\",\"metaData\":{\"data\":{\"tab\":\"tasks\"}}}");
        idle();
        // The system re-creates the activity (a rotation); the new page asks for its state.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(web), "controller");
        controller.recreate();
        IonWebView again = controller.get().findViewById(R.id.nursing_web_view);
        bridge(again).sendMessage("{\"messageId\":\"r1\",\"messageType\":\"curoSaveWebStateRestoreReady\",\"metaData\":{}}");
        idle();
        String js = String.valueOf(shadowOf(again).getLastEvaluatedJavascript());
        assertTrue(js, js.contains("\"messageType\":\"curoSaveWebStateRestore\"") && js.contains("tasks"));

        // The page saves the restored state back as the string it got, and gets it back again.
        bridge(again).sendMessage("{\"messageType\":\"curoSaveWebState\",\"metaData\":{\"data\":\"{\\\"tab\\\":\\\"notes\\\"}\"}}");
        idle();
        controller.recreate();
        IonWebView third = controller.get().findViewById(R.id.nursing_web_view);
        bridge(third).sendMessage("{\"messageId\":\"r2\",\"messageType\":\"curoSaveWebStateRestoreReady\",\"metaData\":{}}");
        idle();
        js = String.valueOf(shadowOf(third).getLastEvaluatedJavascript());
        assertTrue(js, js.contains("\"messageType\":\"curoSaveWebStateRestore\"") && js.contains("notes"));

        // Back on the re-created screen before its page has loaded leaves it.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    private static JSMessageInterface bridge(IonWebView view) {
        return (JSMessageInterface) shadowOf(view).getJavascriptInterface("Android");
    }
}
