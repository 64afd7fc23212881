package com.ixravio.ion.security.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.GettingStartedActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import java.util.ArrayList;
import java.util.List;

/** The security tests' start: signs in the seeded nurse who already holds a PIN. */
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
}
