package com.ixravio.ion.security;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.nursing.nursing.R;

/**
 * This listener class allows a tenant in the TenantList to be selected and
 * removed.
 */
public final class TenantLongClickListener implements View.OnLongClickListener {
    /** The {@link TenantManagementActivity.TenantListAdapter} for this activity. */
    public final TenantManagementActivity.TenantListAdapter adapter;

    /** The ProvisionedTenant that is being clicked. */
    public final ProvisionedTenant tenant;

    /** The {@link View} being clicked. */
    public final View view;

    /**
     * Constructs new {@link TenantLongClickListener}
     * @param adapter the adapter to cache
     * @param tenant the tenant to delete
     * @param view the view to deselect when canceling
     */
    public TenantLongClickListener(final TenantManagementActivity.TenantListAdapter adapter,
                            final ProvisionedTenant tenant, final View view) {
        this.adapter = adapter;
        this.tenant = tenant;
        this.view = view;
    }

    /**
     * Highlights the row and asks whether to keep or remove the tenant. The row is deselected only
     * when the dialog is dismissed.
     */
    @Override
    public final boolean onLongClick(final View view) {
        Logger.debug("TenantManagementActivity",
                "tenantList.onItemLongClickListener: User attempting to delete the tenant: " + tenant);
        // Uses the view given to the constructor, not the view parameter passed to this method.
        this.view.setSelected(true);
        DialogController dialogs = adapter.activity.dialogs;
        DeprovisionConfirmListener deleteListener = new DeprovisionConfirmListener(adapter, tenant);
        DismissForwardListener deselectAction = new DismissForwardListener(this.view, 0);
        // Only show the dialog while the activity is still alive
        if (dialogs.activityRef.get() != null && !dialogs.activityRef.get().isFinishing()) {
            String title = dialogs.activityRef.get().getString(R.string.tenant_delete_title);
            String message = dialogs.activityRef.get().getString(R.string.tenant_delete_message);
            String keepLabel = dialogs.getActivityString(R.string.tenant_delete_keep);
            String removeLabel = dialogs.getActivityString(R.string.tenant_delete_remove);
            String positiveLabel = dialogs.getActivityString(-1);
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activityRef.get());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            // Each button is added only when its label is non-null. Keep and positive have no
            // listener and only close the dialog.
            if (keepLabel != null) {
                builder.setNeutralButton(keepLabel, null);
            }
            if (removeLabel != null) {
                builder.setNegativeButton(removeLabel, deleteListener);
            }
            if (positiveLabel != null) {
                builder.setPositiveButton(positiveLabel, null);
            }
            Dialog dialog = builder.create();
            // Listeners are set on the created dialog before it is shown, so the first show and
            // dismiss are caught.
            dialog.setOnShowListener(DialogShowStage3Listener.instance);
            dialog.setOnDismissListener(new DismissForwardListener(deselectAction, 1));
            DialogController.showDialogSafely(dialog);
        }
        // Returning true consumes the long click, so no ordinary click is delivered for the same
        // press.
        return true;
    }
}
