package com.ixravio.cura.medications;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** Medication administration in MedsAdminActivity, reached from the patient's summary as a nurse does. */
public class MedsAdminTest extends AppTestBase {

    /** Logs in, picks Smith, Anna from the patient list and opens Medications from her summary; waits for the activity list. */
    private MedsAdminActivity openMeds() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("nursing/medication_administration", true);
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> find(list, "Smith, Anna") != null);
        click(list, "Smith, Anna");
        Activity summary = open(awaitStarted(30000));
        waitFor(() -> find(summary, "Medications") != null);
        click(summary, "Medications");
        MedsAdminActivity meds = follow(summary, MedsAdminActivity.class);
        try {
            waitFor(() -> find(meds, "metoprolol tartrate") != null);
        } catch (AssertionError e) {
            System.out.println("DBG texts " + texts(meds) + "\nDBG calls " + server.calls());
            throw e;
        }
        return meds;
    }

    @Test
    public void selectAndActivate() throws Exception {
        MedsAdminActivity meds = openMeds();
        check(meds, "metoprolol tartrate");
        click(meds, "Administer (1)");
        waitFor(() -> server.calls().contains("POST /user-contexts/ctx-1/activated-medication-activities"));
        dump(meds);
        assertTrue(activity("act-101").getAsJsonObject("activated").get("value").getAsBoolean());
    }

    private JsonObject activity(String id) {
        return server.data().getAsJsonObject("medsActivities").getAsJsonObject(id);
    }

    private void dump(Activity activity) {
        idle();
        System.out.println("DBG texts " + texts(activity) + "\nDBG calls " + server.calls());
    }

    /** Ticks the check box of the list row showing {@code text}. */
    static void check(Activity activity, String text) {
        View row = find(activity, text);
        while (row.findViewById(R.id.item_check) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_check).performClick();
        idle();
    }

    /** The first visible view showing {@code text}. */
    static TextView find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return find(root, text);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the window out and taps the view showing {@code text} (its nearest clickable parent). */
    static void click(Activity activity, String text) {
        View view = find(activity, text);
        assertTrue("no " + text + " in " + texts(activity), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
