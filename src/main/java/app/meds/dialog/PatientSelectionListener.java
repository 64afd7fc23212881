/*
 * Forwards two callbacks from one CuraRefreshAuthnFragment reference. A dialog selection of a
 * SerializablePair becomes a bag number selection on MedsChartingDetailsFragment. A list item
 * click goes to the item handler of PatientListFragment.
 */
package app.meds.dialog;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.nursing.nursing.ui.PatientListFragment;

public final class PatientSelectionListener implements DialogUtils.OnDialogSelectionListener, ListArrayRecyclerAdapter.OnItemClickListener {

    public final Object fragment;

    public PatientSelectionListener(CuraRefreshAuthnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(SerializablePair serializablePair) {
        // This path works only when fragment is a MedsChartingDetailsFragment; a selection
        // delivered while it holds a PatientListFragment throws ClassCastException.
        MedsChartingDetailsFragment.forwardBagNumberSelected((MedsChartingDetailsFragment) fragment, serializablePair);
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        PatientListFragment.handleItemClick((PatientListFragment) fragment, viewHolder, iListItem);
    }
}
