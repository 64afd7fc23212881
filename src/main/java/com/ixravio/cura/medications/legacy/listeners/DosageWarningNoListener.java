/*
 * Dialog button handler that dismisses the dialog and then asks ScannedTaskActivator to activate
 * the scanned task by its task id and the scan's id, passing false as the final flag. That flag is
 * its only difference from DosageWarningYesListener.
 */
package com.ixravio.cura.medications.legacy.listeners;

import android.content.DialogInterface;

import com.ixravio.cura.medications.legacy.utils.ScannedTaskActivator;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;

/**
 * "No" on the prep mismatch warning: the task is activated with the original match.
 */
public class DosageWarningNoListener implements DialogInterface.OnClickListener {
    /**
     * Held weakly, so an open dialog does not keep a finished activity in memory.
     */
    private final WeakReference<IonActivity> mActivity;
    private final long mTaskId;
    private final ScanViewResponse mScanResponse;
    private final ScannedTaskActivator.ActivationCompleteListener mCallback;

    public DosageWarningNoListener(IonActivity activity, long taskId, ScanViewResponse scanResponse,
                                    ScannedTaskActivator.ActivationCompleteListener callback) {
        mActivity = new WeakReference<>(activity);
        mTaskId = taskId;
        mScanResponse = scanResponse;
        mCallback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final IonActivity activity = mActivity.get();
        // Once the activity has been collected, the click only dismisses the dialog: nothing is
        // activated and the callback is never called.
        if (activity != null) {
            ScannedTaskActivator.activateScannedTask(activity, mTaskId, mScanResponse.scanId, mCallback, false);
        }
    }
}
