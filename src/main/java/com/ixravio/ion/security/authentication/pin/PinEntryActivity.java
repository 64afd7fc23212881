/*
 * Hosts the PinEntryFragment that runs the create, change and unlock PIN flows selected by the
 * static PinEntryFragment.flowType. The fragment reference is captured when the fragment attaches.
 * onStart asks it to set up its view, and each gain of window focus re-enables editing, so the
 * fragment must be attached before onStart.
 */
package com.ixravio.ion.security.authentication.pin;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.nursing.nursing.R;

/**
 * PIN Entry UI for the 3 main operations Create, Authenticate and Change PIN
 */
public class PinEntryActivity extends IonAuthnActivity {

    /**
     * Assigned only in onAttachFragment; the cast expects that every attached fragment is a
     * PinEntryFragment.
     */
    public PinEntryFragment pinEntryFragment;

    private final static int initialValue = 0;

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);
        pinEntryFragment = (PinEntryFragment) fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the superclass's onCreate
        // runs.
        sSOTracking = false;
        super.onCreate(savedInstanceState);
        forceOverflowMenu();
        setContentView(R.layout.pin_activity_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(new ColorDrawable(initialValue));
            // Home and Up are turned off for the unlock flow, so it cannot be left through the
            // action bar. In the other flows, Up is routed to onBackPressed in
            // onOptionsItemSelected.
            getSupportActionBar().setHomeButtonEnabled(PinEntryFragment.flowType != PinEntryFragment.PinFlowType.PinUnlock);
            getSupportActionBar().setDisplayHomeAsUpEnabled(PinEntryFragment.flowType != PinEntryFragment.PinFlowType.PinUnlock);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        IonAuthnCheckpointLogger.logEventByName(this, "PIN_PAD_DISPLAYED");
        if (PinEntryFragment.flowType == PinEntryFragment.PinFlowType.PinCreate) {
            IonAuthnCheckpointLogger.logEventByName(this, "PIN_SETUP_DISPLAYED");
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        pinEntryFragment.setupView();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        Logger.debug("PinEntryActivity", "onWindowFocusChanged() hasFocus " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            pinEntryFragment.enableEditing2();
        }
    }
}
