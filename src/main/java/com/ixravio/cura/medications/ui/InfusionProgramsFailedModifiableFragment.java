/*
 * Adds an association-type row to the failed-program alert, so the user picks whether the selected
 * infusions are recorded as CONTINUOUS or IVPIGGYBACK orders. init fills a two-entry map from
 * order type to display Code. populate inserts a required row showing the current choice, and
 * tapping that row opens CodeListFragment with those codes. SelectedTypeAction stores the picked
 * type in the patient context, where the parent's populate reads it into mOrderType.
 */
package com.ixravio.cura.medications.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Extends {@link InfusionProgramsFailedFragment} to include the association type picker.
 */
public class InfusionProgramsFailedModifiableFragment extends InfusionProgramsFailedFragment {

    /**
     * A TreeMap on enum keys orders entries by declaration order, so the picker always lists the
     * codes in the same order.
     */
    private final Map<OrderType, Code> mAllowedOrderTypeToCode = new TreeMap<>();

    /**
     * Constructor.
     */
    public InfusionProgramsFailedModifiableFragment() {
        super(MedicationSignWizardUtils.MedsSignStep.INFUSION_PROGRAM_FAILED_MODIFIABLE);
        TAG = "InfusionProgramsFailedModifiableFragment";
        mCheckpointName = "CURA_MEDS_INFUSION_PROGRAMS_FAILED_MODIFIABLE";
    }

    /**
     * Constructor for a given step.
     * @param medsCheckStep step type
     */
    @SuppressLint("ValidFragment")
    public InfusionProgramsFailedModifiableFragment(MedicationSignWizardUtils.MedsSignStep medsCheckStep) {
        super(medsCheckStep);
    }

    /**
     * The codes use the enum names as ids, so SelectedTypeAction can map a picked code back with
     * valueOf. This runs from onCreate because getString needs the fragment attached.
     */
    private void init() {
        mAllowedOrderTypeToCode.clear();
        Code continuousCode = new Code();
        continuousCode.id = OrderType.CONTINUOUS.name();
        continuousCode.display = getString(R.string.primary_channel);
        Code intermittentCode = new Code();
        intermittentCode.id = OrderType.IVPIGGYBACK.name();
        intermittentCode.display = getString(R.string.secondary_channel);
        mAllowedOrderTypeToCode.put(OrderType.CONTINUOUS, continuousCode);
        mAllowedOrderTypeToCode.put(OrderType.IVPIGGYBACK, intermittentCode);
    }

    private void showAssociationTypes(View view) {
        // The current type, if one is set, is passed as the preselected code.
        mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(
                false, false, getString(R.string.association_type),
                new ArrayList<>(mAllowedOrderTypeToCode.values()),
                null,
                (mOrderType == null) ? null : mAllowedOrderTypeToCode.get(mOrderType),
                null,
                null,
                new SelectedTypeAction()));
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        // Example: with no selection, the button is enabled for skipping; with two selected and
        // mOrderType null, it stays disabled until a type is picked.
        return mAdminItemsSelected.isEmpty() || mOrderType != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void populate(List<IListItem> newAdapterList) {
        super.populate(newAdapterList);
        // mOrderType is already set here, because super.populate reads it from the patient context
        // first.
        Code associationType = (mOrderType == null) ? null : mAllowedOrderTypeToCode.get(mOrderType);
        BaseListItem<String> typeItem = new ValueListItem(
                getString(R.string.association_type),
                ValueListItem.ValueRequiredness.REQUIRED,
                AppUtils.ResultType.NONE,
                (associationType != null) ? associationType.display : null);
        typeItem.setListItemClickListener(view -> showAssociationTypes(view));
        // Inserted at index 1, so the list built by super.populate must already hold at least one
        // item; the row appears right after the first item.
        newAdapterList.add(1, typeItem);
    }

    /**
     * Action to select an association type.
     */
    public static class SelectedTypeAction implements CodeListFragment.OnSaveAction<Serializable> {
        /**
         * Private, so only this fragment creates the action, which it does in
         * showAssociationTypes.
         */
        private SelectedTypeAction() {
        }

        /**
         * Stores the selected association type in the patient context.
         * @param ionActivity The IonActivity
         * @param extraData The extra data
         * @param selectedCode The selected code
         * @param freetext The freetext input
         * @param comment The comment
         * @param saveCompleteListener The listener
         */
        @Override
        public void onSave(final IonActivity ionActivity, final Serializable extraData, final Code selectedCode,
                           final String freetext, final String comment, final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            // valueOf succeeds for the codes built in init, because each of their ids comes from
            // OrderType.name(). The listener is then told the save succeeded.
            PatientContext.putContextStorageObject("CURA_ASSOCIATION_TYPE_KEY", OrderType.valueOf(selectedCode.id));
            saveCompleteListener.onSaveComplete(true, null, null, null);
        }
    }

    /**
     * Static entry point that opens the association-type picker for the given fragment.
     */
    public static void onAssociationTypeClick(final InfusionProgramsFailedModifiableFragment fragment, final View view) {
        fragment.showAssociationTypes(view);
    }
}
