package com.ixravio.cura.device_association.legacy.ui;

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
import com.ixravio.cura.device_association.legacy.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.legacy.datamodel.common.AssociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Fragment to display the device associations
 */
public class AssociationSummaryFragment extends CuraRefreshAuthnFragment {

    /**
     * Device id of the device which needs to be associated
     */
    public String mScannedDeviceId;
    /**
     * Is the data loaded
     */
    public boolean mHasData;
    /**
     * List of associations
     */
    public RecyclerView mRecyclerView;
    /**
     * List view adapter
     */
    public ListArrayRecyclerAdapter mAdapter;
    /**
     * Callback used to open other fragments
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Callback that handles events related to the navigation drawer
     */
    public transient OnDrawerListener mDrawerCallback;

    /**
     * Callback which handles the callback from the scanning process
     */
    public IScannedBarcode mScannedBarcode;


    /**
     * Constructor that sets up the data
     */
    public AssociationSummaryFragment() {
        // The checkpoint name is logged on view creation and passed with every request that
        // getData sends.
        TAG = AssociationSummaryFragment.class.getSimpleName();
        mCheckpointName = "DEVICEASSOCIATION_READ";
        // Each request receives this value through getCacheLookback().
        setDefaultCacheLookback(300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.deviceassociation_fragment, container, false);

        // Prevent extra resources from being wasted if the activity is shutting down
        if (getLifecycleActivity().isFinishing()) {
            // The list is left unwired when the activity is finishing, so mRecyclerView and
            // mAdapter stay unset.
            return view;
        }

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout_device_association);
        setRefreshLayout(refreshLayout);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.device_association_listView);

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        // Associate the adapter with the list view
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void setupActionBar() {
        // The drawer callback is optional; it stays null when the host activity does not implement
        // OnDrawerListener.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(true);
        }
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.deviceassociation_title);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    public void onResponse(Object model) {
        super.onResponse(model);
        Logger.d(TAG, "onResponse");

        // A non-empty association list enables the menu, may start an association for a scanned
        // device, and rebuilds the list with a header row.
        if (model instanceof DeviceAssociations) {
            DeviceAssociations deviceAssociation = (DeviceAssociations) model;

            List<Associations> associationList = deviceAssociation.association_list;
            // An empty list goes through the no-content path, which clears mHasData, shows the
            // empty prompt and makes the fragment visible. Response listeners are not notified on
            // this path.
            if (associationList == null || associationList.isEmpty()) {
                onNoContentResponse(null, DeviceAssociations.class);
                Logger.a(TAG, "association_list is null or empty");
                return;
            }
            mHasData = true;

            // Invalidate the menu so the edit items get enabled
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().invalidateOptionsMenu();
            }

            boolean scannedDeviceFoundInAssocList = false;
            //If the scannedDeviceId is not null, check if it is associated
            if (mScannedDeviceId != null) {
                //Check if the scannedDeviceId is in the association list
                scannedDeviceFoundInAssocList = isScannedDeviceAssociated(deviceAssociation.association_list);
                // A scanned device that is not yet in the list is associated here. Its result
                // comes back as an AssociateDevicesResponse through the same onResponse.
                if (!scannedDeviceFoundInAssocList) {
                    //Associate the Device
                    Utils.associateDevices(this, false, null, mResponseProcessor, mScannedDeviceId);
                }
            }

            // The header row sits at adapter index 0, so device positions used for scrolling are
            // offset by one.
            List<IListItem> items = new ArrayList<>();
            items.add(new TextListItem(this.getString(R.string.scan_device), R.layout.text_center_item)
                    .setItemClickable(false));

            //Generate a list of sorted devices.
            List<DeviceAssociationListItem> assocList = new ArrayList<>();
            for (Associations associations : deviceAssociation.association_list) {
                assocList.add(new DeviceAssociationListItem(getLifecycleActivity(), false, associations));
            }
            // Items are sorted before they are added, so the scroll position is taken from the
            // sorted order.
            Utils.sortDevAssociationItemList(assocList);

            // Convert the data to list of list items
            items.addAll(assocList);
            // Remove any existing divider so it is not added twice
            mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
            // Draw the divider between the items in the list
            mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
            // Refresh the list view
            mAdapter.replaceAll(items);
            mAdapter.setOnItemClickListener(
                    new SummaryItemClickListener(this));

            // This must run before mScannedDeviceId is cleared, because the scroll looks up the
            // row by that id.
            scrollAndSetItemInFocus(mRecyclerView, scannedDeviceFoundInAssocList);
            // The id is cleared so a later refresh does not check or associate the same scan
            // again.
            mScannedDeviceId = null;
        } else if (model instanceof AssociateDevicesResponse) {
            AssociateDevicesResponse associateDevicesResponse = (AssociateDevicesResponse) model;
            // Unsuccessful POST, Failed to associate the devices - display error message
            if (!associateDevicesResponse.successful) {
                // Check for warning messages
                if (associateDevicesResponse.failures != null && !associateDevicesResponse.failures.isEmpty()) {
                    // Check the first failure
                    AssociateDevicesResponse.Failure failure = associateDevicesResponse.failures.get(0);
                    // Only the first failure decides the message; any later failures are ignored.
                    if (failure != null) {
                        switch (failure.error_code) {
                            // Unlike the other codes, this one asks for confirmation rather than
                            // showing an error, and passes the failing device id on.
                            case 3004:
                                // Ask the user to confirm the association
                                Utils.showAssociateDeviceConfirmationMessage(this, new DateTime(DateTimeZone.UTC),
                                        Utils.AssociationType.NEW_ASSOCIATE, mResponseProcessor, failure.device_id);
                                break;
                            case 3002:
                                // Infusion Pump not supported
                                Utils.showDeviceAssociationDialog(this,
                                        Utils.DeviceAssociationMessage.INFUSION_PUMP_NOT_SUPPORTED, null);
                                break;
                            case 3006:
                                // Device doesn't exist
                                Utils.showDeviceAssociationDialog(this,
                                        Utils.DeviceAssociationMessage.DEVICE_NOT_FOUND, null);
                                break;
                            default:
                                Utils.showDeviceAssociationDialog(this,
                                        Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
                                break;
                        }
                    } else {
                        Utils.showDeviceAssociationDialog(this,
                                Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
                    }
                } else {
                    // General failure messages
                    Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_FAILED, null);
                }
                // Associated, but HCIS did not succeed
            } else if (!associateDevicesResponse.hcis_success) {
                // The association itself succeeded, so the list is still refreshed before the
                // warning is shown.
                this.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
                Utils.showDeviceAssociationDialog(
                        this, Utils.DeviceAssociationMessage.ASSOCIATION_INCOMPLETE, null);
            } else {
                // Successful
                // Force update the data
                this.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
        } else {
            // Any other model type is rejected, so setFragmentVisibility and the listener
            // notification below run only for the two handled types.
            throw new IllegalArgumentException("Model not of type DeviceAssociation");
        }
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(AssociationSummaryFragment.class);
    }

    /**
     * Scroll the list view into focus and flash the item of the scanned device
     * if it is in the association list
     *
     * @param listView view to scroll in focus
     * @param association_SUCCESSFULL whether the scanned device is in the association list
     */
    public final void scrollAndSetItemInFocus(RecyclerView listView, boolean association_SUCCESSFULL) {
        //If the associated device list has the scanned device and it is associated successfully
        if (association_SUCCESSFULL && mScannedDeviceId != null && listView != null) {
            // Every matching row is flashed, because the loop does not stop at the first match.
            // The last match decides the scroll position.
            ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) listView.getAdapter();
            for (int iCount = 0; iCount < adapter.getItemCount(); iCount++) {
                IListItem currentItem = adapter.get(iCount);
                if (currentItem instanceof DeviceAssociationListItem) {
                    if (mScannedDeviceId.equals(((DeviceAssociationListItem) currentItem).getData().getDeviceId())) {
                        listView.scrollToPosition(iCount);
                        ((DeviceAssociationListItem) currentItem).flashItem();
                    }
                }
            }
        } else {
            Logger.a(TAG, "View, scanned device is null or scanned device is not associated");
        }
    }

    /**
     * Check whether scannedDeviceId is in assocList
     *
     * @param assocList AssociationList
     * @return whether scannedDeviceId is in assocList
     */
    public final boolean isScannedDeviceAssociated(List<Associations> assocList) {
        // Returns false when there is no scanned id or no list, which leads onResponse to skip
        // both the association and the flash.
        if (mScannedDeviceId != null && assocList != null) {
            for (Associations associations : assocList) {
                if (mScannedDeviceId.equals(Utils.getDeviceIdFromAssociations(associations))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getData(IDataRetriever.DataArgs args) {
        Logger.d(TAG, "GetData");
        // Nothing is requested when no patient is selected. The selected patient id is the only
        // path argument.
        super.getData(args);
        // Populate data, if a patient is selected
        if (PatientContext.isPatientSelected()) {
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName,
                    DeviceAssociations.class, mResponseProcessor, getLifecycleActivity(), true),
                    this, getCacheLookback(), mRefreshData.getCacheOnly(), null,
                    new String[]{PatientContext.getPatientId()});
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Retrieve the scanned device id, if a barcode was scanned
        if (mScannedBarcode != null) {
            // The barcode is cleared once it has been read, so onAuthnResume does not pick up the
            // same scan a second time.
            mScannedDeviceId = getDeviceIdFromScannedInfo(mScannedBarcode.getScannedBarcode());
            mScannedBarcode.clearScannedBarcode();
        }
        // The list is always fetched from the server at start, whether or not a barcode was
        // scanned.
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * This method will return the device id available in the scanedInfo
     *
     * @param scanedInfo - ScannedInfo Object
     * @return Device ID as String
     */
    public static String getDeviceIdFromScannedInfo(ScanViewResponse scanedInfo) {
        // Returns null for a missing scan, a missing device response or an empty id. Callers treat
        // null as meaning no scan is pending.
        if (scanedInfo != null) {
            // Retrieve the id from the device response
            if (scanedInfo.deviceResponse != null && !TextUtils.isEmpty(scanedInfo.deviceResponse.id)) {
                return scanedInfo.deviceResponse.id;
            }
        }
        return null;
    }

    @Override
    public void onFailedResponse(Class modelClass, boolean recoveredFromCache) {
        // A failed association is reported with the association dialog rather than the base
        // handling, which is meant for list loads.
        if (modelClass == AssociateDevicesResponse.class) {
            onErrorResponse(null, modelClass);
        } else {
            super.onFailedResponse(modelClass, recoveredFromCache);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, Class modelClass) {
        // mHasData is left unchanged for association errors because the list already shown is
        // still valid. It is reset only when loading the list fails.
        if (modelClass == AssociateDevicesResponse.class) {
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_FAILED,
                    null);
        } else {
            super.onErrorResponse(error, modelClass);
            mHasData = false;
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onNoContentResponse(CernResponse cernResponse, Class modelClass) {
        super.onNoContentResponse(cernResponse, modelClass);
        if (modelClass == DeviceAssociations.class) {
            // The menu edit items depend on mHasData, so the menu is invalidated after it changes.
            mHasData = false;

            // Need to invalidate the menu in case the menu is open
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().invalidateOptionsMenu();
            }
            // If a device was scanned, associate it
            if (mScannedDeviceId != null) {
                // A device can be associated even when the patient has no associations yet. The id
                // is cleared so the follow-up refresh does not send it again.
                Utils.associateDevices(this, false,
                        null, mResponseProcessor, mScannedDeviceId);
                mScannedDeviceId = null;
            }

            mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
            // Show the scan prompt in the empty list
            List<IListItem> list = new ArrayList<>();
            list.add(new TextListItem(getString(R.string.scan_device), R.layout.empty_summary_text_item).setItemClickable(false));
            mAdapter.replaceAll(list);
        } else if (modelClass == AssociateDevicesResponse.class) {
            // No content from the association call is treated as an incomplete association, and
            // the list is refreshed anyway.
            this.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.ASSOCIATION_INCOMPLETE, null);
        }
        setFragmentVisibility(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            // OnFragmentSelected is required to open other fragments. The drawer and barcode
            // interfaces below are optional.
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it doesn't matter
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it doesn't matter
        if (activity instanceof IScannedBarcode) {
            mScannedBarcode = (IScannedBarcode) activity;
        }
    }

    @Override
    public void onDetach() {
        mDrawerCallback = null;
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // Retrieve the scanned device id, if a barcode was scanned
        if (mScannedDeviceId == null && mScannedBarcode != null) {
            mScannedDeviceId = getDeviceIdFromScannedInfo(mScannedBarcode.getScannedBarcode());
            mScannedBarcode.clearScannedBarcode();
            if (mScannedDeviceId != null) {
                // A cache-only request delivers the list to onResponse again, so the new id gets
                // checked and associated without a forced fetch.
                getData(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // If drawer is open, don't inflate the menu
        if (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()) {
            inflater.inflate(R.menu.association_summary, menu);
        }
        // Enable the menu item if there is data otherwise disable it
        if (menu.findItem(R.id.edit_menu_modify_time) != null) {
            // When the drawer is open, the menu is not inflated and findItem returns null, hence
            // these checks.
            menu.findItem(R.id.edit_menu_modify_time).setEnabled(mHasData);
        }
        if (menu.findItem(R.id.edit_menu_disassociate) != null) {
            menu.findItem(R.id.edit_menu_disassociate).setEnabled(mHasData);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mCallback != null) {
            Bundle bundle = new Bundle();
            // Pass the edit type to the Edit Fragment
            if (item.getItemId() == R.id.edit_menu_disassociate) {
                bundle.putSerializable("CuraBundleParameter",
                        AssociationEditFragment.EditType.DISASSOCIATE);
                mCallback.onFragmentSelected(AssociationEditFragment.class, bundle, true, true);
            } else if (item.getItemId() == R.id.edit_menu_modify_time) {
                bundle.putSerializable("CuraBundleParameter",
                        AssociationEditFragment.EditType.MODIFY_TIME);
                mCallback.onFragmentSelected(AssociationEditFragment.class, bundle, true, true);
            }
        }
        // The call is always passed to super, including for the items handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles events related to clicking a device item.
     *
     * @param item - DeviceAssociationListItem
     */
    public void onListItemClick(DeviceAssociationListItem item) {
        // Clicks do nothing while the fragment is detached, since onDetach clears mCallback.
        if (item != null && mCallback != null) {
            Bundle bundle = new Bundle();
            // Pass the complete association data to the item details fragment
            bundle.putSerializable("CuraBundleParameter", item.getData());
            // Start the item details fragment
            mCallback.onFragmentSelected(ItemDetailsDeviceAssociationFragment.class, bundle);
        }
    }
}
