package com.ixravio.cura;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Signs in and picks a patient from the seeded list, as a nurse does before opening a chart module
 * (on a tall screen, so that lists lay out all their rows).
 */
@Config(qualifiers = "w411dp-h3000dp")
public abstract class ChartTestBase extends AppTestBase {

    /** Signs in, taps {@code patient} on the patient list; returns the patient's screen that the app opens. */
    protected PatientListActivity openPatient(String patient) throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> texts(list).contains(patient));
        tap(list, patient);
        Intent next = awaitStarted(30000);
        if (next == null) {
            throw new AssertionError("no patient screen; calls " + server.calls() + ", screen " + texts(list));
        }
        return follow(open(next), PatientListActivity.class);
    }

    /** Waits until {@code activity} shows {@code text}; on failure tells what it shows and which calls were made. */
    protected void await(Activity activity, String text) {
        try {
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + text + "' in " + texts(activity) + "; calls " + server.calls());
        }
    }

    /** Taps the view showing {@code text}: the nearest clickable view holding it. */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The web view that {@code activity} shows, once it has loaded a page. */
    protected static WebView webView(Activity activity) {
        WebView[] web = new WebView[1];
        waitFor(() -> (web[0] = (WebView) find(activity.getWindow().getDecorView(), view -> view instanceof WebView)) != null && shadowOf(web[0]).getLastLoadedUrl() != null);
        return web[0];
    }

    /** Plays the WebView engine: fetches the page it loaded from the server and returns its text. */
    protected static String page(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether the dialog in front shows {@code text}. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the button showing {@code text} in the dialog in front. */
    protected static void tapDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static View find(View view, String text) {
        return find(view, shown -> shown.isShown() && shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }
}
