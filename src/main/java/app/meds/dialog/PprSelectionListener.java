/*
 * Serves four listener roles on one object, and each forwards to a static method on a different
 * fragment class after casting the stored fragment. Dialog selections go to PatientListFragment,
 * and item changes go to PPRFragment as a justification change. Checkbox toggles go to
 * MedsChartingDetailsFragment, and item clicks go to IngredientDetailFragment. There is no kind
 * field, so the caller chooses the role only by the interface it registers this object with.
 */
package app.meds.dialog;

import com.ixravio.cura.medications.datamodel.common.Ingredient;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.IngredientDetailFragment;
import com.ixravio.cura.ppr.ui.PPRFragment;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.nursing.nursing.ui.PatientListFragment;

public final class PprSelectionListener implements ListArrayRecyclerAdapter.OnItemClickListener, CheckableTwoLineListItem.CheckableTwoLineListItemSelectedListener, IItem.OnItemChangeListener, DialogUtils.OnDialogSelectionListener {

    public final Object fragment;

    public PprSelectionListener(CuraAuthnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(SerializablePair serializablePair) {
        PatientListFragment.handleSelection((PatientListFragment) fragment, serializablePair);
    }

    @Override
    public void onItemChanged(IItem iItem) {
        PPRFragment.onJustificationChanged((PPRFragment) fragment, iItem);
    }

    /**
     * The checked flag is ignored, so the same call runs on both check and uncheck, and
     * item.getData() must return an Ingredient.
     */
    @Override
    public void onItemChecked(CheckableTwoLineListItem item, boolean checked) {
        // Checking an alternating ingredient toggles it on the charting details fragment.
        MedsChartingDetailsFragment.forwardAlternatingIngredientToggle((MedsChartingDetailsFragment) fragment, (Ingredient) item.getData());
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        IngredientDetailFragment.handleItemClick((IngredientDetailFragment) fragment, viewHolder, iListItem);
    }
}
