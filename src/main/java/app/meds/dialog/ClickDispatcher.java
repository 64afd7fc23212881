/*
 * Routes a view click by the integer kind fixed at construction, casting the one stored target to
 * the type that branch needs. Kinds 0 to 2 forward to a charting details fragment, an action-mode
 * option or an access-code submit. Any other kind runs the target as a listener, then closes the
 * SSO logout dialog.
 */
package app.meds.dialog;

import android.app.Dialog;
import android.view.View;

import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.SSOLogoutActionDialog;

/**
 * A button's click dispatcher class.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        // A target whose type does not match its kind throws ClassCastException only when the
        // click arrives, not at construction.
        switch (kind) {
            case 0:
                MedsChartingDetailsFragment.forwardPatientScanOverrideClick((MedsChartingDetailsFragment) target, view);
                return;
            case 1:
                ActionMode2Option.dispatchNegativeClick((ActionMode2Option) target, view);
                return;
            case 2:
                ((AccessCodeActivity) target).submitAccessCode();
                return;
            default:
                View.OnClickListener onClickListener = (View.OnClickListener) target;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                Dialog dialog = SSOLogoutActionDialog.dialog;
                // The static dialog is cancelled only if it is showing, but its reference is
                // cleared in every case.
                if (dialog != null && dialog.isShowing()) {
                    SSOLogoutActionDialog.dialog.cancel();
                }
                SSOLogoutActionDialog.dialog = null;
                return;
        }
    }
}
