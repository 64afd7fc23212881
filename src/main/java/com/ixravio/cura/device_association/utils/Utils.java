package com.ixravio.cura.device_association.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.datamodel.response.AssociateDevicesResponse;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * This class provides helper functionality for device association.
 */
public final class Utils {

    /**
     * Caches each category key with its localized display name, filled on the first call to
     * getDisplayNameFromCategory from that call's context and then reused for the life of the
     * process, so later calls read the strings from the first context's resources.
     */
    private static Map<String, String> smCategoryMapping;

    /** The association type. (New, Retrospective)*/
    public enum AssociationType {
        /**
         * A new association: the confirmation dialog warns about associating the device to another
         * patient, and any retrospective date is dropped before the associations are created.
         */
        NEW_ASSOCIATE,
        /**
         * A retrospective association: the chosen date is kept, and a confirmation is shown only
         * when that date is more than 24 hours in the past.
         */
        RETROSPECTIVE_ASSOCIATE
    }

    /**
     * Selects the title and message shown by showDeviceAssociationDialog; DEVICE_READ_ONLY pairs
     * the failed-to-associate title with the read-only message.
     */
    public enum DeviceAssociationMessage {
        DEVICE_NOT_ASSOCIATED,
        DEVICE_NOT_FOUND,
        DEVICE_READ_ONLY
    }

    /**
     * Called after the user presses OK on a dialog from showDeviceAssociationDialog and the dialog
     * has been dismissed; extending Serializable lets an implementation be held wherever a
     * Serializable value is required.
     */
    public interface OnMessageClosedListener extends Serializable {
        void onMessageClosed();
    }

    // list the priority 1 categories
    public static final List<String> smListOfPriority1Category = Arrays.asList("FETAL_MONITOR",
            "PHYSIOLOGIC_MONITOR",
            "VENTILATOR",
            "ANESTHESIA_GAS_MACHINE",
            "ECMO_MACHINE",
            "DIALYSIS_MACHINE",
            "BALLOON_PUMP",
            "MEDS_CABINET",
            "INFUSION",
            "DISCRETE_DATA",
            "WAVE_DATA",
            "ALERT",
            "MDI",
            "CAT_DEVICE_HOST",
            "GENERIC");

    /**
     * Retrieves the correct deviceId from Association.
     *
     * @param association The patient device association.
     * @return The deviceId corresponding to the association passed in.
     */
    static public String getDeviceIdFromAssociations(PatientDeviceAssociation association) {
        // A null association yields null instead of throwing, so callers must handle a null device
        // id.
        return association == null ? null : association.deviceId;
    }

    /**
     * Retrieves the correct display name from locale given the category.
     *
     * @param category The category for the device.
     * @return The display name corresponding to the category.
     */
    static public String getDisplayNameFromCategory(Context context,  String category) {

        // The map is built only when it is still null, so the context is read on the first call
        // alone; a null context on that call fails at the first getString.
        if (smCategoryMapping == null) {
            smCategoryMapping = new HashMap<String, String>();
            smCategoryMapping.put("FETAL_MONITOR", context.getString(R.string.FETAL_MONITOR));
            smCategoryMapping.put("VITAL_SIGNS_MONITOR",  context.getString(R.string.VITAL_SIGNS_MONITOR));
            smCategoryMapping.put("PHYSIOLOGIC_MONITOR", context.getString(R.string.PHYSIOLOGIC_MONITOR));
            smCategoryMapping.put("VENTILATOR", context.getString(R.string.VENTILATOR));
            smCategoryMapping.put("CARDIAC_OUTPUT_MONITOR", context.getString(R.string.CARDIAC_OUTPUT_MONITOR));
            smCategoryMapping.put("BED", context.getString(R.string.BED));
            smCategoryMapping.put("SUPPLY_CABINET", context.getString(R.string.SUPPLY_CABINET));
            smCategoryMapping.put("GLUCOMETER", context.getString(R.string.GLUCOMETER));
            smCategoryMapping.put("ANESTHESIA_GAS_MACHINE", context.getString(R.string.ANESTHESIA_GAS_MACHINE));
            smCategoryMapping.put("ECMO_MACHINE", context.getString(R.string.ECMO_MACHINE));
            smCategoryMapping.put("PCA_PUMP", context.getString(R.string.PCA_PUMP));
            smCategoryMapping.put("SYRINGE_PUMP", context.getString(R.string.SYRINGE_PUMP));
            smCategoryMapping.put("CONTINUOUS_INFUSION_PUMP", context.getString(R.string.CONTINUOUS_INFUSION_PUMP));
            smCategoryMapping.put("INSULIN_PUMP", context.getString(R.string.INSULIN_PUMP));
            smCategoryMapping.put("DIALYSIS_MACHINE", context.getString(R.string.DIALYSIS_MACHINE));
            smCategoryMapping.put("PULSE_OXIMETER", context.getString(R.string.PULSE_OXIMETER));
            smCategoryMapping.put("THERMOMETER", context.getString(R.string.THERMOMETER));
            smCategoryMapping.put("IMAGING_DEVICE", context.getString(R.string.IMAGING_DEVICE));
            smCategoryMapping.put("ECG_DEVICE", context.getString(R.string.ECG_DEVICE));
            smCategoryMapping.put("ENDOSCOPE", context.getString(R.string.ENDOSCOPE));
            smCategoryMapping.put("BALLOON_PUMP", context.getString(R.string.BALLOON_PUMP));
            smCategoryMapping.put("POINT_OF_CARE", context.getString(R.string.POINT_OF_CARE));
            smCategoryMapping.put("HEMATOLOGY_DEVICE", context.getString(R.string.HEMATOLOGY_DEVICE));
            smCategoryMapping.put("COAGULATION_DEVICE", context.getString(R.string.COAGULATION_DEVICE));
            smCategoryMapping.put("CHEMISTRY_DEVICE", context.getString(R.string.CHEMISTRY_DEVICE));
            smCategoryMapping.put("MICROBIOLOGY_DEVICE", context.getString(R.string.MICROBIOLOGY_DEVICE));
            smCategoryMapping.put("ROBOTICS_DEVICE", context.getString(R.string.ROBOTICS_DEVICE));
            smCategoryMapping.put("BLOOD_BANK_DEVICE", context.getString(R.string.BLOOD_BANK_DEVICE));
            smCategoryMapping.put("ELECTROPHORESIS_DEVICE", context.getString(R.string.ELECTROPHORESIS_DEVICE));
            smCategoryMapping.put("BLOOD_GAS_DEVICE", context.getString(R.string.BLOOD_GAS_DEVICE));
            smCategoryMapping.put("BLOOD_CULTURE_DEVICE", context.getString(R.string.BLOOD_CULTURE_DEVICE));
            smCategoryMapping.put("URINALYSIS_DEVICE", context.getString(R.string.URINALYSIS_DEVICE));
            smCategoryMapping.put("OPHTHALMOLOGY_DEVICE", context.getString(R.string.OPHTHALMOLOGY_DEVICE));
            smCategoryMapping.put("SCALE", context.getString(R.string.SCALE));
            smCategoryMapping.put("INCUBATOR", context.getString(R.string.INCUBATOR));
            smCategoryMapping.put("PATIENT_WARMER", context.getString(R.string.PATIENT_WARMER));
            smCategoryMapping.put("MASS_SPECTROMETER", context.getString(R.string.MASS_SPECTROMETER));
            smCategoryMapping.put("FLOW_CYTOMETER", context.getString(R.string.FLOW_CYTOMETER));
            smCategoryMapping.put("MULTIPLEXER_DEVICE", context.getString(R.string.MULTIPLEXER_DEVICE));
            smCategoryMapping.put("THERMOSTAT", context.getString(R.string.THERMOSTAT));
            smCategoryMapping.put("LIGHT", context.getString(R.string.LIGHT));
            smCategoryMapping.put("WINDOW_SHADE", context.getString(R.string.WINDOW_SHADE));
            smCategoryMapping.put("LAB_AUTOMATION", context.getString(R.string.LAB_AUTOMATION));
            smCategoryMapping.put("PATIENT_ENTERTAINMENT_DEVICE", context.getString(R.string.PATIENT_ENTERTAINMENT_DEVICE));
            smCategoryMapping.put("ROOM_SIGNAGE_DEVICE", context.getString(R.string.ROOM_SIGNAGE_DEVICE));
            smCategoryMapping.put("MEDS_CABINET", context.getString(R.string.MEDS_CABINET));
            smCategoryMapping.put("INFUSION", context.getString(R.string.INFUSION));
            smCategoryMapping.put("DISCRETE_DATA", context.getString(R.string.DISCRETE_DATA));
            smCategoryMapping.put("WAVE_DATA", context.getString(R.string.WAVE_DATA));
            smCategoryMapping.put("ALERT", context.getString(R.string.ALERT));
            smCategoryMapping.put("MDI", context.getString(R.string.MDI));
            smCategoryMapping.put("CAT_DEVICE_HOST", context.getString(R.string.CAT_DEVICE_HOST));
            smCategoryMapping.put("GENERIC", context.getString(R.string.GENERIC));
        }

        // A category with no entry, including null or a key not listed above, returns null; for
        // example "BED" returns the BED string and "UNKNOWN" returns null. The priority 1 list is
        // a subset of these keys.
        return smCategoryMapping.get(category);
    }

    /**
     * Checks if the selected time is more than 24 hours before the current time for retrospective association.
     *
     * @param retrospectiveTime The time of chart-time for retrospective association.
     * @return true if the time is more than 24 hours before the current time
     */
    private static boolean isRetrospectiveTimeExceeding24Hours(DateTime retrospectiveTime) {
        // A new MutableDateTime holds the current instant, and moving it back 24 hours gives the
        // cutoff. With now at 10:00 Tuesday the cutoff is 10:00 Monday: 09:59 Monday returns true,
        // and exactly 10:00 Monday returns false because isBefore is strict.
        final MutableDateTime twentyFourHrsAgo = new MutableDateTime();
        twentyFourHrsAgo.addHours (-24);
        return retrospectiveTime.isBefore(twentyFourHrsAgo);
    }

    /**
     * Shows Confirmation for associating the devices.
     *
     * @param activity The IonActivity in which dialog should be displayed.
     * @param associationType The select association Type either RETROSPECTIVE or NEW_ASSOCIATE.
     * @param creationCompleteListener to listen for confirmation.
     * @param deviceId Set of deviceIds.
     * @param retrospectiveDate The date/time for retrospective association
     */

    public static void showAssociateDeviceConfirmationMessage(final IonActivity activity,
                                                              final AssociationType associationType,
                                                              final AssociationsCreator.CreationCompleteListener<AssociateDevicesResponse> creationCompleteListener,
                                                              final Set<String> deviceId,
                                                              DateTime retrospectiveDate) {
        // Invalid input returns silently: no dialog is shown, no associations are created, and the
        // listener is never called.
        if (activity == null || associationType == null || creationCompleteListener == null || deviceId == null || deviceId.isEmpty()) {
            return;
        }

        // if the retrospective date is within the last 24hrs, associate without asking for confirmation.
        if (retrospectiveDate != null && !isRetrospectiveTimeExceeding24Hours(retrospectiveDate)) {
            // A date within the last 24 hours skips the dialog and the caution sound, and the
            // associations are created at once; the last argument is true only for
            // RETROSPECTIVE_ASSOCIATE.
            AssociationsCreator.createAssociations(activity, creationCompleteListener, deviceId, retrospectiveDate, associationType == AssociationType.RETROSPECTIVE_ASSOCIATE);
            return;
        }

        // Reached when the date is null or more than 24 hours old, so every case from here on asks
        // the user before creating anything.
        String title;
        String message;
        String positiveText;
        String negativeText;
        // Each association type picks its own title, message and button labels; a new association
        // is confirmed with associate and cancel, a retrospective one with yes and no.
        switch (associationType) {
            case NEW_ASSOCIATE:
                title = activity.getString(R.string.associate_device_to_another_patient_title);
                message = activity.getString(R.string.associate_device_to_another_patient_message);
                positiveText = activity.getString(R.string.associate);
                negativeText = activity.getString(R.string.cancel);

                // a new association is created without a retrospective date.
                retrospectiveDate = null;
                break;
            case RETROSPECTIVE_ASSOCIATE:
                title = activity.getString(R.string.retrospective_warning_title);
                message = activity.getString(R.string.retrospective_warning_message);
                positiveText = activity.getString(R.string.yes);
                negativeText = activity.getString(R.string.no);
                break;
            default:
                // Only reached for an AssociationType constant not handled above, so a new
                // constant added to the enum needs its own case.
                throw new IllegalArgumentException("associationType has to be either NEW_ASSOCIATE or RETROSPECTIVE_ASSOCIATE");
        }

        // The anonymous listener can capture only final or effectively final locals, and
        // retrospectiveDate is reassigned above, so its value at this point is copied into a final
        // variable.
        final DateTime associateDate = retrospectiveDate;
        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The associations are created first and the dialog is dismissed afterwards, and
                // this path always passes true as the last argument.
                AssociationsCreator.createAssociations(activity, creationCompleteListener, deviceId, associateDate, true);
                dialog.dismiss();
            }
        };

        // Cancelling only closes the dialog; the creation listener is not called, so the caller
        // gets no callback on that path.
        final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // The caution sound plays just before either confirmation dialog appears, but not on the
        // direct path above that skips the dialog.
        ScanManager.playCautionarySound();
        activity.getDialogs().showAlertDialog(title, message, positiveText, positiveListener,
                negativeText, negativeListener, null, null);
    }

    /**
     * Shows a dialog with a single OK button for one of three outcomes; a null activity or message
     * type shows nothing and never calls the listener.
     */
    public static void showDeviceAssociationDialog(IonActivity iva, DeviceAssociationMessage messageType, OnMessageClosedListener listener) {
        if (iva != null && messageType != null) {
            String title;
            String message;

            switch (messageType) {
                case DEVICE_NOT_ASSOCIATED:
                    title = iva.getString(R.string.device_not_associated_title);
                    message = iva.getString(R.string.device_not_associated_message);
                    break;
                case DEVICE_READ_ONLY:
                    title = iva.getString(R.string.failed_to_associate_title);
                    message = iva.getString(R.string.device_read_only_message);
                    break;
                case DEVICE_NOT_FOUND:
                    title = iva.getString(R.string.device_not_found_title);
                    message = iva.getString(R.string.device_not_found_message);
                    break;
                default:
                    // Only reached for a DeviceAssociationMessage constant not handled above.
                    throw new IllegalArgumentException("messageType does not have a correct type ");
            }
            // The OK button goes through dismissAndNotifyClosed, which handles a null listener, so
            // callers may pass null when they need no callback.
            iva.getDialogs().showAlertDialog(title,
                    message,
                    iva.getString(R.string.ok),
                    (dialog, which) -> dismissAndNotifyClosed(listener, dialog, which),
                    null,
                    null,
                    null,
                    null);
        }
    }
    
    /**
     * Shows disassociate confirmation message.
     *
     * @param activity The IonActivity in which dialog should be displayed.
     * @param disassociateListener to listen for confirmation.
     * @param deviceId deviceId of disassociated device.
     */
    static public void showDisassociateConfirmationMessage(final IonActivity activity,
                                                            final AssociationsRemover.RemoveCompleteListener disassociateListener,
                                                            final Set<String> deviceId) {
        // As with association, missing or empty input returns without showing a dialog or
        // notifying the listener.
        if (activity == null || disassociateListener == null || deviceId == null || deviceId.isEmpty()) {
            return;
        }

        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here the dialog is dismissed before the removal starts, the opposite order to
                // the association dialog's positive button.
                dialog.dismiss();
                AssociationsRemover.removeAssociations(activity, disassociateListener, deviceId);
            }
        };

        // Cancel only closes the dialog, and the remove listener hears nothing.
        final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // The dialog has a title but a null message, so only the title and the two buttons are
        // shown.
        activity.getDialogs().showAlertDialog(activity.getString(R.string.disassociate_dialog_title),
                null, activity.getString(R.string.disassociate_button), positiveListener,
                activity.getString(R.string.cancel), negativeListener, null, null);

    }

    /**
     * Updates list item display under the retrospective tab.
     *
     * @param context the context for the app
     * @param datetime selected future date
     * @param datePickerItem the list item for the date picker
     * @param timePickerItem the list item for the time picker
     */
    public static void updateDisplayForFutureTimeSelected(Context context, DateTime datetime, ModalListItem<DateTime> datePickerItem, ModalListItem<DateTime> timePickerItem) {
        // Unlike the dialog helpers, which return quietly on null input, this method throws
        // because it must update both items.
        if (context == null || datetime == null || datePickerItem == null || timePickerItem == null) {
            throw new IllegalArgumentException("Context, Datetime, DatePicker or TimePicker cannot be null");
        }

        // Both labels come from the same DateTime, so the date item and the time item always show
        // one moment.
        String timeLabel = TimeCalculator.getTimeString(context, datetime);
        String dateLabel = TimeCalculator.getDateString(context, datetime);

        // isAfterNow compares against the current instant when the call runs; a time one minute
        // ahead is coloured now but would show plain if the display were refreshed two minutes
        // later.
        if (datetime.isAfterNow()) {
            // If the selected time is in the future, show the labels in the attention color
            timePickerItem.setData((AppUtils.setHtmlTextColor(timeLabel, context.getResources().getColor(R.color.ContentAttention), context)));
            // The date label gets the same attention colour as the time label, so both items flag
            // a future selection together.
            datePickerItem.setData(AppUtils.setHtmlTextColor(dateLabel, context.getResources().getColor(R.color.ContentAttention), context));
        }
        else {
            // Setting the plain labels also clears any attention colouring left from an earlier
            // future selection.
            timePickerItem.setData(timeLabel);
            datePickerItem.setData(dateLabel);
        }
    }

    /**
     * Dismisses the dialog and notifies
     * that it is being closed
     *
     * @param listener listener that listens for the dialog to be closed
     * @param dialog the dialog to close
     * @param buttonPressed the pressed button. Its being disregarded
     */
    public static void dismissAndNotifyClosed(OnMessageClosedListener listener, DialogInterface dialog, int buttonPressed) {
        // The dialog must not be null, and buttonPressed is ignored, so every button wired to this
        // method behaves the same way.
        dialog.dismiss();
        // A null listener is allowed and simply skips the notification.
        if (listener != null) {
            listener.onMessageClosed();
        }
    }
}
