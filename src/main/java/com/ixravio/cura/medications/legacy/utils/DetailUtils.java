package com.ixravio.cura.medications.legacy.utils;

import android.app.Activity;
import android.content.Context;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.GivenInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.MatchType;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskProcessIndicators;
import com.ixravio.cura.medications.legacy.listeners.MedAdminClickListener;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to help with common Medication Detail screen actions.
 */
public final class DetailUtils {

    /**
     * Builds the 'Given/Due' header section.
     *
     * @param context               The context used to get strings/resources, cannot be {@code null}.
     * @param medAdminData          The data used to build the List Items, cannot be {@code null}.
     * @param onFragmentSelected    The OnFragmentSelected listener used to invoke callbacks, cannot
     *                              be {@code null}.
     * @return The built up data for the list items.
     * @throws NullPointerException when any of the fields listed as needing to be non-{@code null} are not.
     */
    public static List<IListItem> buildGivenSection(Context context, MedAdminData medAdminData,
            ICuraFragment.OnFragmentSelected onFragmentSelected) throws NullPointerException {
        List<IListItem> details = new ArrayList<>();
        String givenText;
        // IV tasks label the row as the last begin bag. Every other task uses the last-given
        // label.
        if (medAdminData.taskIndicators.iv) {
            givenText = context.getString(R.string.details_last_begin_bag);
        } else {
            givenText = context.getString(R.string.details_last_given);
        }

        IListItem<String> lastGivenItem;
        // Both a null lastMedicationAdministration and an UNABLE_TO_DETERMINE match fall through
        // to the "unable to determine" row below.
        if ((medAdminData.medReferenceInfo.lastMedicationAdministration != null)
                && (medAdminData.medReferenceInfo.lastMedicationAdministration.matchType != MatchType.UNABLE_TO_DETERMINE)) {
            // The no-administration and multiple-administration rows cannot be clicked. Only a
            // single determined administration gets a click listener.
            if (medAdminData.medReferenceInfo.lastMedicationAdministration.matchType
                    == MatchType.NO_ADMINISTRATION_FOUND) {
                lastGivenItem = new ValueListItem(givenText,
                        AppUtils.ResultType.NONE,
                        context.getString(R.string.not_given_within_8_days)).setItemClickable(false);
            } else if (medAdminData.medReferenceInfo.lastMedicationAdministration.matchType
                    == MatchType.MULTIPLE_ADMINISTRATIONS_FOUND) {
                lastGivenItem = new ValueListItem(givenText,
                        AppUtils.ResultType.NONE,
                        context.getString(R.string.multiple_results)).setItemClickable(false);
            } else {

                // futureInd replaces the title outright, including the begin-bag title of an IV
                // task.
                if (medAdminData.medReferenceInfo.lastMedicationAdministration.futureInd) {
                    givenText = context.getString(R.string.details_future_admin);
                }
                // This reads chartedEvents.get(0), so chartedEvents must hold at least one entry
                // for this match type. Only the first event's end time is shown.
                lastGivenItem = new ValueListItem(givenText,
                        AppUtils.ResultType.NONE,
                        TimeCalculator.getTodayYesterdayDateTimeString(context,
                                medAdminData.medReferenceInfo.lastMedicationAdministration.chartedEvents.get(0)
                                        .eventEndDateTime));
                lastGivenItem.setListItemClickListener(new MedAdminClickListener(onFragmentSelected, medAdminData));
            }
        } else {
            // This row is used when there is no administration data or its match could not be
            // determined. It cannot be clicked.
            lastGivenItem = new ValueListItem(givenText,
                    AppUtils.ResultType.NONE,
                    context.getString(R.string.unable_to_determine)).setItemClickable(false);
        }

        // The given row is always first and always present. The due row is appended only for
        // scheduled, non-IV tasks.
        details.add(lastGivenItem);
        if (medAdminData.medReferenceInfo.taskClassType == MedAdminTask.TaskClassType.SCHEDULED &&
                !medAdminData.taskIndicators.iv) {
            // An overdue title is wrapped in HTML colored with ContentAttention. A task that is
            // not overdue gets the plain due label.
            String dueTitle = medAdminData.taskIndicators.overdue
                    ? AppUtils.setHtmlTextColor(context.getString(R.string.details_overdue),
                            context.getResources().getColor(R.color.ContentAttention), context)
                    : context.getString(R.string.details_due);
            details.add(new ValueListItem(dueTitle,
                    AppUtils.ResultType.NONE,
                    TimeCalculator.getTodayYesterdayDateTimeString(context,
                            medAdminData.medReferenceInfo.taskDtTm)).setItemClickable(false));
        }
        return details;
    }

    /**
     * Determine which administration validation object to return. Note: If begin bag exists,
     *  return begin bag object, otherwise return the latest chart object.
     */
    public static AdministrationValidation getAdministrationValidation(MedAdminData admin) {
        // Stays null for a non-IV task when givenInfo is null or the administration type is not
        // MEDICATION.
        AdministrationValidation administrationValidation = null;

        if (admin.taskIndicators.iv && admin.medAdministrationCharting.beginBagAdmin != null) {
            // For IV tasks with a begin bag, its validation is used even when event
            // charting also exists.
            administrationValidation = admin.medAdministrationCharting.beginBagAdmin.administrationValidation;
        } else {
            MedAdministration medAdministrationCharting = admin.medAdministrationCharting;
            GivenInfo etherGiven = medAdministrationCharting.medEventAdmin.givenInfo;
            if (etherGiven != null &&
                    medAdministrationCharting.medAdministrationType
                            == MedAdministration.MedAdministrationType.MEDICATION) {
                administrationValidation = etherGiven.administrationValidation;
            }
        }

        return administrationValidation;
    }

    /**
     * Gets all of the value for the indicatior flags that are {@code true} that should be shown on the item.
     *
     * @param taskIndicators The task indicator object, may be {@code null}.
     * @return The icons. {@code 0b0 } indicates no icons to display.
     */
    public static int getIcons(TaskIndicators taskIndicators) {
        // A null indicator object means no icons rather than an error.
        if (taskIndicators == null) {
            return 0;
        }

        // Each flag adds a distinct power of two, so the sum is the same as a bitwise OR and lies
        // in 0..15. For example, stat plus pharmacyRejected gives 1 + 4 = 5 (0b0101).
        int iconsToDisplay = 0;
        if (taskIndicators.stat) {
            iconsToDisplay += 1;
        }
        if (taskIndicators.inNeedOfNurseReview) {
            iconsToDisplay += 2;
        }
        if (taskIndicators.pharmacyRejected) {
            iconsToDisplay += 4;
        }
        if (taskIndicators.inNeedOfPharmacyVerification) {
            iconsToDisplay += 8;
        }

        return iconsToDisplay;
    }

    /**
     * Checks the required fields associated with the Administration Validation and Process Indicators objects.
     *
     * @param taskData cannot be {@code null}.
     * @param witnessCountRequired - A value of true also checks the patient scan and that witnessing has been
     *                 addressed.
     * @return {@code false} if there are no process indicators or all required fields are present and addressed,
     * {@code true} otherwise.
     * @throws NullPointerException if {@code taskData} is {@code null}.
     */
    public static boolean hasRequiredFields(MedAdminData taskData, boolean witnessCountRequired) {
        // Without process indicators the answer is false, even if validation flags are set.
        if (taskData.taskProcessIndicators == null) {
            return false;
        }
        // Validation flags are checked first. When no validation object applies, only the process
        // indicators decide.
        final AdministrationValidation adminVal = getAdministrationValidation(taskData);
        if (adminVal != null) {
            // The four list and reason fields count as missing when they are non-null, whatever
            // they contain. missingPatientScan counts only when witnessCountRequired is true.
            if (adminVal.missingPerformedBy
                    || adminVal.missingPerformedDateTime
                    || adminVal.missingRoute
                    || adminVal.missingSite
                    || adminVal.invalidWitness
                    || adminVal.missingAdditionalDiluentVolume
                    || adminVal.missingVolumetricRate
                    || adminVal.missingBagVolume
                    || adminVal.alternatingStateNotSet
                    || adminVal.missingExpirationDate
                    || adminVal.missingLotNumber
                    || adminVal.invalidLotNumber
                    || adminVal.missingManufacturer
                    || adminVal.missingVaccineInformationStatement
                    || adminVal.missingVISGivenDate
                    || adminVal.missingVaccineForChildren
                    || adminVal.invalidDiscreteList != null
                    || adminVal.invalidIngredientsList != null
                    || adminVal.invalidIngredientRatesList != null
                    || adminVal.reasonValidation != null
                    || (witnessCountRequired && adminVal.missingPatientScan)) {
                return true;
            }
        }
        TaskProcessIndicators processIndicators = taskData.taskProcessIndicators;
        // Every process must be addressed. witnessingAddressed is checked only when
        // witnessCountRequired is true.
        if (!processIndicators.alternatingIngredientAddressed
                || !processIndicators.doseAddressed
                || !processIndicators.notGivenReasonAddressed
                || !processIndicators.prnReasonAddressed
                || !processIndicators.requiredDiscreteAddressed
                || !processIndicators.routeAddressed
                || !processIndicators.siteAddressed
                || !processIndicators.underdoseReasonAddressed
                || (witnessCountRequired && !processIndicators.witnessingAddressed)){
            return true;
        }
        return false;
    }

    /**
     * Invalidates the options menu only if the activity exists.
     */
    public static void safeInvalidateOptionsMenu(Activity activity) {
        // Does nothing for a null activity.
        if(activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
