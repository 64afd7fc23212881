/*
 * Forwards the dialog and the clicked button index to a static handler on one of three fragments,
 * chosen by kind. Kind 0 confirms a refresh on MedsActivityListFragment, and kind 1 forwards a
 * documentation warning click on MedsChartingDetailsFragment. Any other value confirms work in
 * progress on CuraOrionFragment.
 */
package app.meds.dialog;

import android.content.DialogInterface;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.MedsActivityListFragment;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;

public final class AuthnDialogClickListener implements DialogInterface.OnClickListener {

    public final Object fragment;

    public final int kind;

    /**
     * The constructor accepts any CuraAuthnFragment; the cast to the concrete fragment for the
     * kind happens only in onClick.
     */
    public AuthnDialogClickListener(CuraAuthnFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                MedsActivityListFragment.onRefreshConfirmed((MedsActivityListFragment) fragment, dialogInterface, i);
                break;
            case 1:
                MedsChartingDetailsFragment.forwardDocumentationWarningClick((MedsChartingDetailsFragment) fragment, dialogInterface, i);
                break;
            default:
                CuraOrionFragment.onWorkInProgressConfirmed((CuraOrionFragment) fragment, dialogInterface, i);
                break;
        }
    }
}
