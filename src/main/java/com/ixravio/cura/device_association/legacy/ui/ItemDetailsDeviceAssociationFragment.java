/*
 * Shows one device association's name, vendor, model and start date and time as rows in a
 * RecyclerView, lets the user pick a new start date and time and save it, and offers
 * disassociation from the options menu. getData takes the association from the fragment arguments
 * or reuses the cached copy, and passes it to onResponse, which builds the rows through
 * buildDetailList. onResponse also handles the associate and disassociate results sent back
 * through mResponseProcessor. mDateTime holds the pending pick: the dialogs read it through
 * getSavedDateTime, validateDateTime compares it with now, and saving sends it. A future time
 * disables Save, shows a critical banner and arms a Timer that posts to mHandler when that time
 * arrives.
 */
package com.ixravio.cura.device_association.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.common.device.association.listeners.DateTimeDialogSelectionListener;
import app.shared.common.device.association.listeners.DeviceAssociationMessageClosedListener;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.legacy.base.DeviceAssociationData;
import com.ixravio.cura.device_association.legacy.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.legacy.datamodel.common.AssociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.device_association.legacy.datamodel.common.DisassociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.device_association.utils.DeviceAssociationTimerHandler;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

/**
 * Displays the details of a device association and allows editing its start date and time.
 */
public class ItemDetailsDeviceAssociationFragment extends CuraAuthnFragment implements DialogUtils.SavedDateTime {

    /**
     * Set in onAttach only when the activity implements OnDrawerListener, and cleared in onDetach;
     * every drawer check treats null as a closed drawer.
     */
    public transient OnDrawerListener mDrawerCallback;
    /**
     * Once set, getData reuses this instead of reading the arguments again; a successful save
     * writes the new start time into its association.
     */
    public DeviceAssociationData mDeviceAssociationData;
    public ListArrayRecyclerAdapter mAdapter;
    /**
     * Both ids are copied from the loaded data in onResponse; the device id goes to associate
     * requests and the assoc id to the disassociate confirmation.
     */
    public String mDeviceId;
    public String mAssocId;
    public ActionMode2Option mActionMode2Option;
    public ModalListItem<DateTime> mDatePicker;
    public ModalListItem<DateTime> mTimePicker;
    /**
     * Start time from the loaded association, which may be null; buildDetailList resets it on each
     * build and a successful save sets it to the saved value.
     */
    public DateTime mOriginalDateTime;
    /**
     * Null means no pending pick, and buildDetailList then seeds it; onNegativeClicked sets it
     * back to null so the reload starts again from the stored start time.
     */
    public DateTime mDateTime;
    /**
     * When true, setupActionBar shows the Save action mode and onCreateOptionsMenu leaves the
     * detail menu out.
     */
    public boolean mIsEdited;

    /**
     * Bundle keys shared by onSaveInstanceState and onActivityCreated to carry the edit state
     * across recreation.
     */
    private static final String KEY_DATE_TIME_EDITED = "CURA_DEVICE_ASSOCIATION_DETAILS_IS_DATE_TIME_EDITED";
    private static final String KEY_DATE_TIME = "CURA_DEVICE_ASSOCIATION_DETAILS_DATE_TIME";

    /**
     * Replaced in startTimer because a cancelled java.util.Timer cannot schedule new tasks.
     */
    public Timer mTimer = new Timer();
    /**
     * Non-null while the future-time banner is shown, which lets validateDateTime avoid adding a
     * second banner.
     */
    public Notification mNotification;
    /**
     * Receives the message that the timer task posts when the selected time is reached.
     */
    public final Handler mHandler = new DeviceAssociationTimerHandler(this);


    public ItemDetailsDeviceAssociationFragment() {
        TAG = ItemDetailsDeviceAssociationFragment.class.getSimpleName();
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Refreshes the menu so onCreateOptionsMenu re-checks the drawer and edit state before the
        // data is loaded.
        getLifecycleActivity().invalidateOptionsMenu();
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.d(TAG, "GetData");
        // Only the first call reads the arguments; when there are no arguments at all, nothing is
        // loaded and no response callback runs.
        if (mDeviceAssociationData == null) {
            if (getArguments() != null) {
                final Serializable serializable = getArguments().getSerializable("CuraBundleParameter");
                if (serializable instanceof DeviceAssociationData) {
                    mDeviceAssociationData = (DeviceAssociationData) serializable;
                    // Sends the argument data through onResponse so it takes the same path as data
                    // that arrives as a response.
                    onResponse(serializable);
                } else {
                    // A missing or wrongly typed argument goes to onNoContentResponse with a null
                    // or unrelated class, which matches neither request type and is only logged.
                    if(serializable == null) {
                        onNoContentResponse(null, null);
                    }else {
                    onNoContentResponse(null, serializable.getClass());
                }
                }
            }
        } else {
            onResponse(mDeviceAssociationData);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring mDateTime matters because buildDetailList only seeds it when it is null, so
        // the restored pending pick is kept.
        if (savedInstanceState != null) {
            mIsEdited = savedInstanceState.getBoolean(KEY_DATE_TIME_EDITED);
            mDateTime = (DateTime) savedInstanceState.getSerializable(KEY_DATE_TIME);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the activity is finishing, the action mode is never created and mActionMode2Option
        // stays null, which is why onStop checks it.
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }
        // Save starts enabled; validateDateTime disables it whenever the chosen time is in the
        // future.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), mActionModeCallback, getString(R.string.details_title), getString(R.string.save));
        mActionMode2Option.enablePositiveOption(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final Activity activity = getLifecycleActivity();
        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");

        //Inflating view
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.device_association_details_fragment_legacy, container, false);

        // While finishing, the view is returned without an adapter and mAdapter stays unset.
        if (activity.isFinishing()) {
            return recyclerView;
        }

        //Create adapter for itemRecyclerView
        mAdapter = new ListArrayRecyclerAdapter(activity);

        //Setup recycler view
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(activity));
        recyclerView.setAdapter(mAdapter);

        return recyclerView;
    }


    /**
     * Returns null when the item or its association is missing; otherwise it also sets
     * mOriginalDateTime, seeds mDateTime, creates both pickers and runs validateDateTime as side
     * effects.
     */
    public final List<IListItem> buildDetailList(DeviceAssociationData item) {
        if (item == null) {
            return null;
        }
        Associations association = item.getAssociation();
        if (association == null) {
            return null;
        }

        DateTime currentDateTime = association.start_dt_tm;
        mOriginalDateTime = currentDateTime;
        boolean defaultDateTimeSelected = false;
        // Example: no pending pick and a stored start of 09:00 gives mDateTime 09:00; with no
        // stored start it becomes the current time, and in both cases defaultDateTimeSelected
        // marks the value as seeded.
        if (mDateTime == null) {
            if (currentDateTime == null) {
                mDateTime = new DateTime();
            } else {
                mDateTime = currentDateTime;
            }
            defaultDateTimeSelected = true;
        }

        String device_name = null;
        String device_vendor = null;
        String device_model = null;
        DeviceAssociations.Device device = association.device;
        if (device != null) {
            device_name = device.display_name;
            DeviceAssociations.Device.Model model = device.model;
            if (model != null) {
                device_vendor = model.device_vendor;
                device_model = model.device_model;
            }
        }

        ArrayList<IListItem> listItems = new ArrayList<>();

        //Title list item
        listItems.add(new DetailsTitleListItem(item.getDeviceCategory(), null, 0));

        //Key-Value(s) row(s)
        listItems.add(new ValueListItem(getString(R.string.details_name), AppUtils.ResultType.NONE, AppUtils.defaultField(getLifecycleActivity(), device_name).toString()));
        listItems.add(new ValueListItem(getString(R.string.details_vendor), AppUtils.ResultType.NONE, AppUtils.defaultField(getLifecycleActivity(), device_vendor).toString()));
        listItems.add(new ValueListItem(getString(R.string.details_model), AppUtils.ResultType.NONE, AppUtils.defaultField(getLifecycleActivity(), device_model).toString()));

        //Header row(s)
        listItems.add(new TextListItem(getString(R.string.details_associated), R.layout.header_item).setItemClickable(false));


        //Set all items to not clickable
        for (IListItem listItem : listItems) {
            // The loop runs before the pickers are added, so it never touches the two editable
            // rows.
            listItem.setItemClickable(false);
        }

        //Editable list items
        String initialDate;
        String initialTime;
        // Placeholder text appears only when there is no stored start and the value was just
        // seeded to now; a restored pending pick is shown even when the stored start is null. The
        // date dialog is limited to today at the latest.
        initialDate = mOriginalDateTime == null && defaultDateTimeSelected ? this.getString(R.string.invalid_date) : TimeCalculator.getDateString(getLifecycleActivity(), mDateTime);
        DialogUtils.OnDialogSelectionListener<DateTime> onDialogSelectionListener = getOnDateTimeDialogSelectionListener();
        mDatePicker = new ModalListItem<>(
                getString(R.string.details_date),
                initialDate,
                ValueListItem.ValueRequiredness.NONE,
                DialogUtils.getDateTimePickerDialog(
                        getLifecycleActivity(),
                        this,
                        DialogUtils.DateTimePickerType.DATE_PICKER,
                        DialogUtils.DateLimit.MAX_TODAY),
                onDialogSelectionListener);

        listItems.add(mDatePicker); // Date picker
        // getTimeDisplay may return HTML with a warning color, unlike the plain date string.
        initialTime = mOriginalDateTime == null && defaultDateTimeSelected ? this.getString(R.string.invalid_time) : getTimeDisplay();
        mTimePicker = new ModalListItem<>(getString(R.string.details_time), initialTime, ValueListItem.ValueRequiredness.NONE,
                DialogUtils.getDateTimePickerDialog(getLifecycleActivity(), this, DialogUtils.DateTimePickerType.TIME_PICKER, null),
                onDialogSelectionListener);

        listItems.add(mTimePicker);
        // Runs after mDateTime is seeded and relies on mActionMode2Option, which onCreate creates.
        validateDateTime();

        return listItems;
    }

    public final DialogUtils.OnDialogSelectionListener<DateTime> getOnDateTimeDialogSelectionListener() {
        // A new listener bound to this fragment is made on each call.
        return new DateTimeDialogSelectionListener(this);
    }

    /**
     * Gets the current time to display on the screen. Formats the text
     * to display the time in the critical status color if the selected
     * time is not before the current time.
     *
     * @return current time as an HTML formatted string
     */
    public final String getTimeDisplay() {
        String timeStr = TimeCalculator.getTimeString(getLifecycleActivity(), mDateTime);

        // Example: at 10:00 now, a pick of 10:00 or later is colored critical, and 09:59 stays
        // plain.
        if (!mDateTime.isBeforeNow()) {
            int color = getResources().getColor(R.color.StatusCritical);
            timeStr = AppUtils.setHtmlTextColor(timeStr, color, getLifecycleActivity());
        }

        return timeStr;
    }

    @Override
    public void onResponse(Object responseObject) {
        super.onResponse(responseObject);
        Logger.d(TAG, "onResponse");
        // Returns early when the fragment has no activity, skipping visibility, listener and
        // checkpoint steps.
        if (getLifecycleActivity() == null) {
            Logger.a(TAG, "Activity is null");
            return;
        }
        //Logic to handle different type of response
        if (responseObject instanceof DeviceAssociationData) {
            DeviceAssociationData item = (DeviceAssociationData) responseObject;
            Associations associations = item.getAssociation();
            if (associations == null) {
                Logger.a(TAG, "Item does not contain Association");
                return;
            }
            mDeviceId = item.getDeviceId();
            mAssocId = item.getAssocId();
            // The adapter's rows are replaced with a freshly built list, which also re-runs
            // validateDateTime.
            mAdapter.replaceAll(buildDetailList(item));
        } else if (responseObject instanceof DisassociateDevicesResponse) {
            // On full success the screen is left by a back press; otherwise a
            // disassociation-incomplete dialog is shown.
            if (((DisassociateDevicesResponse) responseObject).hcis_success) {
                getLifecycleActivity().onBackPressed();
            } else {
                Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.DISASSOCIATION_INCOMPLETE, createMessageClosedListener());
            }
        } else if (responseObject instanceof AssociateDevicesResponse) {
            AssociateDevicesResponse res = (AssociateDevicesResponse) responseObject;
            if (res.successful) {
                if (mDeviceAssociationData != null) {
                    // The chained assignment stores the saved time in both the cached association
                    // and mOriginalDateTime, so the reload started by onNegativeClicked shows the
                    // saved value.
                    mOriginalDateTime = mDeviceAssociationData.getAssociation().start_dt_tm = mDateTime;
                }
                // Full success resets the edit at once; a partial success shows a dialog and
                // resets the edit when it is closed.
                if (res.hcis_success) {
                    mActionModeCallback.onNegativeClicked();
                } else {
                    Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_INCOMPLETE, mActionModeCallback::onNegativeClicked);
                }
            } else {
                Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
            }
        } else {
            // Any other response type throws, so the steps after the if chain are not reached.
            throw new IllegalArgumentException(responseObject == null ? "onResponse model is null"
                    : "onResponse model is " + responseObject.getClass().getSimpleName());
        }
        // Reached by all three handled types except the early returns for a missing activity or
        // association.
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(ItemDetailsDeviceAssociationFragment.class);
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class className) {
        super.onNoContentResponse(response, className);
        // Empty associate or disassociate responses are reported as incomplete; any other class is
        // only logged.
        if (className == DisassociateDevicesResponse.class) {
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.DISASSOCIATION_INCOMPLETE, createMessageClosedListener());
        } else if (className == AssociateDevicesResponse.class) {
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_INCOMPLETE, createMessageClosedListener());
        } else {
            Logger.error(TAG, className == null ? "onNoContentResponse class is null"
                    : "onNoContentResponse class is " + className.getSimpleName());
        }
        setFragmentVisibility(true);
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, Class className) {
        // Failures of the two requests show their own dialog and do not reach the base error
        // handling.
        if (className == DisassociateDevicesResponse.class) {
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.DISASSOCIATION_FAILED, null);
        } else if (className == AssociateDevicesResponse.class) {
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
        } else {
            Logger.error(TAG, className == null ? "onErrorResponse class is null"
                    : "onErrorResponse class is " + className.getSimpleName());
            super.onErrorResponse(volleyError, className);
        }
    }

    @Override
    public void onFailedResponse(Class className, boolean disableRetryOption) {
        // A failed associate or disassociate request is handled as an error with no VolleyError,
        // so the same failure dialog appears.
        if (className == AssociateDevicesResponse.class || className == DisassociateDevicesResponse.class) {
            onErrorResponse(null, className);
        } else {
            Logger.error(TAG, className == null ? "onFailedResponse class is null"
                    : "onFailedResponse class is " + className.getSimpleName());
            super.onFailedResponse(className, disableRetryOption);
        }
    }

    public final Utils.OnMessageClosedListener createMessageClosedListener() {
        return new DeviceAssociationMessageClosedListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Example: drawer closed and no edit inflates the menu; an open drawer or a pending edit
        // leaves it empty.
        if (!(mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) && !mIsEdited) {
            menuInflater.inflate(R.menu.device_assocation_detail, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Disassociation only asks for confirmation here with mAssocId; the base handler still
        // gets the item afterwards.
        if (item.getItemId() == R.id.detail_menu_disassociate) {
            Utils.showDisassociateConfirmationMessage(this, mResponseProcessor, mAssocId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mIsEdited is stored as a serializable Boolean and read back with getBoolean in
        // onActivityCreated.
        outState.putSerializable(KEY_DATE_TIME_EDITED, mIsEdited);
        outState.putSerializable(KEY_DATE_TIME, mDateTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // The scanning processor argument differs between pause and resume, so these two calls
        // stay paired.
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
        // Removes the banner, hides the action mode and cancels the timer; the next startTimer
        // makes a new Timer.
        if (mNotification != null) {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(false, this);
        }
        mTimer.cancel();
    }

    /**
     *Retrieving the date and time the user has input
     * @return The saved date time
     */
    @Override
    public DateTime getSavedDateTime() {
        // Read by the date and time dialogs, which get this fragment as their SavedDateTime
        // source.
        return mDateTime;
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        // The action mode shows only while editing with the drawer closed; every other case hides
        // it.
        if (mIsEdited) {
            if (!(mDrawerCallback != null && mDrawerCallback.isDrawerOpen())) {
                mActionMode2Option.showActionMode(this);
            } else {
                mActionMode2Option.hideActionMode(true, this);
            }
        } else {
            mActionMode2Option.hideActionMode(true, this);
        }

        // The title is set only while the fragment has an activity.
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.details_title));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    /**
     * Save runs onPositiveClicked and cancel runs onNegativeClicked; a successful save also calls
     * onNegativeClicked to reset the screen.
     */
    public final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback() {

        @Override
        public void setDrawerHomeIndicatorEnabled(boolean enabled) {
            // Do nothing
        }

        @Override
        public void onPositiveClicked() {
            // There is nothing to save when no time has been picked or seeded.
            if (mDateTime == null) {
                return;
            }
            // Picks more than 24 hours in the past need a retrospective confirmation first; other
            // picks are associated directly.
            if (Utils.isRetrospectiveTimeExceeding24Hours(mDateTime)) {
                Utils.showAssociateDeviceConfirmationMessage(ItemDetailsDeviceAssociationFragment.this, mDateTime, Utils.AssociationType.RETROSPECTIVE_ASSOCIATE, mResponseProcessor, mDeviceId);
            } else {
                Utils.associateDevices(ItemDetailsDeviceAssociationFragment.this, true, mDateTime, mResponseProcessor, mDeviceId);
            }
        }

        @Override
        public void onNegativeClicked() {
            // Clears the edit, removes any banner and reloads; with mDateTime null,
            // buildDetailList re-seeds it from the cached start time.
            mDateTime = null;
            mIsEdited = false;
            mActionMode2Option.hideActionMode(true, ItemDetailsDeviceAssociationFragment.this);
            getLifecycleActivity().invalidateOptionsMenu();
            if(mNotification != null){
                NotificationBannerFragment.removeNotification(mNotification);
                mNotification = null;
            }
            getData(IDataRetriever.DataArgs.NONE);
        }

    };

    /**
     * Cancels any earlier timer and schedules a one-shot task at mDateTime; the task runs on the
     * Timer's own thread, so it only posts a message to mHandler and touches no views.
     */
    public final void startTimer(){
        mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage().sendToTarget();
            }
        },mDateTime.toDate());
    }

    public final void validateDateTime() {
        // Example: at 10:00 now, a pick of 10:30 disables Save, shows the banner once and arms the
        // timer for 10:30; a pick of 09:30 cancels the timer, enables Save and removes the banner.
        if (mDateTime.isAfterNow()) {
            //Date chosen is in the future
            mActionMode2Option.enablePositiveOption(false);
            // Repeated validation while the time is still in the future keeps one banner instead
            // of adding more.
            if(mNotification == null) {
                mNotification = NotificationBannerFragment.addAlertNotification(R.drawable.icon_dataerror_reverse, R.drawable.icon_dataerror_reverse, getString(R.string.future_date_time_warning_message_title), getString(R.string.future_date_time_warning_message), Notification.Priority.CRITICAL);
            }
            startTimer();
        } else {
            //Date is not in the future
            mTimer.cancel();
            mActionMode2Option.enablePositiveOption(true);
            if(mNotification != null) {
                NotificationBannerFragment.removeNotification(mNotification);
                mNotification = null;
            }
        }
    }
}
