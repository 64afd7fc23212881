/*
 * Signs in with access code VALID1 as nurse1 for a nurse with PIN 2580, locks the patient list,
 * scans WB-1002 on the lock screen, enters the PIN and expects the patient list and then a chart
 * with PPRFragment for context ctx-2.
 */
package com.ixravio.scanning;

import static org.junit.Assert.assertEquals;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ppr.ui.PPRFragment;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.security.authentication.pin.PinUnlockActivity;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** A wristband scanned while the PIN lock screen is in front opens that patient once the nurse unlocks. */
public class LockedScanTest extends ScannerHostTestBase {
    @Test
    public void wristbandScannedWhileLockedOpensThePatientAfterUnlock() throws Exception {
        nurseWithPin("2580", 0);
        signIn(enterAccessCode("VALID1"), "nurse1", "secret1");
        // Locking is attempted only after the sign-in has scheduled a timeout.
        waitFor(() -> TimeoutTracker.scheduledTimeout != null);
        PinUnlockActivity lock = lock(launch(PatientListActivity.class));

        scan("WB-1002");
        type(lock, "2580");
        waitFor(lock::isFinishing);
        follow(lock, PatientListActivity.class);

        // A new chart activity starts after the list returns.
        PatientListActivity chart = (PatientListActivity) open(awaitStarted(30000));
        waitFor(() -> chart.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof PPRFragment);
        assertEquals("ctx-2", PatientContext.getContextId());
    }
}
