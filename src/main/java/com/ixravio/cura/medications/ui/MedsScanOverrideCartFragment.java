package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.security.IonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan-cart variant of the med scan override screen. It repeats until no alerted administration
 * needs an override or until a reason has been applied once.
 */
public class MedsScanOverrideCartFragment extends MedsScanOverrideFragment
{
    /**
     * Flag to indicate if a med not scanned reason was applied to the administrations in the scan cart.
     * Once it is applied, remaining alerts do not re-populate this screen again.
     */
    private boolean mMedNotScanReasonApplied = false;

    public static Bundle buildArguments(ArrayList<MedicationActivitySummary> item)
    {
        Bundle args = new Bundle();
        args.putSerializable("CURA_MEDS_ACTIVITIES", item);
        // The key "CURA_MEDS_ACTIVITIES" is the one the override screen expects for its
        // administrations.
        return AppUtils.createCleanBundle(args);
    }

    @Override
    public void continueAfterOperation(MedicationActivityResponse response)
    {
        // The alerted list is rebuilt from each response, and only administrations that still need
        // a med scan override are kept.
        mAlertedAdmins.clear();
        //List of alerted admins from bulk operation
        List<MedicationActivitySummary> meds =  response.medicationActivitySummaries;
        //keep only the admins that still need a med scan override
        for( MedicationActivitySummary alertedAdmin : meds )
        {
            boolean isMedScanOverrideNeeded = DetailUtils.isMedScanOverrideNeeded(alertedAdmin.medicationWarningDetail);
            if (isMedScanOverrideNeeded)
            {
                mAlertedAdmins.add(alertedAdmin);
            }
        }
        // Once a reason has been applied, the screen moves on even if alerts remain, so it does
        // not re-populate.
        if( !mAlertedAdmins.isEmpty() &&  !mMedNotScanReasonApplied )
        {
            rePopulate();
        }
        else
        {
            gotoNextAlertStep();
        }
    }

    @Override
    public void failedOperation()
    {
        // Resetting the flag after a failure lets the remaining alerts re-populate this screen on
        // the next response.
        mMedNotScanReasonApplied = false;
    }

    @Override
    public void gotoNextAlertStep()
    {
        // Ids are removed from context and the selection is cleared before leaving, so nothing
        // carries over to the previous screen.
        removeIdsFromContext();
        clearSelection();
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Clear the selection when more than one administration is selected.
        synchronized (mAdminItemsSelected)
        {
            // Only a single carried-over selection is kept. Two or more start with nothing
            // selected.
            if(mAdminItemsSelected.size() > 1)
            {
                clearSelection();
            }
        }
    }

    @Override
    public void performPositiveOperation()
    {
        synchronized (mAdminItemsSelected)
        {
            if(isPositiveOptionEnabled())
            {
                // The flag is set before the batch request is sent. failedOperation clears it if
                // the request fails.
                mMedNotScanReasonApplied = true;
                final IonActivity activity = getIonActivity();
                // Free text is optional, so null is passed when none was entered.
                DetailUtils.applyMedNotScannedReason(activity, new UpdateBatchCompleteListener(this),
                                                     mReasonCode.id.value, mReasonFreetext == null ? null : mReasonFreetext.value, mAlertedAdmins, mAdminItemsSelected);
            }
        }
    }
}
