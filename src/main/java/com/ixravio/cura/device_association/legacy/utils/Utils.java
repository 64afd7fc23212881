package com.ixravio.cura.device_association.legacy.utils;

import android.content.Context;

import b.b.c.d.a.c.AssociateConfirmListener;
import b.b.c.d.a.c.AssociateCancelListener;
import b.b.c.d.a.c.DeviceAssociationComparator;
import b.b.c.d.a.c.DisassociateCancelListener;
import b.b.c.d.a.c.DisassociateConfirmListener;
import b.b.c.d.a.c.MessageClosedClickListener;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.legacy.datamodel.AssociateDevices;
import com.ixravio.cura.device_association.legacy.datamodel.DisassociateDevices;
import com.ixravio.cura.device_association.legacy.datamodel.common.AssociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.device_association.legacy.datamodel.common.DisassociateDevicesResponse;
import com.ixravio.cura.device_association.legacy.ui.DeviceAssociationListItem;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.requestor.SaveResponseDataRetriever;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Helper class
 */
public final class Utils
{
    public static final String TAG = "Utils";

    /**
     * This is ordinal used while confirming association. Based on which different
     * message is displayed to the user.
     */
    public enum AssociationType
    {
        /** This is used when device to be associated to patient is not associated to any other patient.*/
        NEW_ASSOCIATE,
        /** This is used when devices are associated at a retrospective time.*/
        RETROSPECTIVE_ASSOCIATE
    }

    //device categories of priority 1
    public static final List<String> smListOfPriority1Category = Arrays.asList("FETAL_MONITOR", "PHYSIOLOGIC_MONITOR",
                                                                               "VENTILATOR", "ANESTHESIA_GAS_MACHINE",
                                                                               "ECMO_MACHINE", "DIALYSIS_MACHINE",
                                                                               "BALLOON_PUMP", "MEDS_CABINET", "INFUSION",
                                                                               "DISCRETE_DATA", "WAVE_DATA", "ALERT",
                                                                               "MDI", "CAT_DEVICE_HOST", "GENERIC");

    //device categories of priority 2
    public static final List<String> smListOfPriority2Category = Arrays.asList("VITAL_SIGNS_MONITOR",
                                                                               "CARDIAC_OUTPUT_MONITOR", "BED",
                                                                               "SUPPLY_CABINET", "GLUCOMETER",
                                                                               "PCA_PUMP", "SYRINGE_PUMP",
                                                                               "CONTINUOUS_INFUSION_PUMP",
                                                                               "INSULIN_PUMP", "PULSE_OXIMETER",
                                                                               "THERMOMETER", "IMAGING_DEVICE",
                                                                               "ECG_DEVICE", "ENDOSCOPE",
                                                                               "POINT_OF_CARE", "HEMATOLOGY_DEVICE",
                                                                               "COAGULATION_DEVICE",
                                                                               "CHEMISTRY_DEVICE", "MICROBIOLOGY_DEVICE",
                                                                               "ROBOTICS_DEVICE", "BLOOD_BANK_DEVICE",
                                                                               "ELECTROPHORESIS_DEVICE",
                                                                               "BLOOD_GAS_DEVICE",
                                                                               "BLOOD_CULTURE_DEVICE",
                                                                               "URINALYSIS_DEVICE",
                                                                               "OPHTHALMOLOGY_DEVICE", "SCALE",
                                                                               "INCUBATOR", "PATIENT_WARMER",
                                                                               "MASS_SPECTROMETER", "FLOW_CYTOMETER",
                                                                               "MULTIPLEXER_DEVICE", "THERMOSTAT",
                                                                               "LIGHT", "WINDOW_SHADE",
                                                                               "LAB_AUTOMATION",
                                                                               "PATIENT_ENTERTAINMENT_DEVICE",
                                                                               "ROOM_SIGNAGE_DEVICE");

    /**
     * Lazily filled cache from category name to display text, populated only by
     * getDisplayNameFromCategory. It is public and not final, so setting it to null forces the
     * next call to rebuild it.
     */
    public static Map<String, String> smCategoryMapping;

    /**
     * Associate one or more devices to an patient either with devices identified via the supplied device Id, and
     * using the flagged start date/time.
     *
     * @param fragment a CuraAuthnFragment which this associate devices is called from. We need it to get the context
     * @param force if you have to force a device to associate to new person
     * @param start_dt_tm the date/time to start this patient device association
     * @param respRetriever an instance which returns the cura response json from associateDevices request.
     * @param deviceIds the IDs of the devices to be associated
     */
    public static void associateDevices(final CuraAuthnFragment fragment, final boolean force,
            final DateTime start_dt_tm, final SaveResponseDataRetriever respRetriever, final String... deviceIds)
    {
        // Returns silently without logging, unlike disassociateDevices. An empty deviceIds array
        // is treated the same as null.
        if(fragment == null || deviceIds == null || deviceIds.length == 0 || respRetriever == null)
        {
            return;
        }

        final AssociateDevices body = new AssociateDevices();
        body.start_dt_tm = start_dt_tm;
        body.force = force;

        // Arrays.asList wraps the varargs array without copying it, so the list is fixed-size and
        // reflects any later writes to that array.
        body.devices = Arrays.asList(deviceIds);

        // The checkpoint is logged before the patient check, so it is recorded even when no
        // request is sent.
        AppUtils.logCheckPoint(fragment.getLifecycleActivity(), "ASSOCIATEDEVICE_WRITE", "LOAD");

        //just to double check if there is a patient selected
        if(PatientContext.isPatientSelected())
        {
            // showProgressDialog is called only here, so the progress dialog opens only when a
            // request is actually about to be sent.
            final CuraResponseListener listener = new CuraResponseListener(fragment.showProgressDialog(respRetriever),
                        fragment.TAG, "ASSOCIATEDEVICE_WRITE",
                        AssociateDevicesResponse.class, respRetriever, fragment.getLifecycleActivity(), true);

            JsonRequestor
                .sendRequest(listener, fragment, 0L, false, body, PatientContext.getPatientId());
        }
    }


    /**
     * Disassociate one or more devices identified via list of assoc_ids from an patient.
     * @param fragment a  CuraAuthnFragment which this associate devices is called from. We need it to get the context
     * @param respRetriever an instance which returns the cura response json from disassociateDevices request.
     * @param ids the IDs of the association to be disassociated
     */
    public static void disassociateDevices(final CuraAuthnFragment fragment,
                                           final SaveResponseDataRetriever respRetriever, final String... ids)
    {
        // Unlike associateDevices, this logs before returning. The message does not say which
        // argument was invalid.
        if(fragment == null || ids == null || ids.length == 0 || respRetriever == null)
        {
            Logger.a(TAG, "disassociateDevices or curaAuthnFragment is null");
            return;
        }

        final DisassociateDevices body = new DisassociateDevices();
        // These are association ids, not device ids; compare getDeviceIdFromAssociations.
        body.assoc_ids = Arrays.asList(ids);

        AppUtils.logCheckPoint(fragment.getLifecycleActivity(), "DISASSOCIATEDEVICE_WRITE", "LOAD");

        //just to double check if there is a patient selected
        if(PatientContext.isPatientSelected())
        {
            final CuraResponseListener listener = new CuraResponseListener(fragment.showProgressDialog(respRetriever),
                    fragment.TAG, "DISASSOCIATEDEVICE_WRITE",
                    DisassociateDevicesResponse.class, respRetriever, fragment.getLifecycleActivity(), true);

            JsonRequestor
                    .sendRequest(listener, fragment, 0L, false, body, PatientContext.getPatientId());
        }
    }


    /**
     * get the device Id of a device association, either from its device or from the association itself.
     * @param associations the device association
     * @return device id for a given device association.
     */
    public static String getDeviceIdFromAssociations(Associations associations)
    {
        if(associations == null)
        {
            return null;
        }

        // The nested device's id takes precedence over the association's own device_id. An
        // association with neither gives null.
        if(associations.device != null && associations.device.device_id != null)
        {
            return associations.device.device_id;
        }
        else if (associations.device_id != null)
        {
            return associations.device_id;
        }
        else
        {
            return null;
        }
    }


    /**
     * Gets the display name for the device category. The category string is mapped against a friendly text
     * defined in the string resource file.
     *
     * @param context Context that provides access to a application resource object
     * @param category Name of the device category
     * @return friendly name for the category
     */
    public static String getDisplayNameFromCategory(final Context context, final String category)
    {
        // The map is built once, on the first call that has a non-null context, and is then reused
        // for every later call. After that the context argument is ignored, even if null, and the
        // names stay in whatever locale that first context resolved.
        if(smCategoryMapping == null)
        {
            // Returning here leaves smCategoryMapping null, so a later call with a real context
            // can still build it.
            if (context == null)
            {
                Logger.a(TAG, "context is null");
                return null;
            }

            // Every category in smListOfPriority1Category and smListOfPriority2Category has an
            // entry below: 15 + 38 = 53 keys. A category added to either list needs an entry here
            // too, or its display name comes back null.
            smCategoryMapping = new HashMap<>();
            smCategoryMapping.put("FETAL_MONITOR", context.getString(R.string.FETAL_MONITOR));
            smCategoryMapping.put("VITAL_SIGNS_MONITOR", context.getString(R.string.VITAL_SIGNS_MONITOR));
            smCategoryMapping.put("PHYSIOLOGIC_MONITOR", context.getString(R.string.PHYSIOLOGIC_MONITOR));
            smCategoryMapping.put("VENTILATOR", context.getString(R.string.VENTILATOR));
            smCategoryMapping.put("CARDIAC_OUTPUT_MONITOR", context.getString(R.string.CARDIAC_OUTPUT_MONITOR));
            smCategoryMapping.put("BED", context.getString(R.string.BED));
            smCategoryMapping.put("SUPPLY_CABINET", context.getString(R.string.SUPPLY_CABINET));
            smCategoryMapping.put("GLUCOMETER", context.getString(R.string.GLUCOMETER));
            smCategoryMapping.put("ANESTHESIA_GAS_MACHINE",
                                  context.getString(R.string.ANESTHESIA_GAS_MACHINE));
            smCategoryMapping.put("ECMO_MACHINE", context.getString(R.string.ECMO_MACHINE));
            smCategoryMapping.put("PCA_PUMP", context.getString(R.string.PCA_PUMP));
            smCategoryMapping.put("SYRINGE_PUMP", context.getString(R.string.SYRINGE_PUMP));
            smCategoryMapping.put("CONTINUOUS_INFUSION_PUMP",
                                  context.getString(R.string.CONTINUOUS_INFUSION_PUMP));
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
            smCategoryMapping.put("ELECTROPHORESIS_DEVICE",
                                  context.getString(R.string.ELECTROPHORESIS_DEVICE));
            smCategoryMapping.put("BLOOD_GAS_DEVICE", context.getString(R.string.BLOOD_GAS_DEVICE));
            smCategoryMapping.put("BLOOD_CULTURE_DEVICE",
                                  context.getString(R.string.BLOOD_CULTURE_DEVICE));
            smCategoryMapping.put("URINALYSIS_DEVICE", context.getString(R.string.URINALYSIS_DEVICE));
            smCategoryMapping.put("OPHTHALMOLOGY_DEVICE",
                                  context.getString(R.string.OPHTHALMOLOGY_DEVICE));
            smCategoryMapping.put("SCALE", context.getString(R.string.SCALE));
            smCategoryMapping.put("INCUBATOR", context.getString(R.string.INCUBATOR));
            smCategoryMapping.put("PATIENT_WARMER", context.getString(R.string.PATIENT_WARMER));
            smCategoryMapping.put("MASS_SPECTROMETER", context.getString(R.string.MASS_SPECTROMETER));
            smCategoryMapping.put("FLOW_CYTOMETER", context.getString(R.string.FLOW_CYTOMETER));
            smCategoryMapping.put("MULTIPLEXER_DEVICE",
                                  context.getString(R.string.MULTIPLEXER_DEVICE));
            smCategoryMapping.put("THERMOSTAT", context.getString(R.string.THERMOSTAT));
            smCategoryMapping.put("LIGHT", context.getString(R.string.LIGHT));
            smCategoryMapping.put("WINDOW_SHADE", context.getString(R.string.WINDOW_SHADE));
            smCategoryMapping.put("LAB_AUTOMATION", context.getString(R.string.LAB_AUTOMATION));
            smCategoryMapping.put("PATIENT_ENTERTAINMENT_DEVICE",
                                  context.getString(R.string.PATIENT_ENTERTAINMENT_DEVICE));
            smCategoryMapping.put("ROOM_SIGNAGE_DEVICE",
                                  context.getString(R.string.ROOM_SIGNAGE_DEVICE));
            smCategoryMapping.put("MEDS_CABINET",
                                  context.getString(R.string.MEDS_CABINET));
            smCategoryMapping.put("INFUSION",
                                  context.getString(R.string.INFUSION));
            smCategoryMapping.put("DISCRETE_DATA",
                                  context.getString(R.string.DISCRETE_DATA));
            smCategoryMapping.put("WAVE_DATA",
                                  context.getString(R.string.WAVE_DATA));
            smCategoryMapping.put("ALERT",
                                  context.getString(R.string.ALERT));
            smCategoryMapping.put("MDI",
                                  context.getString(R.string.MDI));
            smCategoryMapping.put("CAT_DEVICE_HOST",
                                  context.getString(R.string.CAT_DEVICE_HOST));
            smCategoryMapping.put("GENERIC",
                                  context.getString(R.string.GENERIC));
        }

        // A null category, or one with no entry, gives null, so callers must handle a missing
        // display name.
        return smCategoryMapping.get(category);
    }



    /**
     * Checks if the date is older than 24 hours of current date.
     *
     * @param dateTime date which needs to be compared.
     * @return <code>true</code> if the given date is older than 24 hours
     */
    public static boolean isRetrospectiveTimeExceeding24Hours(final DateTime dateTime)
    {
        // A MutableDateTime built with no arguments holds the current instant. addHours subtracts
        // 24 elapsed hours rather than one calendar day, so the cutoff is exact even across a
        // daylight-saving change.
        final MutableDateTime dateBefore24Hours = new MutableDateTime();
        dateBefore24Hours.addHours(-24);

        // isBefore is strict. If now is 10:00, the cutoff is 10:00 on the previous day: 09:59 that
        // day gives true, and exactly 10:00 gives false.
        return dateTime.isBefore(dateBefore24Hours);
    }

    /**
     * Shows an alert to the user that one of the devices is in use with some other patient
     * and asks the user if he wants to continue association with the devices.
     *
     * @param curaAuthnFragment the fragment which displays the dialog.
     * @param date the selected date which user want to associate the devices to
     * @param assocType what type of association? it is either new association or retrospective association.
     * @param respRetriever an instance which returns the cura response json from associateDevices request.
     * @param deviceIds the id of devices which are in used by other patient.
     */
    public static void showAssociateDeviceConfirmationMessage(final CuraAuthnFragment curaAuthnFragment,
                                                              final DateTime date, final AssociationType assocType,
                                                              final SaveResponseDataRetriever respRetriever,
                                                              final String... deviceIds)
    {
        // deviceIds is not checked here and goes straight to the confirm listener. An invalid
        // fragment or retriever makes this return silently with no dialog.
        if (curaAuthnFragment == null || curaAuthnFragment.getResources() == null || curaAuthnFragment.getDialogs() == null
                || respRetriever == null)
        {
            return;
        }

        final String title;
        final String message;
        final String positiveButton;
        final String negativeButton;

        final AssociateConfirmListener positiveListener;
        final AssociateCancelListener negativeListener;

        // assocType must be non-null. A switch on a null enum throws NullPointerException, not the
        // IllegalArgumentException below.
        switch(assocType)
        {
            case RETROSPECTIVE_ASSOCIATE:
                title = curaAuthnFragment.getString(R.string.retrospective_warning_title);
                message = curaAuthnFragment.getString(R.string.retrospective_warning_message);
                positiveButton = curaAuthnFragment.getString(R.string.yes);
                negativeButton = curaAuthnFragment.getString(R.string.no);
                positiveListener = new AssociateConfirmListener(curaAuthnFragment, date, respRetriever , deviceIds);
                negativeListener = AssociateCancelListener.INSTANCE;
                break;

            case NEW_ASSOCIATE:
                title = curaAuthnFragment.getString(R.string.associate_device_to_another_patient_title);
                message = curaAuthnFragment.getString(R.string.associate_device_to_another_patient_message);
                positiveButton = curaAuthnFragment.getString(R.string.associate);
                negativeButton = curaAuthnFragment.getString(R.string.cancel);
                // The new-association path passes a null date, so the supplied date is used only
                // for retrospective association.
                positiveListener = new AssociateConfirmListener(curaAuthnFragment, null, respRetriever , deviceIds);
                negativeListener = AssociateCancelListener.INSTANCE;
                break;
            // Reached only if AssociationType gains a constant that is not handled above. The
            // throw happens before any sound is played or dialog is shown.
            default:
                throw new IllegalArgumentException("associationType has to be either " +
                        "NEW_ASSOCIATE or RETROSPECTIVE_ASSOCIATE");
        }


        // caution the user with a sound before showing the dialog
        ScanManager.playCautionarySound();

        curaAuthnFragment.getDialogs()
                         .showAlertDialog(title, message, positiveButton, positiveListener, negativeButton,
                                 negativeListener, null, null);
    }


    /**
     * Shows an alert to the user with one of the messageType for device association and disassociation.
     *
     * @param curaAuthnFragment the fragment which displays the dialog.
     * @param listener what happens when this dialog is closed?
     * @param messageType what type of message we need to display
     */
    public static void showDeviceAssociationDialog(final CuraAuthnFragment curaAuthnFragment,
                                                   final DeviceAssociationMessage messageType,
                                                   final OnMessageClosedListener listener)
    {
        // messageType is checked here, so the default branch below is reached only by a constant
        // that no case handles.
        if (curaAuthnFragment == null || curaAuthnFragment.getResources() == null
                || messageType == null)
        {
            return;
        }

        final String title;
        final String message;

        switch(messageType)
        {
            // Only the two failure types and INFUSION_PUMP_NOT_SUPPORTED play the cautionary
            // sound; the incomplete and not-found types stay silent.
            case ASSOCIATION_FAILED:
                title = curaAuthnFragment.getString(R.string.failed_to_associate_title);
                message = curaAuthnFragment.getString(R.string.failed_to_associate_message);
                ScanManager.playCautionarySound();
                break;

            case ASSOCIATION_INCOMPLETE:
                title = curaAuthnFragment.getString(R.string.incomplete_associate_title);
                message = curaAuthnFragment.getString(R.string.incomplete_associate_message);
                break;

            case DISASSOCIATION_FAILED:
                title = curaAuthnFragment.getString(R.string.failed_to_disassociate_title);
                message = curaAuthnFragment.getString(R.string.failed_to_disassociate_message);
                ScanManager.playCautionarySound();
                break;

            case DISASSOCIATION_INCOMPLETE:
                title = curaAuthnFragment.getString(R.string.incomplete_disassociate_title);
                message = curaAuthnFragment.getString(R.string.incomplete_disassociate_message);
                break;

            case INFUSION_PUMP_NOT_SUPPORTED:
                title = curaAuthnFragment.getString(R.string.infusion_pump_not_supported_title);
                message = curaAuthnFragment.getString(R.string.infusion_pump_not_supported_message);

                ScanManager.playCautionarySound();
                break;

            case DEVICE_NOT_ASSOCIATED:
                title = curaAuthnFragment.getString(R.string.device_not_associated_title);
                message = curaAuthnFragment.getString(R.string.device_not_associated_message);
                break;

            case DEVICE_NOT_FOUND:
                title = curaAuthnFragment.getString(R.string.device_not_found_title);
                message = curaAuthnFragment.getString(R.string.device_not_found_message);
                break;

            default:
                throw new IllegalArgumentException("messageType does not have a correct type ");
        }

        // The dialog has a single OK button. The listener is wrapped in
        // MessageClosedClickListener, and the negative and other slots are left empty.
        curaAuthnFragment.getDialogs()
                .showAlertDialog(title, message, curaAuthnFragment.getString(R.string.ok),
                        new MessageClosedClickListener(listener), null, null, null, null);
    }

    /**
     * Shows an alert to the user if he wants to continue to disassociate the devices.
     *
     * @param curaAuthnFragment the fragment which displays the dialog.
     * @param respRetriever an instance which returns the cura response json from disassociateDevices request.
     * @param ids the IDs of the associations to be disassociated.
     *
     */
    public static void showDisassociateConfirmationMessage(final CuraAuthnFragment curaAuthnFragment,
                                                            final SaveResponseDataRetriever respRetriever,
                                                            final String... ids)
    {
        // ids is not checked here, so an empty or null array still produces a confirmation dialog.
        if (curaAuthnFragment == null || curaAuthnFragment.getResources() == null
                || curaAuthnFragment.getDialogs() == null ||respRetriever == null)
        {
            return;
        }

        final String title = curaAuthnFragment.getString(R.string.disassociate_dialog_title);

        final String positiveButton = curaAuthnFragment.getString(R.string.disassociate_button);
        final String negativeButton = curaAuthnFragment.getString(R.string.cancel);

        // the dialog has no message body
        final String message = null;

        // Unlike the associate confirmation, no cautionary sound plays before this dialog.
        final DisassociateConfirmListener positiveListener = new DisassociateConfirmListener(ids, curaAuthnFragment, respRetriever);
        final DisassociateCancelListener negativeListener = DisassociateCancelListener.INSTANCE;
        curaAuthnFragment.getDialogs()
                .showAlertDialog(title, message, positiveButton, positiveListener, negativeButton,
                        negativeListener, null, null);
    }


    /**
     * Removes null items from the device association list and sorts it.
     * @param devAssociationItemList the list of device association items to sort
     */
    public static void sortDevAssociationItemList(List<DeviceAssociationListItem> devAssociationItemList)
    {
        if(devAssociationItemList == null)
        {
            return;
        }

        // Walk backwards so that removing index i shifts only elements already visited; a forward
        // loop would skip the element after each removed null. The list must be mutable, because
        // nulls are removed and the list is then sorted in place.
        for(int i=devAssociationItemList.size()-1; i>=0 ; i--)
        {
            if(devAssociationItemList.get(i) == null)
            {
                // i is an int, so this is remove-by-index rather than remove-by-object, and the
                // logged index is the element's position in the list as passed in.
                devAssociationItemList.remove(i);
                Logger.error(TAG, "element " + i + " in DeviceAssociation list was null");
            }
        }
        
        // Nulls are stripped first, so the comparator never receives a null element.
        // Collections.sort is stable, so items the comparator ranks equal keep their relative
        // order.
        Collections.sort(devAssociationItemList, DeviceAssociationComparator.INSTANCE);
    }

    /**
     * Updates the time and date list items display when the user picks a future time.
     * The updated dates and times are shown in the attention color.
     *
     * @param context Context that provides access to a application resource object
     * @param dateTime The dateTime to be displayed in list item
     * @param dateItem The Date list item of type ModalListItem to be updated
     * @param timeItem The Time list item of type ModalListItem to be updated
     *
     */
    public static void updateDisplayForFutureTimeSelected(Context context, DateTime dateTime,
                                                           ModalListItem<DateTime> dateItem,
                                                           ModalListItem<DateTime> timeItem)
    {
        // Unlike the other helpers in this class, a null argument here throws instead of returning
        // quietly.
        if(context == null || dateTime == null || dateItem == null|| timeItem == null)
        {
            throw new IllegalArgumentException("Context, Datetime, DatePicker or TimePicker cannot be null");
        }

        String timeString = TimeCalculator.getTimeString(context, dateTime);
        String dateString = TimeCalculator.getDateString(context, dateTime);

        // isAfterNow is strict, so a time equal to the current instant is shown in the normal
        // color.
        if(dateTime.isAfterNow())
        {
            // The time and date are wrapped in the attention color so that a future choice stands
            // out. The plain branch below sets the unformatted strings.
            timeItem.setData(AppUtils.setHtmlTextColor(timeString,
                                                       context.getResources()
                                                              .getColor(R.color.ContentAttention), context));
            dateItem.setData(AppUtils.setHtmlTextColor(dateString,
                                                       context.getResources()
                                                              .getColor(R.color.ContentAttention), context));
        }
        else
        {
            timeItem.setData(timeString);
            dateItem.setData(dateString);
        }

    }

    /**
     * These are the possible device association messages which gets displayed in an alert window.
     */
    public static enum DeviceAssociationMessage
    {
        /**
         * Error message to inform that one or more devices could not be associated.
         */
        ASSOCIATION_FAILED,

        /**
         * partial error message to inform that some devices could not be associated.
         */
        ASSOCIATION_INCOMPLETE,

        /**
         * Error message to inform that no devices could be disassociated.
         */
        DISASSOCIATION_FAILED,

        /**
         * partial error message to inform that some devices could not be disassociated.
         */
        DISASSOCIATION_INCOMPLETE,

        /**
         * Error message to inform that infusion pump could not be associated.
         */
        INFUSION_PUMP_NOT_SUPPORTED,
        /**
         * Error message to inform that device could not be associated.
         */
        DEVICE_NOT_ASSOCIATED,

        /**
         * Error message to inform that device could not be found.
         */
        DEVICE_NOT_FOUND,
    };


    /**
     * Callback for when a device association message dialog is closed.
     */
    public interface OnMessageClosedListener extends Serializable
    {
        /**
         * Called when the user closes the message dialog.
         */
        void onMessageClosed();
    }

}
