/*
 * Lists a patient's device associations as checkable rows, so the user can pick some and then
 * either disassociate them or open a time-modification screen for them. The current picks live in
 * mSelectedItems, a map from association id to device id. Row callbacks, the select-all row,
 * barcode scans and saved instance state all read and write it, and onResponse rebuilds it against
 * each fresh association list. The action-mode bar's positive button acts on that map according to
 * the EditType passed in the arguments, and its label carries the selected count. onResume
 * installs a scan processor that selects scanned devices already listed, and onPause restores the
 * one saved there.
 */
package com.ixravio.cura.device_association.legacy.ui;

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

import shared.strings.concat.helper.MessageFormatUtils;
import shared.deviceassociation.edit.listeners.AssociationItemClickListener;
import shared.deviceassociation.edit.listeners.AssociationItemLongClickListener;
import shared.deviceassociation.edit.listeners.MessageClosedListener;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.legacy.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.device_association.legacy.datamodel.common.DisassociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.ActionMode2Option;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment used to either disassociate devices or modify the date/time of their associations
 */

public class AssociationEditFragment extends CuraRefreshAuthnFragment implements DeviceAssociationListItem.OnItemCheckedChangedListener,
        SelectAllItem.OnItemCheckedChangedListener
{
    public static final int NO_SELECTION = 0;
    /**
     * Handles the action-mode bar buttons: the positive button dispatches on mType, and the
     * negative button drops every selection before leaving the screen.
     */
    public final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback()
    {
        @Override
        public void setDrawerHomeIndicatorEnabled(final boolean value)
        {

        }

        @Override
        public void onPositiveClicked()
        {
            // Locks the fragment, the same monitor the synchronized selection callbacks and
            // onResponse use, so the map is not changed while its keys or values are being copied.
            synchronized (AssociationEditFragment.this)
            {
                // With nothing selected the positive button does nothing.
                if (!mSelectedItems.isEmpty())
                {
                    if (AssociationEditFragment.this.mType == EditType.DISASSOCIATE)
                    {
                        // The map's keys are association ids; they are handed, together with
                        // mResponseProcessor, to the confirmation dialog helper.
                        final String[] associationIds = getStringFromPairSet(mSelectedItems, true);
                        Utils.showDisassociateConfirmationMessage(AssociationEditFragment.this, mResponseProcessor,
                                associationIds);
                    }
                    else if (AssociationEditFragment.this.mType == EditType.MODIFY_TIME)
                    {
                        // With useKey false these are the map's values, that is the selected
                        // device ids.
                        final String[] assocIds =
                                getStringFromPairSet(mSelectedItems, false);
                        final Bundle data = new Bundle();
                        data.putStringArray("CuraBundleParameter", assocIds);
                        // The ids go to ModifyDateTimeFragment through the host activity, under
                        // the same bundle key this fragment reads its own EditType from.
                        mCallback.onFragmentSelected(ModifyDateTimeFragment.class, data);
                    }
                }
            }
        }

        @Override
        public void onNegativeClicked()
        {
            mSelectedItems.clear(); // clear the list so we don't retain selections
            // Because the map is already empty, this fragment's onBackPressed will not consume
            // this press, so the screen is actually left.
            AssociationEditFragment.this.getLifecycleActivity().onBackPressed();
        }
    };

    /**
     * Represents the type of Edit operation (DISASSOCIATE or MODIFY_TIME) that will be performed on the selected Devices
     */
    public enum EditType
    {
        DISASSOCIATE,
        MODIFY_TIME,
    }

    /**
     * Holds the select-all row followed by the sorted association rows, or else a single
     * non-clickable prompt row.
     */
    public transient ListArrayRecyclerAdapter mAdapter;
    public RecyclerView mRecyclerView;

    /**
     * Created in onCreate with a count of zero; setupActionBar later updates its label and its
     * enabled state.
     */
    public ActionMode2Option mActionMode2Option;
    /**
     * Set in onAttach and nulled in onDetach.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback = null;
    public transient OnDrawerListener mDrawerCallback = null;

    /**
     * Selected rows, keyed by association id with the device id as value; each association appears
     * at most once, so checking a row twice does not inflate the count.
     */
    public final Map<String, String> mSelectedItems = new HashMap<>();

    /**
     * Set once in onCreate from the arguments; it decides both the positive button's action and
     * its label.
     */
    public EditType mType;
    /**
     * Null until a non-empty association list arrives, and null again after an empty one; the
     * select-all logic compares its size with the selection size.
     */
    public List<DeviceAssociationListItem> mDevAssocItemList;
    /**
     * First row of the list. It is null when no associations are shown, and then onBackPressed
     * skips its selection-clearing step.
     */
    public SelectAllItem mSelectAllItem;
    /**
     * Latest non-empty response, searched when a barcode is scanned.
     */
    public DeviceAssociations mDeviceAssociations;
    /**
     * Value returned when onResume installs its scan processor; onPause passes it back to
     * ScanManager.setScanProcessor.
     */
    public ScanProcessor mPreviousScanProcessor;

    public AssociationEditFragment()
    {
        // Sets the log tag used throughout, along with the cache lookback that getData passes to
        // its request and a no-animation style.
        TAG = AssociationEditFragment.class.getSimpleName();
        setDefaultCacheLookback(300);
        setAnimation(ActivityUtils.AnimationStyle.NONE);
    }

    /**
     * Get a string array from keys or values of a map
     *
     * @param pairs The Map
     * @param useKey Get from keys if true, else get from values
     * @return The string array
     */
    public static String[] getStringFromPairSet(final Map<String, String> pairs, boolean useKey)
    {
        // The array is sized to the map and filled in the map's iteration order, which for a
        // HashMap is unspecified; an empty map gives an empty array. For example, {a1=d1, a2=d2}
        // yields the two keys with useKey true and the two device ids with useKey false.
        final String[] values = new String[pairs.size()];

        int i = 0;
        for (final Map.Entry<String, String> entry : pairs.entrySet())
        {
            values[i++] = useKey ? entry.getKey() : entry.getValue();
        }

        return values;
    }

    /**
     * Create message dialog closed callback on the base fragment
     *
     * @return callback after the message dialog is closed.
     */
    public final Utils.OnMessageClosedListener createMessageClosedListener()
    {
        // Used as the close callback for the disassociation-incomplete dialog in both onResponse
        // and onNoContentResponse.
        return new MessageClosedListener(this);
    }

    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs)
    {
        Logger.d(TAG, "GetData");
        super.getData(dataArgs);
        // Without a selected patient no request is sent, and the list keeps whatever it already
        // shows.
        if (PatientContext.isPatientSelected()) {
            // Requests the DeviceAssociations model for the selected patient id, using the cache
            // lookback and the refresh's cache-only flag; onResponse and onNoContentResponse
            // branch on that model class.
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName,
                            DeviceAssociations.class, mResponseProcessor, getLifecycleActivity(), true), this,
                            getCacheLookback(), mRefreshData.getCacheOnly(), null, new String[]{PatientContext.getPatientId()});
        }
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // The host must implement OnFragmentSelected, which the modify-time path uses to open the
        // next screen; the drawer listener is optional.
        if (activity instanceof ICuraFragment.OnFragmentSelected)
        {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        }
        else
        {
            throw new ClassCastException(MessageFormatUtils.format(activity, " must implement OnFragmentSelected"));
        }

        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnStart()
    {
        super.onAuthnStart();
        // Each authentication start forces a refresh instead of relying on cached data.
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    @Override
    public boolean onBackPressed()
    {
        // While rows are selected, Back first clears the selection through the select-all handler
        // and is consumed; a later Back with nothing selected leaves the screen.
        if (!mSelectedItems.isEmpty() && mSelectAllItem != null)
        {
            //unselect all in order to clean up mSelectedItem
            final boolean checked = false;
            mSelectAllItem.setChecked(checked);
            onItemCheckedChanged(mSelectAllItem, checked);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // When the activity is already finishing, all setup is skipped and only the base onCreate
        // runs.
        if (getLifecycleActivity().isFinishing())
        {
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);
        if (savedInstanceState != null)
        {
            // Restores selections saved by onSaveInstanceState; onResponse later drops any whose
            // associations no longer exist.
            final Serializable map = savedInstanceState.getSerializable("CURA_DEVICE_ASSOCIATION_EDIT_ITEMS_SELECTED_MAP");

            if (map instanceof HashMap)
            {
                mSelectedItems.clear();
                //noinspection unchecked
                mSelectedItems.putAll((HashMap<String, String>) map);
            }
        }

        final Bundle arguments = getArguments();
        // The arguments must carry an EditType under CuraBundleParameter; any other value, or no
        // arguments at all, throws, so the fragment cannot run without a mode.
        if (arguments != null && arguments.getSerializable("CuraBundleParameter") instanceof EditType)
        {
            mType = (EditType) arguments.getSerializable("CuraBundleParameter");
        }
        else
        {
            final String message = TAG + " Invalid arguments passed";
            throw new IllegalArgumentException(message);
        }

        //Getting title of the AssociationEditFragment by checking EditType
        //Count is '0' at this point since the list of devices is received in onResponse.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), mActionModeCallback, getString(R.string.deviceassociation_title),
                getString(mType == EditType.DISASSOCIATE ? R.string.disassociate_with_count : R.string.modify_time_with_count, 0));

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.deviceassociation_fragment, container, false);

        // As in onCreate, a finishing activity gets the bare view without list setup, so
        // mRecyclerView and mAdapter stay unset.
        if (getLifecycleActivity().isFinishing())
        {
            return view;
        }

        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_device_association));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.device_association_listView);

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        //Set fixed size for performance
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDetach()
    {
        // Dropping the activity references means callbacks that arrive after detach see null;
        // onResponse checks mCallback before it navigates.
        mDrawerCallback = null;
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onErrorResponse(final VolleyError error, final Class modelClass)
    {
        // A failed disassociate request shows its own failure dialog; errors for any other model
        // fall through to the base handling.
        if (modelClass == DisassociateDevicesResponse.class)
        {
            Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.DISASSOCIATION_FAILED, null);
        }
        else
        {
            super.onErrorResponse(error, modelClass);
        }
    }

    @Override
    public void onFailedResponse(final Class CernResponse, final boolean unauthorized)
    {
        // CernResponse here is the model-class parameter; a failed disassociation reuses the error
        // path above, so it also ends in the failure dialog.
        if (CernResponse == DisassociateDevicesResponse.class)
        {
            //A failed disassociation shows the error dialog so the user can try again.
            onErrorResponse(null, CernResponse);
        }
        else
        {
            if (!unauthorized)
            {
                // For a failure that is not an authorization failure, the positive button is
                // disabled.
                mActionMode2Option.enablePositiveOption(false);
            }

            super.onFailedResponse(CernResponse, unauthorized);
        }
    }

    @Override
    public synchronized void onItemCheckedChanged(final DeviceAssociationListItem item, final boolean isChecked)
    {
        if (item == null || item.getData() == null || item.getData().getAssocId() == null)
        {
            //nothing to do, this shouldn't happen
            return;
        }

        //refresh the count
        if (isChecked)
        {
            // Checking adds the association or overwrites its device id; unchecking removes it,
            // and removing an absent key changes nothing.
            mSelectedItems.put(item.getData().getAssocId(), item.getData().getDeviceId());
        }
        else
        {
            mSelectedItems.remove(item.getData().getAssocId());
        }

        // For example, with three rows, checking the third brings the size to 3 and ticks
        // select-all, while unchecking any row drops it to 2 and clears it.
        if (mSelectAllItem != null && mDevAssocItemList != null)
        {
            //select all is checked only when every item is selected
            if (mSelectedItems.size() == mDevAssocItemList.size())
            {
                mSelectAllItem.setChecked(true);
            }
            else
            {
                mSelectAllItem.setChecked(false);
            }
        }

        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public synchronized void onNoContentResponse(final CernResponse response, final Class modelClass)
    {
        super.onNoContentResponse(response, modelClass);
        if (modelClass == DeviceAssociations.class)
        {
            //No associations left: reset the selection and show the empty item
            mSelectedItems.clear();
            // With these nulled, barcode lookups find nothing, the select-all handler returns
            // early, and Back no longer has a selection to clear.
            mSelectAllItem = null;
            mDevAssocItemList = null;
            mDeviceAssociations = null;
            final List<IListItem> list = new ArrayList<>();

            // The only row is a non-clickable prompt text.
            TextListItem emptyDevAssoc = new TextListItem(getString(R.string.scan_device), R.layout.empty_summary_text_item);
            emptyDevAssoc.setItemClickable(false);
            list.add(emptyDevAssoc);

            mAdapter.replaceAll(list);
            // The action bar is hidden because nothing can be selected.
            mActionMode2Option.hideActionMode(true, this);
            // Takes the default divider off the prompt row; onResponse removes it and adds it back
            // when rows return.
            mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
        }
        else if (modelClass == DisassociateDevicesResponse.class)
        {
           // An empty disassociate response is reported as incomplete.
           Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.DISASSOCIATION_INCOMPLETE,
                    createMessageClosedListener());
        }

        setFragmentVisibility(true);
    }

    @Override
    public void onPause()
    {
        // Undoes the scanning setup from onResume and puts back the processor saved there.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        ScanManager.setScanProcessor(4, mPreviousScanProcessor);

        super.onPause();
    }

    @Override
    public synchronized void onResponse(final Object model)
    {
        super.onResponse(model);
        Logger.d(TAG, "onResponse");
        if (model instanceof DeviceAssociations)
        {
            DeviceAssociations response = (DeviceAssociations) model;

            // A missing or empty list goes to the no-content path, which clears the selection and
            // shows the prompt row.
            if (response.association_list == null || response.association_list.isEmpty())
            {
                onNoContentResponse(null, DeviceAssociations.class);
                Logger.a(TAG, "association_list is null or empty");
                return;
            }

            // Fresh select-all and row objects are built for every response.
            mSelectAllItem = new SelectAllItem();

            //List of Device Association Items, without chevrons
            mDevAssocItemList = new ArrayList<>();

            final Map<String, String> updatedItems = new HashMap<>();
            mDeviceAssociations = (DeviceAssociations) model;

            for (final Associations association : response.association_list)
            {
                // Rows that were selected before the refresh come back already checked.
                mDevAssocItemList.add((DeviceAssociationListItem) new DeviceAssociationListItem(
                        getLifecycleActivity(), true, association)
                        .setSelectionListener(this, mSelectedItems.containsKey(association.assoc_id)).hideChevron());

                // Only associations still present keep their selection, so ids of associations
                // that were removed are dropped when the map is replaced below.
                if (mSelectedItems.containsKey(association.assoc_id))
                {
                    //add it to the list again, just in case the data has changed
                    updatedItems.put(association.assoc_id, Utils.getDeviceIdFromAssociations(association));
                }
            }

            // For example, 2 previously selected out of 2 returned rows ticks select-all, while 1
            // out of 2 leaves it clear.
            if (updatedItems.size() == mDevAssocItemList.size())
            {
                mSelectAllItem.setSelectionListener(this, true);
            }
            else
            {
                mSelectAllItem.setSelectionListener(this, false);
            }

            // Sorting happens after the selection has been worked out, so it only affects the
            // display order.
            Utils.sortDevAssociationItemList(mDevAssocItemList);

            // The map is replaced only after the loop so that the containsKey checks above still
            // read the old selection.
            mSelectedItems.clear();
            mSelectedItems.putAll(updatedItems);
            //Remove default recycler decoration
            mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

            //Add default item decoration, if in case adapter was empty.
            mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

            //Add ListArrayRecyclerAdapter
            final List<IListItem> list = new ArrayList<>();
            // Select-all is always the first row, so each association sits one adapter position
            // after its index in mDevAssocItemList.
            list.add(mSelectAllItem);
            list.addAll(mDevAssocItemList);
            mAdapter.replaceAll(list);
            mAdapter.setOnItemClickListener(AssociationItemClickListener.INSTANCE);
            mAdapter.setOnItemLongClickListener(AssociationItemLongClickListener.INSTANCE);
        }
        else if (model instanceof DisassociateDevicesResponse)
        {
            final DisassociateDevicesResponse disAssociate = (DisassociateDevicesResponse) model;
            //Navigate back only when the disassociation succeeded
            if (disAssociate.hcis_success)
            {
                // Without an attached activity callback nothing happens here, and the method goes
                // on to the visibility and listener updates below.
                if (mCallback != null)
                {
                    mActionMode2Option.hideActionMode(true, this);
                    mSelectedItems.clear();
                    // Selections are cleared before going back so that this fragment's
                    // onBackPressed does not consume the press.
                    getLifecycleActivity().onBackPressed();
                    // Returns early, skipping the visibility and notification steps for a screen
                    // that is being left.
                    return;
                }
            }
            else
            {
                Utils.showDeviceAssociationDialog(this, Utils.DeviceAssociationMessage.DISASSOCIATION_INCOMPLETE,
                        createMessageClosedListener());
            }
        }
        else
        {
            // Any other model type is rejected with an exception.
            throw new IllegalArgumentException("Model not of type DeviceAssociation");
        }

        // The list and failed-disassociation branches both end by showing the fragment, notifying
        // response listeners and invalidating the menu.
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(AssociationEditFragment.class);
        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BarcodeAcceptanceTypeContext.enableScanningProcessors(4);

        // Installs an anonymous scan processor and keeps the value returned for onPause.
        mPreviousScanProcessor = ScanManager.setScanProcessor(4, new CuraDeviceAssociationScannedProcessor(null, 0)
        {
            @Override
            public void onBarcodeReceived(final IonActivity activity, final ScanViewResponse barcodeResult)
            {
                //Scanned devices already in the list are selected and scrolled to;
                //any other scan shows an error dialog

                if (barcodeResult != null
                        && barcodeResult.deviceResponse != null
                        && !TextUtils.isEmpty(barcodeResult.deviceResponse.id)
                        && validateAndSelectDeviceAlreadyAssociated(barcodeResult.deviceResponse.id))
                {
                    // A scan that matched a listed device is fully handled by the validate call.
                    return;
                }

                // Null results, empty ids and ids not found in the list all end here.
                Utils.showDeviceAssociationDialog(AssociationEditFragment.this, Utils.DeviceAssociationMessage.DEVICE_NOT_ASSOCIATED, null);

            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // The cast relies on mSelectedItems being the HashMap it is created as; onCreate reads it
        // back under the same key.
        outState.putSerializable("CURA_DEVICE_ASSOCIATION_EDIT_ITEMS_SELECTED_MAP", (HashMap) mSelectedItems);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Guarded because onCreate skips creating the action mode when the activity is finishing.
        if (mActionMode2Option != null)
        {
            mActionMode2Option.hideActionMode(false, this);
        }
    }

    /**
     * Automatically scrolls to the position matching the deviceId, else logs an error
     * If found, the item will be highlighted also
     *
     * @param deviceId The device id to search for
     */
    public final void scrollToItemAndSelect(final String deviceId)
    {
        final View associationView = getView();

        // An empty id or a fragment without a view ends the search after a log entry.
        if (TextUtils.isEmpty(deviceId) || associationView == null)
        {
            Logger.a(TAG, "View is null");
            return;
        }

        // Walks the adapter positions, skipping the select-all and prompt rows, and stops at the
        // first row whose device id matches.
        for (int i = 0; i < mAdapter.getItemCount(); i++)
        {
            final IListItem item = mAdapter.get(i);
            if (item instanceof DeviceAssociationListItem)
            {
                DeviceAssociationListItem data = (DeviceAssociationListItem) item;
                if (deviceId.equals(data.getData().getDeviceId()))
                {
                    data.setChecked(true);

                    final RecyclerView view = (RecyclerView) associationView.findViewById(R.id.device_association_listView);
                    if (view != null)
                    {
                        // The adapter position i is also the RecyclerView position, so it is used
                        // directly for scrolling.
                        view.scrollToPosition(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setupActionBar()
    {

        if (mDrawerCallback != null)
        {
            // The drawer indicator follows the drawer's open state.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mActionMode2Option != null)
        {
            // Only update the positive option while the view is shown
            if (getView() != null && getView().getVisibility() != View.GONE)
            {
                // The positive button is enabled only while something is selected.
                mActionMode2Option.enablePositiveOption(!mSelectedItems.isEmpty());
            }
            // The title needs to change according to the operation type
            final String positiveText = getString(mType == EditType.DISASSOCIATE ? R.string.disassociate_with_count
                    : R.string.modify_time_with_count, mSelectedItems.size());
            // The count comes from mSelectedItems.size(), so after three rows are checked the
            // label's format receives 3.
            mActionMode2Option.setPositiveText(positiveText);
            // Hide the actionmode2option if the navigation drawer is on
            if ((mDrawerCallback != null) && mDrawerCallback.isDrawerOpen())
            {
                mActionMode2Option.hideActionMode(true, AssociationEditFragment.this);
            }
            else
            {
                mActionMode2Option.showActionMode(AssociationEditFragment.this);
            }
        }

        if (getLifecycleActivity() != null)
        {
            final ActionBar supportActionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setTitle(getString(R.string.deviceassociation_title));
            }
        }
    }

    /**
     * Validates whether given deviceResponse id is already in the list
     *
     * @param id device response id
     * @return False, if the device is not part of the list or else true if successful.
     */
    public final boolean validateAndSelectDeviceAlreadyAssociated(final String id)
    {
        // With no list loaded yet, no scan can match.
        if (mDeviceAssociations == null)
        {
            return false;
        }

        // Matches on the device id derived by Utils, the same value onResponse stores, and stops
        // at the first match; a device listed twice selects only its first association.
        for (final Associations association : mDeviceAssociations.association_list)
        {
            if (id.equals(Utils.getDeviceIdFromAssociations(association)))
            {
                // The map entry is written before the row is checked and scrolled to.
                mSelectedItems.put(association.assoc_id, Utils.getDeviceIdFromAssociations(association));
                scrollToItemAndSelect(id);
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized void onItemCheckedChanged(final SelectAllItem item, final boolean isChecked)
    {
        // ignore changes raised while the item's view is being bound
        if (item == null || item.isWithinGetView() || mDevAssocItemList == null)
        {
            return;
        }

        // Checking select-all puts every row into the map; unchecking only unchecks the rows, and
        // the whole map is cleared at once afterwards.
        for (final DeviceAssociationListItem assocItem : mDevAssocItemList)
        {
            if (assocItem == null)
            {
                continue;
            }

            assocItem.setChecked(isChecked);

            if (isChecked)
            {
                mSelectedItems.put(assocItem.getData().getAssocId(), assocItem.getData().getDeviceId());
            }
        }

        if (!isChecked) //reset count
        {
            //clear selected items map
            mSelectedItems.clear();
        }

        //update the actionBar count
        getLifecycleActivity().invalidateOptionsMenu();
    }
}
