/*
 * Handles a row click according to the row item's runtime type. A device row toggles itself
 * through its own handler, with the holder cast to its ViewHolder. The select-all row goes through
 * SelectAllItem's static handler. The long-click listener calls the same static toggle, so both
 * gestures act alike.
 */
package shared.deviceassociation.edit.listeners;

import com.ixravio.cura.device_association.legacy.ui.DeviceAssociationListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.SelectAllItem;

/**
 * Click on a row of the legacy association edit list: toggles the device row or the "select all"
 * row.
 */
public final class AssociationItemClickListener implements ListArrayRecyclerAdapter.OnItemClickListener {

    public static final AssociationItemClickListener INSTANCE = new AssociationItemClickListener();

    private AssociationItemClickListener() {
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        toggle(holder, item);
    }

    /**
     * Items of neither type are ignored. The holder's type must match the item's type, or the cast
     * fails.
     */
    static void toggle(IItem.ViewHolder holder, IListItem item) {
        if (item instanceof DeviceAssociationListItem) {
            ((DeviceAssociationListItem) item).onListItemClick((DeviceAssociationListItem.ViewHolder) holder);
        }
        if (item instanceof SelectAllItem) {
            SelectAllItem.onListItemClick((SelectAllItem.ViewHolder) holder);
        }
    }
}
