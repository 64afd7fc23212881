/*
 * Lists the alerted administrations for one signing step and, on the positive action, turns the
 * selected ones into infusion-update requests. performPositiveOperation maps every alerted
 * administration by id and drops pending updates for unselected ones whose correlation is out of
 * date. It then queues one UpdateInfusionsData per selected administration that has infusion
 * details, and continues the wizard. The order type attached to each request is read from the
 * patient context in populate, and that context entry is removed once the requests are queued.
 */
package com.ixravio.cura.medications.ui;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.common.UpdateInfusionsData;
import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.DeviceCorrelationStatus;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;

import java.util.HashMap;
import java.util.List;

/**
 * Signing alert listing the administrations whose infusion programs failed, so the selected ones can be
 * queued for association with their infusions.
 */
public class InfusionProgramsFailedFragment extends MedsSigningAlertFragment<MedicationActivityCommon> {

    /**
     * Order type stored for the association, applied to the infusions to update.
     */
    public OrderType mOrderType;

    /**
     * Constructor.
     */
    public InfusionProgramsFailedFragment() {
        // The no-argument constructor fixes the step and sets this alert's tag, checkpoint name
        // and message.
        super(MedicationSignWizardUtils.MedsSignStep.INFUSION_PROGRAM_FAILED_FIXED);
        TAG = "InfusionProgramsFailedFragment";
        mCheckpointName = "CURA_MEDS_INFUSION_PROGRAMS_FAILED_FIXED";
        mScreenMessageId = R.string.program_failed_message;
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        // Always enabled here, so the button works with or without a selection.
        return true;
    }

    @Override
    public void performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            if (isPositiveOptionEnabled()) {
                // Built from all alerted administrations so that the second loop can resolve
                // selected ids back to administrations.
                HashMap<String, MedicationActivityCommon> idToAdmin = new HashMap<>();
                for (MedicationActivityCommon admin : mAlertedAdmins) {
                    idToAdmin.put(admin.id, admin);
                    if (!mAdminItemsSelected.contains(admin.id)) {
                        if (admin.infusionDetails != null
                                && admin.infusionDetails.correlationStatus == DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE) {
                            // Unselected administrations with an out-of-date correlation are dropped from the pending updates.
                            MedicationSignWizardUtils.removeInfusionToUpdate(admin.infusionDetails.infusionId);
                        }
                    }
                }
                // Keyed by infusion id, so two selected administrations on the same infusion yield
                // one request: the later one in iteration order replaces the earlier one.
                HashMap<String, UpdateInfusionsData> infusionsToUpdate = new HashMap<>();
                for (String administrationId : mAdminItemsSelected) {
                    MedicationActivityCommon admin = idToAdmin.get(administrationId);
                    // Selected ids that are not among the alerted administrations, or that have no
                    // infusion details, produce no request.
                    if(admin != null && admin.infusionDetails != null) {
                        UpdateInfusionsData data = new UpdateInfusionsData();
                        data.infusionId = admin.infusionDetails.infusionId;
                        data.activityId = administrationId;
                        data.orderType = mOrderType;
                        infusionsToUpdate.put(data.infusionId, data);
                    }
                }

                MedicationSignWizardUtils.addInfusionsToUpdate(infusionsToUpdate);
                // The alerted list and the stored association type are cleared after queuing and
                // before the wizard continues.
                mAlertedAdmins.clear();
                PatientContext.removeContextStorageObject("CURA_ASSOCIATION_TYPE_KEY");

                continueAfterOperation(null);
            }
        }
    }

    @Override
    public void populate(List<IListItem> newAdapterList) {
        super.populate(newAdapterList);
        // Read after super.populate, so a subclass that calls super.populate first sees the
        // current value.
        mOrderType = PatientContext.getContextStorageObject("CURA_ASSOCIATION_TYPE_KEY", OrderType.class);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.hideNegativeButton();
            // Example: with 3 selected, the label is the apply string formatted with 3; with none
            // selected, the label is skip.
            if (!mAdminItemsSelected.isEmpty()) {
                mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_apply, mAdminItemsSelected.size()));
            } else {
                mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.skip));
            }
        }

        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.sign);
        }
    }

    /**
     * Constructor for a given step.
     * @param medsCheckStep step type
     */
    @SuppressLint("ValidFragment")
    public InfusionProgramsFailedFragment(MedicationSignWizardUtils.MedsSignStep medsCheckStep) {
        // Unlike the no-argument constructor, this one sets no tag or checkpoint name; the
        // no-argument constructors of the subclasses set them.
        super(medsCheckStep);
        mScreenMessageId = R.string.program_failed_message;
    }
}
