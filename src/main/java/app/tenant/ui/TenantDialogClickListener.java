/*
 * Dialog button handler whose action is chosen by an integer kind fixed at construction, with the
 * target cast to whatever that kind needs.
 */
package app.tenant.ui;

import android.content.DialogInterface;

import com.ixravio.cura.device_association.utils.Utils;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.security.TenantManagementActivity;

public final class TenantDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its required type depends on kind: an OnMessageClosedListener for 0, and a
     * TenantManagementActivity for any other value.
     */
    public final Object target;

    public TenantDialogClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // kind 0 forwards to a message-closed listener; any other kind retries the tenant login
        switch(this.kind) {
            case 0:
                // The dialog and button index are handed over so Utils can dismiss the dialog and
                // notify the listener.
                Utils.dismissAndNotifyClosed((Utils.OnMessageClosedListener) this.target, dialog, which);
                break;
            default:
                final TenantManagementActivity activity = (TenantManagementActivity) this.target;
                // After this, getIntent() on this instance returns null.
                activity.setIntent(null);
                // The retry is recorded as a named checkpoint event before recreate restarts the
                // activity.
                IonAuthnCheckpointLogger.logEventByName(activity, "SECURITY_USER_RETRY_FAILED_LOGIN");
                activity.recreate();
                break;
        }
    }
}
