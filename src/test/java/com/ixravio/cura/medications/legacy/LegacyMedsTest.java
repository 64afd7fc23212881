package com.ixravio.cura.medications.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * Issue 10: nothing in the app chooses the legacy medication flow, so the test opens its task list in the
 * medication module as the module's own fragments would (OnFragmentSelected), for Smith, Anna. The screen is
 * tall so the whole list is laid out.
 */
@Config(qualifiers = "w600dp-h3000dp")
public class LegacyMedsTest extends AppTestBase {

    @Test
    public void listsTasksAndStartsAdministeringOne() throws Exception {
        MedsAdminActivity meds = openTaskList();
        waitFor(() -> texts(meds).toString().contains("metoprolol"));
        String list = texts(meds).toString();
        // The tasks of the next 2 hours, by class; the second metoprolol dose (due in 3 hours) is not listed.
        for (String task : new String[] {"influenza vaccine", "cefazolin", "metoprolol tartrate", "acetaminophen", "sodium chloride 0.9%"}) {
            assertTrue(task, list.contains(task));
        }
        assertEquals(1, list.split("metoprolol tartrate 25 mg, Oral, BID").length - 1);

        ((CheckBox) rowOf(meds.getWindow().getDecorView(), "metoprolol").findViewById(R.id.item_check)).performClick();
        step(meds.findViewById(R.id.medsactionbar_positive_textview));
        // No warnings: the task is activated in the server's session and the cart offers to sign it.
        waitFor(() -> texts(meds).contains("Sign"));
        JsonObject session = server.data().getAsJsonObject("medsSessions").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("3001", session.getAsJsonArray("activated").get(0).getAsString());
        List<String> cart = texts(meds);
        assertTrue(cart.toString().contains("metoprolol tartrate"));
        assertFalse(cart.toString().contains("cefazolin"));
    }

    /** Logs in, picks Smith, Anna, opens the medication module and hands it the legacy task list. */
    private MedsAdminActivity openTaskList() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> texts(list).contains("Smith, Anna"));
        rowOf(list.getWindow().getDecorView(), "Smith, Anna").performClick();
        Activity patient = list;
        while (!(patient instanceof PatientListActivity && ((PatientListActivity) patient).isPatientContextModule())) {
            patient = open(awaitStarted(30000));
        }
        ActiveModuleManager.gotoModule(patient, MedsAdminActivity.class, MedsAdminActivity.REQUEST_CODE);
        MedsAdminActivity meds = follow(patient, MedsAdminActivity.class);
        meds.onFragmentSelected(MedsTaskListFragment.class, null, false, true);
        step(null);
        MedsTaskListFragment tasks = (MedsTaskListFragment) meds.getSupportFragmentManager().findFragmentByTag(MedsTaskListFragment.class.toString());
        waitFor(tasks::isResumed);
        if (!server.calls().contains("POST /medication/retrieval/encounter")) {
            // The codes came back before the fragment was resumed, when it may not send requests yet: the user pulls to refresh.
            tasks.getData(IDataRetriever.DataArgs.PULL_TO_REFRESH);
        }
        return meds;
    }

    /** Clicks {@code view} (if any) and lets the screen change: fragments come in with an animation. */
    private static void step(View view) {
        if (view != null) {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The row of a list (the child of a RecyclerView) that shows {@code text}. */
    private static View rowOf(View view, String text) {
        if (view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (rowOf(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
