package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;

import java.util.Objects;

/**
 * Generic ValueListItem that has a key that can be flagged as to whether it matches that of the Infuser
 * The item can be modified to inclue a drawable to denote if it matches or not
 */
@SuppressWarnings("UnusedDeclaration")
public class InfuserMatchValueListItem extends ValueListItem {

    /**
     * Public and non-final, so any code can reassign this tag; the view holder uses it in its
     * error message.
     */
    public static String TAG = InfuserMatchValueListItem.class.getSimpleName();

    /**
     * Drawable to use when the item is a match
     */
    private final Drawable mMatchDrawable;

    /**
     * Drawable to use when item does not match, which is by default
     */
    private final Drawable mMismatchDrawable;

    /**
     * Drawable used when pump item must be reviewed
     */
    private final Drawable mReviewDrawable;

    /**
     * Flag to determine if it matches
     */
    private boolean mMatch;

    /**
     * Flag used to determine whether to tag the match if infuser is programmed
     */
    private boolean mInfuserProgrammed;

    /**
     * Flag used to determine if the item is need of a review
     */
    private boolean mReview;
    /**
     * Whether the value came from the infuser; it controls the visibility of the from-pump label
     * in bindViewHolder.
     */
    private boolean mFromInfuser;


    /**
     * Constructor
     *
     * @param context                 - Used to get resources
     * @param title                   - Title to display next to icon
     * @param requiredness            - Whether required or not
     * @param resultTypes             - Type of result
     * @param fromInfuser             - Whether the value came from the infuser
     * @param information             - Results for the first text view
     */
    public InfuserMatchValueListItem(final Context context, final String title,
                                     final ValueRequiredness requiredness,
                                     final AppUtils.ResultType resultTypes,
                                     final boolean fromInfuser,
                                     final String... information) {
        super(title, requiredness, resultTypes, information);
        this.mFromInfuser = fromInfuser;

        final Resources res = context.getResources();

        this.mMatchDrawable = ContextCompat.getDrawable(context, R.drawable.glyph_acknowledge);
        // The bounds must be set here because bindViewHolder uses setCompoundDrawables, which
        // draws a drawable at its existing bounds and does not measure it.
        mMatchDrawable.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.notificationIconSize),
                res.getDimensionPixelSize(R.dimen.notificationIconSize));

        this.mMismatchDrawable = ContextCompat.getDrawable(context, R.drawable.icon_notification_critical_modal);
        mMismatchDrawable.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.notificationIconSize),
                res.getDimensionPixelSize(R.dimen.notificationIconSize));

        this.mReviewDrawable = ContextCompat.getDrawable(context, R.drawable.icon_notification_warning);
        mReviewDrawable.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.notificationIconSize),
                res.getDimensionPixelSize(R.dimen.notificationIconSize));
    }

    /**
     * This overload also clears the match and review flags. Passing false hides the icon entirely.
     */
    public void showMatchedIndicator(final boolean programmed) {
        this.showMatchedIndicator(programmed, false, false);
    }

    /**
     * Public method used to programmatically choose whether to show the match indicator on this list item
     *
     * @param programmed   - whether infuser has been programmed
     * @param matched - whether this list item matched with that on the infuser
     * @param review  - determines if an item requires the user to review before programming
     */
    public void showMatchedIndicator(final boolean programmed,
                                     final boolean matched,
                                     final boolean review) {
        // The flags are collected so that one call redraws the item at most once, however many
        // flags change. A call that changes nothing does not redraw.
        boolean invalidate = false;

        if(this.mInfuserProgrammed != programmed) {
            this.mInfuserProgrammed = programmed;
            invalidate = true;
        }

        if(this.mMatch != matched) {
            this.mMatch = matched;
            invalidate = true;
        }

        if(this.mReview != review) {
            this.mReview = review;
            invalidate = true;
        }

        if (invalidate) {
            this.invalidate();
        }
    }

    public void updateState(final String newTitle,
                            final ValueRequiredness newRequiredness,
                            final boolean newFromInfuser,
                            final String newItemValue) {
        boolean invalidate = false;

        if(this.mFromInfuser != newFromInfuser) {
            this.mFromInfuser = newFromInfuser;
            invalidate = true;
        }

        // This is the requiredness field inherited from ValueListItem. Enum values are compared by
        // identity.
        if(this.mRequiredness != newRequiredness) {
            this.mRequiredness = newRequiredness;
            invalidate = true;
        }

        if(!Objects.equals(newTitle, this.getTitle())) {
            this.setTitle(newTitle);
            invalidate = true;
        }

        // A changed value does not set the local invalidate flag. showMatchedIndicator(false)
        // clears the programmed, match and review flags and redraws by itself if any of them were
        // set.
        if(!Objects.equals(newItemValue, super.getData())) {
            this.setData(newItemValue);

            //Need to reset the match indicator to default, when value changes
            this.showMatchedIndicator(false);
        }

        if(invalidate) this.invalidate();
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder viewHolder) {
        super.bindViewHolder(viewHolder);
        final InfuserMatchValueListItem.ViewHolder holder = (InfuserMatchValueListItem.ViewHolder) viewHolder;
        final Context context = holder.itemView.getContext();
        final Resources res = context.getResources();
        holder.mNameView.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.list_item_with_checkbox_left_padding));

        // No icon is shown until the infuser is programmed. After that, review wins over match.
        // For example, programmed, matched and review all true gives the warning icon; programmed
        // alone gives the critical icon.
        final Drawable drawable = (mInfuserProgrammed) ? (mReview ? mReviewDrawable : (mMatch ? mMatchDrawable : mMismatchDrawable)) : null;
        holder.mNameView.setCompoundDrawables(drawable, null, null, null);

        // With weight 0 and WRAP_CONTENT, the name view only takes the width of its icon and text
        // instead of sharing leftover space.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mNameView.getLayoutParams();
        layoutParams.weight = 0f;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;

        // GONE removes the label's space as well as hiding it.
        holder.mFromInfuserView.setVisibility((mFromInfuser) ? View.VISIBLE : View.GONE);
    }

    @Override
    public IItem.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
            throws IllegalArgumentException, NullPointerException {
        final View root = Objects.requireNonNull(inflater.inflate(R.layout.infuser_match_value_item, parent, false),
                "View was not inflated");
        return new ViewHolder(root);
    }

    public static class ViewHolder extends ValueListItem.ViewHolder {

        public final TextView mFromInfuserView;

        /**
         * Constructor for the view holder
         *
         * @param root - Parent view
         */
        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            super(root);
            this.mFromInfuserView = (TextView) root.findViewById(R.id.frompump_view);
            // A layout without frompump_view fails here when the holder is created, not later at
            // bind time.
            if (this.mFromInfuserView == null) {
                throw new NullPointerException(
                        InfuserMatchValueListItem.TAG + " viewHolder failed to find from pump view");
            }
        }
    }
}
