/*
 * View click handler that closes the shared SSO logout dialog if one is open, then starts logout
 * with the stored context through the application's authentication manager.
 */
package app.auth.handlers;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.SSOLogoutActionDialog;

public final class SsoLogoutClickListener implements View.OnClickListener {
    public final Context context;

    public SsoLogoutClickListener(final Context context) {
        this.context = context;
    }

    @Override()
    public void onClick(final View view) {
        final Context context = this.context;
        final AppCompatDialog dialog = SSOLogoutActionDialog.dialog;
        // The static field is set to null after dismissing, so a later click does not try to
        // dismiss the same dialog again.
        if (dialog != null) {
            dialog.dismiss();
            SSOLogoutActionDialog.dialog = null;
        }
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(context);
    }
}
