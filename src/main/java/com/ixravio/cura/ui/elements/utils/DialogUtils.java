package com.ixravio.cura.ui.elements.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CuraAlertDialog;
import com.ixravio.cura.ui.elements.CuraTimePickerDialog;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.R;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractDateTime;

/**
 * DialogUtils provides helper methods for utilizing dialogs in Cura.
 */
public final class DialogUtils {
    private static final String TAG = DialogUtils.class.getSimpleName();
    /**
     * The private constructor keeps this static helper class from being instantiated.
     */
    private DialogUtils() {}

    /**
     * DateTimePickerType specifies whether the popup dialog should be a TIME_PICKER or DATE_PICKER.
     */
    public enum DateTimePickerType {
        TIME_PICKER,
        DATE_PICKER
    }

    /**
     * DateLimit specifies what range the date picker can be assigned from
     */
    public enum DateLimit {
        NONE,
        MAX_TODAY,
        MIN_TODAY
    }

    /**
     * SavedDateTime is used for handling cancel button click events in DatePickerDialogs and
     * TimePickerDialogs.
     */
    public interface SavedDateTime extends Serializable {
        /**
         * Retrieves the saved DateTime object for use in the DatePickerDialog or TimePickerDialog.
         *
         * @return a DateTime to set the corresponding picker to in the DatePickerDialog or TimePickerDialog
         */
        DateTime getSavedDateTime();
    }

    /**
     * Listener that returns a {@link SerializablePair SerializablePair&#60;String, T>} containing the data
     * associated with the chosen element from a dialog list to whatever called the dialog.
     *
     * @param <T> Type of the data to be associated with the chosen element
     */
    public interface OnDialogSelectionListener<T extends Serializable> {

        /**
         * Callers invoke this from the UI thread.
         */
        @UiThread
        void onSelected(SerializablePair<String, T> dialogSelection);
    }

    /**
     * Builds a dialog with multiple selectable choices.
     *
     * @param activity calling activity
     * @param title    the title for the dialog
     * @param items    a list of IListItems that will populate the items in the dialog
     * @return An instance of {@link android.app.Dialog} configured with the input arguments.
     *
     * @throws IllegalArgumentException activity must not be null
     */
    @CheckResult @UiThread
    public static AlertDialog buildDialogList(@NonNull final Activity activity, @NonNull final String title,
                                              @NonNull final List<IListItem> items) {

        // With no listener, buildDialogList marks every item unclickable, so this overload gives a
        // list that can only be viewed.
        return buildDialogList(activity, title, items, null, null);
    }

    /**
     * Builds a dialog with multiple items that can be selected.
     * <p>
     * The dialog can have an optional @param selectedItem which denotes the current selected value that should be
     * displayed as checked against all the elements in the list.
     *
     * @param activity             calling activity
     * @param title                the title for the dialog
     * @param selectableDialogData list of key value pairs for each selectable item to be displayed in the list
     * @param onDialogSelectionListener a listener to notify on item selection.
     * @return An instance of {@link android.app.Dialog} configured with the input arguments.
     *
     * @throws IllegalArgumentException activity must not be null
     * @throws NullPointerException selectableDialogData must not be null
     */
    @CheckResult
    @UiThread
    public static <T extends Serializable> AlertDialog buildDialogListSingleSelection(@NonNull final Activity activity,
                                                                                      @NonNull final String title,
                                                                                      @NonNull final
                                                                                      List<SerializablePair<String, T>>
                                                                                          selectableDialogData,
                                                                                      final T selectedItem,
                                                                                      @Nullable OnDialogSelectionListener<T> onDialogSelectionListener)
        throws IllegalArgumentException, NullPointerException {

        // A null activity fails here before any list items are built.
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }

        List<IListItem> selectableItems = new ArrayList<>();

        // Each pair becomes one unchecked item, with first as the shown title and second as its
        // data. An empty list gives a dialog with no items.
        for (SerializablePair<String, T> dialogData : selectableDialogData) {
            selectableItems.add(new ChoiceIndicatorListItem<T>(dialogData.first, dialogData.second, false));
        }

        ChoiceIndicatorListItem<T> selectedListItem = null;

        // The preselection is matched on data equality, and the first match wins when data
        // repeats. When nothing matches, or selectedItem is null, no item is checked.
        if (selectedItem != null) {
            for (IListItem selectableItem : selectableItems) {
                // This cast holds because every item in the list was created as a
                // ChoiceIndicatorListItem just above.
                ChoiceIndicatorListItem<T> choiceItem = (ChoiceIndicatorListItem<T>) selectableItem;
                if (choiceItem.getData().equals(selectedItem)) {
                    selectedListItem = choiceItem;
                    break;
                }
            }
        }

        // The items are passed as a fresh list, so this dialog does not share a list object with
        // selectableItems.
        return buildDialogList(activity, title, new ArrayList<>(selectableItems), selectedListItem, onDialogSelectionListener);
    }

    /**
     * To be used for showing a DateTimePickerDialog without needing to set any specific onClickListeners.
     * The DateTimeAcceptListener will handle saving the date and time you chose and the DateTimeCancelListener will
     * reset the dialog to the saved date time
     *
     * @param context which contains information about app environment
     * @param savedDateTime the date or time before selecting options on the dialog and can reset the widget to this same date or time
     * @param dateTimePickerType specifies an enum type of either DATE_PICKER or TIME_PICKER
     * @param dateLimit the max/min date range the date picker can select
     * @return CuraAlertDialog with a TimePickerDialog or DatePickerDialog which allows users to choose date or time,
     * then save that selected date or time
     * @throws IllegalArgumentException if dateTimePickerType is neither DATE_PICKER or TIME_PICKER
     */
    @NonNull
    @CheckResult
    public synchronized static CuraAlertDialog<DateTime> getDateTimePickerDialog(@NonNull Context context,
                                                                                 @NonNull final SavedDateTime savedDateTime,
                                                                                 @NonNull DateTimePickerType dateTimePickerType,
                                                                                 @Nullable DateLimit dateLimit) {

        // The explicit check turns a null argument into an IllegalArgumentException even though
        // the parameters are marked @NonNull.
        if (context == null || savedDateTime == null || dateTimePickerType == null) {
            throw new IllegalArgumentException("Context, Datetime or DateTimePickerType cannot be null");
        }

        // The saved value is read once here to seed the pickers. The accept and cancel listeners
        // read it again at click time.
        @NonNull final AbstractDateTime dateTime = savedDateTime.getSavedDateTime();
        // The wrapper is created before the listeners because they capture it. They read
        // getAlertDialog() only when clicked, so setAlertDialog below must run before the dialog
        // is shown.
        @NonNull final CuraAlertDialog<DateTime> curaAlertDialog = new CuraAlertDialog<>();
        @NonNull android.app.AlertDialog timeDatePickerDialog;
        @NonNull String pickerTitle;

        switch (dateTimePickerType) {
            case DATE_PICKER:
                pickerTitle = context.getString(R.string.date_picker_title);
                // DatePickerDialog counts months from 0 and Joda-Time counts from 1, so one is
                // subtracted (March is 3 in Joda and 2 in the picker). The null OnDateSetListener
                // means the chosen date is delivered only through the positive button set below.
                timeDatePickerDialog = new DatePickerDialog(context,
                                                            null,
                                                            dateTime.getYear(),
                                                            dateTime.getMonthOfYear() - 1,
                                                            dateTime.getDayOfMonth());

                // A null dateLimit is treated the same as NONE, and neither bound is set.
                if (dateLimit == DateLimit.MAX_TODAY) {
                    // The max is the last millisecond of today in the default zone, so today
                    // itself stays selectable.
                    final long milliSeconds = new DateTime().withTime(23, 59, 59, 999).getMillis();
                    ((DatePickerDialog) timeDatePickerDialog).getDatePicker().setMaxDate(milliSeconds);
                } else if (dateLimit == DateLimit.MIN_TODAY) {
                    // The min is the first millisecond of today, so today itself stays selectable.
                    final long milliSeconds = new DateTime().withTime(0, 0, 0, 0).getMillis();
                    ((DatePickerDialog) timeDatePickerDialog).getDatePicker().setMinDate(milliSeconds);
                }

                ((DatePickerDialog) timeDatePickerDialog).setOnCancelListener(getDateTimeBackListener(savedDateTime, curaAlertDialog));

                // Cancel resets the picker and Set reports the choice. Both listeners share the
                // saved value and the wrapper with the back listener.
                timeDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), getDateTimeCancelClickListener(savedDateTime, curaAlertDialog));
                timeDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.set), getDateTimeAcceptClickListener(savedDateTime, curaAlertDialog));

                break;

            case TIME_PICKER:
                pickerTitle = context.getString(R.string.time_picker_title);
                // The 12- or 24-hour clock follows the device setting.
                timeDatePickerDialog = new CuraTimePickerDialog(context,
                                                                null,
                                                                dateTime.getHourOfDay(),
                                                                dateTime.getMinuteOfHour(),
                                                                DateFormat.is24HourFormat(context));

                ((CuraTimePickerDialog) timeDatePickerDialog).setOnCancelListener(getDateTimeBackListener(savedDateTime, curaAlertDialog));

                timeDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), getDateTimeCancelClickListener(savedDateTime, curaAlertDialog));
                timeDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.set), getDateTimeAcceptClickListener(savedDateTime, curaAlertDialog));

                break;

            default:
                throw new IllegalArgumentException("DateTimePickerType passed in is not type DATE_PICKER or TIME_PICKER");
        }

        // The title is set after the switch, so it applies to both picker types.
        timeDatePickerDialog.setTitle(pickerTitle);
        curaAlertDialog.setAlertDialog(timeDatePickerDialog);

        return curaAlertDialog;
    }

    /**
     * @param savedDateTime the date or time before selecting options on the dialog
     * @param curaAlertDialog alertDialog that contains all dialog callbacks
     * @return an OnClickListener which "sets" a selected date or time by determining which dialog type
     * is showing and building a datetime from the selected info from that dialog
     */
    @NonNull
    @CheckResult
    private static DialogInterface.OnClickListener getDateTimeAcceptClickListener(
        @NonNull final SavedDateTime savedDateTime, @Nullable final CuraAlertDialog<DateTime> curaAlertDialog) {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface datePickerDialog, int which) {
                // The saved value is read on each click, so the fields not shown by this picker
                // come from whatever SavedDateTime returns now, not from when the dialog was
                // built.
                final AbstractDateTime dateTime = savedDateTime.getSavedDateTime();
                String dateTimeString = "";
                DateTime freshDateTime = null;

                if (datePickerDialog instanceof DatePickerDialog) {
                    final DatePicker datePicker = ((DatePickerDialog) datePickerDialog).getDatePicker();
                    // This adds back the month offset removed when the picker was seeded. Hour and
                    // minute come from the saved value, so picking a date keeps the saved time of
                    // day.
                    freshDateTime = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1,
                                                 datePicker.getDayOfMonth(), dateTime.getHourOfDay(),
                                                 dateTime.getMinuteOfHour(), DateTimeZone.getDefault());
                    dateTimeString = TimeCalculator.getDateString(curaAlertDialog.getAlertDialog().getContext(), freshDateTime);
                } else if (datePickerDialog instanceof TimePickerDialog) {
                    // The time picker's values are read from its saved-state Bundle under the keys
                    // "hour" and "minute". Bundle.getInt returns 0 for a missing key, so a renamed
                    // key would silently give midnight.
                    final Bundle timePickerInfo = ((TimePickerDialog) datePickerDialog).onSaveInstanceState();
                    // Year, month and day come from the saved value, so picking a time keeps the
                    // saved date.
                    freshDateTime = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(),
                                                 dateTime.getDayOfMonth(), timePickerInfo.getInt("hour"),
                                                 timePickerInfo.getInt("minute"), DateTimeZone.getDefault());
                    dateTimeString = TimeCalculator.getTimeString(curaAlertDialog.getAlertDialog().getContext(), freshDateTime);
                } else {
                    throw new IllegalArgumentException("Dialog must be one of TimePickerDialog or DatePickerDialog");
                }

                // Without a listener the chosen value is only logged and is otherwise dropped.
                if (curaAlertDialog.getOnDialogSelectionListener() != null) {
                    curaAlertDialog
                        .getOnDialogSelectionListener()
                        .onSelected(new SerializablePair<>(dateTimeString, freshDateTime));
                } else {
                    Logger.error(TAG, "OnDialogSelectionListener for timePicker or datePicker is null in getDateTimePickerDialog");
                }
            }
        };
    }

    /**
     * @param savedDateTime the date or time before selecting options on the dialog and can reset the widget to this same date or time
     * @param curaAlertDialog alertDialog that contains all dialog callbacks
     * @return an OnCancelListener which "cancels" the selected date or time by determining which dialog type is showing and resetting the datetime info to the correct date or time
     */
    @NonNull
    @CheckResult
    private static DialogInterface.OnCancelListener getDateTimeBackListener(@NonNull final SavedDateTime savedDateTime, @Nullable final CuraAlertDialog<DateTime> curaAlertDialog) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back press or an outside touch goes through the same reset as the Cancel button.
                cancelDateTimePicker(savedDateTime, curaAlertDialog, dialog);
            }
        };
    }

    /**
     * @param savedDateTime the date or time before selecting options on the dialog and can reset the widget to this same date or time
     * @param curaAlertDialog alertDialog that contains all dialog callbacks
     * @return an OnClickListener which "cancels" the selected date or time by determining which dialog type is showing and resetting the datetime info to the correct date or time
     */
    @NonNull
    @CheckResult
    private static DialogInterface.OnClickListener getDateTimeCancelClickListener(@NonNull final SavedDateTime savedDateTime, @Nullable final CuraAlertDialog<DateTime> curaAlertDialog) {
        // Same reset as the back listener, shaped as a button click listener.
        return (dialog, which) -> cancelDateTimePicker(savedDateTime, curaAlertDialog, dialog);
    }

    /**
     * This resets the widget in the wrapped dialog to the saved date or time, so reopening the
     * same dialog starts from the saved value rather than the abandoned choice. The passed dialog
     * is used only to decide which kind of picker to reset.
     */
    public static void cancelDateTimePickerDialog(@NonNull final SavedDateTime savedDateTime, @Nullable final CuraAlertDialog<DateTime> curaAlertDialog, @NonNull final DialogInterface dialog, final int which) {
        cancelDateTimePicker(savedDateTime, curaAlertDialog, dialog);
    }

    private static void cancelDateTimePicker(@NonNull final SavedDateTime savedDateTime, @Nullable final CuraAlertDialog<DateTime> curaAlertDialog, @NonNull final DialogInterface dialog) {
        final AbstractDateTime dateTime = savedDateTime.getSavedDateTime();

        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) curaAlertDialog.getAlertDialog()).updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());

        } else if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) curaAlertDialog.getAlertDialog()).updateTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());

        } else {
            throw new IllegalArgumentException("Dialog must be one of TimePickerDialog or DatePickerDialog");
        }
    }

    /**
     * Helper function to build an alert dialog with a TextView (used for the title) and a
     * RecyclerView (used for displaying the list of items).
     *
     * @param activity     the activity that calls the dialog
     * @param dialogTitle  the title of the list dialog
     * @param listData     the items to display in the list
     * @param selectedItem the currently selected ChoiceIndicatorListItem
     * @param onDialogSelectionListener listener notified on item selection; if null, items are not clickable
     * @return             an {@link android.app.Dialog} that contains the information to be displayed
     *
     * @throws             IllegalArgumentException activity must not be null
     */
    @CheckResult
    @UiThread
    private static <T extends Serializable> AlertDialog buildDialogList(@NonNull final Activity activity,
                                                                        @NonNull final String dialogTitle,
                                                                        @NonNull final List<IListItem> listData,
                                                                        @Nullable final IListItem selectedItem,
                                                                        @Nullable OnDialogSelectionListener<T> onDialogSelectionListener) {

        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }

        // The content root is passed only so the layout params inflate correctly. attachToRoot is
        // false because the builder attaches the view through setView.
        View alertLayout = activity.getLayoutInflater().inflate(R.layout.dialog_list,
                                                                (ViewGroup) activity.getWindow()
                                                                    .getDecorView()
                                                                    .findViewById(android.R.id.content)
                                                                    .getRootView(), false);
        RecyclerView listView = (RecyclerView) alertLayout.findViewById(R.id.dialog_list);
        listView.setLayoutManager(new LinearLayoutManager(activity,
                                                          LinearLayoutManager.VERTICAL,
                                                          false));
        TextView titleView = (TextView) alertLayout.findViewById(R.id.dialog_title);

        AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(activity);

        ListArrayRecyclerAdapter adapter = new ListArrayRecyclerAdapter(activity, listData);
        // The adapter reports stable item ids.
        adapter.setHasStableIds(true);

        listView.setAdapter(adapter);
        titleView.setText(dialogTitle);

        // Check the matching item if a selectedItem is passed in.
        if (selectedItem != null) {
            // Only the first item equal to selectedItem is checked. The cast assumes that item is
            // a ChoiceIndicatorListItem, which holds for lists built by
            // buildDialogListSingleSelection.
            for (int i = 0; i < listData.size(); i++) {
                IListItem item = listData.get(i);
                if (item.equals(selectedItem)) {
                    ((ChoiceIndicatorListItem<T>) item).setChecked(true);
                    break;
                }
            }
        }

        listDialogBuilder.setView(alertLayout);

        // The dialog is created before the click listener so the listener can dismiss this
        // instance.
        AlertDialog listDialog = listDialogBuilder.create();
        if (onDialogSelectionListener != null) {
            adapter.setOnItemClickListener((viewHolder, clickedItem) ->
                notifyItemSelected(onDialogSelectionListener, listDialog, viewHolder, clickedItem));
        } else {
            // Without a listener a tap would have nothing to report, so the items are made
            // unclickable.
            for (IListItem item : listData) {
                item.setItemClickable(false);
            }
        }
        return listDialog;
    }

    public static void notifyItemSelected(OnDialogSelectionListener onDialogSelectionListener,
                                           AlertDialog alertDialog,
                                           IItem.ViewHolder viewHolder,
                                           IListItem item) {
        OnDialogSelectionListener currentSelectionListener = onDialogSelectionListener;
        ChoiceIndicatorListItem chosenItem = (ChoiceIndicatorListItem) item;
        // The result pairs the item's title with its data.
        SerializablePair result = new SerializablePair<>(item.getTitle(), (Serializable) chosenItem.getData());
        // The listener runs before the dialog is dismissed, so it can still reach the dialog's
        // state.
        currentSelectionListener.onSelected(result);
        alertDialog.dismiss();
    }

    /**
     * Acknowledges cancellation through user interaction with a dialog, and alerts content listener.
     *
     * @param cancelListener A listener for dismissal events which does not by itself dismiss a dialog.
     * @param dialog         The dialog of interest which must be dismissed upon interaction.
     */
    public static void acknowledgeCancel(@Nullable final DialogInterface.OnCancelListener cancelListener,
                                          @NonNull final DialogInterface dialog,
                                          final int unused) {

        // Request content activity to treat dialog cancellation logically as well.
        if (cancelListener != null) {
            // The caller's cancel handling runs first. The dialog is then dismissed in every case,
            // because the button listener alone does not close it.
            cancelListener.onCancel(dialog);
        }

        // Cura must dismiss dialog upon cancel button interaction.
        dialog.dismiss();
    }

    /**
     * Requests a Cura dialog with a single button which the end user clicks to acknowledge the presented message.
     *
     * @param activity            Current Cura activity, for dialog service and string resolution.
     * @param cancelListener      A listener for the Cura dismissal event.
     * @param dialogTitleId       Resource identifier for title associated with dialog.
     * @param dialogMessage       String message which must be displayed to the user.
     * @param dialogMessageButton Resource identifier for a button label dismissing the dialog.
     */
    public static void showAcknowledgeMessage(@NonNull final IonActivity activity,
                                              @Nullable final DialogInterface.OnCancelListener cancelListener,
                                              final int dialogTitleId,
                                              @NonNull final String dialogMessage,
                                              final int dialogMessageButton) {

        // When the activity has no dialog service, nothing is shown and the cancel listener is
        // never called.
        if (activity.getDialogs() != null) {
            // Only the first button is used. The second and third buttons get null labels and null
            // listeners.
            final String UNUSED_BUTTON_TEXT_2 = null;
            final String UNUSED_BUTTON_TEXT_3 = null;
            activity.getDialogs()
                    .showAlertDialog(activity.getString(dialogTitleId),
                                                              dialogMessage,
                                                              activity.getString(dialogMessageButton),
                                  (dialog, which) -> acknowledgeCancel(cancelListener, dialog, which),
                                  UNUSED_BUTTON_TEXT_2,
                                  null,
                                  UNUSED_BUTTON_TEXT_3,
                                  null)
                    .show();
        }
    }

    /**
     * Builds a dialog containing a number picker.
     *
     * @param activity          calling activity
     * @param title             the title for the dialog
     * @param minValue          the lowest selectable value
     * @param maxValue          the highest selectable value
     * @param value             the initially selected value
     * @param wrapSelectorWheel whether the selector wheel wraps around
     * @param onDialogSelectionListener a listener notified with the chosen value when the dialog is confirmed
     * @return an AlertDialog configured with the input arguments
     *
     * @throws IllegalArgumentException activity must not be null
     */
    @CheckResult
    @UiThread
    public static AlertDialog showNumberPickerDialog(@NonNull final Activity activity,
                                                     @NonNull final String title,
                                                     final int minValue,
                                                     final int maxValue,
                                                     final int value,
                                                     final boolean wrapSelectorWheel,
                                                     final OnDialogSelectionListener<Integer> onDialogSelectionListener) {

        // A null activity fails here before any layout is inflated.
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }

        View pickerLayout = activity.getLayoutInflater().inflate(R.layout.number_picker_dialog_layout,
                                                                 (ViewGroup) activity.getWindow()
                                                                     .getDecorView()
                                                                     .findViewById(android.R.id.content)
                                                                     .getRootView(), false);
        final NumberPicker numberPicker = (NumberPicker) pickerLayout.findViewById(R.id.number_picker);
        // The range is set before the value, so the initial value is applied against the final min
        // and max.
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        // Wrapping is set before the value, so the value is applied under the final wrap setting.
        numberPicker.setWrapSelectorWheel(wrapSelectorWheel);
        numberPicker.setValue(value);

        AlertDialog.Builder pickerDialogBuilder = new AlertDialog.Builder(activity);
        pickerDialogBuilder.setView(pickerLayout);
        pickerDialogBuilder.setTitle(title);
        // Cancel dismisses without calling the listener, so the selected value is discarded.
        pickerDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            Logger.debug(TAG, "Dialog canceled by setNegativeButton, value discarded");
            dialog.dismiss();
        });
        pickerDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // The title is the decimal text of the value and the data is the same number, for
            // example ("7", 7).
            onDialogSelectionListener.onSelected(new SerializablePair<>(Integer.toString(numberPicker.getValue()),
                                                                        numberPicker.getValue()));
            Logger.debug(TAG, "Dialog confirmed, value saved");
            dialog.dismiss();
        });
        return pickerDialogBuilder.create();
    }

}
