package com.ixravio.ion.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixravio.ion.app.BuildSettings;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Plays a build with SSO on, and the browser that shows the SSO pages and hands their redirect to the app. */
public abstract class SsoTestBase extends AppTestBase {
    /** The screen in front while following the app to the browser. */
    protected Activity front;
    /** The screens opened while following the app to the browser. */
    protected final List<Activity> seen = new ArrayList<>();

    /** Turns the build setting useSSOAuthentication on, and has the server's tenant sign in by SSO. */
    protected void playSsoBuild() throws ReflectiveOperationException {
        Field settings = BuildSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((JsonObject) settings.get(IonApplication.getInstance().getBuildSettings())).addProperty("useSSOAuthentication", true);
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").addProperty("ssoEnabled", true);
    }

    /** Follows the app from {@code from} until it opens a web page in the browser; returns the page's URL. */
    protected String awaitBrowser(Activity from) {
        front = from;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = open(next);
                seen.add(front);
            } else if (next != null && Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null) {
                return next.getDataString();
            }
        }
        throw new AssertionError("no browser page after " + front.getClass().getSimpleName());
    }

    /** Signs in by SSO from the first launch, as {@code nurse1}, declining the offer of a PIN; returns the patient list the app then opens. */
    protected PatientListActivity ssoLogin() throws Exception {
        playSsoBuild();
        AccessCodeActivity codes = enterAccessCode("VALID1");
        String page = awaitBrowser(codes);
        SSOLoginActivity sso = (SSOLoginActivity) front;
        redirect(signInOnPage(page, "nurse1", "secret1"), sso);
        follow(sso, AccessCodeActivity.class);
        PinCreateWizardActivity offer = follow(codes, PinCreateWizardActivity.class);
        offer.findViewById(R.id.pin_cancel_button).performClick();
        return follow(offer, PatientListActivity.class);
    }

    /** The browser closes and {@code screen}, below it, comes back to the front. */
    protected static void closeBrowser(Activity screen) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(screen);
        host.callActivityOnResume(screen);
        idle();
    }

    /** Signs in on the SSO page at {@code url} as the browser would; returns the page's redirect. */
    protected static String signInOnPage(String url, String username, String password) throws IOException {
        return postSignIn(url, username, password).getHeaderField("Location");
    }

    /**
     * Hands the browser's redirect to the activity that the system picks for it, and delivers
     * what that activity starts to {@code waiting} as a new intent (it is single-top).
     */
    protected void redirect(String location, Activity waiting) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        open(view);
        Intent handOver = awaitStarted(5000);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(waiting);
        host.callActivityOnNewIntent(waiting, handOver);
        host.callActivityOnResume(waiting);
    }
}
