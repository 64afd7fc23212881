/*
 * Serves two listener roles for different fragments from one stored reference. Item clicks from a
 * CursorRecyclerAdapter go to OrgSelectionFragment, and item changes go to MedsDTADetailsFragment.
 * Each method casts fragment to its own class, so only the method that matches the fragment's
 * actual type can succeed.
 */
package app.meds.dialog;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.MedsDTADetailsFragment;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.nursing.nursing.ui.OrgSelectionFragment;

public final class FragmentChangeListener implements IItem.OnItemChangeListener, CursorRecyclerAdapter.OnItemClickListener {

    public final Object fragment;

    public FragmentChangeListener(final CuraAuthnFragment target) {
        this.fragment = target;
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        // The clicked item must also be a ChoiceIndicatorListItem, or the cast fails.
        OrgSelectionFragment.handleItemClick((OrgSelectionFragment) fragment, viewHolder, (ChoiceIndicatorListItem) iListItem);
    }

    @Override
    public void onItemChanged(IItem item) {
        MedsDTADetailsFragment.invokeOnCreateItemAction((MedsDTADetailsFragment) fragment, item);
    }
}
