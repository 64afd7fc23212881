/*
 * Shows a getting-started screen whose body text names the minimum release read from the build
 * settings, with an enter button and an about-app menu item. On each resume it closes itself once
 * tenants are provisioned and authentication has left the NO_CERTIFICATE state, unless a pending
 * system message is shown first. Any result from an activity it launched is passed back as its own
 * result, and then it finishes.
 */
package com.ixravio.ion.security;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.nursing.nursing.R;

import listeners.ClickListenerAdapter;

public class GettingStartedActivity extends IonActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards only the child's result code, not its data, and finishes whatever the request
        // code was, so the caller sees the child's outcome.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceOverflowMenu();

        setContentView(R.layout.activity_getting_started);

        TextView body = findViewById(R.id.gettingStartedBody);
        String minimumMillenniumRelease =
                IonApplication.getInstance().getBuildSettings().getString("requiredMillenniumRelease");
        // Falls back to a fixed release string when the build settings lack the key, so the format
        // string always gets an argument.
        if (minimumMillenniumRelease == null) {
            minimumMillenniumRelease = "2012.01";
        }
        body.setText(getString(R.string.getting_started_body, minimumMillenniumRelease));

        Button button = (Button)findViewById(R.id.getting_started_button_enter);
        button.setOnClickListener(new ClickListenerAdapter(this, 3));

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then the styling
        // is skipped.
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.getting_started, menu);
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_about_app) {
            Intent intent = new Intent(this, AboutAppActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // When a pending message is shown, the auto-finish check waits for a later resume.
        if (!SystemMessage.showPendingMessage(this)) {
            ProvisionedTenantStore
                    tsm =
                    ProvisionedTenantStore.getInstance();
            if (!tsm.isEmpty()) {
                AuthenticationManager
                        authManager =
                        IonAuthnApplication.getInstance().getAuthenticationManager();
                // Finishes only when tenants exist and the state is past NO_CERTIFICATE; otherwise
                // the user stays on this screen.
                if (authManager.getAuthnState() != AuthnState.NO_CERTIFICATE) {
                    finish();
                }
            }
        }
        super.onResume();
    }
}
