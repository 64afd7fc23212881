/*
 * Handles list item clicks for a MedsChartingDetailsFragment, casting item to the type the kind
 * needs when clicked. Kind 0 forwards an AcknowledgeDTAListItem click, and any other kind forwards
 * a dose rate click for an Ingredient. Because the class is declared Serializable, its fragment
 * and item fields take part in default Java serialization.
 */
package app.meds.dialog;

import android.view.View;

import com.ixravio.cura.medications.datamodel.common.Ingredient;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.medications.ui.elements.AcknowledgeDTAListItem;
import com.ixravio.cura.ui.elements.IListItem;

import java.io.Serializable;

public final class ChartingItemClickListener implements IListItem.ListItemClickListener, Serializable {

    public final MedsChartingDetailsFragment fragment;

    public final Object item;

    public final int kind;

    public ChartingItemClickListener(MedsChartingDetailsFragment fragment, Object item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onListItemClicked(View view) {
        switch (kind) {
            case 0:
                MedsChartingDetailsFragment.forwardAcknowledgeDtaClick(fragment, (AcknowledgeDTAListItem) item, view);
                break;
            default:
                MedsChartingDetailsFragment.forwardDoseRateClick(fragment, (Ingredient) item, view);
                break;
        }
    }
}
