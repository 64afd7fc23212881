package com.ixravio.cura.vitals.ui;

import android.net.Uri;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;
import com.ixravio.cura.vitals.R;
import com.ixravio.ion.security.IonApplication;

/**
 * An Orion fragment for assessments.
 */
public class AssessmentsFragment extends CuraOrionFragment {

    /**
     * Constructor to set TAG
     */
    public AssessmentsFragment() {
        TAG = "AssessmentsFragment";
        mCheckpointName = "ORION_ASSESSMENTS";
        setBaseModuleFragment(false);
    }

    /**
     * Returns a path to the assessments Orion URL with the encounter ID appended to it.
     * @return a path to assessments for the current encounter
     */
    @Override
    public String getBaseViewURL() {
        final Uri.Builder uriBuilder = new Uri.Builder()
                .appendPath("encounters")
                .appendPath(PatientContext.getEncounterId())
                .appendPath("charting-views")
                .appendPath("STATIC:1");

        // The built path always starts with a slash and each segment is percent-encoded, so
        // encounter 42 gives the base URL followed by /encounters/42/charting-views/STATIC%3A1.
        return Uri.parse(IonApplication.getInstance().getBaseUrl()) + uriBuilder.build().toString();
    }

    /**
     * Get the default title for this fragment
     * @return title
     */
    @Override
    public int getDefaultTitle() {
        return R.string.vitals_and_measurements_fragment_title;
    }

    /**
     * Unlocks the actionbar so that collapsing/expanding becomes available.
     */
    @Override
    public void onPause() {
        setActionBarExpansionLocked(false);
        super.onPause();
    }

    /**
     * Locks the actionbar and forces it to expand.
     */
    @Override
    public void onResume() {
        // Locked after super.onResume and unlocked in onPause before super.onPause, so the lock
        // covers only the resumed period.
        super.onResume();
        setActionBarExpansionLocked(true);
        setActionBarExpanded(true);
    }
}
