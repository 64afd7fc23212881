/*
 * Shows the care team web view for the current encounter and attaches a CareTeamAppSwitchListener,
 * so that messages from that page can switch to the messaging or voice app. The constructor builds
 * the listener once, and onCreate registers it after the superclass setup.
 */
package com.ixravio.cura.careteam.ui;

import android.net.Uri;
import android.os.Bundle;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.careteam.R;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;
import com.ixravio.ion.security.IonApplication;

/**
 * The central hub for care team information.
 */
public class CareTeamWebFragment extends CuraOrionFragment {
    private final CareTeamAppSwitchListener mAppSwitchReceiver;

    /** Default constructor */
    public CareTeamWebFragment() {
        TAG = "CareTeamWebFragment";
        setBaseModuleFragment(true);
        mCheckpointName = "CURA_ORION_CARE_TEAM_VIEW";
        mAppSwitchReceiver = new CareTeamAppSwitchListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public int getDefaultTitle() {
        return R.string.care_team_web_fragment_title;
    }

    /** {@inheritDoc} */
    @Override
    public String getBaseViewURL() {
        // For encounter ID 42 the path is /orion_care_team/encounters/42/show; the result is
        // appended as plain text to the base URL from IonApplication.
        Uri.Builder uriBuilder = new Uri.Builder()
                .appendPath("orion_care_team")
                .appendPath("encounters")
                .appendPath(PatientContext.getEncounterId())
                .appendPath("show");

        return Uri.parse(IonApplication.getInstance().getBaseUrl()) + uriBuilder.build().toString();
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addReceiver(mAppSwitchReceiver);
    }
}
