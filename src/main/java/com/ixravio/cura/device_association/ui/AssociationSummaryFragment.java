/*
 * Shows the selected patient's device associations as a list grouped under category headers, and
 * turns a scanned device barcode into a new association. On authenticated start the host
 * activity's pending scan is read into mScannedDeviceId and cleared, then getData requests the
 * patient's associations. onResponse or onNoContentResponse builds the list, and if the scanned
 * device is not among the associations it asks AssociationsCreator to associate it.
 * CreationCompleteListener takes that result back, reloading on success or showing a conflict or
 * read-only dialog on failure. mHasData, set on each response path, decides whether the edit menu
 * items are enabled, and mScannedDeviceId is cleared once a response has used it.
 */
package com.ixravio.cura.device_association.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.datamodel.response.AssociateDevicesResponse;
import com.ixravio.cura.device_association.datamodel.response.DeviceAssociationsResponse;
import com.ixravio.cura.device_association.utils.AssociationsCreator;
import com.ixravio.cura.device_association.utils.Utils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssociationSummaryFragment extends CuraRefreshAuthnFragment {

    /**
     * Item clicked for details
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * Drawer open close listener
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Recycler view to display the Patient Monitor Associations
     */
    private RecyclerView mRecyclerView;

    /**
     * List adapter to populate information in the list
     */
    private ListArrayRecyclerAdapter mAdapter;

    /**
     * Host activity seen as the holder of a pending scanned barcode; set in onAttach only when the
     * activity implements IScannedBarcode, otherwise null and scans are never read.
     */
    private IScannedBarcode mScannedBarcode;

    /**
     * The device id from a scanned barcode on start up, if applicable
     */
    private String mScannedDeviceId;

    /**
     * True only after a response with at least one association; the no-content, empty and error
     * paths reset it, and onCreateOptionsMenu uses it to enable the modify-time and disassociate
     * items.
     */
    private boolean mHasData;

    /**
     * Runs before attachment, so TAG and mCheckpointName are already set for the checkpoint log in
     * onCreateView and the request in getData.
     */
    public AssociationSummaryFragment() {
        TAG = AssociationSummaryFragment.class.getSimpleName();
        mCheckpointName = "DEVICEASSOCIATION_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * Get the id of a device from the scanned barcode response.
     *
     * @param scanViewResponse The scanned barcode response.
     * @return The id of the device from a scanned barcode, if applicable
     */
    private static String getDeviceIdFromScannedInfo(ScanViewResponse scanViewResponse) {
        // A null response, a null device part or an empty id all yield null, which callers treat
        // as no scan to act on.
        if (scanViewResponse == null || scanViewResponse.deviceResponse == null || TextUtils.isEmpty(scanViewResponse.deviceResponse.id)) {
            return null;
        }
        return scanViewResponse.deviceResponse.id;
    }

    /**
     * Checks if the scanned device is already associated from list of associations.
     *
     * @param deviceAssociations The list of associations with patient scans.
     * @return True if the device is already associated, false otherwise.
     */
    private boolean isScannedDeviceAssociated(List<PatientDeviceAssociation> deviceAssociations) {
        // With no scanned id or no list the answer is false; otherwise the scan counts as
        // associated when any association's device id, taken through Utils, equals it.
        if (mScannedDeviceId != null && deviceAssociations != null) {
            for (PatientDeviceAssociation association : deviceAssociations) {
                String deviceId = Utils.getDeviceIdFromAssociations(association);
                if (mScannedDeviceId.equals(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Handles list item clicks.
     *
     * @param viewHolder The view holder of the clicked item.
     * @param listItem The list item that was clicked.
     */
    private void handleItemClick(IItem.ViewHolder viewHolder, IListItem listItem) {
        // Only association rows react; title and header text items fall through. Read-only
        // associations are ignored even if a click reaches here, matching the clickable flag set
        // in onResponse.
        if (listItem instanceof DeviceAssociationListItem) {
            DeviceAssociationListItem item = (DeviceAssociationListItem) listItem;

            if (item.getData().getAssociation().readOnly) {
                return;
            }

            // The row handles its own click first, then onListItemClick opens the details screen
            // for it.
            item.onListItemClick((DeviceAssociationListItem.ViewHolder) viewHolder);
            onListItemClick(item);
        }
    }

    /**
     * Shared by the no-content response and an empty association list: clears mHasData so the edit
     * items become disabled, and when a scan is pending, associates that device at once since an
     * empty list cannot already contain it.
     */
    private void onNoPreexistingAssociations() {

        mHasData = false;

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        if (mScannedDeviceId != null) {
            Set<String> deviceIds = Collections.singleton(mScannedDeviceId);
            // The singleton set is immutable and is also kept by the listener, so a conflict retry
            // resends the same single id.
            AssociationsCreator.createAssociations(getIonActivity(), new CreationCompleteListener(this, deviceIds), deviceIds, null, false);

            mScannedDeviceId = null;//once the device id is used it doesn't need to be held
        }

        // The single-message layout is shown without the default divider decoration that
        // onResponse adds.
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // The list becomes one non-clickable message row; replaceAll discards any rows from an
        // earlier load.
        ArrayList<IListItem> listData = new ArrayList<>();
        // No Association for the patient. So, adding the title This Device.
        listData.add(new TextListItem(getString(R.string.scan_device), R.layout.empty_summary_text_item).setItemClickable(false));

        // Set the list data in the adapter
        mAdapter.replaceAll(listData);

        // Need to make fragment visible even if there are no associations
        setFragmentVisibility(true);
    }

    /**
     * Scrolls to the scanned device in the list and flashes it, if the scanned device is associated.
     *
     * @param view The recycler view holding the associations
     * @param isScannedDeviceAssociated Whether the scanned device is already associated
     */
    private void scrollAndSetItemInFocus(RecyclerView view, boolean isScannedDeviceAssociated) {
        // Acts only when the view, the scanned id and the association check all hold. The adapter
        // is cast to ListArrayRecyclerAdapter, the type set in onCreateView. The loop does not
        // stop at a match, so if two rows carried the same device id both would flash and the list
        // would end scrolled to the later one.
        if (view != null && mScannedDeviceId != null && isScannedDeviceAssociated) {
            ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) view.getAdapter();

            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Get the Row adapter
                IListItem item = adapter.get(i);

                if (item instanceof DeviceAssociationListItem) {
                    DeviceAssociationListItem row = (DeviceAssociationListItem) item;
                    if (mScannedDeviceId.equals(row.getData().getDeviceId())) {
                        view.scrollToPosition(i);
                        row.flashItem();
                    }
                }
            }
        } else {
            Logger.debug(TAG, "View, scanned device is null or scanned device is not associated");
        }
    }

    @Override
    public void getData(IDataRetriever.DataArgs args) {
        Logger.info(TAG, "GetData");
        super.getData(args);

        // Nothing is requested while no patient is selected, so the list keeps whatever it last
        // showed.
        if (PatientContext.isPatientSelected()) {
            // Asks for a DeviceAssociationsResponse with the encounter id and context id as
            // request arguments; the fragment itself is passed as the second argument, and the
            // cache-only flag comes from mRefreshData.
            JsonRequestor.sendNewRequest(
                    new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, DeviceAssociationsResponse.class,
                            mResponseProcessor, getActivity(), true), this, getCacheLookback(), mRefreshData.getCacheOnly(),
                    new DeviceAssociations(false), null, new String[]{PatientContext.getEncounterId(), PatientContext.getContextId()});
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentSelected or attachment fails with ClassCastException;
        // drawer and scanned-barcode support are optional and stay null when the activity lacks
        // them.
        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        } else {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }

        if(activity instanceof IScannedBarcode) {
           mScannedBarcode = (IScannedBarcode) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        // Picks up a scan made while the fragment was paused, such as one from the camera, but
        // only when no earlier scan is still waiting; the barcode is cleared from the activity so
        // it is read once, and a refresh runs only if it held a device id.
        super.onAuthnResume();
       // Scanned bar code when we come back from camera
       if(mScannedDeviceId == null && mScannedBarcode != null) {
           mScannedDeviceId = getDeviceIdFromScannedInfo(mScannedBarcode.getScannedBarcode());
           mScannedBarcode.clearScannedBarcode();
           if (mScannedDeviceId != null) {
               //Device Scanned came in to onAuthnResume
               getData(IDataRetriever.DataArgs.REFRESH);
           }
       }
    }

    @Override
    public void onAuthnStart() {
        // Unlike onAuthnResume, this overwrites any pending id and always refreshes, with or
        // without a scan.
        super.onAuthnStart();
       // Scanned bar code passed in on start
       if (mScannedBarcode != null) {
          mScannedDeviceId = getDeviceIdFromScannedInfo(mScannedBarcode.getScannedBarcode());
          mScannedBarcode.clearScannedBarcode();
       }
       getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu is inflated only while the drawer is closed or absent; the edit items are then
        // enabled from mHasData, and the response paths call invalidateOptionsMenu so this runs
        // again with the new value.
        if (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()) {
            menuInflater.inflate(R.menu.association_summary, menu);
        }

        if (menu.findItem(R.id.edit_menu_modify_time) != null) {
            menu.findItem(R.id.edit_menu_modify_time).setEnabled(mHasData);
        }

        if (menu.findItem(R.id.edit_menu_disassociate) != null) {
            menu.findItem(R.id.edit_menu_disassociate).setEnabled(mHasData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        View view = layoutInflater.inflate(R.layout.deviceassociation_fragment, container, false);
        // When the activity is finishing, the bare view is returned and the refresh layout, list
        // and adapter are not set up.
        if (getActivity().isFinishing()) {
            return view;
        }

        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_device_association));

        // Initiate the recycler view
        mRecyclerView = (RecyclerView) view.findViewById(R.id.device_association_listView);

        // Initiate the adapter
        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        // The adapter is created once here; each response replaces its items rather than building
        // a new adapter.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDetach() {
        // Drops the activity callbacks set in onAttach; mScannedBarcode is left as it is.
        mDrawerCallback = null;
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onErrorResponse(VolleyError error, Class classType) {
        super.onErrorResponse(error, classType);

        // A failed load leaves the edit actions disabled, the same as having no associations.
        mHasData = false;

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * An item in the list is clicked. So, need to go to ItemDetailsDeviceAssociationFragment
     *
     * @param deviceAssociationListItem Clicked list item
     */
    public void onListItemClick(DeviceAssociationListItem deviceAssociationListItem) {
        // Call details fragment
        if (deviceAssociationListItem != null && mCallback != null) {
            // Only the association id is passed, under the shared bundle key, to the details
            // fragment.
            Bundle bundle = new Bundle();
            bundle.putSerializable("CuraBundleParameter", deviceAssociationListItem.getData().getAssocId());
            mCallback.onFragmentSelected(ItemDetailsDeviceAssociationFragment.class, bundle);
        }
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class classType) {
        // No content is handled exactly like an empty association list, including associating a
        // pending scan.
        super.onNoContentResponse(response, classType);
        onNoPreexistingAssociations();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Disassociate and modify-time each pass their edit mode under the bundle key; navigation
        // happens only while a callback is attached.
        if (mCallback != null) {
            Bundle bundle = new Bundle();
            if (item.getItemId() == R.id.edit_menu_disassociate) {
                bundle.putSerializable("CuraBundleParameter", AssociationsEditSelectionFragment.EditType.DISASSOCIATE);
            } else if (item.getItemId() == R.id.edit_menu_modify_time) {
                bundle.putSerializable("CuraBundleParameter", AssociationsEditSelectionFragment.EditType.MODIFY_TIME);
            }
            mCallback.onFragmentSelected(AssociationsEditSelectionFragment.class, bundle, true, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Object responseObject) {
        super.onResponse(responseObject);
        Logger.info(TAG, "onResponse");

        // The cast relies on getData having asked for DeviceAssociationsResponse.
        DeviceAssociationsResponse aggregateAssociationsPatientMonitorsList = (DeviceAssociationsResponse) responseObject;
        // A null or empty list takes the no-associations path, which also handles a pending scan,
        // and nothing below runs.
        if ((aggregateAssociationsPatientMonitorsList.patientDeviceAssociations == null)
                || (aggregateAssociationsPatientMonitorsList.patientDeviceAssociations.isEmpty())) {
            onNoPreexistingAssociations();
            Logger.debug(TAG, "patientDeviceAssociations is null or empty");
            return;
        }

        mHasData = true;

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

         boolean isScannedDeviceAssociated = false;

        // A pending scan that is not in the list is associated through AssociationsCreator; if it
        // is present, its row is scrolled to and flashed after the list is built instead.
        if (mScannedDeviceId != null) {

            isScannedDeviceAssociated = isScannedDeviceAssociated(aggregateAssociationsPatientMonitorsList.patientDeviceAssociations);
            if (!isScannedDeviceAssociated) {
                Set<String> deviceIds = Collections.singleton(mScannedDeviceId);
                AssociationsCreator.createAssociations(getIonActivity(), new CreationCompleteListener(this, deviceIds), deviceIds, null,false);
            }
        }

        // List for adding the device names
        List<IListItem> aggregateAssociationsPatientMonitorsListData = new ArrayList<>();
        // Adding the title This Device.
        aggregateAssociationsPatientMonitorsListData.add(new TextListItem(
                getString(R.string.scan_device), R.layout.text_center_item).setItemClickable(false));

        // A header is added only when the category differs from the previous row, so grouping
        // follows the server's order. For example INFUSION_PUMP, INFUSION_PUMP, DISCRETE_DATA
        // gives title, pumps header, two rows, discrete header, one row; INFUSION_PUMP,
        // DISCRETE_DATA, INFUSION_PUMP would show the pumps header twice.
        String lastTypeHeader = null;
        for (PatientDeviceAssociation deviceAssociation : aggregateAssociationsPatientMonitorsList.patientDeviceAssociations) {
            String currentTypeHeader;

            // INFUSION_PUMP is checked first, so an association listing both categories goes under
            // infusion pumps; null or other categories fall under the other header.
            if (deviceAssociation.categories != null && deviceAssociation.categories.contains("INFUSION_PUMP")) {
                currentTypeHeader = getString(R.string.INFUSION_PUMPS_HEADER);
            } else if (deviceAssociation.categories != null && deviceAssociation.categories.contains("DISCRETE_DATA")) {
                currentTypeHeader = getString(R.string.DISCRETE_DATA_HEADER);
            } else {
                currentTypeHeader = getString(R.string.OTHER_HEADER);
            }

            if (!currentTypeHeader.equals(lastTypeHeader)) {
                aggregateAssociationsPatientMonitorsListData.add(new TextListItem(currentTypeHeader,
                        R.layout.header_item).setItemClickable(false));
            }

            // Read-only associations are still listed but marked not clickable; handleItemClick
            // checks the same flag.
            aggregateAssociationsPatientMonitorsListData.add(new DeviceAssociationListItem(
                    getActivity(), false, deviceAssociation).setItemClickable(!deviceAssociation.readOnly));
            lastTypeHeader = currentTypeHeader;
        }

        // The empty path removes this decoration, so it is removed and added again here to show it
        // after either path.
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // Set the list data in the adapter
        mAdapter.replaceAll(aggregateAssociationsPatientMonitorsListData);
        // The click listener is set on every populated response; the empty path leaves any earlier
        // listener, but its only row is not clickable.
        mAdapter.setOnItemClickListener(this::handleItemClick);

        // Scrolling runs after replaceAll so the positions it finds match the new rows; the id is
        // then cleared so later refreshes neither scroll nor create again.
        scrollAndSetItemInFocus(mRecyclerView, isScannedDeviceAssociated);
        mScannedDeviceId = null; //once the device id is used it doesn't need to be held
        // This is used to show the list even if the previous fetch fails and a new fetch succeeds
        setFragmentVisibility(true);

        // This class notifies response listeners only on this populated path, not on the empty or
        // no-content paths.
        notifyResponseReceivedListeners(AssociationSummaryFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning processors are enabled again on every resume with the acceptance value this
        // screen uses.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
    }

    @Override
    public void setupActionBar() {
        if(mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(true);
        }

        // The title and home button are set only when the host has a support action bar; the cast
        // throws ClassCastException for a host that is not an AppCompatActivity.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.deviceassociation_title);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Receives the result of an association started by this screen. The fragment is held through a
     * WeakReference so a pending request does not keep it reachable, and the device ids are kept
     * so a conflict dialog can retry the same set.
     */
    public static class CreationCompleteListener implements AssociationsCreator.CreationCompleteListener<AssociateDevicesResponse> {

        private final WeakReference<AssociationSummaryFragment> mFragment;
        private final Set<String> mDeviceIds;

        private CreationCompleteListener(AssociationSummaryFragment fragment, Set<String> deviceIds) {
            mFragment = new WeakReference<>(fragment);
            mDeviceIds = deviceIds;
        }

        @Override
        public void onCreationComplete(boolean creationSuccessful, AssociateDevicesResponse associateDevicesResponse) {
            AssociationSummaryFragment currentFragment = mFragment.get();
            // Results that arrive after the fragment is gone or has stopped processing responses
            // are dropped, as are those once it has no activity to show dialogs on.
            if (currentFragment == null || !currentFragment.processResponses()) {
                Logger.debug("AssociationsEditSelectionFragment", "Fragment is out of scope in onCreationComplete.");
                return;
            }

            IonActivity ionActivity = currentFragment.getIonActivity();
            if (ionActivity == null) {
                Logger.debug("AssociationsEditSelectionFragment", "Fragment is no longer attached to an activity.");
                return;
            }


            if (creationSuccessful) {
                // Success reloads the list with FORCE_REFRESH so the new association appears.
                currentFragment.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            } else if (associateDevicesResponse != null && associateDevicesResponse.deviceIdsNotAssociated != null) {
                // Failed ids are split by reason, and any other reason is ignored. A conflict
                // takes precedence: with one conflicting and one permission-denied device only the
                // conflict dialog appears, carrying a fresh listener for the same ids. A failure
                // with a null response or null map shows nothing.
                Set<String> conflictingDeviceIds = new HashSet<>();
                Set<String> readOnlyDeviceIds = new HashSet<>();
                for (Map.Entry<String, AssociateDevicesResponse.NotAssociatedReason> conflicts : associateDevicesResponse.deviceIdsNotAssociated.entrySet()) {
                    String deviceId = conflicts.getKey();
                    AssociateDevicesResponse.NotAssociatedReason reason = conflicts.getValue();
                    if (reason == AssociateDevicesResponse.NotAssociatedReason.CONFLICT) {
                        conflictingDeviceIds.add(deviceId);
                    } else if (reason == AssociateDevicesResponse.NotAssociatedReason.PERMISSION) {
                        readOnlyDeviceIds.add(deviceId);
                    }
                }

                if (!conflictingDeviceIds.isEmpty()) {
                    //if conflicts and no devices were associated show the conflict dialog
                    Utils.showAssociateDeviceConfirmationMessage(ionActivity, Utils.AssociationType.NEW_ASSOCIATE,
                            new CreationCompleteListener(currentFragment, mDeviceIds), mDeviceIds, null);
                } else if (!readOnlyDeviceIds.isEmpty()) {
                    //if no device was associated & there is a one or more read only
                  // show read only message, don't pass any device id to show dialog
                  Utils.showDeviceAssociationDialog(ionActivity, Utils.DeviceAssociationMessage.DEVICE_READ_ONLY, null);
                }
            }
        }
    }
}
