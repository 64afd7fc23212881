package com.ixravio.cura;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Signs in and picks a patient from the seeded list, as a nurse does before opening a chart module
 * (on a tall screen, so that lists lay out all their rows). */
@Config(qualifiers = "w411dp-h3000dp")
public abstract class ChartTestBase extends AppTestBase {

    /** Signs in, taps {@code patient} on the patient list; returns the patient's screen once its banner shows the name. */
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

    /** Whether the dialog in front shows {@code text}. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
