/*
 * Checks both directions of the shared inactivity broadcast. After login the app must have sent a
 * user-activity broadcast naming nurse1 as logged in. A user-activity broadcast sent under the
 * shared permission must then push the next alarm out to at least the timeout, measured from that
 * report.
 */
package com.ixravio.ion.security.authentication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.session.SharedInactivityReceiver;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app tells the other apps of the login, and the nurse's activity in another app keeps this one unlocked. */
public class SharedInactivityTest extends AppTestBase {
    @Test
    public void activityElsewhereRestartsTimeout() throws Exception {
        login(PatientListActivity.class);
        boolean announced = false;
        // announced is ORed over every sent intent, so one matching broadcast is enough, whatever
        // its order or the other broadcasts.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            announced |= SharedInactivityReceiver.ACTION_USER_ACTIVITY.equals(sent.getAction())
                    && "nurse1".equals(sent.getStringExtra(SharedInactivityReceiver.EXTRA_USERNAME))
                    && sent.getBooleanExtra(SharedInactivityReceiver.EXTRA_LOGGED_IN, false);
        }
        assertTrue(announced);

        // Advancing the clock 20 minutes first lets the final check tell an alarm rescheduled from
        // the report apart from one set at login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        // Another app that holds com.ixravio.ion.INACTIVITY reports the nurse active there.
        long reported = SystemClock.elapsedRealtime();
        // reported is read before sending, so the time it holds is a lower bound for the report's
        // own time.
        RuntimeEnvironment.getApplication().sendBroadcast(SharedInactivityReceiver.createUserActivityIntent("nurse1"), "com.ixravio.ion.INACTIVITY");
        idle();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Example: with the report at R, the alarm must fire at R + timeoutMillis or later; an
        // alarm set at login, 20 minutes earlier, would fall short.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime >= reported + TimeoutTracker.timeoutMillis);
    }
}
