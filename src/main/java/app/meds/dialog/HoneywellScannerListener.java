/*
 * Bridges two unrelated callbacks to static methods on the owner object. When the Honeywell
 * AidcManager is created, it is attached to a HoneywellSetup owner. A list item click is forwarded
 * to a DiluentListFragment owner. Each method casts owner, so one instance only works for the role
 * its owner fits.
 */
package app.meds.dialog;

import com.ixravio.cura.medications.ui.DiluentListFragment;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.scanning.api.HoneywellSetup;
import com.honeywell.aidc.AidcManager;

public final class HoneywellScannerListener implements ListArrayRecyclerAdapter.OnItemClickListener, AidcManager.CreatedCallback {

    public final Object owner;

    public HoneywellScannerListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onCreated(AidcManager aidcManager) {
        HoneywellSetup.attachAidcManager((HoneywellSetup) owner, aidcManager);
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        DiluentListFragment.onDiluentItemClicked((DiluentListFragment) owner, viewHolder, iListItem);
    }
}
