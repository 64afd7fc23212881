/*
 * A Serializable list item click listener that dispatches on kind. Kind 0 opens the reason code
 * list on a MedsAlertOverdueFragment, and kind 1 forwards a route click to
 * MedsChartingDetailsFragment. Any other value shows the alert dialog of a ModalListItem, so on
 * that path the target is a list item rather than a fragment.
 */
package app.meds.dialog;

import android.view.View;

import com.ixravio.cura.medications.ui.MedsAlertOverdueFragment;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ModalListItem;

import java.io.Serializable;

public final class ModalItemClickListener implements IListItem.ListItemClickListener, Serializable {

    public final Object target;

    public final int kind;

    public ModalItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onListItemClicked(View view) {
        switch (kind) {
            case 0:
                MedsAlertOverdueFragment.openReasonCodeList((MedsAlertOverdueFragment) target, view);
                break;
            case 1:
                MedsChartingDetailsFragment.forwardRouteClick((MedsChartingDetailsFragment)target, view);
                break;
            default:
                ModalListItem.showAlertDialog((ModalListItem) target, view);
                break;
        }
    }
}
