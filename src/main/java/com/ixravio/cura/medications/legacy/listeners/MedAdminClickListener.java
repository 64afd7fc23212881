/*
 * Row click handler that asks the fragment host to switch to LastGivenDetailsFragment, with
 * arguments built at click time from the last administration held in the given MedAdminData.
 */
package com.ixravio.cura.medications.legacy.listeners;

import android.view.View;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.LastGivenDetailsFragment;
import com.ixravio.cura.ui.elements.IListItem;

import java.lang.ref.WeakReference;

/**
 * The "last given" row opens the details of the last administration.
 */
public class MedAdminClickListener implements IListItem.ListItemClickListener {
    /**
     * Weak, so the row does not keep its host alive; after the host is collected, clicks do
     * nothing.
     */
    private final transient WeakReference<ICuraFragment.OnFragmentSelected> mCallback;
    private final MedAdminData mMedAdminData;

    public MedAdminClickListener(ICuraFragment.OnFragmentSelected callback, MedAdminData medAdminData) {
        mCallback = new WeakReference<>(callback);
        mMedAdminData = medAdminData;
    }

    @Override
    public void onListItemClicked(View v) {
        // Java deserialization leaves a transient field null, so the field itself is checked
        // before its referent is read.
        final ICuraFragment.OnFragmentSelected callback = mCallback == null ? null : mCallback.get();
        if (callback != null) {
            callback.onFragmentSelected(LastGivenDetailsFragment.class,
                    LastGivenDetailsFragment.buildArguments(mMedAdminData.medReferenceInfo.lastMedicationAdministration));
        }
    }
}
