package com.ixravio.ion.security.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.GettingStartedActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.security.authentication.pin.PinUnlockActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The security tests' start: signs in the seeded nurse who already holds a PIN, and locks the app by inactivity. */
public abstract class SecurityTestBase extends AppTestBase {
    private final List<Activity> task = new ArrayList<>();

    /**
     * As the base's open(), but an intent with FLAG_ACTIVITY_CLEAR_TASK (the app relaunching itself,
     * IonAuthnHelper.relaunchApp) first finishes the activities opened so far, as the system does;
     * otherwise the old task's screens come back later and start their screens a second time. An intent
     * with FLAG_ACTIVITY_REORDER_TO_FRONT (the biometric offer) reaches the open screen of its class, if
     * any, through onNewIntent, as the system does, instead of opening a second one.
     */
    @Override
    protected Activity open(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (Activity old : task) {
                if (!old.isFinishing() && old.getClass().getName().equals(intent.getComponent().getClassName())) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(old, intent);
                    idle();
                    return old;
                }
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Activity old : task) {
                old.finish();
            }
        }
        Activity opened = super.open(intent);
        task.add(opened);
        return opened;
    }

    /** The seeded nurse, given the PIN {@code pin} set {@code ageMillis} ago. */
    protected JsonObject nurseWithPin(String pin, long ageMillis) {
        JsonObject nurse = server.data().getAsJsonObject("users").getAsJsonObject("nurse1");
        nurse.addProperty("pin", pin);
        nurse.addProperty("pinCreatedAt", System.currentTimeMillis() - ageMillis);
        return nurse;
    }

    /**
     * Provisions and signs nurse1 in; a nurse with a PIN gets no PIN offer. The access-code screen
     * finishes provisioning in an instance recreated by Robolectric's ActivityController, which the
     * base's follow() does not know; once logged in, that instance closes with RESULT_OK, handed
     * here to the getting-started screen below it.
     */
    protected <T extends Activity> T loginWithPin(Class<T> screen) throws Exception {
        GettingStartedActivity start = launch(GettingStartedActivity.class);
        start.findViewById(R.id.getting_started_button_enter).performClick();
        AccessCodeActivity codes = follow(start, AccessCodeActivity.class);
        ((EditText) codes.findViewById(R.id.editTextAccessCode)).setText("VALID1");
        codes.findViewById(R.id.btnSubmit).performClick();
        signIn(codes, "nurse1", "secret1");
        waitFor(() -> IonAuthnApplication.getInstance().getAuthnState() == AuthnState.LOGGED_IN);
        shadowOf(start).receiveResult(new Intent(start, AccessCodeActivity.class), Activity.RESULT_OK, null);
        return follow(start, screen);
    }

    /** Lets {@code screen} sit idle past the session's inactivity timeout; the alarm fires and the app locks. */
    protected PinUnlockActivity lock(Activity screen) throws Exception {
        return lock(screen, PinUnlockActivity.class);
    }

    /** As {@link #lock(Activity)}; returns the unlock screen {@code unlock} the app opens. */
    protected <T extends Activity> T lock(Activity screen, Class<T> unlock) throws Exception {
        waitFor(() -> TimeoutTracker.scheduledTimeout != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeoutTracker.timeoutMillis + 1000));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        return follow(screen, unlock);
    }

    /** Types {@code pin} key by key into the PIN pad of {@code screen}. */
    protected static void type(Activity screen, String pin) {
        EditText field = screen.findViewById(R.id.pin_entry_field);
        for (char digit : pin.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }
}
