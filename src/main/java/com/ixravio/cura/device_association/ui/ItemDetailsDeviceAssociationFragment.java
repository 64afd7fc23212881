/*
 * Shows the details of one patient device association as a swipe-refreshable list. It also lets
 * the user change association or order-correlation start times and remove order correlations.
 * getData reads the association id from the fragment arguments and, when a patient is selected,
 * requests that association for the current encounter; onResponse wraps the result, builds rows
 * with buildDetailList and replaces the adapter contents. Row clicks either navigate through the
 * host activity's OnFragmentSelected callback to a date-time editor or ingredient list, or open a
 * confirmation dialog that calls AssociationsRemover. The nested listeners hold fragments only
 * weakly: a successful save presses back on the given fragment's activity, and a successful
 * removal force-refreshes this fragment.
 */
package com.ixravio.cura.device_association.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.base.DeviceAssociationData;
import com.ixravio.cura.device_association.datamodel.DeviceAssociation;
import com.ixravio.cura.device_association.datamodel.common.ChannelCorrelationDetails;
import com.ixravio.cura.device_association.datamodel.common.CreateOrderCorrelation;
import com.ixravio.cura.device_association.datamodel.common.DetailedOrderCorrelation;
import com.ixravio.cura.device_association.datamodel.common.ModuleCorrelation;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.utils.AssociationsCreator;
import com.ixravio.cura.device_association.utils.AssociationsRemover;
import com.ixravio.cura.device_association.utils.Utils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class ItemDetailsDeviceAssociationFragment extends CuraRefreshAuthnFragment {

    private boolean mForceRefresh;
    /**
     * Re-read from the CuraBundleParameter argument on every getData call when that argument is a
     * String, and replaced by the id from each response; if the argument is missing or not a
     * String, the last response's id is kept for later requests.
     */
    private String mAssocId;
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Set in onAttach only when the activity implements OnFragmentSelected, and cleared in
     * onDetach. The row click handlers call it directly, so they rely on the host activity
     * implementing that interface.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Optional; setupActionBar only touches the drawer when this is non-null.
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * TAG names this fragment in log lines and in the response listener. The 300 lookback becomes
     * the default that getData later reads back through getCacheLookback.
     */
    public ItemDetailsDeviceAssociationFragment() {
        TAG = "ItemDetailsDeviceAssociationFragment";
        setDefaultCacheLookback(300);
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.info(TAG, "GetData");
        // The base class runs first with the same args, before the arguments are read and the
        // request is sent.
        super.getData(dataArgs);

        if(getArguments() != null) {

            Object temp = getArguments().getSerializable("CuraBundleParameter");
            // Any other argument type is ignored and leaves mAssocId unchanged.
            if (temp instanceof String) {
                mAssocId = (String) temp;
            }
        }

        // No request is sent without a selected patient or a non-empty id, so the list keeps
        // whatever it showed before.
        if (PatientContext.isPatientSelected() && mAssocId != null && !mAssocId.isEmpty()) {
            // Typed to PatientDeviceAssociation, which onResponse casts the response to.
            CuraResponseListener<PatientDeviceAssociation> listener =
                    new CuraResponseListener<>(mRefreshData.getDialogController(), TAG, mCheckpointName, PatientDeviceAssociation.class,
                            mResponseProcessor, getActivity(), true);
            // Path parameters go in the order encounter id, then association id. The cache-only
            // flag comes from the current refresh data.
            JsonRequestor.sendNewRequest(listener,
                    this, getCacheLookback(), mRefreshData.getCacheOnly(), new DeviceAssociation(), null,
                    new String[]{PatientContext.getEncounterId(), mAssocId});

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each interface is checked on its own, so an activity may provide either, both or neither
        // callback.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }

        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        getActivity().invalidateOptionsMenu();
        // Uses REFRESH when mForceRefresh is still false and FORCE_REFRESH on every later
        // authentication start.
        getData(mForceRefresh ? IDataRetriever.DataArgs.FORCE_REFRESH: IDataRetriever.DataArgs.REFRESH);

        // Normal refresh the first time data is retrieved, then force refreshing.
        mForceRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.device_association_details_fragment, container, false);

        // When the activity is finishing, the bare layout is returned before the refresh layout
        // and mAdapter are set up.
        if (getActivity().isFinishing()) {
            return view;
        }

        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_device_association_details));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.device_detail_listView);
        mAdapter = new ListArrayRecyclerAdapter(activity);
        // Tells the RecyclerView that its own size does not change when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references means this fragment holds nothing of the activity it was
        // attached to.
        mDrawerCallback = null;
        mCallback = null;
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class responseClass) {
        super.onNoContentResponse(response, responseClass);
        // The fragment is still made visible, so an empty result shows the screen rather than
        // leaving it hidden.
        setFragmentVisibility(true);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    @Override
    public void onPause() {
        // Sets scanning processors to 126 before pausing; onResume sets them to 0 while this
        // screen is showing.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        super.onPause();
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        Logger.info(TAG, "onResponse");

        FragmentActivity activity = getActivity();
        // A response can arrive after the fragment has left its activity; in that case nothing is
        // built or shown.
        if (activity == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        DeviceAssociationData associationData = new DeviceAssociationData(activity, (PatientDeviceAssociation) response);
        // Keeps the id reported by the server, which a later refresh uses when the arguments do
        // not supply one.
        mAssocId = associationData.getAssocId();

        // The whole list is rebuilt from the response each time rather than updated row by row.
        mAdapter.replaceAll(buildDetailList(associationData));

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(ItemDetailsDeviceAssociationFragment.class);

        AppUtils.logCheckPoint(activity, mCheckpointName, "RESPONSE_WITH_CONTENT");
    }

    @Override
    public void onResume() {
        super.onResume();
        BarcodeAcceptanceTypeContext.enableScanningProcessors(0);
    }

    @Override
    public void setupActionBar() {
        if(mDrawerCallback != null) {
            // The drawer indicator is enabled only while the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if(getActivity() != null){
            final ActionBar activityActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if(activityActionBar != null){
                activityActionBar.setTitle(getString(R.string.details_title));
            }
        }
    }

    /**
     * Row order is: device name, then one section per infusion channel for pumps, then a
     * device-information header with vendor, model and a clickable association time, then, for
     * pumps with at least one order, a spacer and a disassociate-all row. It returns null when the
     * data or its association is null.
     */
    private List<IListItem<?>> buildDetailList(DeviceAssociationData associationData) {
        List<IListItem<?>> items;

        if (associationData == null) {
            return null;
        }

        PatientDeviceAssociation assoc = associationData.getAssociation();
        if (assoc == null) {
            return null;
        }

        // deviceTitle is null when the association has no device name, and that null is passed to
        // the title row.
        String deviceTitle = assoc.deviceName != null ? assoc.deviceName : null;

        items = new ArrayList<>();

        items.add(new TextListItem<>(deviceTitle, R.layout.device_name_fragment).setItemClickable(false));

        // Order details are only shown for infusion pumps.
        boolean displayOrderDetails = (assoc.categories != null && assoc.categories.contains("INFUSION_PUMP"));
        // Requires the exact category string INFUSION_PUMP; a null category list means no order
        // sections.
        if (displayOrderDetails) {
            displayInfusionDeviceDetails(assoc, items);
        }

        // Device information
        items.add(new TextListItem<>(getString(R.string.device_information_title), R.layout.header_item).setItemClickable(false));
        items.add(new ValueListItem(getString(R.string.details_vendor), AppUtils.ResultType.NONE, assoc.deviceVendor).setItemClickable(false));
        items.add(new ValueListItem(getString(R.string.details_model), AppUtils.ResultType.NONE, assoc.deviceModel).setItemClickable(false));

        // Start Time
        String stddt = TimeCalculator.getDateTimeString(getActivity(), assoc.startDateTime);
        BaseListItem<String> associatedItem = new ValueListItem(getString(R.string.details_associated), AppUtils.ResultType.NONE, stddt);
        associatedItem.setItemClickable(true);
        // The listener captures assoc, so the date editor opens with this association's device id
        // and start time.
        associatedItem.setListItemClickListener(view -> onAssociationAssociatedDateTimeClick(assoc));
        items.add(associatedItem);

        // Both conditions must hold. For example, a pump whose channels all have empty order lists
        // shows the channel sections but no disassociate-all row.
        if (displayOrderDetails && areOrderCorrelationsPresent(assoc)) {
            // Disassociate all orders for this device.
            items.add(new TextListItem<>("", R.layout.header_item).setItemClickable(false));
            BaseListItem<?> disassociateAllOrders = new TextListItem<>(getString(R.string.disassociate_all_orders), R.layout.disassociate_order_fragment);
            disassociateAllOrders.setItemClickable(true);
            disassociateAllOrders.hideChevron();
            // Only the association id is passed; no correlation id is chosen for this row.
            disassociateAllOrders.setListItemClickListener(view -> confirmAllOrderDisassociations(assoc.id));
            items.add(disassociateAllOrders);
        }

        return items;
    }

    /**
     * Scans modules, then channels, and returns true at the first channel with a non-empty order
     * list. For two modules whose first has only empty channels and whose second has one channel
     * with one order, the result is true. Channel lists and order lists are iterated without null
     * checks, so they must be non-null.
     */
    private static boolean areOrderCorrelationsPresent(PatientDeviceAssociation assoc) {
        if (assoc.infusionDeviceDetails == null || assoc.infusionDeviceDetails.moduleCorrelations == null) {
            return false;
        }

        for (ModuleCorrelation moduleCorrelation : assoc.infusionDeviceDetails.moduleCorrelations) {
            for (ChannelCorrelationDetails correlationDetails : moduleCorrelation.channelCorrelationDetails) {
                if (!correlationDetails.detailedOrderCorrelations.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * On confirm, the map holds the association id with an empty correlation value, unlike
     * confirmDisassociation, which supplies one correlation id. Cancel only dismisses the dialog.
     */
    private void confirmAllOrderDisassociations(String associationId) {
        getDialogs().showAlertDialog(getString(R.string.disassociate_order_dialog_title), null,
                getString(R.string.disassociate_button),
                (dialog, which) -> {
                    // The dialog is dismissed before the removal request starts.
                    dialog.dismiss();

                    HashMap<String, String> correlations = new HashMap<>();
                    correlations.put(associationId, "");

                    // The completion listener keeps only a weak reference, so a fragment that is
                    // gone when removal finishes is neither kept alive nor refreshed.
                    AssociationsRemover.removeCorrelations(getIonActivity(),
                            new RemoveCompleteListener(ItemDetailsDeviceAssociationFragment.this), correlations);
                },
                getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss(),
                null,
                null);
    }

    /**
     * Same dialog and buttons as the remove-all version, but the map pairs the association id with
     * one order correlation id.
     */
    private void confirmDisassociation(String orderCorrelationId, String associationId) {
        getDialogs().showAlertDialog(getString(R.string.disassociate_order_dialog_title), null,
                getString(R.string.disassociate_button),
                (dialog, which) -> {
                    dialog.dismiss();

                    HashMap<String, String> correlations = new HashMap<>();
                    correlations.put(associationId, orderCorrelationId);

                    AssociationsRemover.removeCorrelations(getIonActivity(),
                            new RemoveCompleteListener(ItemDetailsDeviceAssociationFragment.this), correlations);
                },
                getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss(),
                null,
                null);
    }

    /**
     * Appends rows in place to the caller's list; nothing is added when the infusion details or
     * module list is null. Each channel gets a header row. A channel with no orders then gets a
     * single no-order row. Otherwise each order gets an optional ingredient row, a clickable
     * association time row and a disassociate row.
     */
    private void displayInfusionDeviceDetails(PatientDeviceAssociation assoc, List<IListItem<?>> items) {
        if (assoc.infusionDeviceDetails != null) {
            if(assoc.infusionDeviceDetails.moduleCorrelations != null) {
                for (ModuleCorrelation moduleCorrelation : assoc.infusionDeviceDetails.moduleCorrelations) {
                    for (ChannelCorrelationDetails correlationDetails : moduleCorrelation.channelCorrelationDetails) {
                        String display;
                        // Show the module name if there is more than one module
                        if (assoc.infusionDeviceDetails.moduleCorrelations.size() != 1 && !moduleCorrelation.name.isEmpty()) {
                            display = getString(R.string.module_channel_display, moduleCorrelation.name, correlationDetails.name);
                        } else {
                            display = correlationDetails.name;
                        }
                        items.add(new TextListItem<>(display, R.layout.header_item).setItemClickable(false));

                        // An empty order list gives one non-clickable placeholder row for the
                        // channel.
                        if (correlationDetails.detailedOrderCorrelations.isEmpty()) {
                            items.add(new TextListItem<>(getString(R.string.NO_ORDER_ASSOCIATED)).setItemClickable(false));
                        } else {
                            for (DetailedOrderCorrelation orderCorrelation : correlationDetails.detailedOrderCorrelations) {
                                // Add the ingredients as capped list to the details.
                                ArrayList<String> cappedIngredients = new ArrayList<>();
                                // The ingredient row is added only when there is at least one
                                // ingredient. Otherwise the order shows just its time and
                                // disassociate rows.
                                if (orderCorrelation.ingredientDisplays != null && !orderCorrelation.ingredientDisplays.isEmpty()) {
                                    for (String displayString : orderCorrelation.ingredientDisplays) {
                                        // Caps the list at three entries. With 3 ingredients the
                                        // condition never holds and all 3 show. With 5, the first
                                        // two are added, and on the third pass the size is 2 and 5
                                        // > 3, so MORE is added and the loop stops, giving [first,
                                        // second, MORE].
                                        if (cappedIngredients.size() == 2 && orderCorrelation.ingredientDisplays.size() > 3) {
                                            cappedIngredients.add(getString(R.string.MORE));
                                            break;
                                        } else {
                                            cappedIngredients.add(displayString);
                                        }
                                    }

                                    BaseListItem<?> order = new IngredientListItem(cappedIngredients);
                                    order.setItemClickable(true);
                                    // The click passes the full, uncapped ingredient list, not the
                                    // capped one shown in the row.
                                    order.setListItemClickListener(view -> onIngredientListClick(orderCorrelation.ingredientDisplays));
                                    items.add(order);
                                }

                                String startDateTime = TimeCalculator.getDateTimeString(getActivity(), orderCorrelation.startDateTime);
                                BaseListItem<String> associatedItem = new ValueListItem(getString(R.string.details_associated), AppUtils.ResultType.NONE, startDateTime);
                                associatedItem.setItemClickable(true);
                                // The lambda captures the order, channel, module and association,
                                // because onCorrelationAssociatedDateTimeClick needs all four to
                                // rebuild the correlation.
                                associatedItem.setListItemClickListener(view -> onCorrelationAssociatedDateTimeClick(orderCorrelation,
                                        correlationDetails, moduleCorrelation, assoc));
                                items.add(associatedItem);

                                BaseListItem<?> disassociateOrder = new TextListItem<>(getString(R.string.disassociate_order), R.layout.disassociate_order_fragment);
                                disassociateOrder.setItemClickable(true).hideChevron();

                                // Each order's row removes only its own correlation id under this
                                // association.
                                disassociateOrder.setListItemClickListener(view -> confirmDisassociation(orderCorrelation.correlationId, assoc.id));

                                items.add(disassociateOrder);
                            }
                        }
                    }
                }
            }
        }
    }

    private void onAssociationAssociatedDateTimeClick(PatientDeviceAssociation assoc) {
        // The save listener carries only the device id; the current start time is passed to the
        // editor as its starting value.
        mCallback.onFragmentSelected(ModifyDateTimeFragment.class, ModifyDateTimeFragment.buildArguments(new AssociationDateTimeSaveListener(assoc.deviceId), assoc.startDateTime));
    }

    private void onIngredientListClick(ArrayList<String> ingredients) {
        // Opens the ingredient screen with every ingredient of the order.
        mCallback.onFragmentSelected(CorrelationIngredientsFragment.class, CorrelationIngredientsFragment.buildArguments(ingredients));
    }

    private void onCorrelationAssociatedDateTimeClick(DetailedOrderCorrelation correlation,
                                          ChannelCorrelationDetails correlationDetails, ModuleCorrelation moduleCorrelation, PatientDeviceAssociation assoc) {
        // Copies the order, version, type and ingredient fields of the existing correlation and
        // takes the channel and module ids from the enclosing objects. Saving a new time then
        // requests a correlation for the same order on the same channel.
        CreateOrderCorrelation createOrderCorrelation = new CreateOrderCorrelation();
        createOrderCorrelation.startDateTime = correlation.startDateTime;
        createOrderCorrelation.channelId = correlationDetails.id;
        createOrderCorrelation.moduleId = moduleCorrelation.id;
        createOrderCorrelation.orderId = correlation.orderId;
        createOrderCorrelation.orderVersion = correlation.orderVersion;
        createOrderCorrelation.orderType = correlation.orderType;
        createOrderCorrelation.ingredientIds = correlation.ingredientIds;
        createOrderCorrelation.ingredientsVersion = correlation.ingredientsVersion;

        mCallback.onFragmentSelected(ModifyDateTimeFragment.class, ModifyDateTimeFragment.buildArguments(new CorrelationDateTimeSaveListener(assoc.id, createOrderCorrelation),
                correlation.startDateTime));
    }

    /**
     * Used by the date-time editor for the association's own start time. On save it shows the
     * RETROSPECTIVE_ASSOCIATE confirmation for a one-element set holding this device id at the
     * chosen time, and completion is handled by CreationCompleteListener. The constructor is
     * private, so only this fragment creates instances.
     */
    public static class AssociationDateTimeSaveListener implements ModifyDateTimeFragment.DateTimeSaveListener {
        public final String mDeviceId;

        private AssociationDateTimeSaveListener(String deviceId) {
            mDeviceId = deviceId;
        }

        @Override
        public void onDateTimeSaved(IonActivity ionActivity, CuraAuthnFragment fragmentToRefresh, DateTime dateTime) {
            Utils.showAssociateDeviceConfirmationMessage(ionActivity,
                    Utils.AssociationType.RETROSPECTIVE_ASSOCIATE,
                    new CreationCompleteListener<>(fragmentToRefresh), Collections.singleton(mDeviceId), dateTime);
        }
    }

    /**
     * Used by the date-time editor for one order correlation. On save it asks AssociationsCreator
     * to create the single stored correlation under the association id at the chosen time.
     */
    public static class CorrelationDateTimeSaveListener implements ModifyDateTimeFragment.DateTimeSaveListener {
        public final String mAssociationId;
        public final CreateOrderCorrelation mOrderCorrelation;

        private CorrelationDateTimeSaveListener(String associationId, CreateOrderCorrelation orderCorrelation) {
            mAssociationId = associationId;
            mOrderCorrelation = orderCorrelation;
        }

        @Override
        public void onDateTimeSaved(IonActivity ionActivity, CuraAuthnFragment fragmentToRefresh, DateTime dateTime) {
            AssociationsCreator.createOrderCorrelation(ionActivity,
                    new CreationCompleteListener<>(fragmentToRefresh), mAssociationId, Collections.singletonList(mOrderCorrelation), dateTime);
        }
    }

    /**
     * Generic over the creation response type, which it ignores. The fragment is held weakly so a
     * pending request does not keep it alive.
     */
    public static class CreationCompleteListener<T> implements AssociationsCreator.CreationCompleteListener<T> {

        private final WeakReference<CuraAuthnFragment> mFragment;

        private CreationCompleteListener(CuraAuthnFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onCreationComplete(boolean isSuccessful, T creationResponse) {
            // Failed creations do nothing here, so the user stays on the current screen.
            if (!isSuccessful) {
                return;
            }

            CuraAuthnFragment fragment = mFragment.get();
            // Stops when the fragment has been collected or is no longer processing responses.
            if (fragment == null || !fragment.processResponses()) {
                Logger.debug("AssociationsEditSelectionFragment", "Fragment is out of scope in onCreationComplete.");
                return;
            }

            Activity activity = fragment.getActivity();
            if (activity == null) {
                Logger.debug("AssociationsEditSelectionFragment", "Fragment is no longer attached to an activity.");
                return;
            }

            // Presses back on the fragment's activity after a successful save.
            activity.onBackPressed();
        }
    }

    /**
     * Holds this fragment weakly while a removal request is pending and reloads it only after a
     * successful removal.
     */
    public static class RemoveCompleteListener implements AssociationsRemover.RemoveCompleteListener {

        private final WeakReference<ItemDetailsDeviceAssociationFragment> mFragment;

        private RemoveCompleteListener(ItemDetailsDeviceAssociationFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onRemoveComplete(boolean isSuccessful) {
            if (!isSuccessful) {
                return;
            }

            ItemDetailsDeviceAssociationFragment fragment = mFragment.get();
            // Stops when the fragment has been collected or is no longer processing responses.
            if (fragment == null || !fragment.processResponses()) {
                Logger.debug("ItemDetailsDeviceAssociationFragment", "Fragment is out of scope in onRemoveComplete.");
                return;
            }

            if (fragment.getActivity() == null) {
                Logger.debug("ItemDetailsDeviceAssociationFragment", "Fragment is no longer attached to an activity.");
                return;
            }

            // Reloads with FORCE_REFRESH, the same mode onAuthnStart uses after its first load.
            // This request goes through getData, so it uses the same argument and mAssocId rules.
            fragment.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
        }
    }

}
