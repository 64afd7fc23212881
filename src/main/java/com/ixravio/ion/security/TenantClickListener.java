package com.ixravio.ion.security;

import android.view.View;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;

/**
 * This listener class makes the clicked tenant the active one and forces the
 * user to log in.
 */
public final class TenantClickListener implements View.OnClickListener {
    /** The {@link TenantManagementActivity.TenantListAdapter} for this activity. */
    public final TenantManagementActivity.TenantListAdapter adapter;

    /** The ProvisionedTenant that is being clicked. */
    public final ProvisionedTenant tenant;

    /**
     * Constructs new {@link TenantClickListener}
     * @param adapter the adapter to cache
     * @param tenant the tenant to activate
     */
    public TenantClickListener(final TenantManagementActivity.TenantListAdapter adapter, final ProvisionedTenant tenant) {
        this.adapter = adapter;
        this.tenant = tenant;
    }

    /**
     * Function called when an item is clicked
     * @param view the View clicked
     */
    @Override
    public final void onClick(final View view) {
        // Logs the badge selection before the tenant switch, so the checkpoint is tied to the
        // activity that is still showing.
        IonAuthnCheckpointLogger.logEventByName(adapter.activity, "BADGE_SELECTED");
        Logger.debug("TenantManagementActivity", "tenantList.onItemClickListener: "
                + "User Selected the tenant: " + tenant);

        // Need to set the active tenant
        IonAuthnSessionUtils.setActiveTenant(tenant);
        // The active tenant is set first so that the login started below runs against the newly
        // selected tenant.
        if (!IonAuthnApplication.isSSOEnabled()) {
            // Without SSO the stored session of the previous tenant is cleared.
            IonAuthnSessionUtils.storeAuthnResponse(adapter.activity, null);
        }
        IonAuthnApplication.getInstance().invalidateRequestQueue();
        // Passes a null tenant name and loginRetry false, leaving the manager to use the active
        // tenant just set.
        AuthenticationManager.Factory.getInstance().forceLogin(adapter.activity, null, false);
    }
}
