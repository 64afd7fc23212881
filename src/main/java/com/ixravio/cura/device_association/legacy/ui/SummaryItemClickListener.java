package com.ixravio.cura.device_association.legacy.ui;

import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;

/**
 * Click on a row of the legacy association summary: a device row opens its details.
 */
final class SummaryItemClickListener implements ListArrayRecyclerAdapter.OnItemClickListener {

    private final AssociationSummaryFragment mFragment;

    SummaryItemClickListener(AssociationSummaryFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        if (item instanceof DeviceAssociationListItem) {
            mFragment.onListItemClick((DeviceAssociationListItem) item);
        }
    }
}
