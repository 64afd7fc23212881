/*
 * Signs the nurse in with a fresh PIN, lets the patient list sit until the inactivity alarm locks
 * it, then types a wrong PIN and a right one on the lock screen. Each step checks both the screen
 * and the server's pinFailures count: the wrong PIN raises it to 1 and the right one resets it to
 * 0.
 */
package com.ixravio.ion.security.authentication.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A nurse with a PIN leaves the app idle past the tenant's lock time; a wrong PIN is refused, the right one unlocks. */
public class PinUnlockTest extends AppTestBase {
    @Test
    public void inactivityLocksAndPinUnlocks() throws Exception {
        JsonObject nurse = server.data().getAsJsonObject("users").getAsJsonObject("nurse1");
        nurse.addProperty("pin", "2580");
        nurse.addProperty("pinCreatedAt", System.currentTimeMillis());
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        // The clock may only be advanced once the timeout is scheduled; otherwise no alarm would
        // be due to fire.
        waitFor(() -> TimeoutTracker.scheduledTimeout != null);
        PatientListActivity list = launch(PatientListActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1801));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Advancing the looper does not fire AlarmManager alarms under Robolectric, so the due
        // alarm's PendingIntent is sent by hand.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        PinUnlockActivity lock = follow(list, PinUnlockActivity.class);

        type(lock, "1111");
        View error = lock.findViewById(R.id.pin_error_message_area);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(1, nurse.get("pinFailures").getAsInt());

        // The local type clears the field first, so the field holds 2580 rather than 11112580.
        type(lock, "2580");
        waitFor(lock::isFinishing);
        assertEquals(0, nurse.get("pinFailures").getAsInt());
        // The list comes back from below the finished lock screen and must still be alive.
        assertFalse(follow(lock, PatientListActivity.class).isFinishing());
    }

    private static void type(PinUnlockActivity lock, String pin) {
        EditText field = lock.findViewById(R.id.pin_entry_field);
        field.getText().clear();
        for (char digit : pin.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }
}
