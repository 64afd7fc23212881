package app.shared.common.device.association.listeners;

import com.ixravio.cura.device_association.legacy.ui.ItemDetailsDeviceAssociationFragment;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.SerializablePair;

import org.joda.time.DateTime;

/**
 * Date or time picked on the legacy device details screen: the association time becomes edited,
 * is checked against now, shown, and the Save action mode replaces the Disassociate menu.
 */
public final class DateTimeDialogSelectionListener implements DialogUtils.OnDialogSelectionListener<DateTime> {

    private final transient ItemDetailsDeviceAssociationFragment mFragment;

    public DateTimeDialogSelectionListener(ItemDetailsDeviceAssociationFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onSelected(SerializablePair<String, DateTime> dialogSelection) {
        final DateTime dateTime = dialogSelection == null ? null : dialogSelection.second;
        if (dateTime == null) {
            return; // the user canceled the dialog.
        }
        mFragment.mDateTime = dateTime;
        mFragment.mIsEdited = true;
        mFragment.validateDateTime();
        Utils.updateDisplayForFutureTimeSelected(mFragment.getLifecycleActivity(), mFragment.mDateTime,
                mFragment.mDatePicker, mFragment.mTimePicker);
        mFragment.setupActionBar();
        mFragment.getLifecycleActivity().invalidateOptionsMenu();
    }
}
