/*
 * Screen that confirms removal of the user's PIN. onCreate shows a tenant-specific message and
 * wires the remove button to PinRemoveClickListener, which sends the delete request. The nested
 * PinDeleteResponseListener then takes the reply. On success it shows an alert whose done button
 * finishes the activity. On error it finishes at once, and in both cases it dismisses the progress
 * dialog the click listener opened.
 */
package com.ixravio.ion.security.authentication.pin;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;

public class PinRemoveWizardActivity extends IonAuthnActivity {
    private static final String TAG = "PinRemoveWizardActivity";
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.pin_wizard_remove_pin);
        TextView messageTextView = (TextView) findViewById(R.id.pin_message_text_area);
        ProvisionedTenant provisionedTenant = IonAuthnSessionUtils.getProvisionedTenant();

        // The message needs the tenant's display name. Without a provisioned tenant the app is
        // relaunched instead, and the rest of onCreate still runs.
        if (provisionedTenant != null) {
            messageTextView.setText(getString(R.string.pin_setup_remove_pin_message, provisionedTenant.tenantDisplay));
        } else {
            IonAuthnHelper.relaunchApp(IonApplication.getInstance().getBaseContext(), false);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.pin_setup_remove_pin_header));
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((Button) findViewById(R.id.pin_remove_button)).setOnClickListener(new PinRemoveClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action-bar up arrow, enabled in onCreate, is routed through the same back handling
        // as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the activity so that each callback for the PIN DELETE request can reach its dialogs
     * and finish it.
     */
    static class PinDeleteResponseListener extends CernResponseListenerImpl {
        public final PinRemoveWizardActivity activity;

        public PinDeleteResponseListener(PinRemoveWizardActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("PinRemoveWizardActivity", "remove pin onErrorResponse");
            // The dialogs helper may be null here, so the dismiss is guarded; the activity is
            // finished either way.
            if(activity.getDialogs() != null) {
                activity.getDialogs().dismissProgressDialog();
            }
            activity.finish();
        }

        /**
         * A no-content reply counts as success. The user gets an alert with a single done button,
         * and PinRemoveDismissListener then finishes the activity.
         */
        @Override
        public void onNoContent(Object response) {
            CernResponse cernResponse = (CernResponse)response;
            activity.getDialogs().showAlertDialog(
                    activity.getString(R.string.pin_remove_title),
                    activity.getString(R.string.pin_remove_message),
                    activity.getString(R.string.pin_done_button),
                    new PinRemoveDismissListener(this),
                    null,
                    null,
                    null,
                    null
            );
        }

        @Override
        public void onRequestFinished() {
            if(activity.getDialogs() != null) {
                activity.getDialogs().dismissProgressDialog();
            }
        }
    }
}
