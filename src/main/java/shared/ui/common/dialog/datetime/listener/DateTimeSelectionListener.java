package shared.ui.common.dialog.datetime.listener;

import com.ixravio.cura.device_association.legacy.ui.ModifyDateTimeFragment;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.SerializablePair;

import org.joda.time.DateTime;

/**
 * Date or time picked on the legacy modify time screen: the new time is checked against now and
 * shown.
 */
public final class DateTimeSelectionListener implements DialogUtils.OnDialogSelectionListener<DateTime> {

    private final transient ModifyDateTimeFragment mFragment;

    public DateTimeSelectionListener(ModifyDateTimeFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onSelected(SerializablePair<String, DateTime> dialogSelection) {
        final DateTime dateTime = dialogSelection == null ? null : dialogSelection.second;
        if (dateTime == null) {
            return; // the user canceled the dialog.
        }
        mFragment.mDateTime = dateTime;
        mFragment.validateDateTime();
        Utils.updateDisplayForFutureTimeSelected(mFragment.getLifecycleActivity(), mFragment.mDateTime,
                mFragment.mDatePicker, mFragment.mTimePicker);
    }
}
