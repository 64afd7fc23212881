package com.ixravio.nursing.nursing.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.scanning.ScannerHostTestBase;
import com.ixravio.nursing.nursing.R;

/** Signs in to the patient list and picks patients there, as the nursing tests start. */
abstract class NursingTestBase extends ScannerHostTestBase {

    /** Signs in and taps {@code name} on the patient list; returns the patient's summary once loaded. */
    protected PatientListActivity pickPatient(String name) throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> texts(list).contains(name));
        tapRow(list.findViewById(R.id.patient_list_view), name);
        PatientListActivity summary = (PatientListActivity) open(awaitStarted(30000));
        waitFor(() -> summary.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof PatientSummaryFragment);
        return summary;
    }

    /** Lays the list out and taps the row showing {@code text}. */
    protected static void tapRow(RecyclerView rows, String text) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())) != null) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
