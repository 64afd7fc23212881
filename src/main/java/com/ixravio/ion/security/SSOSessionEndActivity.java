/*
 * Shows the session-ended screen, optionally with the last tenant's domain, and offers a login
 * menu item that relaunches the app and finishes this screen. When the screen was not opened by
 * the user, each resume schedules a SessionEndFinishTask two seconds later on a single background
 * thread. onDestroy shuts that thread down, so pending tasks do not run after the activity is
 * gone.
 */
package com.ixravio.ion.security;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SSOSessionEndActivity extends IonActivity {

    public static final int RESULT_NONE = 0;

    /**
     * Read once in onCreate and defaults to false; only the false case schedules the timed task.
     */
    public boolean userInitiated;
    public ScheduledExecutorService executor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.debug("SSOSessionEndActivity", "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_ended);

        forceOverflowMenu();

        userInitiated = getIntent().getBooleanExtra("USER_INITIATED_EXTRA", false);
        final String lastTenantDomain = getIntent().getStringExtra("LAST_TENANT_EXTRA");
        // The domain view is filled only when the extra is present; otherwise the layout's own
        // text remains.
        if (lastTenantDomain != null) {
            TextView domain = findViewById(R.id.logout_domain);
            domain.setText(lastTenantDomain);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug("SSOSessionEndActivity", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.sso_session_end_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug("SSOSessionEndActivity", "onOptionsItemSelected");
        if (item.getItemId() == R.id.menu_session_end_item_login) {
            // Relaunches through the application context rather than this activity, passing false,
            // then closes this screen.
            IonAuthnHelper.relaunchApp(IonAuthnApplication.getInstance().getApplicationContext(), false);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!userInitiated) {
            // The executor is created once and reused, so each resume adds another task; two
            // resumes within two seconds queue two tasks.
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            executor.schedule(
                new SessionEndFinishTask(this), 2, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // shutdownNow drops tasks still waiting for their delay, and the field is cleared so
            // nothing later reuses a stopped executor.
            executor.shutdownNow();
            executor = null;
        }
        super.onDestroy();
    }
}
