/*
 * Confirm handler for switching to a provisioned tenant. It runs the bypass chain and, when the
 * returned future completes, runs TenantSwitchTask on the UI executor with the stored bundle and
 * tenant. If a callback was given, it also runs on completion.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;
import android.os.Bundle;

import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.util.UIExecutor;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

public final class TenantProvisionConfirmListener implements DialogInterface.OnClickListener {
    public TenantProvisionConfirmListener(TenantManagementActivity activity, Bundle bundle, ProvisionedTenant provisionedTenant, Runnable runnable) {
        this.activity = activity;
        this.args = bundle;
        this.tenant = provisionedTenant;
        this.callback = runnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        TenantManagementActivity activity = this.activity;
        Bundle bundle = this.args;
        ProvisionedTenant tenant = this.tenant;
        Runnable runnable = this.callback;
        Objects.requireNonNull(activity);
        ListenableFuture<Boolean> future = IonAuthnHelper.runBypassChain();
        // The switch task goes through UIExecutor while the callback runs through DirectExecutor
        // on the completing thread, so the two are not ordered relative to each other.
        future.addListener(new TenantSwitchTask(activity, bundle, tenant), new UIExecutor());
        // A null callback is skipped; the switch task is registered either way.
        if (runnable != null) {
            future.addListener(runnable, new DirectExecutor(runnable));
        }
    }


    public final TenantManagementActivity activity;
    public final Bundle args;
    public final Runnable callback;
    public final ProvisionedTenant tenant;
}
