/*
 * Shows a titled step indicator: the Integer data is the current step and the progress bar's
 * maximum is the total fixed at construction. Setters store state and call invalidate() only when
 * a value changes, and bindViewHolder later copies that state onto a ViewHolder. While binding it
 * switches the bar between a determinate and an indeterminate look, shows the sub header only when
 * it has text, and shows the override link only when a listener is set. When a detailed
 * description is set, tapping the row opens a dialog listing one notification built from the title
 * and that description.
 */
package com.ixravio.cura.medications.ui.elements;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.NotificationDetailListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Renders a step indicator as a list item.
 */
public class StepListItem extends BaseListItem<Integer> {
    /**
     * Drawable resource drawn at the start of the title; 0 means none, and the description dialog
     * then falls back to the info notification icon.
     */
    private int mIcon;
    private boolean mIndeterminate;
    /**
     * Fixed at construction; true centers the message container, false aligns it to the start and
     * centers it vertically.
     */
    private final boolean mCenterMessage;
    private String mSubHeaderText;
    private final int mTotalSteps;
    private View.OnClickListener mOverrideLinkClickListener;
    /**
     * Held weakly so this item keeps no activity alive; being transient, it is left out when the
     * item is serialized.
     */
    private transient WeakReference<Activity> mParentActivity;
    private String mDetailedDescription;

    /**
     * aCurrentStep becomes the item's data and aTotalSteps the bar maximum, so with 3 and 5 the
     * bar is drawn three fifths full.
     */
    public StepListItem(final String aTitle, final int aCurrentStep, final int aTotalSteps, final boolean aCenterMessage) {
        super(aTitle, aCurrentStep);
        mTotalSteps = aTotalSteps;
        mCenterMessage = aCenterMessage;
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder holder) {
        // With no current step there is nothing to draw, so the holder is left as it was and the
        // base bind is skipped as well.
        if (getData() == null) {
            return;
        }
        final ViewHolder holder2 = (ViewHolder)holder;

        AppUtils.setTextColorAndImage(getTitle(), holder2.mTitle, -1, mIcon, AppUtils.Location.START, false);
        holder2.mMessageContainer.setGravity(mCenterMessage? Gravity.CENTER: Gravity.START | Gravity.CENTER_VERTICAL);
        //Update our progress bar
        holder2.mProgressBar.setMax(mTotalSteps);
        holder2.mProgressBar.setProgress(getData());

        // Null and empty text both hide the sub header, so a reused holder does not keep text from
        // an earlier bind.
        if (mSubHeaderText == null || mSubHeaderText.isEmpty()) {
            holder2.mSubHeader.setVisibility(View.GONE);
        } else {
            holder2.mSubHeader.setVisibility(View.VISIBLE);
            holder2.mSubHeader.setText(AppUtils.formatTextFromHTML(mSubHeaderText));
        }
        final ViewGroup.MarginLayoutParams progressBarLayoutParams = (ViewGroup.MarginLayoutParams)holder2.mProgressBar.getLayoutParams();
        final Resources resources = holder2.mProgressBar.getResources();
        // Indeterminate mode adds top and bottom margins and uses its own height; the else branch
        // resets the margins to zero because the same holder may have been bound in indeterminate
        // mode before.
        if (mIndeterminate) {
            progressBarLayoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.stepListItemTopMargin), 0
                    , resources.getDimensionPixelSize(R.dimen.stepListItemBottomMargin));
            progressBarLayoutParams.height = resources.getDimensionPixelSize(R.dimen.stepListItemIndeterminateHeight);
        } else {
            progressBarLayoutParams.setMargins(0, 0, 0, 0);
            progressBarLayoutParams.height = resources.getDimensionPixelSize(R.dimen.stepListItemProgressHeight);
        }
        // The params are set back so the changed margins and height take effect.
        holder2.mProgressBar.setLayoutParams(progressBarLayoutParams);
        holder2.mProgressBar.setIndeterminate(mIndeterminate);

        // Only a non-empty description makes the row clickable and attaches the dialog listener.
        final boolean clickable = !TextUtils.isEmpty(mDetailedDescription);
        holder2.itemView.setClickable(clickable);
        if (clickable) {
            holder2.itemView.setOnClickListener(v -> {
                // The activity may already have been collected, and then the tap does nothing; the
                // reference exists here because setDetailedDescription stores it together with the
                // description.
                final Activity parentActivity = mParentActivity.get();
                if (parentActivity == null) {
                    return;
                }
                final int icon = mIcon == 0 ? R.drawable.icon_notification_info : mIcon;
                final IListItem item = new NotificationDetailListItem(new Notification(icon, icon, getTitle()
                        , mDetailedDescription, null, null, null)).setItemClickable(false);
                // The dialog holds a single non-clickable notification item under the notification
                // title string.
                DialogUtils.buildDialogList(parentActivity
                        , holder2.itemView.getContext().getString(R.string.notification_title), Lists.newArrayList(item))
                        .show();
            });
        }
        // The link is visible only while a listener is set; setting null also clears a listener
        // left on a reused holder.
        holder2.mStepItemOverrideLink.setVisibility(mOverrideLinkClickListener != null? View.VISIBLE:View.GONE);
        holder2.mStepItemOverrideLink.setOnClickListener(mOverrideLinkClickListener);
        // The base bind runs last, after this item's own views are filled.
        super.bindViewHolder(holder);
    }

    public void setCurrentStep(final int aCurrentStep) {
        // A repeated value skips invalidate, so calling this twice with 4 redraws at most once.
        if (getData() != aCurrentStep) {
            this.setData(aCurrentStep);
            invalidate();
        }
    }

    /**
     * Sets the detailed description for this step list item
     * @param aDetailedDescription The description or null to remove
     * @param aParentActivity The activity to bind any clicks to
     */
    public void setDetailedDescription(final String aDetailedDescription
            , final Activity aParentActivity) {
        // The activity reference is replaced on every call, even when the description is unchanged
        // and no redraw follows.
        mParentActivity = new WeakReference<>(aParentActivity);
        // Objects.equals accepts null, so clearing a description that is already absent causes no
        // redraw.
        if (!Objects.equals(aDetailedDescription, mDetailedDescription)) {
            mDetailedDescription = aDetailedDescription;
            invalidate();
        }
    }

    public StepListItem setIcon(final int aIcon) {
        if (mIcon != aIcon) {
            mIcon = aIcon;
            invalidate();
        }
        return this;
    }

    public StepListItem setIndeterminate(final boolean aIndeterminate) {
        if (mIndeterminate != aIndeterminate) {
            mIndeterminate = aIndeterminate;
            invalidate();
        }
        return this;
    }

    public void setOverrideLinkClickListener(final View.OnClickListener aOverrideLinkClickListener) {
        if (mOverrideLinkClickListener != aOverrideLinkClickListener) {
            mOverrideLinkClickListener = aOverrideLinkClickListener;
            invalidate();
        }
    }

    /**
     * Unlike the other setters this does not call invalidate, so the new text appears at the next
     * bind.
     */
    public StepListItem setSubHeader(final String aSubHeader) {
        mSubHeaderText = aSubHeader;
        return this;
    }

    @Override
    public void setTitle(final String aTitle) {
        if (!Objects.equals(aTitle, getTitle())) {
            super.setTitle(aTitle);
            invalidate();
        }
    }

    /**
     * Create the view holder for the step list item
     * @param aInflater The inflater to use
     * @param aParent The parent to inflate into
     * @return The view holder.
     */
    @Override
    public ViewHolder createViewHolder(final LayoutInflater aInflater, final ViewGroup aParent) throws IllegalArgumentException, NullPointerException {
        // Inflated with attachToRoot false, so the view comes back unattached to aParent.
        return new ViewHolder(aInflater.inflate(R.layout.step_listitem, aParent, false));
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mTitle;
        public final ProgressBar mProgressBar;
        public final TextView mSubHeader;
        public final TextView mStepItemOverrideLink;
        public final LinearLayout mMessageContainer;

        public ViewHolder(final View aRootView) throws IllegalArgumentException, NullPointerException {
            super(aRootView);
            mTitle = aRootView.findViewById(R.id.stepItemTitle);
            mProgressBar = aRootView.findViewById(R.id.stepProgressBar);
            mSubHeader = aRootView.findViewById(R.id.stepItemSubHeader);
            mStepItemOverrideLink = aRootView.findViewById(R.id.stepItemOverrideLink);
            mMessageContainer = aRootView.findViewById(R.id.stepItemMessageContainer);
            // All five views must exist in step_listitem; a missing one fails here at creation
            // rather than during a later bind.
            if (mTitle == null || mProgressBar == null || mSubHeader == null || mMessageContainer == null
                    || mStepItemOverrideLink == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
