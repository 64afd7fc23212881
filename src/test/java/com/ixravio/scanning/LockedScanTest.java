package com.ixravio.scanning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ppr.ui.PPRFragment;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.security.authentication.pin.PinUnlockActivity;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

import java.time.Duration;

/** Issue 20 job 2: a wristband scanned while the PIN lock screen is in front opens that patient once the nurse unlocks. */
public class LockedScanTest extends ScannerHostTestBase {
    @Test
    public void wristbandScannedWhileLockedOpensThePatientAfterUnlock() throws Exception {
        JsonObject nurse = server.data().getAsJsonObject("users").getAsJsonObject("nurse1");
        nurse.addProperty("pin", "2580");
        nurse.addProperty("pinCreatedAt", System.currentTimeMillis());
        signIn(enterAccessCode("VALID1"), "nurse1", "secret1");
        waitFor(() -> TimeoutTracker.scheduledTimeout != null);
        PatientListActivity list = launch(PatientListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeoutTracker.timeoutMillis + 1000));
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        PinUnlockActivity lock = follow(list, PinUnlockActivity.class);

        scan("WB-1002");
        for (char digit : "2580".toCharArray()) {
            ((EditText) lock.findViewById(R.id.pin_entry_field)).append(String.valueOf(digit));
        }
        waitFor(lock::isFinishing);
        follow(lock, PatientListActivity.class);

        PatientListActivity chart = (PatientListActivity) open(awaitStarted(30000));
        waitFor(() -> chart.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof PPRFragment);
        assertEquals("ctx-2", PatientContext.getContextId());
    }
}
