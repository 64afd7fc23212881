/*
 * Confirm handler for removing a provisioned tenant. It stores the chosen tenant through
 * IonAuthnSessionUtils and then starts the authentication manager's deprovisioning login from the
 * adapter's activity. The tenant is stored before the login starts, because the login call itself
 * is given only the activity.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.session.IonAuthnSessionUtils;

import java.util.Objects;

public final class DeprovisionConfirmListener implements DialogInterface.OnClickListener {
    public DeprovisionConfirmListener(TenantManagementActivity.TenantListAdapter adapter, ProvisionedTenant provisionedTenant) {
        this.adapter = adapter;
        this.tenant = provisionedTenant;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        TenantManagementActivity.TenantListAdapter tenantListAdapter = this.adapter;
        ProvisionedTenant provisionedTenant = this.tenant;
        // Only the adapter is null-checked; a null tenant is passed on to setTenantToDeprovision
        // unchanged.
        Objects.requireNonNull(tenantListAdapter);
        IonAuthnSessionUtils.setTenantToDeprovision(provisionedTenant);
        // The activity comes from the adapter's activity field, not from the dialog, so the
        // adapter must still hold it when the button is pressed.
        IonAuthnApplication.getInstance().getAuthenticationManager().deprovisioningLogin(tenantListAdapter.activity);
    }


    public final TenantManagementActivity.TenantListAdapter adapter;
    public final ProvisionedTenant tenant;
}
