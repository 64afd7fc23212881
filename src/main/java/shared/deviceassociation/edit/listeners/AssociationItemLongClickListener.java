package shared.deviceassociation.edit.listeners;

import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;

/**
 * Long click on a row of the legacy association edit list: the same as a plain click.
 */
public final class AssociationItemLongClickListener implements ListArrayRecyclerAdapter.OnItemClickListener {

    public static final AssociationItemLongClickListener INSTANCE = new AssociationItemLongClickListener();

    private AssociationItemLongClickListener() {
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        AssociationItemClickListener.toggle(holder, item);
    }
}
