/*
 * Lets the user pick a date and time for an association and hands the choice to a
 * DateTimeSaveListener when Save is tapped. buildArguments packs the listener and an optional
 * starting DateTime, onCreate unpacks them (defaulting to now), and onCreateView builds a list of
 * a header, a date row and a time row. Each picker selection goes through handleDateTimeSelected
 * into mDateTime, and validateDateTime then decides whether Save is enabled and whether a critical
 * banner warns that the time is in the future. While the time is ahead, a Timer fires at that
 * instant and posts to mHandler so the state is checked again; onStop removes the banner, hides
 * the action mode and cancels the timer.
 */
package com.ixravio.cura.device_association.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.utils.DeviceAssociationTimerHandler;
import com.ixravio.cura.device_association.utils.Utils;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

public class ModifyDateTimeFragment extends CuraAuthnFragment implements DialogUtils.SavedDateTime {
    /**
     * Replaced rather than reused in startTimer, because a cancelled java.util.Timer cannot
     * schedule further tasks; it is cancelled in the past-time branch of validateDateTime and in
     * onStop.
     */
    private Timer mTimer = new Timer();
    /**
     * Receives the message posted by the timer task, which moves the follow-up work off the
     * Timer's own thread.
     */
    private final Handler mHandler = new DeviceAssociationTimerHandler(this);

    private ListArrayRecyclerAdapter mAdapter;
    private ActionMode2Option mActionMode2Option;

    private DateTimeSaveListener mDateTimeSaveListener;

    private ModalListItem<DateTime> mDatePicker;
    private ModalListItem<DateTime> mTimePicker;

    /**
     * mDateTime is never null once onCreate gets past its finishing check; mOriginalDateTime keeps
     * the value passed in, possibly null, so the two can be compared when enabling Save.
     */
    private DateTime mDateTime;
    private DateTime mOriginalDateTime;

    /**
     * Set only when the attached activity implements OnDrawerListener and cleared in onDetach, so
     * every use must check for null.
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * The future-time banner, non-null only while it is shown; this keeps validateDateTime from
     * adding a second copy.
     */
    private Notification mNotification;

    private final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback() {
        @Override
        public void setDrawerHomeIndicatorEnabled(boolean enabled) {
            // do nothing
        }

        @Override
        public void onNegativeClicked() {
            // Cancel backs out without calling the save listener, so the selection is discarded.
            getActivity().onBackPressed();
        }

        @Override
        public void onPositiveClicked() {
            // Save passes the current selection, the activity and this fragment to the listener
            // from the arguments; what happens after saving is up to that listener.
            mDateTimeSaveListener.onDateTimeSaved(getIonActivity(), ModifyDateTimeFragment.this, mDateTime);
        }
    };

    /**
     * Must be Serializable because it travels inside the argument Bundle.
     */
    public interface DateTimeSaveListener extends Serializable {
        void onDateTimeSaved(IonActivity ionActivity, CuraAuthnFragment fragment, DateTime dateTime);
    }

    public ModifyDateTimeFragment() {
        // TAG and mCheckpointName are inherited; the checkpoint name is logged with "LOAD" in
        // onCreateView.
        TAG = ModifyDateTimeFragment.class.getSimpleName();
        mCheckpointName = "MODIFYDATETIMEFRAGMENT";
    }

    /**
     * buildArguments Create a bundle of arguments for this Fragment
     *
     * @return Bundle for the arguments
     */
    public static Bundle buildArguments(DateTimeSaveListener dateTimeSaveListener,
                                        DateTime originalDateTime) {
        // The keys must match those read in onCreate; a null originalDateTime makes the fragment
        // start at the current time.
        Bundle args = new Bundle();
        args.putSerializable("CuraBundleParameter", dateTimeSaveListener);
        args.putSerializable("CURA_DEVICE_ASSOCIATION_MODIFY_DATE_TIME", originalDateTime);
        return AppUtils.createCleanBundle(args);
    }

    private void displaySelection() {
        Logger.d(TAG, "displaySelection");
        FragmentActivity activity = getActivity();
        // A raw list because the rows have different types; the order is fixed as header, then
        // date row, then time row.
        ArrayList items = new ArrayList<>();
        items.add(new TextListItem(getString(R.string.details_associated), R.layout.header_item).setItemClickable(false));

        String date = TimeCalculator.getDateString(activity, mDateTime);
        DialogUtils.OnDialogSelectionListener<DateTime> listener = getOnDateTimeDialogSelectionListener();
        // This fragment is passed to both picker dialogs as the SavedDateTime source, so they read
        // mDateTime through getSavedDateTime; both rows share one selection listener.
        items.add(mDatePicker = new ModalListItem<>(getString(R.string.details_date),
            date, ValueListItem.ValueRequiredness.NONE, DialogUtils.getDateTimePickerDialog(activity,
            this, DialogUtils.DateTimePickerType.DATE_PICKER, DialogUtils.DateLimit.MAX_TODAY), listener));

        String time = getTimeDisplay();
        items.add(mTimePicker = new ModalListItem<>(getString(R.string.details_time),
            time, ValueListItem.ValueRequiredness.NONE, DialogUtils.getDateTimePickerDialog(activity,
            this, DialogUtils.DateTimePickerType.TIME_PICKER, null), listener));

        // Before showing the list to the user, determine if they selected a date/time in the future.
        validateDateTime();
        // Replaces the whole content, so calling displaySelection again does not duplicate rows.
        mAdapter.replaceAll(items);
    }

    private DialogUtils.OnDialogSelectionListener<DateTime> getOnDateTimeDialogSelectionListener() {
        // The dialog hands back a pair whose second element is the chosen DateTime, or null when
        // cancelled.
        return dialogSelection -> handleDateTimeSelected(dialogSelection);
    }

    private String getTimeDisplay() {
        String time = TimeCalculator.getTimeString(getActivity(), mDateTime);
        // "Not before now" covers equal as well as later, so a time equal to the current
        // millisecond is also shown in the critical color.
        if (!mDateTime.isBefore(System.currentTimeMillis())) {
            // If the user has selected a time in the future display the date/time in red.
            time = AppUtils.setHtmlTextColor(time, getResources().getColor(R.color.StatusCritical), getActivity());
        }

        return time;
    }

    private void handleDateTimeSelected(final SerializablePair dateTimePair) {
        // The cast expects the dialog to put a DateTime in the second slot of the pair.
        final DateTime dateTime = (DateTime) dateTimePair.second;
        if (dateTime == null) {
            return; // the user canceled the dialog.
        }

        // Only the two existing rows are refreshed through Utils afterwards; the list is not
        // rebuilt.
        mDateTime = dateTime;
        // Validate that we cannot select dates in the future.
        validateDateTime();
        Utils.updateDisplayForFutureTimeSelected(getActivity(), mDateTime, mDatePicker, mTimePicker);
    }

    private void startTimer() {
        // Cancelling first leaves at most one pending task, so an older selection cannot fire
        // after a newer one.
        mTimer.cancel();
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage().sendToTarget();
            }
        };

        // Fires once, at the selected instant; this is only reached when mDateTime is after now,
        // so the task runs when that time arrives.
        mTimer.schedule(timerTask, new Date(mDateTime.getMillis()));
    }

    /*
     * Validates and displays correct messages based on the validation status.
     */
    private void validateDateTime() {

        // Future branch: Save is disabled, the banner is added once, and the timer is re-armed on
        // each call.
        if (mDateTime.isAfterNow()) {
            mActionMode2Option.enablePositiveOption(false);
            if (mNotification == null) {
                int icon = R.drawable.icon_dataerror_reverse;
                mNotification = NotificationBannerFragment.addAlertNotification(icon, icon,
                        getString(R.string.future_date_time_warning_message_title),
                        getString(R.string.future_date_time_warning_message), Notification.Priority.CRITICAL);
            }
            startTimer();
        } else {
            mTimer.cancel();
            // Save is enabled when there is no original time or the selection differs from it; for
            // example, opening with 10:00, changing to 11:00 and back to 10:00 gives compareTo 0,
            // so Save stays disabled.
            mActionMode2Option.enablePositiveOption(mOriginalDateTime == null || mDateTime.compareTo(mOriginalDateTime) != 0);
            if (mNotification != null) {
                NotificationBannerFragment.removeNotification(mNotification);
                mNotification = null;
            }
        }
    }

    /**
     * The null checks skip the work if this is called before onCreateView has built the picker
     * rows.
     */
    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        // mHandler calls this when a chosen future time is reached: check the time again and
        // redraw it, so Save is enabled and the banner goes once the time is no longer ahead.
        if (mDateTime != null && mDatePicker != null && mTimePicker != null) {
            validateDateTime();
            Utils.updateDisplayForFutureTimeSelected(getActivity(), mDateTime, mDatePicker, mTimePicker);
        }
    }

    @Override
    public DateTime getSavedDateTime() {
        return mDateTime;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // Nothing is fetched for this screen, so it is marked as retrieved and visible right away.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(ModifyDateTimeFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the activity is finishing, the arguments are not read and the action mode is not
        // built; onCreateView makes the same check before touching them.
        if (getActivity().isFinishing()) {
            // Just stop in an error case.
            super.onCreate(savedInstanceState);
            return;
        }

        // Set the listener up and if a date time was passed in, we'll set it.
        final Bundle args = getArguments();
        mDateTimeSaveListener = (DateTimeSaveListener) args.getSerializable("CuraBundleParameter");
        if (mDateTimeSaveListener == null) {
            // If there is no date time save listener then the fragment cannot function.
            throw new IllegalArgumentException("DateTimeSaveListener must be supplied in order to modify a date time.");
        }

        mOriginalDateTime = (DateTime) args.getSerializable("CURA_DEVICE_ASSOCIATION_MODIFY_DATE_TIME");
        // Assigned before defaulting, so mOriginalDateTime stays null when nothing was passed, and
        // validateDateTime then always allows Save.
        mDateTime = mOriginalDateTime;
        if (mDateTime == null) {
            mDateTime = new DateTime();
        }

        // Must exist before displaySelection runs, because validateDateTime calls
        // enablePositiveOption on it.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), mActionModeCallback, getString(R.string.menu_modify), getString(R.string.save));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentEntry, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");
        // Inflated before the finishing check, so a view is returned in both cases.
        RecyclerView basicRecyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, contentEntry, false);
        if (activity.isFinishing()) {
            return basicRecyclerView; // finish must have been called, don't do anything yet
        }

        mAdapter = new ListArrayRecyclerAdapter(activity);
        basicRecyclerView.setHasFixedSize(true);
        basicRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        basicRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(activity));
        basicRecyclerView.setAdapter(mAdapter);

        // Needs mAdapter set first, since displaySelection ends by filling it.
        displaySelection();
        return basicRecyclerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onPause() {
        // Sets a different scanning processor value while paused than the 0 set in onResume, and
        // does so before super.onPause.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BarcodeAcceptanceTypeContext.enableScanningProcessors(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the banner and nulling the field lets validateDateTime add a fresh banner if
        // the fragment starts again with a future time.
        if (mNotification != null) {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }

        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }

        // Stops any pending message after the fragment stops; startTimer can still schedule again
        // later because it creates a new Timer.
        mTimer.cancel();
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator follows the drawer state, and the action mode is shown only while
        // the drawer is closed or there is no drawer callback.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()) {
            mActionMode2Option.showActionMode(this);
        } else {
            mActionMode2Option.hideActionMode(true,this);
        }

        if (getActivity() != null) {
            ActionBar sab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (sab != null) {
                sab.setTitle(getString(R.string.menu_modify));
            }
        }
    }
}
