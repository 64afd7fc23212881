package com.ixravio.cura.device_association.legacy.ui;

import android.widget.CompoundButton;

/**
 * Check box of a legacy device association row: a user toggle updates the row and tells its
 * listener.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final DeviceAssociationListItem mItem;

    CheckedChangeListener(DeviceAssociationListItem item) {
        mItem = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mItem.mIsChecked = isChecked;
        if (mItem.mOnItemCheckedChangedListener != null) {
            mItem.mOnItemCheckedChangedListener.onItemCheckedChanged(mItem, isChecked);
        }
    }
}
