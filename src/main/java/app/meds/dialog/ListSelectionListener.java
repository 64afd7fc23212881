/*
 * Forwards callbacks to a target object that is cast at call time. Network responses go to a
 * CernRequest, device scans go to a MedsChartingDetailsFragment, and list item clicks go to either
 * CodeListFragment or UserSummaryFragment. Only onItemClick reads kind, so the response and scan
 * paths behave the same whatever kind holds.
 */
package app.meds.dialog;

import com.ixravio.cura.scanning.datamodel.DeviceResponse;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.android.volley.Response;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.medications.ui.CodeListFragment;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.nursing.nursing.ui.UserSummaryFragment;

public final class ListSelectionListener
        implements CursorRecyclerAdapter.OnItemClickListener, CuraDeviceAssociationScannedProcessor.OnDeviceScannedListener, Response.Listener, ListArrayRecyclerAdapter.OnItemClickListener {

    public final Object target;

    public final int kind;

    public ListSelectionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(Object response) {
        // The Volley response object must be a CernResponse; any other type fails the cast before
        // the CernRequest is notified.
        CernRequest.notifyResponse((CernRequest) target, (CernResponse) response);
    }

    @Override
    public void onDeviceScanned(DeviceResponse deviceResponse) {
        // A scanned infuser goes to the charting details fragment that set this listener.
        MedsChartingDetailsFragment.forwardInitializeScanResponse((MedsChartingDetailsFragment) target, deviceResponse);
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        // Kind 0 selects the code list path, where the item must be a ChoiceIndicatorListItem. Any
        // other value takes the user summary path, which passes the item on without a cast.
        switch (kind) {
            case 0:
                CodeListFragment.onChoiceItemClicked((CodeListFragment) target, viewHolder, (ChoiceIndicatorListItem) iListItem);
                break;
            default:
                UserSummaryFragment.handleItemClick((UserSummaryFragment) target, viewHolder, iListItem);
                break;
        }
    }
}
