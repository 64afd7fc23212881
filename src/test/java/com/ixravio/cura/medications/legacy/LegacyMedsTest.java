package com.ixravio.cura.medications.legacy;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Issue 10: nothing in the app chooses the legacy medication flow, so the test opens its task list in the
 * medication module as the module's own fragments would (OnFragmentSelected), for Smith, Anna.
 */
@Config(qualifiers = "w600dp-h3000dp")
public class LegacyMedsTest extends AppTestBase {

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
        // The fragment comes in with an animation; it is resumed (and may send requests) once the animation's time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MedsTaskListFragment tasks = (MedsTaskListFragment) meds.getSupportFragmentManager().findFragmentByTag(MedsTaskListFragment.class.toString());
        waitFor(tasks::isResumed);
        if (!server.calls().contains("POST /medication/retrieval/encounter")) {
            // The codes came back before the fragment was resumed, when it may not send requests yet: the user pulls to refresh.
            tasks.getData(IDataRetriever.DataArgs.PULL_TO_REFRESH);
        }
        return meds;
    }

    @Test
    public void listsTasksAndChartsOne() throws Exception {
        MedsAdminActivity meds = openTaskList();
        try {
            waitFor(() -> texts(meds).toString().contains("metoprolol"));
            View row = rowOf(meds.getWindow().getDecorView(), "metoprolol");
            ((CheckBox) row.findViewById(R.id.item_check)).performClick();
            meds.findViewById(R.id.medsactionbar_positive_textview).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> texts(meds).contains("Sign"));
            meds.getWindow().getDecorView().findViewById(R.id.actionmode_textview_positive).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // No wristband scan: the nurse gives the reason and applies it.
            step(meds, rowOf(meds.getWindow().getDecorView(), "Reason"));
            step(meds, rowOf(meds.getWindow().getDecorView(), "Wristband unreadable"));
            System.out.println("NOW0 " + texts(meds));
            step(meds, meds.findViewById(R.id.medsactionbar_positive_textview));
            Activity now = follow(meds);
            System.out.println("NOW " + now + " " + texts(now));
            waitFor(() -> server.calls().size() > 30);
        } finally {
            System.out.println("TEXTS " + texts(meds) + "\nCALLS " + server.calls() + "\nREF " + com.ixravio.cura.medications.legacy.utils.CodeCache.smReferenceData.get() + " SEL " + com.ixravio.cura.base.PatientContext.isPatientSelected() + "\nFRAGS " + meds.getSupportFragmentManager().getFragments() + " " + meds.getLifecycle().getCurrentState() + " " + meds.getSupportFragmentManager().findFragmentByTag(MedsTaskListFragment.class.toString()).getLifecycle().getCurrentState());
        }
        assertTrue(texts(meds).toString().contains("cefazolin"));
    }

    /** Clicks {@code view} and lets the screen change (fragments come in with an animation). */
    private static void step(MedsAdminActivity meds, View view) {
        view.performClick();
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
