package com.ixravio.cura.medications.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;
import com.ixravio.scanning.ScannerHostTestBase;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.Predicate;

/**
 * Nothing in the app chooses the legacy medication flow, so the tests open its task list in the
 * medication module as the module's own fragments would (OnFragmentSelected), for Smith, Anna. The screen is
 * tall so the whole list is laid out.
 */
@Config(qualifiers = "w600dp-h3000dp")
public abstract class LegacyMedsTestBase extends ScannerHostTestBase {

    /** Logs in, picks Smith, Anna, opens the medication module and hands it the legacy task list. */
    protected MedsAdminActivity openTaskList() throws Exception {
        // Medication scans reach the module only with medication administration on.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("nursing/medication_administration", true);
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
        waitFor(() -> texts(meds).toString().contains("metoprolol"));
        return meds;
    }

    /** Ticks the task showing {@code task} and administers it: the cart comes up offering to sign. */
    protected void administer(MedsAdminActivity meds, String task) {
        ((CheckBox) rowOf(meds.getWindow().getDecorView(), task).findViewById(R.id.item_check)).performClick();
        step(meds.findViewById(R.id.medsactionbar_positive_textview));
        waitFor(() -> texts(meds).contains("Sign"));
    }

    /** Scans {@code code} and waits until the app has sent the scan to the server and handled the answer. */
    protected void scanned(String code) {
        int before = server.calls().size();
        scan(code);
        waitFor(() -> server.calls().subList(before, server.calls().size()).toString().contains("barcode-scans"));
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    /** Scans the patient's wristband, then {@code medication}, which the app hands to the module in front (singleTop): the system brings it back with it. */
    protected void scanPatientAndMedication(MedsAdminActivity meds, String medication) {
        scanned("WB-1001");
        waitFor(() -> texts(meds).contains("0 of 1 scanned"));
        scanned(medication);
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(meds), "controller");
        controller.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        waitFor(() -> texts(meds).contains("Ready for signature"));
    }

    /** Clicks {@code view} (if any) and lets the screen change: fragments come in with an animation. */
    protected static void step(View view) {
        if (view != null) {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The row of a list (the child of a RecyclerView) that shows {@code text}. */
    protected static View rowOf(View view, String text) {
        Predicate<View> shows = shown -> shown instanceof TextView && ((TextView) shown).getText().toString().contains(text);
        return find(view, row -> row.getParent() instanceof RecyclerView ? find(row, shows) != null : shows.test(row));
    }
}
