package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.DeviceCorrelationStatus;
import com.ixravio.cura.medications.datamodel.common.LastGivenSummary;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityChartingIndicators;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.banner.Notification.Priority;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * List row for one medication activity. The title is the first ingredient's display text, and the
 * row binds into a reused ViewHolder. Selection is kept in mSelected so each rebind restores the
 * checkbox.
 */
public class MedTaskListItem<T extends MedicationActivityCommon> extends BaseListItem<T> {

    // Logging
    private static final String TAG = "MedTaskListItem";
    // Med Admin description
    private final String mOrderAdminDisplay;
    /**
     * Null means the last-given row is hidden on bind. Otherwise it holds the formatted text,
     * built once in the constructor.
     */
    private final String mLastGivenDateTime;
    /**
     * Never null: either the formatted due time or R.string.value_default.
     */
    private final String mDueDate;
    // Item selection
    private transient MedAdminItemListener<T> mCallback;
    // Add space for the checkbox
    private boolean mReserveSpaceForTapTarget = true;
    // State type
    private StateType mStateType = StateType.STANDARD;
    // Fully Scanned barcode indicator for scanning flow
    private Boolean mFullyScanned;
    // Selection
    private boolean mSelected;
    // Interval
    private DateTime mNextAvailableDateTime;
    // The menu item enabled state
    private final boolean mEnabled;

    /**
     * All display strings are computed here from the context, so they do not change until a new
     * item is built. data must be non-null and its ingredientSummaries list non-null, because both
     * are dereferenced before any check. A null fullyScanned leaves the scanned indicator
     * invisible but still taking its width.
     */
    public MedTaskListItem(final Context context, final T data,
                           final Boolean fullyScanned, final boolean enabled) throws IllegalArgumentException {
        // Evaluated before any field is set, so it may only use data. This gives "" rather than
        // null when there is no usable first ingredient.
        super(getFirstIngredientTitle(data), data);

        // Setup the initial state of the fully scanned indicator for use by the scanning flow,
        // may be updated later by setFullyScanned(Boolean)
        mFullyScanned = fullyScanned;

        // Setup the initial state of the item by whether it is enabled or disabled
        mEnabled = enabled;

        // Configure the item view texts
        mOrderAdminDisplay = AppUtils.defaultField(context, data.medAdminDisplayLine).toString();
        // Only these two subtypes carry last-given data. Any other T leaves lastGiven null, so the
        // last-given row stays hidden.
        LastGivenSummary lastGiven = null;
        if (data instanceof MedicationActivitySummary) {
            lastGiven = ((MedicationActivitySummary) data).lastGivenSummary;
        } else if (data instanceof MedicationActivity) {
            lastGiven = ((MedicationActivity) data).lastGiven;
        }
        if (lastGiven == null) {
            mLastGivenDateTime = null;
        } else {
            // Without a dateTime, the detailTitle is shown as is, and it may itself be null.
            String dateTime = lastGiven.dateTime == null ? lastGiven.detailTitle : TimeCalculator.getTodayYesterdayDateTimeString(context, lastGiven.dateTime);
            // When a title exists, it and the date text are joined through the
            // R.string.title_detail_separator format.
            mLastGivenDateTime = lastGiven.title == null ? dateTime : context.getString(R.string.title_detail_separator, lastGiven.title, dateTime);
        }
        // A missing due time still yields display text, so the due line never shows an empty
        // value.
        if (data.dueDateTime == null) {
            mDueDate = context.getString(R.string.value_default);
        } else {
            mDueDate = TimeCalculator.getTodayYesterdayDateTimeString(context, data.dueDateTime);
        }
    }

    /**
     * Returns "" when the list is empty, its first entry is null or that entry has no display
     * text.
     */
    private static String getFirstIngredientTitle(final MedicationActivityCommon data) {
        return (!data.ingredientSummaries.isEmpty() && data.ingredientSummaries.get(0) != null
                && data.ingredientSummaries.get(0).fullIngredientDisplay != null ? data.ingredientSummaries.get(0).fullIngredientDisplay
                : "");
    }

    /**
     * This Method allows a view to simulate click action
     *
     * @param listItemView The listItemView view for this item
     * @param alertRedo    Whether the checkbox is forced to checked instead of toggled
     */
    public static void onListItemClick(final View listItemView, final boolean alertRedo) {
        // Safe no-op for a null view.
        if (listItemView == null) {
            // Nothing to do without a view
            return;
        }

        // Get the view holder
        final ViewHolder viewHolder = (ViewHolder) listItemView.getTag();

        // A view without a ViewHolder tag is ignored. With alertRedo true the box always ends
        // checked; with false it toggles. The change fires whatever checked listener the last bind
        // attached.
        if (viewHolder != null) {
            // If no redo needed, toggle the checkbox, otherwise set the checkbox to checked
            viewHolder.mCheckView.setChecked(!viewHolder.mCheckView.isChecked() || alertRedo);
        }
    }

    /* Sets up the ingredient view as per the presence of any extra ingredients */
    private static void setIngredientDisplay(final ViewHolder viewHolder, final MedicationActivityCommon data) {

        // Size 0 never reaches this method because bindViewHolder throws first, so the else branch
        // covers three or more. Every branch sets all four views because the holder may still show
        // a previous item's layout.
        if (data.ingredientSummaries.size() == 1) {
            // One ingredient, show only medAdmin display, allow two lines for main description display
            viewHolder.mOrderMnemonicViewFirst.setMaxLines(2);
            viewHolder.mOrderMnemonicViewSecond.setVisibility(View.GONE);
            viewHolder.mOrderMnemonicViewMore.setVisibility(View.GONE);
            viewHolder.mMedAdminDisplay.setVisibility(View.VISIBLE);
        } else if (data.ingredientSummaries.size() == 2) {
            // Two ingredients, show medAdmin display, second ingredient, restrict main description display to one line
            viewHolder.mOrderMnemonicViewFirst.setMaxLines(1);
            viewHolder.mOrderMnemonicViewSecond.setText(data.ingredientSummaries.get(1).fullIngredientDisplay);
            viewHolder.mOrderMnemonicViewSecond.setVisibility(View.VISIBLE);
            viewHolder.mOrderMnemonicViewMore.setVisibility(View.GONE);
            viewHolder.mMedAdminDisplay.setVisibility(View.VISIBLE);
        } else {
            // Three or more ingredients, hide medAdmin display, show the second ingredient and the more text view,
            // restrict main description display to one line
            viewHolder.mOrderMnemonicViewFirst.setMaxLines(1);
            viewHolder.mOrderMnemonicViewSecond.setText(data.ingredientSummaries.get(1).fullIngredientDisplay);
            viewHolder.mOrderMnemonicViewSecond.setVisibility(View.VISIBLE);
            viewHolder.mOrderMnemonicViewMore.setVisibility(View.VISIBLE);
            viewHolder.mMedAdminDisplay.setVisibility(View.GONE);
        }
    }

    /* Sets up the colors for the item, for discontinued orders and overdue orders */
    private static void setLineColors(final Context context, final ViewHolder viewHolder, final MedicationActivityCommon data) {
        // Both branches set the strike-through and every color explicitly, since a recycled view
        // keeps the last item's styling. Only the strike-through bit is added or cleared, and the
        // other paint flags are kept.
        if (data.orderDiscontinued) {
            viewHolder.mOrderMnemonicViewFirst.setPaintFlags(viewHolder.mOrderMnemonicViewFirst.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.mMedAdminDisplay.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentTertiary));
            viewHolder.mOrderMnemonicViewSecond.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentTertiary));
            viewHolder.mOrderMnemonicViewMore.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentTertiary));
            viewHolder.mOrderMnemonicViewFirst.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentTertiary));
        } else {
            viewHolder.mOrderMnemonicViewFirst.setPaintFlags(viewHolder.mOrderMnemonicViewFirst.getPaintFlags()
                    & ~Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.mMedAdminDisplay.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentPrimary));
            viewHolder.mOrderMnemonicViewSecond.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentPrimary));
            viewHolder.mOrderMnemonicViewMore.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentPrimary));
            viewHolder.mOrderMnemonicViewFirst.setTextColor(ContextCompat.getColor(context,
                    R.color.ContentPrimary));
        }

        // Only the color is set here. The due text and its visibility are set later in
        // bindViewHolder.
        if (data.status == NursingActivity.Status.OVERDUE) {
            viewHolder.mDueDateView.setTextColor(ContextCompat.getColor(context, R.color.ContentAttention));
        } else {
            viewHolder.mDueDateView.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
        }
    }

    /* Sets up the notification icon */
    @Nullable
    // Warning & Critical priorities are not displayed in the SCANNING state
    private Priority showNotificationIcon(final MedicationActivityCommon data) {
        // Returns null with no indicators or in the SCANNING state, and the icon is then hidden.
        // CRITICAL wins over WARNING. A false medIntervalPerformed alone is enough for WARNING.
        final MedicationActivityChartingIndicators medAdministrationData = data.medicationActivityChartingIndicators;
        if (medAdministrationData == null || mStateType == StateType.SCANNING) {
            // If there is no charting indicator or in the scanning state no need to even check
            return null;
        }

        // Return critical if an Overdose, or Missing weight indication (invalid required charting element)
        if (medAdministrationData.overdose || medAdministrationData.missingWeight) {
            return Priority.CRITICAL;
        }

        // Return warning if a freetext, underdose, alternating ingredient, optional invalid charting element, or no interval performed indication
        // NOTE: In scanning state, freetext and alt are displayed in separate field in attention use display
        return (medAdministrationData.freetextDose || medAdministrationData.underdose
                || medAdministrationData.alternatingIngredient
                || (medAdministrationData.chartingElementIndicators != null && medAdministrationData.chartingElementIndicators.optionalInvalidChartingElement)
                || !medAdministrationData.medIntervalPerformed
        )
                ? Priority.WARNING : null;
    }

    /**
     * Each branch below sets the visibility of every view it touches, because the holder is reused
     * across items. The ingredient check runs before any view is changed.
     */
    @Override
    public void bindViewHolder(final IItem.ViewHolder holder) {
        // Get the data
        final T data = getData();

        // An item must have at least one ingredient
        if (data.ingredientSummaries.isEmpty()) {
            // Must come before setIngredientDisplay and getTitle use, which assume index 0 exists,
            // or index 1 when the size is above 1.
            throw new IllegalArgumentException("Medication must have at least 1 ingredient");
        }

        // Ensure we have a valid context
        final Context context = holder.itemView.getContext();
        // Fails with a NullPointerException carrying this message, rather than later inside a
        // resource lookup.
        Objects.requireNonNull(context, "Must have a valid context");

        // Save for later
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Because we are reusing this view we need to reset the background
        mCustomClickableBackground = viewHolder.mOriginalBackground;

        // Enable or disable the entire item
        viewHolder.itemView.setEnabled(mEnabled);

        // Get the parameters for the image layout
        final LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) viewHolder.mImageHolder.getLayoutParams();

        // Clear the listener before restoring the checked state
        viewHolder.mCheckView.setOnCheckedChangeListener(null);
        // The listener was cleared first, so restoring this item's state cannot call the previous
        // item's listener and overwrite its mSelected.
        viewHolder.mCheckView.setChecked(mSelected);
        // The checkbox is usable only for chartable items with reserved space. Otherwise it is
        // INVISIBLE, keeping the column width, or GONE, with the icon margin making up the space.
        if (data.chartable && mReserveSpaceForTapTarget) {
            viewHolder.mCheckView.setVisibility(View.VISIBLE);

            imageLayoutParams.setMarginStart(0);

            // With no callback no listener is attached, so taps change only the widget and not
            // mSelected, and the next bind shows mSelected again.
            if (mCallback != null) {
                viewHolder.mCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Save this for future binds of this item
                    mSelected = isChecked;

                    // The field is read when the box changes, not when bound, so a callback
                    // replaced after binding is the one called.
                    if (mCallback != null) {
                        mCallback.onItemCheckedChanged(MedTaskListItem.this, isChecked);
                    }
                });
            }
        } else {
            // INVISIBLE when space is reserved keeps rows aligned with chartable rows that show
            // the box.
            viewHolder.mCheckView.setVisibility(mReserveSpaceForTapTarget ? View.INVISIBLE : View.GONE);

            // In Edit mode, notifications and icons need to move over to balance out the space taken up by the checkbox
            imageLayoutParams.setMarginStart(mReserveSpaceForTapTarget ? 0
                    : context.getResources().getDimensionPixelSize(R.dimen.addedMarginOnCollapse));
        }
        // Display the correct task description, which could be the mnemonic of the first ingredient or the entire normalized ingredient
        viewHolder.mMedAdminDisplay.setText(mOrderAdminDisplay);
        // Display the last given summary, unless it is a pharmacy rejected order
        if (data.summaryIndicators.pharmacyRejected || mLastGivenDateTime == null) {
            viewHolder.mLastGivenView.setVisibility(View.GONE);
        } else {
            viewHolder.mLastGivenView.setText(mLastGivenDateTime);
            viewHolder.mLastGivenView.setVisibility(View.VISIBLE);
        }


        // Precedence for the attention line: pharmacy rejected, then witness required, then the
        // state type.
        if (data.summaryIndicators.pharmacyRejected) {
            // Display item is not relevant for rejected order
            viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
            viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.pharmacy_rejected));
        } else if (data.medicationActivityChartingIndicators != null && data.medicationActivityChartingIndicators.witnessRequired) {
            // Display controlled substance text, don't allow the to attention item to change with base the state type
            viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
            viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.witness_required));
        } else {
            // When pharmacy rejected, neither scanning or interval state should be displayed
            switch (mStateType) {
                // Falls through on purpose: ALERT and STANDARD both hide the attention line.
                case ALERT:
                    // Alert does not use this area
                case STANDARD:
                    // Freetext and alternate items are displayed in the alert area
                    viewHolder.mAttentionItemDisplay.setVisibility(View.GONE);
                    break;
                // Reached only after setNextAvailableDateTime, which also sets this state. A null
                // time shows the "unable to determine" text.
                case INTERVAL:
                    // Show the next available date time
                    if (mNextAvailableDateTime == null) {
                        // Set the default if none was supplied
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.next_available_date_time, context.getString(R.string.unable_to_determine)));
                    } else {
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.next_available_date_time, TimeCalculator.getTodayYesterdayDateTimeString(context, mNextAvailableDateTime)));
                    }
                    viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
                    break;
                // Freetext wins when an order is both freetext and alternating.
                case SCANNING:
                    // Freetext and alternate items are displayed in the scanning area
                    if (data.summaryIndicators.freetextDoseOrder) {
                        // For free text orders display the freetext is allowed warning
                        viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.notification_freetext_dose_warning_title));
                    } else if (data.summaryIndicators.alternatingIngredientOrder) {
                        // Display the Alternate Ingredient text
                        viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.meds_alternating_ingredient));
                    } else {
                        viewHolder.mAttentionItemDisplay.setVisibility(View.GONE);
                    }
                    break;
                // Reached only by a StateType constant not listed above, so a new constant needs a
                // case here or binding throws.
                default:
                    throw new IllegalArgumentException("State type passed is invalid");
            }
        }

        // Set the line colors (strike through, color, overdue, etc)
        setLineColors(context, viewHolder, data);

        // The text is set even when the next step hides the view.
        viewHolder.mDueDateView.setText(context.getString(data.status == NursingActivity.Status.OVERDUE
                ? R.string.meds_activity_overdue : R.string.meds_activity_due, mDueDate));

        // Set due date text if needed
        if (data.scheduleType == NursingActivity.ScheduleType.SCHEDULED && !data.summaryIndicators.pharmacyRejected) {
            // The due line shows only for scheduled, non-rejected orders.
            viewHolder.mDueDateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mDueDateView.setVisibility(View.GONE);
        }
        // Ingredient info, including main definition and first extra ingredient and the view all text if needed
        viewHolder.mOrderMnemonicViewFirst.setText(getTitle());

        // Runs after the first line's text is set and decides its max lines, 2 for one ingredient
        // and 1 otherwise.
        setIngredientDisplay(viewHolder, data);

        // Status Icons: When pharmacy rejected the reject icon is shown and pharm view/stat/nurse not shown, otherwise hide it but show pharm view/stat/nurse as needed
        if (data.summaryIndicators.pharmacyRejected) {
            // A rejected order shows only the reject icon and hides the review and stat icons.
            viewHolder.mPharmRejectDisplay.setVisibility(View.VISIBLE);
            viewHolder.mPharmReviewDisplay.setVisibility(View.GONE);
            viewHolder.mOrderStatDisplay.setVisibility(View.GONE);
            viewHolder.mNurseReviewDisplay.setVisibility(View.GONE);
        } else {
            viewHolder.mPharmRejectDisplay.setVisibility(View.GONE);
            viewHolder.mPharmReviewDisplay.setVisibility(data.summaryIndicators.inNeedOfPharmacyVerification ? View.VISIBLE : View.GONE);
            viewHolder.mOrderStatDisplay.setVisibility(data.stat ? View.VISIBLE : View.GONE);
            viewHolder.mNurseReviewDisplay.setVisibility(data.inNeedOfNurseReview ? View.VISIBLE : View.GONE);
        }

        // Only CRITICAL and WARNING show an icon. Null hides it.
        final Priority priority = showNotificationIcon(data);
        if (priority == Priority.CRITICAL || priority == Priority.WARNING) {
            viewHolder.mNotificationView.setVisibility(View.VISIBLE);
            @DrawableRes
            final int drawableId = (priority == Priority.CRITICAL) ? R.drawable.icon_notification_critical_modal
                    : R.drawable.icon_notification_warning;
            viewHolder.mNotificationView.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
        } else {
            viewHolder.mNotificationView.setVisibility(View.GONE);
        }

        // Set up the device icon and its state
        // If this is a correlated infusion, set up the device icon for the correlated state
        if (data.infusionDetails != null && data.infusionDetails.correlationStatus == DeviceCorrelationStatus.CORRELATED) {
            // Device acknowledgement icon
            viewHolder.mDeviceAcknowledge.setVisibility(View.VISIBLE);
            // At most one device icon is visible. Precedence: correlated, then correlated out of
            // date, then infuser programmable.
            viewHolder.mDevice.setVisibility(View.GONE);
            viewHolder.mDeviceCriticalAlert.setVisibility(View.GONE);
            // if correlated but recent scan is out of date, set up the device icon for the out of date state
        } else if (data.infusionDetails != null && data.infusionDetails.correlationStatus == DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE) {
            // Display device in caution state
            viewHolder.mDeviceAcknowledge.setVisibility(View.GONE);
            viewHolder.mDevice.setVisibility(View.GONE);
            viewHolder.mDeviceCriticalAlert.setVisibility(View.VISIBLE);
        } else if (data.medicationActivityChartingIndicators != null
                && data.medicationActivityChartingIndicators.infuserProgrammable) {
            // Display the infuser programmable device icon
            viewHolder.mDeviceAcknowledge.setVisibility(View.GONE);
            viewHolder.mDevice.setVisibility(View.VISIBLE);
            viewHolder.mDeviceCriticalAlert.setVisibility(View.GONE);
        } else {
            // Hide the icon
            viewHolder.mDeviceAcknowledge.setVisibility(View.GONE);
            viewHolder.mDevice.setVisibility(View.GONE);
            viewHolder.mDeviceCriticalAlert.setVisibility(View.GONE);
        }
        viewHolder.mCommentIndView.setVisibility(data.commented ? View.VISIBLE : View.GONE);
        viewHolder.mModifiedIndView.setVisibility(data.summaryIndicators.orderVersionChanged ? View.VISIBLE : View.GONE);
        // Set up the chevron or required icon, the required icon is shown only in the standard state when required fields are missing
        @DrawableRes
        final int chevronIconId = ((mStateType != StateType.STANDARD || !DetailUtils.hasRequiredFields(data, false)) ? R.drawable.icon_chevron : R.drawable.icon_required);
        // icon_required is used only when the state is STANDARD and
        // DetailUtils.hasRequiredFields(data, false) returns true. Every other case uses
        // icon_chevron.
        viewHolder.mChevron.setImageDrawable(ContextCompat.getDrawable(context, chevronIconId));
        // The icon is always chosen, but shown only for clickable items with mShowChevron set.
        viewHolder.mChevron.setVisibility(isItemClickable() && mShowChevron ? View.VISIBLE : View.GONE);

        // Handle the fully scanned indicator view
        if (mFullyScanned != null) {
            // true gives StatusBlue and false gives BackgroundTertiary.
            viewHolder.mFullyScannedIndicator.setBackgroundColor(ContextCompat.getColor(context, mFullyScanned ? R.color.StatusBlue : R.color.BackgroundTertiary));
            viewHolder.mFullyScannedIndicator.setVisibility(View.VISIBLE);
        } else {
            // Use invisible, to keep the width the same regardless if it is shown or not
            viewHolder.mFullyScannedIndicator.setVisibility(View.INVISIBLE);
        }

        // Call the parent bind, sets listeners and other common view elements, should be the last call in this method
        super.bindViewHolder(viewHolder);
    }

    // Restores the checked state and refreshes the item
    public void setChecked(final boolean checked) {
        // Stored for the next bind. invalidate() is what gets the checkbox refreshed from this
        // value.
        mSelected = checked;

        // The new state is applied to the checkbox only when the row binds again.
        invalidate();
    }

    /**
     * Only a non-null true flashes the item, and the flash comes before the value is stored. This
     * method does not call invalidate(), so the indicator color updates on the next bind.
     */
    public void setFullyScanned(final Boolean fullyScanned) {
        // Flash the item if we're transitioning to fully scanned
        if (fullyScanned != null && fullyScanned) {
            flashItem();
        }
        mFullyScanned = fullyScanned;
    }

    /**
     * Also switches to the INTERVAL state. A later setStateTypeAlert or setStateTypeScanning
     * overrides it, and the time is then ignored.
     */
    public MedTaskListItem<T> setNextAvailableDateTime(final DateTime nextAvailableDateTime) {
        mNextAvailableDateTime = nextAvailableDateTime;

        // The last state setter called decides the attention line.
        mStateType = StateType.INTERVAL;

        return this;
    }

    /**
     * false hides the checkbox entirely and shifts the icons by R.dimen.addedMarginOnCollapse.
     */
    public MedTaskListItem<T> setReserveSpaceForTapTarget(final boolean value) {
        mReserveSpaceForTapTarget = value;

        return this;
    }

    /**
     * The callback and initial selection take effect on the next bind. mCallback is transient, so
     * it is not kept when the item is serialized.
     */
    public MedTaskListItem<T> setSelectionListener(final MedAdminItemListener<T> callback, final boolean selected) {
        mCallback = callback;
        mSelected = selected;

        return this;
    }

    public MedTaskListItem<T> setStateTypeAlert() {
        mStateType = StateType.ALERT;
        return this;
    }

    public MedTaskListItem<T> setStateTypeScanning() {
        mStateType = StateType.SCANNING;
        return this;
    }

    @Override
    public ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
            throws IllegalArgumentException, NullPointerException {
        // attachToRoot is false, so the cell root itself is returned and the list attaches it.
        final View inflatedView = inflater.inflate(R.layout.med_task_cell, parent, false);
        Objects.requireNonNull(inflatedView, "View was not inflated");
        return new ViewHolder(inflatedView);
    }

    /* Type of state that this list item is in, changes rules for how the Attention item use area is displayed  */
    public enum StateType {STANDARD, SCANNING, INTERVAL, ALERT}

    /* Callback to let the holder of this item know the selected state has changed */
    public interface MedAdminItemListener<V extends MedicationActivityCommon> extends Serializable {
        /**
         * Called from the checkbox listener after mSelected has already been updated.
         */
        void onItemCheckedChanged(MedTaskListItem<V> listItem, boolean selected);
    }

    /**
     * Every view must exist in R.layout.med_task_cell. One missing id makes construction throw a
     * NullPointerException.
     */
    public static class ViewHolder extends IItem.ViewHolder {

        // View objects associated with this view
        public final ImageView mPharmRejectDisplay;
        public final ImageView mOrderStatDisplay;
        public final ImageView mPharmReviewDisplay;
        public final ImageView mNurseReviewDisplay;
        public final ImageView mCommentIndView;
        public final ImageView mModifiedIndView;
        public final ImageView mNotificationView;
        public final ImageView mChevron;
        public final ImageView mDevice;
        public final ImageView mDeviceCriticalAlert;
        public final ImageView mDeviceAcknowledge;
        public final LinearLayout mImageHolder;
        public final CheckBox mCheckView;
        public final TextView mMedAdminDisplay;
        public final TextView mOrderMnemonicViewFirst;
        public final TextView mOrderMnemonicViewSecond;
        public final TextView mOrderMnemonicViewMore;
        public final TextView mLastGivenView;
        public final TextView mDueDateView;
        public final TextView mAttentionItemDisplay;
        public final View mFullyScannedIndicator;

        public ViewHolder(final View rootView) throws IllegalArgumentException, NullPointerException {
            super(rootView);

            mPharmRejectDisplay = rootView.findViewById(R.id.pharm_reject);
            mOrderStatDisplay = rootView.findViewById(R.id.order_stat);
            mPharmReviewDisplay = rootView.findViewById(R.id.pharm_verify);
            mNurseReviewDisplay = rootView.findViewById(R.id.nurse_review);
            mCommentIndView = rootView.findViewById(R.id.comment_ind);
            mModifiedIndView = rootView.findViewById(R.id.modified_ind);
            mNotificationView = rootView.findViewById(R.id.notification);
            mChevron = rootView.findViewById(R.id.chevron);
            mDevice = rootView.findViewById(R.id.device);
            mDeviceCriticalAlert = rootView.findViewById(R.id.device_critical_alert);
            mDeviceAcknowledge = rootView.findViewById(R.id.device_acknowledge);
            mImageHolder = rootView.findViewById(R.id.notification_icons);
            mCheckView = rootView.findViewById(R.id.item_check);
            mMedAdminDisplay = rootView.findViewById(R.id.med_admin_display_line);
            mOrderMnemonicViewFirst = rootView.findViewById(R.id.med_order_mnemonicView_first);
            mOrderMnemonicViewSecond = rootView.findViewById(R.id.med_order_mnemonicView_second);
            mOrderMnemonicViewMore = rootView.findViewById(R.id.med_order_mnemonicView_more);
            mLastGivenView = rootView.findViewById(R.id.meds_lastGivenView);
            mDueDateView = rootView.findViewById(R.id.meds_dueDateView);
            mAttentionItemDisplay = rootView.findViewById(R.id.meds_attentionItemView);
            mFullyScannedIndicator = rootView.findViewById(R.id.meds_fullyScannedInd);

            // Check for failure to find the views
            if ((mCheckView == null) || (mMedAdminDisplay == null) || (mOrderMnemonicViewFirst == null) || (mOrderMnemonicViewSecond == null)
                    || (mOrderMnemonicViewMore == null) || (mLastGivenView == null)
                    || (mDueDateView == null) || (mAttentionItemDisplay == null)
                    || (mPharmRejectDisplay == null) || (mOrderStatDisplay == null)
                    || (mPharmReviewDisplay == null) || (mNurseReviewDisplay == null)
                    || (mCommentIndView == null) || (mModifiedIndView == null)
                    || (mNotificationView == null) || (mChevron == null)
                    || (mImageHolder == null) || (mFullyScannedIndicator == null)
                    || (mDevice == null) || (mDeviceCriticalAlert == null)
                    || (mDeviceAcknowledge == null)) {
                // Thrown before the touch area is expanded, so a half-built holder is never
                // returned.
                throw new NullPointerException(TAG + " ViewHolder failed to find all views");
            }
            // Check box is small widget and will benefit the most by touch area expansion
            AppUtils.expandTouchArea(mCheckView, 50);
        }
    }
}
