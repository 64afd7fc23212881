/*
 * A Serializable list item click listener built from a CuraAuthnFragment that forwards the clicked
 * view by kind. Kind 0 goes to the association-type handler of
 * InfusionProgramsFailedModifiableFragment, and any other value goes to the infuse-over click
 * handler of MedsChartingDetailsFragment.
 */
package app.meds.dialog;

import android.view.View;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.InfusionProgramsFailedModifiableFragment;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.ui.elements.IListItem;

import java.io.Serializable;

public final class SerializableItemClickListener implements IListItem.ListItemClickListener, Serializable {

    public final Object fragment;

    public final int kind;


    /**
     * kind is not checked here; every value other than 0 takes the charting details path.
     */
    public SerializableItemClickListener(CuraAuthnFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public void onListItemClicked(View view) {
        switch (kind) {
            case 0:
                InfusionProgramsFailedModifiableFragment.onAssociationTypeClick((InfusionProgramsFailedModifiableFragment) fragment, view);
                break;
            default:
                MedsChartingDetailsFragment.forwardInfuseOverClick((MedsChartingDetailsFragment) fragment, view);
                break;
        }
    }
}
