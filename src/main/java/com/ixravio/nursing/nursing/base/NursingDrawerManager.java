/*
 * Builds the ordered list of drawer items, each with a ModuleNavigator that decides what a tap
 * opens. The patient list always comes first, and the user summary and settings always come last.
 * Only while a patient is selected do the patient header and that patient's module items go
 * between them. getPatientModuleItems is public, so the same gated module list can also be built
 * with a null parent, without any header. The module checks run again on each call, so each new
 * list reflects their current results.
 */
package com.ixravio.nursing.nursing.base;

import android.content.Context;

import com.ixravio.android.orion.SettingsActivity;
import com.ixravio.cura.allergies.ui.AllergyFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.careteam.ui.CareTeamWebFragment;
import com.ixravio.cura.charting.navigator.ui.ChartingNavigatorFragment;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.items_for_review.ui.ItemsForReviewFragment;
import com.ixravio.cura.medications.scanning.CuraMedicationScannedProcessor;
import com.ixravio.cura.ui.elements.IDrawerParent;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.drawer.DrawerListItem;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.cura.vitals.ui.VitalsAndMeasurementsFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;
import com.ixravio.nursing.nursing.ui.PatientSummaryFragment;
import com.ixravio.nursing.nursing.ui.SpecimenCollectActivity;
import com.ixravio.nursing.nursing.ui.UserSummaryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's items: the patient list; the selected patient's header with the patient's modules (each behind the
 * capability or feature that the code gates it with); the user's summary; the settings.
 */
public final class NursingDrawerManager {

    /** The PatientContext storage key of the loaded patient's name. */
    public static final String PATIENT_NAME = "patient_name";

    /**
     * The class only has static builders and is never instantiated.
     */
    private NursingDrawerManager() {
    }

    /**
     * Returns a new list on each call; with no patient selected it holds exactly three items:
     * patient list, user summary and settings.
     */
    public static List<IListItem> getDrawerItems(Context context) {
        List<IListItem> items = new ArrayList<>();
        // The patient list opens as a module with its request code, so a tap goes through
        // ActiveModuleManager rather than a plain startActivity.
        items.add(new DrawerListItem<>(context, context.getString(R.string.nursing_patient_list_title), 0, PatientListActivity.class,
                false, true, null, ModuleNavigator.module(PatientListActivity.class, PatientListActivity.REQUEST_CODE)));
        if (PatientContext.isPatientSelected()) {
            // The header shows the name stored under PATIENT_NAME; if no String is stored there,
            // it shows a generic header text instead.
            String name = PatientContext.isContextStorageObjectSet(PATIENT_NAME, String.class)
                    ? PatientContext.getContextStorageObject(PATIENT_NAME, String.class)
                    : context.getString(R.string.nursing_patient_header);
            PatientDrawerItem patient = new PatientDrawerItem(context, name);
            items.add(patient);
            // The module items get the header as their parent, so they are listed under it.
            items.addAll(getPatientModuleItems(context, patient));
        }
        // The user summary is a fragment in the current module: from an activity that doesn't
        // implement OnFragmentSelected, its tap returns false and opens nothing.
        items.add(new DrawerListItem<>(context, context.getString(R.string.nursing_user_summary_title), 0, UserSummaryFragment.class,
                false, true, null, ModuleNavigator.fragment(UserSummaryFragment.class)));
        // ModuleNavigator.activity sets request code -1, so a tap on settings calls startActivity
        // directly instead of going through ActiveModuleManager.
        items.add(new DrawerListItem<>(context, context.getString(R.string.nursing_settings_title), 0, SettingsActivity.class,
                false, true, null, ModuleNavigator.activity(SettingsActivity.class)));
        return items;
    }

    /**
     * The selected patient's modules, also listed by the patient summary.
     *
     * @param parent the patient header they are listed under, or null
     */
    public static List<DrawerListItem<Object>> getPatientModuleItems(Context context, IDrawerParent parent) {
        List<DrawerListItem<Object>> items = new ArrayList<>();
        // The summary, allergies, vitals and items for review are always listed, and five more
        // entries depend on the checks, so the list holds four to nine items.
        items.add(item(context, R.string.nursing_patient_summary_title, parent, ModuleNavigator.fragment(PatientSummaryFragment.class)));
        if (CuraMedicationScannedProcessor.isMedicationsEnabled()) {
            items.add(item(context, R.string.nursing_medications_title, parent,
                    ModuleNavigator.module(MedsAdminActivity.class, MedsAdminActivity.REQUEST_CODE)));
        }
        if (CuraDeviceAssociationScannedProcessor.isDeviceAssociationEnabled()) {
            items.add(item(context, R.string.nursing_device_association_title, parent,
                    ModuleNavigator.module(DeviceAssociationActivity.class, DeviceAssociationActivity.REQUEST_CODE)));
        }
        // Specimen collection depends on a capability string, while care team below depends on a
        // feature string; these are two different checks.
        if (CapabilitiesAndFeatures.isCapabilityEnabled("nursing/specimen_collection")) {
            items.add(item(context, R.string.collections_title, parent,
                    ModuleNavigator.module(SpecimenCollectActivity.class, SpecimenCollectActivity.REQUEST_CODE)));
        }
        items.add(item(context, R.string.nursing_allergies_title, parent, ModuleNavigator.fragment(AllergyFragment.class)));
        items.add(item(context, R.string.nursing_vitals_title, parent, ModuleNavigator.fragment(VitalsAndMeasurementsFragment.class)));
        items.add(item(context, R.string.nursing_items_for_review_title, parent, ModuleNavigator.fragment(ItemsForReviewFragment.class)));
        if (com.ixravio.cura.charting.navigator.utils.Utils.canChartChartingNavigator()) {
            items.add(item(context, R.string.nursing_charting_navigator_title, parent, ModuleNavigator.fragment(ChartingNavigatorFragment.class)));
        }
        if (CapabilitiesAndFeatures.isFeatureEnabled("android/can_view_care_team")) {
            items.add(item(context, R.string.nursing_care_team_title, parent, ModuleNavigator.fragment(CareTeamWebFragment.class)));
        }
        return items;
    }

    private static DrawerListItem<Object> item(Context context, int titleRes, IDrawerParent parent, ModuleNavigator navigator) {
        // The navigator is passed twice: as the last argument, the click listener, and in the slot
        // where getDrawerItems passes a class.
        return new DrawerListItem<>(context, context.getString(titleRes), 0, navigator, false, true, parent, navigator);
    }
}
