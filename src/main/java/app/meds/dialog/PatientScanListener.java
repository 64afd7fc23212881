/*
 * Holds one fragment and serves two callback interfaces for it. A current-patient scan
 * confirmation triggers a scan refresh on MedsChartingDetailsFragment. An item change refreshes
 * the options menu of CodeListFragment for that item. Each method casts the fragment, so the
 * registered callback must match the fragment's real class.
 */
package app.meds.dialog;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.CodeListFragment;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.ui.elements.IItem;

public final class PatientScanListener
        implements IItem.OnItemChangeListener, CuraPatientScannedProcessor.OnCurrentPatientScannedConfirmationListener {

    public final Object fragment;

    public PatientScanListener(CuraAuthnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCurrentPatientScannedConfirmation() {
        MedsChartingDetailsFragment.forwardScanRefresh((MedsChartingDetailsFragment) fragment);
    }

    @Override
    public void onItemChanged(IItem iItem) {
        CodeListFragment.refreshOptionsMenuOnItem((CodeListFragment) fragment, iItem);
    }
}
