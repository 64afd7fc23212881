/*
 * Shows the charting navigator web view for the current patient and encounter. Its menu has one
 * plus-button item tied to a JavaScript-side key, and that key starts out false. While the
 * fragment is resumed, the action bar is expanded and locked; onPause releases the lock before the
 * superclass pause runs.
 */
package com.ixravio.cura.charting.navigator.ui;

import android.net.Uri;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.charting.navigator.R;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;
import com.ixravio.ion.security.IonApplication;

/**
 * The Charting Navigator fragment presents Orion charting navigator web views
 *
 */
public class ChartingNavigatorFragment extends CuraOrionFragment {
    /** Default constructor */
    public ChartingNavigatorFragment() {
        TAG = "ChartingNavigatorFragment";
        setBaseModuleFragment(true);
        mCheckpointName = "CURA_CHARTING_NAVIGATOR_VIEW";
        mJSControlledMenuId = R.menu.chartingnavigator;
        // The menu item ID and the display map share the key chartingNavigatorPlusButton, and the
        // display map starts that key at false.
        mJSControlledMenuItems.put(R.id.menu_item_charting_navigator, "chartingNavigatorPlusButton");
        mDisplayMenuItems.put("chartingNavigatorPlusButton", false);
    }

    /** {@inheritDoc} */
    @Override
    public String getBaseViewURL() {
        // For patient 7 and encounter 42 the path is /patients/7/encounters/42/charting-navigator,
        // appended as text to the base URL.
        Uri.Builder uriBuilder = new Uri.Builder()
                .appendPath("patients")
                .appendPath(PatientContext.getPatientId())
                .appendPath("encounters")
                .appendPath(PatientContext.getEncounterId())
                .appendPath("charting-navigator");

        return Uri.parse(IonApplication.getInstance().getBaseUrl()) + uriBuilder.build().toString();
    }

    /** {@inheritDoc} */
    @Override
    public int getDefaultTitle() {
        return R.string.charting_navigator_fragment_title;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // The lock is held only from here until onPause.
        setActionBarExpansionLocked(true);
        setActionBarExpanded(true);
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        // Only the lock taken in onResume is cleared here; the expanded state itself is not
        // changed.
        setActionBarExpansionLocked(false);
        super.onPause();
    }
}
