/*
 * Builds a one-screen form with a header row and date and time picker rows, keeps the chosen
 * moment in mDateTime, and sends a device association with it when the positive action is tapped.
 * onAuthnStart calls getData, which calls onResponse with null to build the list. The association
 * outcome arrives through onResponse, onErrorResponse, onFailedResponse or onNoContentResponse,
 * which either show a dialog or go back. validateDateTime disables saving and shows a critical
 * banner while the chosen moment is in the future, and schedules a Timer that posts to mHandler at
 * that moment. onStop removes the banner, hides the action mode and cancels the timer.
 */
package com.ixravio.cura.device_association.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.ui.common.dialog.datetime.listener.DateTimeSelectionListener;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.legacy.datamodel.common.AssociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.device_association.utils.DeviceAssociationTimerHandler;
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
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

/**
 * Lets the user pick the date and time used to associate devices.
 */
public class ModifyDateTimeFragment extends CuraAuthnFragment implements DialogUtils.SavedDateTime
{
    /**
     * Set only when the hosting activity implements OnDrawerListener and cleared in onDetach, so
     * setupActionBar checks it for null before each use.
     */
    public transient OnDrawerListener mDrawerCallback;

    /**
     * Created in onCreateView only when the activity is not finishing; onResponse calls replaceAll
     * on it, so building the list depends on onCreateView having run first.
     */
    public ListArrayRecyclerAdapter mAdapter;

    /**
     * Built in onCreate unless the activity is finishing, in which case it stays null; onStop
     * checks it for null, while setupActionBar and validateDateTime call it directly.
     */
    public ActionMode2Option mActionMode2Option;

    /**
     * Both rows are reassigned each time onResponse rebuilds the list, so they always refer to the
     * rows currently in the adapter.
     */
    public ModalListItem<DateTime> mDatePicker;
    public ModalListItem<DateTime> mTimePicker;

    /**
     * Stays null until the first onResponse call that is not an association result, which sets it
     * to the current moment; getTimeDisplay, startTimer and validateDateTime all dereference it.
     */
    public DateTime mDateTime;

    /**
     * startTimer replaces this object, because a java.util.Timer that has been cancelled throws
     * IllegalStateException on any later schedule call.
     */
    public Timer mTimer = new Timer();

    public final Handler mHandler = new DeviceAssociationTimerHandler(ModifyDateTimeFragment.this);

    public final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback()
    {

        @Override
        public void setDrawerHomeIndicatorEnabled(final boolean enabled)
        {
        }

        @Override
        public void onNegativeClicked()
        {
            getLifecycleActivity().onBackPressed();
        }

        @Override
        public void onPositiveClicked()
        {
            // Without arguments the save is only logged and nothing is sent, because both
            // association paths need the "CuraBundleParameter" string array.
            if(getArguments() == null)
            {
                String errorMessage = "Argument passed in is null";

                Logger.a(TAG, errorMessage);
                return;
            }

            // When Utils judges the chosen time to be more than 24 hours back, a confirmation
            // message with the RETROSPECTIVE_ASSOCIATE type comes first; otherwise
            // associateDevices is called at once. Both paths hand over mResponseProcessor from the
            // base fragment.
            if(Utils.isRetrospectiveTimeExceeding24Hours(mDateTime))
            {
                Utils.showAssociateDeviceConfirmationMessage(ModifyDateTimeFragment.this, mDateTime, Utils.AssociationType.RETROSPECTIVE_ASSOCIATE,
                        mResponseProcessor, getArguments().getStringArray("CuraBundleParameter"));
            }
            else
            {
                Utils.associateDevices(ModifyDateTimeFragment.this, true, mDateTime, mResponseProcessor,
                        getArguments().getStringArray("CuraBundleParameter"));
            }

        }
    };

    public ModifyDateTimeFragment()
    {
        super();
        // The checkpoint name set here tags the "LOAD", "RESPONSE_WITH_CONTENT" and
        // "RESPONSE_WITH_NO_CONTENT" checkpoints logged later.
        TAG = ModifyDateTimeFragment.class.getSimpleName();
        mCheckpointName = "MODIFYDATETIMEFRAGMENT";
    }

    /**
     * Used for the incomplete-association dialogs, so closing one of them leaves the screen.
     */
    public final Utils.OnMessageClosedListener createMessageClosedListener()
    {
        return new Utils.OnMessageClosedListener()
        {
            @Override
            public void onMessageClosed()
            {
                getLifecycleActivity().onBackPressed();
            }
        };
    }

    /**
     * No request is made to build the form; passing null to onResponse bypasses the association
     * branch and builds the picker list.
     */
    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs)
    {
        Logger.d(TAG, "GetData");

        onResponse((Object)null);
    }

    /**
     * Returns a new listener on each call; onResponse fetches one and shares it between the date
     * and time rows.
     */
    public final DialogUtils.OnDialogSelectionListener<DateTime> getOnDateTimeDialogSelectionListener()
    {
        return new DateTimeSelectionListener(this);
    }

    @Override
    public DateTime getSavedDateTime()
    {
        return mDateTime;
    }

    /**
     * Formats the time and wraps it in StatusCritical-coloured HTML when mDateTime is not before
     * now. For example, at 13:50 a chosen 14:00 is coloured, but 13:40 is not.
     */
    public final String getTimeDisplay()
    {
        String time = TimeCalculator.getTimeString(getLifecycleActivity(), mDateTime);
        if(!mDateTime.isBeforeNow())
        {
            time = AppUtils.setHtmlTextColor(time, getResources().getColor(R.color.StatusCritical), getLifecycleActivity());
        }
        return time;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if(activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener)activity;
        }
    }

    @Override
    public void onAuthnStart()
    {
        super.onAuthnStart();
        // The options menu is rebuilt first, and then getData builds the form.
        getLifecycleActivity().invalidateOptionsMenu();
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if(getLifecycleActivity().isFinishing())
        {
            super.onCreate(savedInstanceState);
            return;
        }
        mActionMode2Option = new ActionMode2Option((AppCompatActivity)getLifecycleActivity(), mActionModeCallback,
                getString(R.string.deviceassociation_title), getString(R.string.save));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        Activity activity = getLifecycleActivity();

        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");
        RecyclerView view = (RecyclerView)inflater.inflate(R.layout.recycler_view_basic, container, false);

        // A finishing activity gets the bare view with no adapter, which leaves mAdapter null.
        if(activity.isFinishing())
        {
            return view;
        }

        mAdapter = new ListArrayRecyclerAdapter(activity);

        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(activity));
        view.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError, final Class responseClass)
    {
        // A failed association shows ASSOCIATION_FAILED with no close listener, so the user stays
        // on the form and can retry. Errors for any other class are logged and passed to the base
        // fragment.
        if(responseClass == AssociateDevicesResponse.class)
        {
            Utils.showDeviceAssociationDialog(ModifyDateTimeFragment.this,
                    Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
        }
        else
        {
            String logPrefix = "onErrorResponse";
            String logMessage = responseClass == null ? logPrefix + " class is null" : logPrefix + " class is " + responseClass.getSimpleName();

            Logger.error(TAG, logMessage);
            super.onErrorResponse(volleyError, responseClass);
        }
    }

    @Override
    public void onFailedResponse(final Class checkClass, final boolean relogin)
    {
        if(checkClass == AssociateDevicesResponse.class)
        {
            // Reuses onErrorResponse with a null error, so a failed association shows the same
            // dialog as an error.
            onErrorResponse(null, checkClass);
        }
        else
        {
            String logPrefix = "onFailedResponse";
            String logMessage = checkClass == null ? logPrefix + " class is null" : logPrefix + " class is " + checkClass.getSimpleName();

            Logger.error(TAG, logMessage);

            super.onFailedResponse(checkClass, relogin);
        }
    }

    @Override
    public void onNoContentResponse(final CernResponse cernResponse, final Class processor)
    {
        // The base handler runs first. An association with no content counts as incomplete, and
        // closing that dialog goes back. Visibility and the checkpoint are then set whatever the
        // class.
        super.onNoContentResponse(cernResponse, processor);
        if(processor == AssociateDevicesResponse.class)
        {
            Utils.showDeviceAssociationDialog(ModifyDateTimeFragment.this, Utils.DeviceAssociationMessage.ASSOCIATION_INCOMPLETE,
                    createMessageClosedListener());
        }
        else
        {
            String logPrefix = "onNoContentResponse";
            String logMessage = processor == null ? logPrefix + " class is null" : logPrefix + " class is " + processor.getSimpleName();

            Logger.error(TAG, logMessage);
        }

        setFragmentVisibility(true);
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    @Override
    public void onPause()
    {
        // Pause and resume pass different values to enableScanningProcessors: 126 here and 0 in
        // onResume.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        super.onPause();
    }

    @Override
    public void onResponse(final Object response)
    {
        super.onResponse(response);

        Logger.d(TAG, "onResponse");

        // The response can arrive after the activity is gone, and every step below needs it.
        if(getLifecycleActivity() == null)
        {
            String errorStr = "Activity is null";
            Logger.a(TAG, errorStr);

            return;
        }

        // Success with hcis_success goes straight back. Success without it shows an incomplete
        // dialog that goes back when closed. Failure shows a dialog and keeps the form. The return
        // keeps the picker list from being rebuilt.
        if(response instanceof AssociateDevicesResponse)
        {
            AssociateDevicesResponse associateDevicesResponse = (AssociateDevicesResponse)response;
            if(associateDevicesResponse.successful)
            {
                if(associateDevicesResponse.hcis_success)
                {

                    getLifecycleActivity().onBackPressed();
                }
                else
                {
                    Utils.showDeviceAssociationDialog(ModifyDateTimeFragment.this,
                            Utils.DeviceAssociationMessage.ASSOCIATION_INCOMPLETE, createMessageClosedListener());
                }
            }
            else
            {
                Utils.showDeviceAssociationDialog(ModifyDateTimeFragment.this, Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
            }
            return;
        }
        // Only the first build uses the current moment; later rebuilds keep the user's choice.
        if(mDateTime == null)
        {
            mDateTime = new DateTime();
        }

        ArrayList adapterItems = new ArrayList<>();

        adapterItems.add(new TextListItem(getString(R.string.details_associated), R.layout.header_item).setItemClickable(false));
        final String date = TimeCalculator.getDateString(getLifecycleActivity(), mDateTime);

        DialogUtils.OnDialogSelectionListener<DateTime> listener = getOnDateTimeDialogSelectionListener();

        // The date picker is capped at today with MAX_TODAY, but the time picker has no limit. A
        // later hour today can still be picked, and validateDateTime catches that case.
        adapterItems.add(mDatePicker = new ModalListItem<>(getString(R.string.details_date), date,
                ValueListItem.ValueRequiredness.NONE, DialogUtils.getDateTimePickerDialog(getLifecycleActivity(), ModifyDateTimeFragment.this,
                DialogUtils.DateTimePickerType.DATE_PICKER, DialogUtils.DateLimit.MAX_TODAY), listener));

        adapterItems.add(mTimePicker = new ModalListItem<>(getString(R.string.details_time), getTimeDisplay(),
                ValueListItem.ValueRequiredness.NONE, DialogUtils.getDateTimePickerDialog(getLifecycleActivity(), ModifyDateTimeFragment.this,
                DialogUtils.DateTimePickerType.TIME_PICKER, null), listener));

        // Runs before the list is shown, so the save state and banner already match mDateTime when
        // the rows appear.
        validateDateTime();
        mAdapter.replaceAll(adapterItems);

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(ModifyDateTimeFragment.class);

        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BarcodeAcceptanceTypeContext.enableScanningProcessors(0);
    }

    /**
     * Holds the future-time banner while it is shown. The null checks in validateDateTime keep it
     * to at most one banner at a time.
     */
    public Notification mNotification;

    @Override
    public void onStop()
    {
        super.onStop();

        if(mNotification != null)
        {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }

        if(mActionMode2Option != null)
        {
            mActionMode2Option.hideActionMode(true, ModifyDateTimeFragment.this);
        }
        // Stops any pending re-check; startTimer creates a fresh Timer if validation runs again.
        mTimer.cancel();
    }

    @Override
    public void setupActionBar()
    {
        // Show the drawer indicator only while the drawer is open
        if(mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        // If the drawer is open make sure this action mode is hidden, otherwise show it
        if(mDrawerCallback != null && mDrawerCallback.isDrawerOpen())
        {
            mActionMode2Option.hideActionMode(true, ModifyDateTimeFragment.this);
        }
        else
        {
            mActionMode2Option.showActionMode(ModifyDateTimeFragment.this);
        }

        // getLifecycleActivity can be null here, and the title needs an AppCompatActivity with an
        // action bar.
        if(getLifecycleActivity() != null)
        {
            ActionBar actionBar = ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar();

            if(actionBar != null)
            {
                actionBar.setTitle(getString(R.string.deviceassociation_title));
            }
        }
    }

    public final void startTimer()
    {
        // Any earlier pending task is discarded, so only the most recent chosen moment is
        // scheduled. For example, picking 14:00 and then 15:00 leaves a single task at 15:00.
        mTimer.cancel();
        mTimer = new Timer();
        // Re-validate once the selected future time is reached
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // run executes on the Timer's own background thread and only sends an empty
                // message to mHandler.
                mHandler.obtainMessage().sendToTarget();
            }
        }, mDateTime.toDate());

    }

    public final void validateDateTime()
    {
        // A future moment disables save, adds the banner once and reschedules the timer. A moment
        // that is now or past cancels the timer, enables save and removes the banner. For example,
        // choosing 18:00 at 15:00 keeps save disabled until the timer fires at 18:00.
        if(mDateTime.isAfterNow())
        {
            mActionMode2Option.enablePositiveOption(false);

            if(mNotification == null)
            {
                mNotification = NotificationBannerFragment.addAlertNotification(R.drawable.icon_dataerror_reverse, R.drawable.icon_dataerror_reverse,
                        getString(R.string.future_date_time_warning_message_title), getString(R.string.future_date_time_warning_message),
                        Notification.Priority.CRITICAL);

            }
            startTimer();
        }
        else
        {
            // Cancelling is harmless when nothing is scheduled or the timer is already cancelled.
            mTimer.cancel();
            mActionMode2Option.enablePositiveOption(true);

            if(mNotification != null)
            {
                NotificationBannerFragment.removeNotification(mNotification);
                mNotification = null;

            }
        }
    }
}
