/*
 * Shows a patient's device associations for the current encounter as a checkable list and lets the
 * user select some of them to disassociate or to give a new date and time, depending on the
 * EditType passed in the arguments. Rows can be selected by tapping, by the select-all row, or by
 * scanning a device barcode while the fragment is resumed. Selections live in one map from
 * association id to device id. That map survives recreation through the saved state and is pruned
 * against each new response. The positive action-mode button hands the map to a confirmation
 * dialog or to ModifyDateTimeFragment, and the static listeners pop the screen through weak
 * references once the server call succeeds.
 */
package com.ixravio.cura.device_association.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.datamodel.response.AssociateDevicesResponse;
import com.ixravio.cura.device_association.datamodel.response.DeviceAssociationsResponse;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.device_association.utils.AssociationsCreator;
import com.ixravio.cura.device_association.utils.AssociationsRemover;
import com.ixravio.cura.device_association.utils.Utils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.SelectAllItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Fragment for edit the associations which contains a list of {@link DeviceAssociationListItem}s that can be selected
 * then disassociated or have their time modified depending on {@link #mType}
 */
public class AssociationsEditSelectionFragment extends CuraRefreshAuthnFragment implements
        DeviceAssociationListItem.OnItemCheckedChangedListener, SelectAllItem.OnItemCheckedChangedListener {
    /**
     * Bundle key under which onSaveInstanceState stores the selection map and onCreate reads it
     * back.
     */
    private static final String KEY_ITEMS_SELECTED_MAP = "CURA_DEVICE_ASSOCIATION_EDIT_ITEMS_SELECTED_MAP";

    private RecyclerView mRecyclerView;
    /**
     * Created in onCreateView, so onResponse, onNoContentResponse and scrollToItemAndSelect depend
     * on the view having been built.
     */
    private transient ListArrayRecyclerAdapter mAdapter;

    /**
     * Built in onCreate with a count of 0 in its positive text; setupActionBar later sets the real
     * count and the enabled state.
     */
    private ActionMode2Option mActionMode2Option;

    /**
     * Keyed by association id, valued by device id. The keys go to the disassociate confirmation;
     * the values go into a HashSet for time changes, so two associations sharing one device yield
     * a single device id. The field is final, so it is cleared and refilled rather than replaced.
     */
    private final Map<String, String> mSelectedItems = new HashMap<>();

    /**
     * Processor that was installed before onResume swapped in the scan handler; onPause puts it
     * back.
     */
    private ScanProcessor mPreviousScanProcessor;

    /**
     * The type for the edit fragment
     */
    public enum EditType {
        /**
         * Disassociate from the fragment
         */
        DISASSOCIATE,
        /**
         * Modify the date time range from the fragment
         */
        MODIFY_TIME
    }

    /**
     * Read from the "CuraBundleParameter" argument in onCreate. In MODIFY_TIME it also hides
     * read-only associations from the list and from barcode matching.
     */
    private EditType mType;
    private transient ICuraFragment.OnFragmentSelected mCallback;
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Last non-empty response, used to match scanned device ids; set to null when a no-content
     * result arrives.
     */
    private DeviceAssociationsResponse mDeviceAssociations;

    /**
     * Only the rows actually listed, which excludes read-only associations in MODIFY_TIME; its
     * size is compared with the selection count to decide the select-all state.
     */
    private List<DeviceAssociationListItem> mDevAssocItemList;
    private SelectAllItem mSelectAllItem;

    /**
     * Callback to manage the handling of the ActionMode2Option
     */
    private final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback() {

        @Override
        public void setDrawerHomeIndicatorEnabled(boolean enabled) {
            //Do nothing
        }

        @Override
        public void onPositiveClicked() {
            // Locks the same monitor as the synchronized selection and response callbacks while
            // the map is read and handed on.
            synchronized (AssociationsEditSelectionFragment.this) {
                if (!mSelectedItems.isEmpty()) {
                    // An empty selection makes the button do nothing. The MODIFY_TIME branch
                    // copies the values into a new set, so later clears of mSelectedItems do not
                    // change what the date-time listener saves.
                    if (mType == EditType.DISASSOCIATE) {
                        // Show a confirmation dialog and disassociate if confirmed
                        Utils.showDisassociateConfirmationMessage(getIonActivity(),
                                new RemoveCompleteListener(AssociationsEditSelectionFragment.this), mSelectedItems.keySet());
                    } else if (mType == EditType.MODIFY_TIME) {
                        // Prompt for a date.
                        mCallback.onFragmentSelected(ModifyDateTimeFragment.class,
                                ModifyDateTimeFragment.buildArguments(new DateTimeSaveListener(new HashSet<>(mSelectedItems.values())), null));
                    }
                }
            }
        }

        @Override
        public void onNegativeClicked() {
            // Clearing first means that if the back press reaches this class's onBackPressed, it
            // finds no selection and defers to super instead of only deselecting.
            mSelectedItems.clear();
            getActivity().onBackPressed();
        }
    };

    /**
     * Reference to a listener for the removal completion to report it back to the fragment that instantiated the
     * disassociation call
     */
    public static class RemoveCompleteListener implements AssociationsRemover.RemoveCompleteListener {
        /**
         * Held weakly so a pending removal call does not keep a detached fragment alive; get() may
         * return null afterwards.
         */
        private final WeakReference<AssociationsEditSelectionFragment> mFragment;

        private RemoveCompleteListener(AssociationsEditSelectionFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * Hides the action mode option panel when the user has successfully removed their selected associations.
         */
        @Override
        public void onRemoveComplete(boolean success) {
            // On failure the screen, action mode and selection stay as they are, so the user can
            // retry.
            if (!success) {
                return;
            }

            AssociationsEditSelectionFragment fragment = mFragment.get();
            // A fragment that no longer processes responses is treated the same as one that has
            // been collected.
            if (fragment == null || !fragment.processResponses()) {
                Logger.a("AssociationsEditSelectionFragment", "Fragment is out of scope in onRemoveComplete.");
                return;
            }

            Activity activity = fragment.getActivity();
            if (activity == null) {
                Logger.a("AssociationsEditSelectionFragment", "Fragment is no longer attached to an activity.");
                return;
            }

            // Hide ActionMode after removing the associations
            fragment.mActionMode2Option.hideActionMode(true, fragment);
            // Cleared before going back for the same reason as in onNegativeClicked.
            fragment.mSelectedItems.clear();
            activity.onBackPressed();
        }
    }

    /**
     * Reference to listener for save of date times on a series of device associations. Used to notify of the completion of the the save
     * and to pop the fragment off the stack.
     */
    public static class CreationCompleteListener implements AssociationsCreator.CreationCompleteListener<AssociateDevicesResponse> {
        /**
         * Typed as the base fragment because it wraps whatever fragment ModifyDateTimeFragment
         * passes to onDateTimeSaved, not this class.
         */
        private final WeakReference<CuraAuthnFragment> mFragment;

        private CreationCompleteListener(CuraAuthnFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onCreationComplete(boolean success, AssociateDevicesResponse response) {
            if (!success) {
                // If we were not successful, do nothing.
                return;
            }

            CuraAuthnFragment fragment = mFragment.get();
            if (fragment == null || !fragment.processResponses()) {
                Logger.a("AssociationsEditSelectionFragment", "Fragment is out of scope in onCreationComplete.");
                return;
            }

            Activity activity = fragment.getActivity();
            if (activity == null) {
                Logger.a("AssociationsEditSelectionFragment", "Fragment is no longer attached to an activity.");
                return;
            }

            // Hide the fragment.
            activity.onBackPressed();
        }
    }

    /**
     * Reference to a listener for date time save.
     */
    public static class DateTimeSaveListener implements ModifyDateTimeFragment.DateTimeSaveListener {
        /**
         * Device ids captured when the positive button was pressed.
         */
        public final Set<String> mDeviceIds;

        private DateTimeSaveListener(Set<String> deviceIds) {
            mDeviceIds = deviceIds;
        }

        @Override
        public void onDateTimeSaved(IonActivity ionActivity, CuraAuthnFragment fragment, DateTime dateTime) {
            // Sends a retrospective association of the captured devices at the chosen time. On
            // success the date-time fragment passed in is popped, not this one.
            Utils.showAssociateDeviceConfirmationMessage(ionActivity, Utils.AssociationType.RETROSPECTIVE_ASSOCIATE,
                    new CreationCompleteListener(fragment), mDeviceIds, dateTime);
        }
    }

    /**
     * Default constructor method for a AssociationsEditSelectionFragment
     */
    public AssociationsEditSelectionFragment() {
        TAG = "AssociationsEditSelectionFragment";
        // This value is what getCacheLookback returns when getData sends its request.
        setDefaultCacheLookback(300);
        setAnimation(ActivityUtils.AnimationStyle.NONE);
    }

    /**
     * Walks the adapter linearly and checks only the first association row whose device id equals
     * the barcode. Position 0 is the select-all row, so the first association sits at position 1.
     */
    private void scrollToItemAndSelect(String barcode) {
        if (TextUtils.isEmpty(barcode) || getView() == null) {
            Logger.a(TAG, "View is null");
            return;
        }

        // Scroll to position of item with the barcode and check
        DeviceAssociationListItem listItem;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            IListItem item = mAdapter.get(i);
            if (item instanceof DeviceAssociationListItem) {
                listItem = (DeviceAssociationListItem) item;
                if (barcode.equals(listItem.getData().getDeviceId())) {
                    int itemPosition = i;
                    listItem.setChecked(true);
                    RecyclerView listView = (RecyclerView) getView().findViewById(R.id.device_association_listView);
                    if (listView != null) {
                        listView.scrollToPosition(itemPosition);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void getData(IDataRetriever.DataArgs args) {
        Logger.d(TAG, "GetData");
        super.getData(args);
        // Without a selected patient no request is sent and the list keeps its current contents.
        // The encounter id and context id are passed as the request parameters.
        if (PatientContext.isPatientSelected()) {
            CuraResponseListener listener = new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, DeviceAssociationsResponse.class,
                    mResponseProcessor, getActivity(), true);
            DeviceAssociations requestDetails = new DeviceAssociations(false);
            JsonRequestor.sendNewRequest(listener, this, getCacheLookback(), mRefreshData.getCacheOnly(), requestDetails, null,
                    new String[]{PatientContext.getEncounterId(), PatientContext.getContextId()});
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement OnFragmentSelected, because MODIFY_TIME opens
        // ModifyDateTimeFragment through it. The drawer listener is optional and stays null
        // otherwise.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        // If we have an OnDrawerListener, assign to our callback
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Every authentication start forces a refresh rather than relying on cached data.
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the activity is finishing, setup is skipped and mType and mActionMode2Option stay
        // null.
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(KEY_ITEMS_SELECTED_MAP);
            // The type check also covers a missing key, since getSerializable then returns null
            // and the map keeps its contents.
            if (serializable instanceof HashMap) {
                mSelectedItems.clear();
                mSelectedItems.putAll((HashMap<String, String>) serializable);
            }
        }

        Bundle args = getArguments();
        // Missing arguments or a non-EditType parameter are rejected, so mType is never null past
        // this point.
        if (args == null || !(args.getSerializable("CuraBundleParameter") instanceof EditType)) {
            throw new IllegalArgumentException(TAG + " Invalid arguments passed");
        }
        mType = (EditType) args.getSerializable("CuraBundleParameter");

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), mActionModeCallback, getString(R.string.deviceassociation_title),
                getString(mType == EditType.DISASSOCIATE ? R.string.disassociate_with_count : R.string.modify_time_with_count, 0));
        // super.onCreate runs last, so the selection, type and action mode are already set when
        // the base class continues.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.deviceassociation_fragment, container, false);
        // A finishing activity gets the bare layout, with no adapter or refresh layout attached.
        if (getActivity().isFinishing()) {
            return rootView;
        }

        setRefreshLayout((SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_device_association));
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.device_association_listView);
        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onDetach() {
        // Activity references are dropped so the fragment does not hold its host after detaching.
        mDrawerCallback = null;
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onFailedResponse(Class responseClass, boolean badRequest) {
        // Only failures other than a bad request disable the positive button; a bad request leaves
        // it as it was.
        if (!badRequest) {
            mActionMode2Option.enablePositiveOption(false);
        }
        super.onFailedResponse(responseClass, badRequest);
    }

    @Override
    public synchronized void onItemCheckedChanged(DeviceAssociationListItem listItem, boolean isChecked) {
        // Rows without an association id cannot be keyed in the map and are ignored.
        if (listItem == null || listItem.getData() == null || listItem.getData().getAssocId() == null) {
            return;
        }

        if (isChecked) {
            mSelectedItems.put(listItem.getData().getAssocId(), listItem.getData().getDeviceId());
        } else {
            mSelectedItems.remove(listItem.getData().getAssocId());
        }

        if (mSelectAllItem != null && mDevAssocItemList != null) {
            // Example: with 3 listed rows, checking the third gives 3 == 3 and ticks select-all;
            // unchecking one gives 2 and clears it.
            boolean allItemsSelected = mSelectedItems.size() == mDevAssocItemList.size();
            mSelectAllItem.setChecked(allItemsSelected);
        }
        // Update the number of associations selected in the ActionMode
        Activity activity = getActivity();
        activity.invalidateOptionsMenu();
    }

    @Override
    public synchronized void onNoContentResponse(CernResponse response, Class responseClass) {
        super.onNoContentResponse(response, responseClass);
        // Clear previous selections and the previous response.
        mSelectedItems.clear();
        // Also reached from onResponse with a null response when the list comes back empty, so
        // this reset must not depend on the response argument.
        mDeviceAssociations = null;
        mSelectAllItem = null;
        mDevAssocItemList = null;

        List<IListItem> items = new ArrayList<>();
        // The list is replaced by a single non-clickable prompt to scan a device.
        items.add(new TextListItem(getString(R.string.scan_device), R.layout.empty_summary_text_item).setItemClickable(false));
        mAdapter.replaceAll(items);
        // remove action mode when there is no data items on the screen
        mActionMode2Option.hideActionMode(true, this);
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        setFragmentVisibility(true);
    }

    /**
     * Undoes onResume: restores the wider set of scanning processors and the processor saved
     * there.
     */
    @Override
    public void onPause() {
        // Re-enable the other scanning processors
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        // Reset scan processor to original type
        ScanManager.setScanProcessor(4, mPreviousScanProcessor);
        super.onPause();
    }

    @Override
    public synchronized void onResponse(Object response) {
        super.onResponse(response);
        Logger.d(TAG, "onResponse");

        // Assumes the base class passes only DeviceAssociationsResponse here.
        DeviceAssociationsResponse responseData = (DeviceAssociationsResponse) response;
        List<PatientDeviceAssociation> deviceAssociations = responseData.patientDeviceAssociations;

        if (deviceAssociations == null || deviceAssociations.isEmpty()) {
            onNoContentResponse(null, DeviceAssociationsResponse.class);
            Logger.a(TAG, "patientDeviceAssociations is null or empty");
            return;
        }

        mSelectAllItem = new SelectAllItem();
        mDevAssocItemList = new ArrayList<>();

        // To store the device associations that are currently in the list.
        final Map<String, String> existingItems = new HashMap<>();

        // We keep a reference to the original response that can be used during processing of selected items.
        mDeviceAssociations = responseData;

        for (PatientDeviceAssociation association : responseData.patientDeviceAssociations) {
            // Example: a read-only association is listed in DISASSOCIATE but skipped in
            // MODIFY_TIME.
            if (!association.readOnly || mType != EditType.MODIFY_TIME) {
                DeviceAssociationListItem item = new DeviceAssociationListItem(getActivity(), true, association);
                // Rows whose association id is already in the map, for example one restored from
                // saved state, start checked.
                item.setSelectionListener(this, mSelectedItems.containsKey(association.id)).hideChevron();
                mDevAssocItemList.add(item);
                if (mSelectedItems.containsKey(association.id)) {
                    existingItems.put(association.id, Utils.getDeviceIdFromAssociations(association));
                }
            }

        }
        // Select-all starts checked only when every listed row was preselected. If filtering
        // leaves no rows, 0 equals 0 and it starts checked.
        mSelectAllItem.setSelectionListener(this, existingItems.size() == mDevAssocItemList.size());

        // Write the existing previously selected items back to the list,
        // this will remove de-selected items and preserve existing selected ones.
        mSelectedItems.clear();
        // Example: saved {A, B} and a response listing A and C leave the map as {A}.
        mSelectedItems.putAll(existingItems);

        // Remove and re-add the decoration
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        List<IListItem> items = new ArrayList<>();
        // The select-all row is always first, ahead of the association rows.
        items.add(mSelectAllItem);
        items.addAll(mDevAssocItemList);


        mAdapter.replaceAll(items);
        // Taps and long taps are routed to the same item handlers, so both toggle a row.
        mAdapter.setOnItemClickListener((holderObj, itemObj) -> {
            if (itemObj instanceof DeviceAssociationListItem){
                ((DeviceAssociationListItem) itemObj).onListItemClick((DeviceAssociationListItem.ViewHolder) holderObj);
            }
            if (itemObj instanceof SelectAllItem){
                SelectAllItem.onListItemClick((SelectAllItem.ViewHolder) holderObj);
            }
        });
        mAdapter.setOnItemLongClickListener((holderObj, itemObj) -> {
            if (itemObj instanceof DeviceAssociationListItem){
                ((DeviceAssociationListItem) itemObj).onListItemClick((DeviceAssociationListItem.ViewHolder) holderObj);
            }
            if (itemObj instanceof SelectAllItem){
                SelectAllItem.onListItemClick((SelectAllItem.ViewHolder) holderObj);
            }
        });

        setFragmentVisibility(true);

        // Listeners are notified only after the adapter holds the new rows.
        notifyResponseReceivedListeners(AssociationsEditSelectionFragment.class);

        // Update the number of associations selected in the ActionMode
        Activity activity = getActivity();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        //enable device only scanning processor
        BarcodeAcceptanceTypeContext.enableScanningProcessors(4);
        // The returned processor is kept so onPause can restore it. The replacement selects a
        // scanned device that is already associated and otherwise shows the not-associated dialog.
        mPreviousScanProcessor = ScanManager.setScanProcessor(4, new CuraDeviceAssociationScannedProcessor(null, 0) {
            @Override
            public void onBarcodeReceived(IonActivity ionActivity, ScanViewResponse scanData) {
                // A scan without a device id, or with one not found in the last response, falls
                // through to the dialog.
                if (scanData != null && scanData.deviceResponse != null && !TextUtils.isEmpty(scanData.deviceResponse.id)
                        && validateAndSelectDeviceAlreadyAssociated(scanData.deviceResponse.id)) {
                    return;
                }
                Utils.showDeviceAssociationDialog(AssociationsEditSelectionFragment.this.getIonActivity(),
                        Utils.DeviceAssociationMessage.DEVICE_NOT_ASSOCIATED, null);
            }
        });
    }

    /**
     * Returns false until a response has arrived. It matches through
     * Utils.getDeviceIdFromAssociations, records the first match in the map, then checks and
     * scrolls to its row.
     */
    private boolean validateAndSelectDeviceAlreadyAssociated(String deviceId) {
        if (mDeviceAssociations == null) {
            return false;
        }
        // Searches the associations in the response, skipping read-only ones that are not listed
        // in MODIFY_TIME. It stops at the first match.
        for (PatientDeviceAssociation association : mDeviceAssociations.patientDeviceAssociations) {
            if (association.readOnly && mType == EditType.MODIFY_TIME) {
                continue;
            }
            if (deviceId.equals(Utils.getDeviceIdFromAssociations(association))) {
                mSelectedItems.put(association.id, Utils.getDeviceIdFromAssociations(association));
                scrollToItemAndSelect(deviceId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast holds because the field is always the HashMap created at declaration.
        outState.putSerializable(KEY_ITEMS_SELECTED_MAP, (HashMap) mSelectedItems);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // Null when onCreate returned early for a finishing activity.
            mActionMode2Option.hideActionMode(false, this);
        }
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator follows whether the drawer is open.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        if (mActionMode2Option != null) {
            if (getView() != null && getView().getVisibility() != View.GONE) {
                // The positive button is enabled only when something is selected, and only updated
                // while the view is shown.
                mActionMode2Option.enablePositiveOption(!mSelectedItems.isEmpty());
            }
            // Example: with two associations selected in DISASSOCIATE, the button text is
            // formatted with 2.
            mActionMode2Option.setPositiveText(getString((mType == EditType.DISASSOCIATE ? R.string.disassociate_with_count : R.string.modify_time_with_count),
                    mSelectedItems.size()));
            // An open drawer hides the action mode; otherwise it is shown with the current count.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }

        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.deviceassociation_title));
            }
        }
    }

    @Override
    public synchronized void onItemCheckedChanged(SelectAllItem listItem, boolean isChecked) {
        // Ignored while the row reports it is within getView, and before any list has been built.
        if (listItem == null || listItem.isWithinGetView() || mDevAssocItemList == null) {
            return;
        }
        // Checking adds every listed row to the map. Unchecking unchecks each row and then clears
        // the whole map, including any entries that are not listed.
        for (DeviceAssociationListItem item : mDevAssocItemList) {
            if (item != null) {
                item.setChecked(isChecked);
                if (isChecked) {
                    mSelectedItems.put(item.getData().getAssocId(), item.getData().getDeviceId());
                }
            }
        }
        if (!isChecked) {
            mSelectedItems.clear();
        }
        // Update the number of associations selected in the ActionMode
        Activity activity = getActivity();
        activity.invalidateOptionsMenu();
    }

    @Override
    public boolean onBackPressed() {
        // If associations are selected when the back fragment is pressed, it is assumed that
        // the user means to clear the selections instead of going back, and deselect all items.
        if (!mSelectedItems.isEmpty() && mSelectAllItem != null) {
            mSelectAllItem.setChecked(false);
            onItemCheckedChanged(mSelectAllItem, false);
            return true;
        }
        return super.onBackPressed();
    }
}
