/*
 * Task that requests an SSO session for a tenant, using the access code from the bundle and a
 * TenantLoginListener for the outcome. If the request is not made, it clears the activity's intent
 * and recreates the activity.
 */
package com.ixravio.ion.security;

import android.os.Bundle;

import com.ixravio.ion.provisioning.ProvisionedTenant;

import java.util.Objects;

public final class TenantSwitchTask implements Runnable {
    public TenantSwitchTask(TenantManagementActivity activity, Bundle bundle, ProvisionedTenant provisionedTenant) {
        this.activity = activity;
        this.args = bundle;
        this.tenant = provisionedTenant;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TenantManagementActivity activity = this.activity;
        Bundle bundle = this.args;
        ProvisionedTenant tenant = this.tenant;
        Objects.requireNonNull(activity);
        // Bundle.getString returns null when there is no "code" entry, and that null is then
        // passed on as the access code.
        String accessCode = bundle.getString("code");
        // A false result means requestSession made no session request. The intent is then cleared
        // before recreate, so the screen is rebuilt without it.
        if (!SSOLoginManager.requestSession(activity, new TenantLoginListener(activity, tenant), accessCode)) {
            activity.setIntent(null);
            activity.recreate();
        }
    }


    public final TenantManagementActivity activity;
    public final Bundle args;
    public final ProvisionedTenant tenant;
}
