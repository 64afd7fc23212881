/*
 * Forwards a list item click to a fragment chosen by the kind fixed at construction. Kind 0 goes
 * to the charting details PRN reason handler, and every other kind opens reason-code selection on
 * a patient scan override fragment.
 */
package app.meds.dialog;

import android.view.View;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.medications.ui.PatientScanOverrideFragment;
import com.ixravio.cura.ui.elements.IListItem;

import java.io.Serializable;

/**
 * A list item click handler that forwards the click to a fragment chosen by its kind.
 */
public final class ListItemClickHandler implements IListItem.ListItemClickListener, Serializable {

    public final int kind;
    public final Object target;

    public ListItemClickHandler(CuraAuthnFragment curaAuthnFragment, int kind) {
        this.kind = kind;
        this.target = curaAuthnFragment;
    }

    @Override
    public final void onListItemClicked(View view) {
        int kind = this.kind;
        Object target = this.target;
        // The constructor accepts any CuraAuthnFragment, so a fragment that does not match its
        // kind throws ClassCastException here at click time.
        switch (kind) {
            case 0:
                MedsChartingDetailsFragment.forwardPrnReasonClick((MedsChartingDetailsFragment) target, view);
                return;
            default:
                PatientScanOverrideFragment.launchReasonCodeSelection((PatientScanOverrideFragment) target, view);
                return;
        }
    }
}
