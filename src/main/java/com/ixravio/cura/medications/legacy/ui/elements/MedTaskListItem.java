/*
 * Builds one list cell for a medication administration task, from a MedAdminData record whose task
 * is medAdminTask, or medReferenceInfo when that is null. The constructor turns the task into
 * three display strings (admin line, last given, due), so binding only formats indicators.
 * bindViewHolder writes those strings, the checkbox, the attention line and the status icons into
 * a ViewHolder that caches the subviews of the med_task_cell layout. Builder methods set the state
 * type, selection listener and checkbox spacing before binding. setChecked and setFullyScanned
 * change state later. mStateType is shared by bindViewHolder and showNotificationIcon, and it
 * picks both the attention line content and whether warning icons apply.
 */
package com.ixravio.cura.medications.legacy.ui.elements;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.BeginBagAdmin;
import com.ixravio.cura.medications.legacy.datamodel.common.Ingredient;
import com.ixravio.cura.medications.legacy.datamodel.common.MatchType;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask;
import com.ixravio.cura.medications.legacy.datamodel.common.MedEventAdmin;
import com.ixravio.cura.medications.legacy.datamodel.common.TitrationIngredientValidation;
import com.ixravio.cura.medications.legacy.utils.DetailUtils;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

/**
 * Medication Task cell that shows the med mnemonic and dates.  Additionally may show indicators
 * and a checkbox for batch actions.
 */
public class MedTaskListItem extends BaseListItem<MedAdminData> {
    /**
     * Used as the log tag, and as the prefix of the message thrown when the ViewHolder cannot find
     * its views.
     */
    public static final String TAG = MedTaskListItem.class.getSimpleName();

    // true if the check box space should be reserved (invisible) even when not chartable, so that height and alignment match sibling cells that are chartable.
    public boolean mReserveSpaceForTapTarget = true;
    /**
     * Transient, so Java serialization of the item skips the listener. It is attached to the
     * checkbox only when the row is chartable and space is reserved.
     */
    public transient MedAdminItemListener mCallback;
    /**
     * Checked state that is pushed into the checkbox on every bind. It is written by
     * setSelectionListener and setChecked.
     */
    public boolean mSelected;

    /**
     * Three-way flag. Null leaves the scanned stripe invisible, true colours it StatusBlue, and
     * false colours it BackgroundTertiary.
     */
    public Boolean mFullyScanned;
    /**
     * Set once in the constructor from the chosen task, or to the value_default placeholder when
     * the task has no usable ingredients.
     */
    public final String mOrderAdminDisplay;
    /**
     * Already formatted with its prefix ("last given", "last begin bag" or "future admin"), or
     * holds one of the fallback messages.
     */
    public final String mLastGivenDateTime;
    /**
     * Formatted from medReferenceInfo.taskDtTm, whichever task was chosen. It is wrapped in the
     * due or overdue template at bind time.
     */
    public final String mDueDate;
    /**
     * Read only in the INTERVAL state. Null makes the attention line say the next time is unable
     * to determine.
     */
    public DateTime mNextAvailableDateTime;
    /**
     * Becomes true only in setStateTypeScanning, and only matters while mStateType is SCANNING.
     */
    public boolean mHasFreeTextDose;

    /**
     * Changed only by setNextAvailableDateTime (INTERVAL) and setStateTypeScanning (SCANNING). The
     * last call made wins.
     */
    @NotNull
    public StateType mStateType = StateType.STANDARD;

    ///////////////////////////////////
    // Inner classes & Interfaces    //
    ///////////////////////////////////

    /**
     * Enum used to determine the src of required data displayed.
     */
    public enum StateType {
        /**
         * No extra attention text; only rejection or witness messages can appear.
         */
        STANDARD,
        /**
         * Attention line shows free-text dose or alternating ingredient warnings. Notification
         * icons and the required-field icon are suppressed.
         */
        SCANNING,
        /**
         * Attention line always shows the next available administration time.
         */
        INTERVAL
    }

    /**
     * Listener used to subscribe to {@link MedTaskListItem} selection events.
     */
    public interface MedAdminItemListener extends Serializable {
        /**
         * Fired by the checkbox listener with this item and the new state. Restoring mSelected
         * during bind does not fire it, because the listener is detached first.
         */
        void onItemCheckedChanged(@NotNull MedTaskListItem listItem, boolean checked);
    }


    /**
     * A view holder to hold references to different subviews and states.
     */
    public static class ViewHolder extends IItem.ViewHolder {

        public final ImageView mPharmRejectDisplay;
        public final ImageView mOrderStatDisplay;
        public final ImageView mPharmReviewDisplay;
        public final ImageView mNurseReviewDisplay;
        public final ImageView mCommentIndView;
        public final ImageView mModifiedIndView;
        public final ImageView mNotificationView;
        public final ImageView mChevron;
        public final LinearLayout mImageHolder;
        public final CheckBox mCheckView;
        public final TextView mMedAdminDisplay;
        public final TextView mOrderMnemonicViewFirst;
        public final TextView mOrderMnemonicViewSecond;
        public final TextView mOrderMnemonicViewMore;
        public final TextView mLastGivenView;
        public final TextView mDueDateView;
        public final TextView mAttentionItemDisplay;
        /**
         * Stripe whose colour and visibility follow mFullyScanned.
         */
        public final View mFullyScannedIndicator;

        /**
         * Looks up every subview once, so binding does not search the view tree again.
         */
        public ViewHolder(@NotNull final View rootView) throws IllegalArgumentException, NullPointerException {
            super(rootView);

            mPharmRejectDisplay = rootView.findViewById(R.id.pharm_reject);
            mOrderStatDisplay = rootView.findViewById(R.id.order_stat);
            mPharmReviewDisplay = rootView.findViewById(R.id.pharm_verify);
            mNurseReviewDisplay = rootView.findViewById(R.id.nurse_review);
            mCommentIndView = rootView.findViewById(R.id.comment_ind);
            mModifiedIndView = rootView.findViewById(R.id.modified_ind);
            mNotificationView = rootView.findViewById(R.id.notification);
            mChevron = rootView.findViewById(R.id.chevron);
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


            // Every subview is required. A layout missing any of these ids fails here, when the
            // holder is built, and not partway through a bind.
            if (mCheckView == null || mMedAdminDisplay == null || mOrderMnemonicViewFirst == null || mOrderMnemonicViewSecond == null
                    || mOrderMnemonicViewMore == null || mLastGivenView == null
                    || mDueDateView == null || mAttentionItemDisplay == null || mPharmRejectDisplay == null || mOrderStatDisplay == null
                    || mPharmReviewDisplay == null || mNurseReviewDisplay == null || mCommentIndView == null || mModifiedIndView == null
                    || mNotificationView == null || mChevron == null || mImageHolder == null || mFullyScannedIndicator == null) {
                throw new NullPointerException(TAG + " ViewHolder failed to find all views");
            }

            // Calls AppUtils.expandTouchArea on the checkbox with 50, so the checkbox can be hit
            // outside its drawn bounds.
            AppUtils.expandTouchArea(mCheckView, 50);
        }
    }

    ///////////////////////////////////////////////////////////
    // Constructors + initialization funcs                   //
    ///////////////////////////////////////////////////////////

    public MedTaskListItem(@NotNull final Context context, @Nullable final MedAdminData data, final Boolean fullyScanned) throws IllegalArgumentException {
        // The title is computed statically before any field is set. It is the first clinically
        // significant ingredient's full display, or "" when unavailable.
        super(getFirstIngredientTitle(data), data);
        mFullyScanned = fullyScanned;
        // Same fallback as the rest of the class: the admin task when present, otherwise the
        // reference info.
        final MedAdminTask task = data == null ? null : (data.medAdminTask == null) ? data.medReferenceInfo : data.medAdminTask;

        // On an unusable task, all three display strings become the same placeholder.
        if (task == null || task.getClinicallySignificantIngredients().isEmpty() || task.ingredients.get(0) == null) {
            Logger.error(TAG, "Medication Task object is null");
            mOrderAdminDisplay = context.getString(R.string.value_default);
            mLastGivenDateTime = context.getString(R.string.value_default);
            mDueDate = context.getString(R.string.value_default);
        } else {
            // The admin display line is passed through AppUtils.defaultField and converted to a
            // String.
            mOrderAdminDisplay = AppUtils.defaultField(context, task.medAdminDisplayLine).toString();

            // IV tasks report the last begin bag instead of the last given time. The chosen prefix
            // is a format string that takes one argument in the fallback cases below.
            @StringRes int prefix = R.string.meds_activity_last_given;
            if (data.taskIndicators.iv) {
                prefix = R.string.meds_activity_last_begin_bag;
            }
            // A missing administration record is treated the same as an UNABLE_TO_DETERMINE match.
            if (task.lastMedicationAdministration == null) {
                mLastGivenDateTime = context.getString(prefix, context.getString(R.string.unable_to_determine));
            } else if (task.lastMedicationAdministration.matchType == MatchType.UNABLE_TO_DETERMINE) {
                mLastGivenDateTime = context.getString(prefix, context.getString(R.string.unable_to_determine));
            } else if (task.lastMedicationAdministration.matchType == MatchType.NO_ADMINISTRATION_FOUND) {
                // This message stands alone and does not use the prefix.
                mLastGivenDateTime = context.getString(R.string.not_given_within_8_days);
            } else if (task.lastMedicationAdministration.matchType == MatchType.MULTIPLE_ADMINISTRATIONS_FOUND) {
                mLastGivenDateTime = context.getString(prefix, context.getString(R.string.multiple_results));
            } else {
                // The prefix is chosen again with a future check: IV gives begin bag, otherwise
                // futureInd gives future admin, otherwise last given. For example, iv false with
                // futureInd true formats the first charted event's end time into
                // meds_activity_future_admin.
                mLastGivenDateTime = context.getResources().getString(data.taskIndicators.iv ?
                        R.string.meds_activity_last_begin_bag :
                        task.lastMedicationAdministration.futureInd ? R.string.meds_activity_future_admin : R.string.meds_activity_last_given,
                    TimeCalculator.getTodayYesterdayDateTimeString(context, task.lastMedicationAdministration.chartedEvents.get(0).eventEndDateTime));
            }
            // Always read from medReferenceInfo, even when medAdminTask supplied the other
            // strings.
            final DateTime taskDateTime = data.medReferenceInfo.taskDtTm;
            if (taskDateTime == null) {
                mDueDate = context.getString(R.string.value_default);
            } else {
                mDueDate = TimeCalculator.getTodayYesterdayDateTimeString(context, taskDateTime);
            }
        }
    }

    /**
     * Retrieves the title from the provided data else returns an empty string.
     * @param data the data construct to pull the full ingredient display field from.
     * @return the full ingredient display line string else empty string.
     */
    public static String getFirstIngredientTitle(@Nullable final MedAdminData data) {
        // Returns "" when data or the task is null, the significant ingredient list is empty, its
        // first entry is null, or that entry has no display text.
        final MedAdminTask task = data == null ? null : (data.medAdminTask == null) ? data.medReferenceInfo : data.medAdminTask;
        return (task == null || task.getClinicallySignificantIngredients().isEmpty() || task.getClinicallySignificantIngredients().get(0) == null
            || task.getClinicallySignificantIngredients().get(0).fullIngredientDisplay == null) ? "" :
            task.getClinicallySignificantIngredients().get(0).fullIngredientDisplay;
    }

    /**
     * Toggles the check box of the list item, or checks it if {@code isSelected}.
     * @param item the list item to flip
     */
    public static void onListItemClick(View item, boolean isSelected) {
        // A null view is ignored.
        if (item == null) {
            return;
        }
        // The view's tag must be this class's ViewHolder or null. A null tag does nothing.
        final ViewHolder holder = (ViewHolder) item.getTag();

        if (holder != null) {
            // When isSelected is true the box ends checked whatever its state. When it is false
            // the box toggles, so a checked box becomes unchecked. Either change reaches any
            // attached change listener.
            holder.mCheckView.setChecked(!holder.mCheckView.isChecked() || isSelected);
        }
    }

    /**
     * Sets the ingredient display fields of the items viewHolder.
     */
    public static void setIngredientDisplay(@NotNull final ViewHolder holder, @NotNull final MedAdminData data) {
        // Assumes the chosen task is non-null; unlike the static title helper, it has no null
        // guard.
        final MedAdminTask task = (data.medAdminTask == null) ? data.medReferenceInfo : data.medAdminTask;
        // A count of 0 or 1 gives the first line up to two lines. Any count above 2 takes the
        // last branch, which reads index 1.
        if (task.getClinicallySignificantIngredients().size() <= 1) {
            //Display full, since there's room
            holder.mOrderMnemonicViewFirst.setMaxLines(2);
            holder.mOrderMnemonicViewSecond.setVisibility(TextView.GONE);
            holder.mOrderMnemonicViewMore.setVisibility(TextView.GONE);
            // With one ingredient there is room for both the two-line mnemonic and the admin line.
            holder.mMedAdminDisplay.setVisibility(TextView.VISIBLE);
        } else if (task.getClinicallySignificantIngredients().size() == 2) {
            //Display two, one line each, keep admin display
            holder.mOrderMnemonicViewFirst.setMaxLines(1);
            // The first mnemonic line is filled by bindViewHolder with the title, so this only
            // fills the second line with ingredient index 1.
            holder.mOrderMnemonicViewSecond.setText(task.getClinicallySignificantIngredients().get(1).fullIngredientDisplay);
            holder.mOrderMnemonicViewSecond.setVisibility(TextView.VISIBLE);
            holder.mOrderMnemonicViewMore.setVisibility(TextView.GONE);
            holder.mMedAdminDisplay.setVisibility(TextView.VISIBLE);
        } else {
            //Display two plus a "more" indicator, hide admin display
            holder.mOrderMnemonicViewFirst.setMaxLines(1);
            holder.mOrderMnemonicViewSecond.setText(task.getClinicallySignificantIngredients().get(1).fullIngredientDisplay);
            holder.mOrderMnemonicViewSecond.setVisibility(TextView.VISIBLE);
            holder.mOrderMnemonicViewMore.setVisibility(TextView.VISIBLE);
            // The admin line is hidden to make room for the "more" indicator.
            holder.mMedAdminDisplay.setVisibility(TextView.GONE);
        }
    }

    /**
     * Sets the text colors of the lines and due item and the strike through of the first order mnemonic.
     */
    public static void setLineColors(@NotNull final Context context, @NotNull final ViewHolder holder, @NotNull final MedAdminData data) {
        // Discontinued orders get a strike-through on the first mnemonic and the tertiary colour
        // on all four text lines.
        if (data.taskIndicators.orderDiscontinued) {
            holder.mOrderMnemonicViewFirst.setPaintFlags(holder.mOrderMnemonicViewFirst.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mOrderMnemonicViewFirst.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
            holder.mOrderMnemonicViewSecond.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
            holder.mMedAdminDisplay.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
            holder.mOrderMnemonicViewMore.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
        } else {
            // Clears only the strike-through bit with a mask, keeping other paint flags. A holder
            // last bound to a discontinued order loses the strike here.
            holder.mOrderMnemonicViewFirst.setPaintFlags(holder.mOrderMnemonicViewFirst.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.mOrderMnemonicViewFirst.setTextColor(ContextCompat.getColor(context, R.color.ContentPrimary));
            holder.mOrderMnemonicViewSecond.setTextColor(ContextCompat.getColor(context, R.color.ContentPrimary));
            holder.mMedAdminDisplay.setTextColor(ContextCompat.getColor(context, R.color.ContentPrimary));
            holder.mOrderMnemonicViewMore.setTextColor(ContextCompat.getColor(context, R.color.ContentPrimary));
        }
        // Overdue tasks colour the due line with the attention colour; others use tertiary.
        if (data.taskIndicators.overdue) {
            holder.mDueDateView.setTextColor(ContextCompat.getColor(context, R.color.ContentAttention));
        } else {
            holder.mDueDateView.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
        }
    }

    ///////////////////////////////////////////////////////////
    // BaseListItem methods                                  //
    ///////////////////////////////////////////////////////////

    @Override
    public MedTaskListItem.ViewHolder createViewHolder(@NotNull final LayoutInflater inflater, @Nullable final ViewGroup parent) throws IllegalArgumentException, NullPointerException {
        // Inflated without attaching, so the parent only supplies layout parameters.
        final View rootView = inflater.inflate(R.layout.med_task_cell, parent, false);
        Objects.requireNonNull(rootView, "View was not inflated");
        return new ViewHolder(rootView);
    }

    /**
     * Resets every subview on each call, so a reused holder keeps nothing from a previous item. It
     * throws when the chosen task has no ingredients, or when the holder is not this class's
     * ViewHolder.
     */
    @Override
    public void bindViewHolder(@NotNull final IItem.ViewHolder holder) {
        final MedAdminData data = getData();
        final MedAdminTask task = (data.medAdminTask == null) ? data.medReferenceInfo : data.medAdminTask;

        // Checks the full ingredients list; the title and the second line use the clinically
        // significant subset.
        if (task.ingredients.isEmpty()) {
            throw new IllegalArgumentException("Medication must have at least 1 ingredient");
        }
        Context context = holder.itemView.getContext();
        Objects.requireNonNull(context, "Must have a valid context");
        ViewHolder viewHolder = (ViewHolder) holder;

        // These layout params are changed in place to shift the icon block when the checkbox
        // collapses.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mImageHolder.getLayoutParams();

        // Setup checkbox
        viewHolder.mCheckView.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so this restore does not call a previous item's
        // callback.
        viewHolder.mCheckView.setChecked(mSelected);
        // Visible only when the row is chartable and space is reserved. With reservation off the
        // checkbox is GONE even for chartable rows.
        if (data.taskIndicators.chartable && mReserveSpaceForTapTarget) {
            viewHolder.mCheckView.setVisibility(CheckBox.VISIBLE);
            layoutParams.setMarginStart(0);

            // The lambda captures this item, so callbacks report the item currently bound to the
            // holder.
            if (mCallback != null) {
                viewHolder.mCheckView.setOnCheckedChangeListener((buttonView, isChecked) ->
                    mCallback.onItemCheckedChanged(this, isChecked));
            }
        } else {
            // Reserved gives INVISIBLE (keeps width) and a zero margin. Not reserved gives GONE
            // plus the addedMarginOnCollapse start margin on the icon block.
            viewHolder.mCheckView.setVisibility(mReserveSpaceForTapTarget ? CheckBox.INVISIBLE : CheckBox.GONE);
            // Shift the content right to mimic extra tap target space.
            layoutParams.setMarginStart(mReserveSpaceForTapTarget ? 0
                    : context.getResources().getDimensionPixelSize(R.dimen.addedMarginOnCollapse));
        }

        viewHolder.mMedAdminDisplay.setText(mOrderAdminDisplay);

        // If pharmacy has rejected the order, don't display last given
        if (!data.taskIndicators.pharmacyRejected) {
            // Visibility is set in both branches because a reused holder may have hidden it
            // before.
            viewHolder.mLastGivenView.setText(mLastGivenDateTime);
            viewHolder.mLastGivenView.setVisibility(TextView.VISIBLE);
        } else {
            viewHolder.mLastGivenView.setVisibility(TextView.GONE);
        }

        // Set attention item display (pharmacy rejected, witness required, scanning warnings, next available time)
        if (data.taskIndicators.pharmacyRejected) {
            // Priority of the attention line is pharmacy rejection, then unaddressed witnessing
            // (only when process indicators exist), then the state type.
            viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
            viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.pharmacy_rejected));
        } else if (data.taskProcessIndicators != null && !data.taskProcessIndicators.witnessingAddressed) {
            viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
            viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.witness_required));
        } else {
            // Only reached when the order is not rejected and witnessing is addressed or there are
            // no process indicators.
            switch (mStateType) {
                case STANDARD:
                    viewHolder.mAttentionItemDisplay.setVisibility(TextView.GONE);
                    break;
                case SCANNING:
                    // A free-text dose warning wins over the alternating ingredient message.
                    if (mHasFreeTextDose) {
                        viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.notification_freetext_dose_warning_title));
                    } else if (data.taskIndicators.alternatingIngredientOnOrder) {
                        viewHolder.mAttentionItemDisplay.setVisibility(View.VISIBLE);
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.meds_alternating_ingredient));
                    } else {
                        viewHolder.mAttentionItemDisplay.setVisibility(TextView.GONE);
                    }
                    break;
                case INTERVAL:
                    // A null time still shows the line, with the unable to determine text inside
                    // the template.
                    if (mNextAvailableDateTime == null) {
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.next_available_date_time, context.getString(R.string.unable_to_determine)));
                    } else {
                        viewHolder.mAttentionItemDisplay.setText(context.getString(R.string.next_available_date_time, TimeCalculator.getTodayYesterdayDateTimeString(context, mNextAvailableDateTime)));
                    }
                    viewHolder.mAttentionItemDisplay.setVisibility(TextView.VISIBLE);
                    break;
                default:
                    // Only reached if StateType gains a value without a case here.
                    throw new IllegalArgumentException("State type passed is invalid");
            }
        }
        // Colours are set before the texts, but they do not depend on them.
        setLineColors(context, viewHolder, data);
        // The same mDueDate string goes into either the overdue or the due template.
        viewHolder.mDueDateView.setText(context.getString(data.taskIndicators.overdue ? R.string.meds_activity_overdue : R.string.meds_activity_due, mDueDate));
        // Shown only for SCHEDULED tasks, judged from medReferenceInfo, and not when pharmacy
        // rejected.
        viewHolder.mDueDateView.setVisibility(data.medReferenceInfo.taskClassType == MedAdminTask.TaskClassType.SCHEDULED
            && !data.taskIndicators.pharmacyRejected ? TextView.VISIBLE : TextView.GONE);
        // The title was fixed at construction from the first significant ingredient.
        // setIngredientDisplay then limits it to one or two lines.
        viewHolder.mOrderMnemonicViewFirst.setText(getTitle());
        setIngredientDisplay(viewHolder, data);
        // A rejection icon replaces the verification, stat and nurse review icons.
        if (data.taskIndicators.pharmacyRejected) {
            viewHolder.mPharmRejectDisplay.setVisibility(ImageView.VISIBLE);
            viewHolder.mPharmReviewDisplay.setVisibility(ImageView.GONE);
            viewHolder.mOrderStatDisplay.setVisibility(ImageView.GONE);
            viewHolder.mNurseReviewDisplay.setVisibility(ImageView.GONE);
        } else {
            viewHolder.mPharmRejectDisplay.setVisibility(ImageView.GONE);
            // Each review and stat icon follows its own indicator independently.
            viewHolder.mPharmReviewDisplay.setVisibility(data.taskIndicators.inNeedOfPharmacyVerification ?
                ImageView.VISIBLE : ImageView.GONE);
            viewHolder.mOrderStatDisplay.setVisibility(data.taskIndicators.stat ?
                ImageView.VISIBLE : ImageView.GONE);
            viewHolder.mNurseReviewDisplay.setVisibility(data.taskIndicators.inNeedOfNurseReview ?
                ImageView.VISIBLE : ImageView.GONE);
        }
        // Null, or any priority other than CRITICAL and WARNING, hides the icon.
        final Notification.Priority priority = showNotificationIcon(data);
        if (priority == Notification.Priority.CRITICAL || priority == Notification.Priority.WARNING) {
            viewHolder.mNotificationView.setVisibility(ImageView.VISIBLE);
            viewHolder.mNotificationView.setImageDrawable(context.getDrawable(
                priority == Notification.Priority.CRITICAL ? R.drawable.icon_notification_critical_modal : R.drawable.icon_notification_warning));
        } else {
            viewHolder.mNotificationView.setVisibility(ImageView.GONE);
        }
        // The comment icon shows if any of four task flags is set, or the charting has a non-empty
        // result comment.
        boolean hasComments = data.taskIndicators.orderComment ||
            data.taskIndicators.adminNote ||
            data.taskIndicators.marNote ||
            data.taskIndicators.specialInstructions ||
            (data.medAdministrationCharting != null && !TextUtils.isEmpty(data.medAdministrationCharting.resultComment));
        viewHolder.mCommentIndView.setVisibility(hasComments ? View.VISIBLE : View.GONE);
        viewHolder.mModifiedIndView.setVisibility(data.taskIndicators.orderVersionChanged ? View.VISIBLE : View.GONE);
        // The required icon replaces the chevron when not scanning and
        // DetailUtils.hasRequiredFields(data, false) is true.
        viewHolder.mChevron.setImageDrawable(context.getDrawable(mStateType != StateType.SCANNING && DetailUtils.hasRequiredFields(data, false)
            ? R.drawable.icon_required : R.drawable.icon_chevron));
        // Visibility depends only on the base class's clickability and mShowChevron, not on which
        // icon was chosen.
        viewHolder.mChevron.setVisibility(isItemClickable() && mShowChevron ? View.VISIBLE : View.GONE);
        // Unboxed only after the null check; null leaves the space kept but invisible.
        if (mFullyScanned != null) {
            viewHolder.mFullyScannedIndicator.setBackgroundColor(ContextCompat.getColor(context,
                mFullyScanned ? R.color.StatusBlue : R.color.BackgroundTertiary));
            viewHolder.mFullyScannedIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mFullyScannedIndicator.setVisibility(View.INVISIBLE);
        }
        // The base class binding runs last, after all cell-specific state is applied.
        super.bindViewHolder(viewHolder);
    }

    /**
     * Allows the dynamic change of the checked state of the cell.
     */
    public void setChecked(boolean checked) {
        // bindViewHolder reads mSelected, so invalidate() lets the new state reach the checkbox.
        mSelected = checked;
        invalidate();
    }

    /**
     * Allows the dynamic switching of the fully scanned state.
     */
    public void setFullyScanned(@Nullable Boolean isFullyScanned) {
        // The item flashes on every call with true, even when it was already true. The flash
        // happens before the field changes.
        if (isFullyScanned != null && isFullyScanned) {
            flashItem();
        }
        mFullyScanned = isFullyScanned;
    }

    ///////////////////////////////////////////////////////////
    // Extra methods                                         //
    ///////////////////////////////////////////////////////////

    /**
     * Builder method to set whether the check box space is reserved (invisible) even when {@link MedAdminData task} isn't chartable.
     * Defaults to {@code true}.
     *
     * @param enabled {@code true} if the check box space should be reserved even when not chartable, {@code false} otherwise.
     * @return {@code this} to allow builder methods to be chained
     */
    public MedTaskListItem setReserveSpaceForTapTarget(final boolean enabled) {
        // Read during bind, so it must be set before the item is bound to take effect there.
        mReserveSpaceForTapTarget = enabled;
        return this;
    }

    /**
     * Subscribe to selection events. If unset selection state will not be tracked.
     *
     * @param callback {@link MedAdminItemListener} for selection events.
     * @param selected {@code true} whether the check box should be checked
     * @return {@code this} to allow builder methods to be chained
     */
    public MedTaskListItem setSelectionListener(@NotNull final MedTaskListItem.MedAdminItemListener callback, final boolean selected) {
        // Also overwrites mSelected, so a later setChecked replaces this initial state.
        mCallback = callback;
        mSelected = selected;
        return this;
    }

    /**
     * Sets the item to display the next available administration time.
     * @param dateTime the dateTime when the next available administration is possible.
     * @return {@code this} to allow builder methods to be chained
     */
    public MedTaskListItem setNextAvailableDateTime(DateTime dateTime) {
        // Switches to INTERVAL even for a null time, which then displays as unable to determine.
        mNextAvailableDateTime = dateTime;
        mStateType = StateType.INTERVAL;
        return this;
    }

    /**
     * Sets the item to the scanning state, which shows a free text dose or alternating ingredient warning when applicable.
     *
     * @return {@code this} to allow builder methods to be chained
     */
    public MedTaskListItem setStateTypeScanning() {
        // Scans medReferenceInfo ingredients, not medAdminTask. The flag is only ever set true
        // here, never cleared, and the loop stops at the first free-text dose.
        mStateType = StateType.SCANNING;
        final MedAdminTask medReferenceInfo = getData().medReferenceInfo;
        for (Ingredient ingredient : medReferenceInfo.ingredients) {
            if (ingredient.doseData.freeTextInd) {
                mHasFreeTextDose = true;
                break;
            }
        }
        return this;
    }

    /**
     * Determines if should show the notification.
     * @param data the data to fetch process indicators from
     * @return the priority modifier with which to show the indicator.
     */
    public final Notification.Priority showNotificationIcon(@NotNull MedAdminData data) {
        // Without process indicators, or while scanning, there is never an icon.
        if (data.taskProcessIndicators != null && mStateType != StateType.SCANNING) {
            // Overdose alone makes the result critical before the weight check.
            boolean critical = data.taskProcessIndicators.overdose;
            // Any interval not performed, underdose, or an unaddressed alternating ingredient,
            // free-text dose or optional discrete item gives a warning.
            boolean warning = data.taskIndicators.medIntervalNotPerformed || data.taskProcessIndicators.underdose
                || !data.taskProcessIndicators.alternatingIngredientAddressed || !data.taskProcessIndicators.freeTextDoseAddressed
                || !data.taskProcessIndicators.optionalDiscreteAddressed;

            // Check for missing weight
            BeginBagAdmin beginBagAdmin;
            // For IV tasks with a validation list, any ingredient rate missing a needed patient
            // weight escalates to critical. An IV task without a begin bag or validation list
            // falls to the else branch.
            if (data.taskIndicators.iv
                && (beginBagAdmin = data.medAdministrationCharting.beginBagAdmin) != null
                && beginBagAdmin.administrationValidation != null
                && beginBagAdmin.administrationValidation.invalidIngredientRatesList != null) {
                for (final TitrationIngredientValidation ingredientValidation : beginBagAdmin.administrationValidation.invalidIngredientRatesList) {
                    if (ingredientValidation.missingNeededPatientWeight) {
                        critical = true;
                        break;
                    }
                }
            } else {
                // Non-IV tasks, and IV tasks without the full validation chain, check the event
                // admin for an optional DTA that cannot be charted.
                final MedEventAdmin eventAdmin = data.medAdministrationCharting.medEventAdmin;
                // An optional DTA that can't be charted always warrants a warning
                if (eventAdmin != null && eventAdmin.optionalDTANotChartable) {
                    warning = true;
                }
            }

            // Critical outranks warning. With overdose false, underdose true and no weight issue,
            // the result is WARNING.
            if (critical) {
                return Notification.Priority.CRITICAL;
            } else if (warning) {
                return Notification.Priority.WARNING;
            }
        }
        // Null means no icon; bindViewHolder hides the notification view in that case.
        return null;
    }
}
