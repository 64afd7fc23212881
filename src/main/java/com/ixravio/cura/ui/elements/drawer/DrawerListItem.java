package com.ixravio.cura.ui.elements.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IDrawerParent;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.R;

import java.io.Serializable;
import java.util.Objects;

/**
 * General Purpose implementation of a Drawer Item used to display the Title and Icon of a drawer item, execute code when it is clicked.
 *
 * @param <T> The type that corresponds to the item in the table
 */
public class DrawerListItem<T> extends BaseListItem<T>
{
    /**
     * The image to display with the Drawer Item
     */
    private final Drawable mIcon;
    /**
     * The actions to perform on set on this item's onClick listener
     */
    private final DrawerItemClickListener mOnItemClickListener;
    /**
     * Boolean to determine whether this item is selected (the current view matches this item)
     */
    private boolean mSelected;
    /**
     * The parent item of this drawer item, or null if it has none
     */
    private final IDrawerParent mParentItem;

    /**
     * Constructor
     *
     * @param context           The context of the activity that creates the drawer item
     * @param title             The title of the item
     * @param iconResId         The icon of the item
     * @param data              The data for identifying the item
     * @param selected          Whether or not this item is selected by default
     * @param clickable         Whether or not this item is clickable
     * @param parent            The parent item of this drawer item
     * @param onItemClickListener Listener that implements the code that should be performed when a drawer item is clicked
     */
    public DrawerListItem(final Context context, final String title, @DrawableRes final int iconResId, final T data, final boolean selected, final boolean clickable,
            IDrawerParent parent, DrawerItemClickListener onItemClickListener)
    {
        super(title, data);
        // A resource id of 0 means no icon, and the title then shows no start drawable. The same
        // drawable instance is reused and retinted on every bind of this item.
        mIcon = iconResId == 0 ? null : DrawableCompat.wrap(ContextCompat.getDrawable(context, iconResId).mutate());
        mSelected = selected;
        mIsItemClickable = clickable;
        mOnItemClickListener = onItemClickListener;
        mParentItem = parent;
        // Child items get the dark selector background, while top-level items keep the default.
        if (getParentItem() != null)
        {
            mCustomClickableBackground = ContextCompat.getDrawable(context, R.drawable.list_item_selector_dark);
        }
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder)
    {
        final ViewHolder typedHolder = (ViewHolder) holder;

        // Set the title
        typedHolder.mTitleView.setText(getTitle());

        // An unclickable item is drawn at 40% opacity. The alpha is on the TextView, so the icon
        // drawn inside it fades too.
        final float alpha = isItemClickable() ? 1f : 0.4f;
        typedHolder.mTitleView.setAlpha(alpha);

        final Context context = typedHolder.mTitleView.getContext();

        final int drawerItemColor;

        // Both branches set tint, typeface and colour, so a recycled view never keeps the styling
        // of the item it showed before.
        if (mSelected)
        {
            drawerItemColor = ContextCompat.getColor(context, R.color.ContentActive);
            if (mIcon != null)
            {
                mIcon.setTint(drawerItemColor);
            }
            typedHolder.mTitleView.setTypeface(typedHolder.mTitleView.getTypeface(), Typeface.BOLD);
            typedHolder.mTitleView.setTextColor(drawerItemColor);
        } else
        {
            if (mIcon != null)
            {
                mIcon.setTint(ContextCompat.getColor(context, R.color.ContentTertiary));
            }
            // A NORMAL typeface is created from the current one so that bold left by a selected
            // binding is cleared.
            typedHolder.mTitleView.setTypeface(Typeface.create(typedHolder.mTitleView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            typedHolder.mTitleView.setTextColor(ContextCompat.getColor(context, R.color.ContentPrimary));
        }

        // Set the start drawable- the icon
        typedHolder.mTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(mIcon, null, null, null);

        super.bindViewHolder(holder);
    }

    /**
     * @return Returns the parentItem
     */
    public IDrawerParent getParentItem()
    {
        return mParentItem;
    }

    @Override
    public int getViewVariation()
    {
        // Top-level items report variation 0 and child items report 1, matching the different
        // background set in the constructor.
        return (getParentItem() == null) ? 0 : 1;
    }

    /**
     * @return The clickable property of this list item
     */
    public boolean isEnabled()
    {
        return mIsItemClickable;
    }

    /** On click method for "Clicking" a drawer item (Ex. Performing the action of switching the fragment)
     *
     * @param activity The activity the item is associated with
     * @return return true if the drawer item corresponds to view the drawer item represents is shown
     */
    public boolean onClick(Activity activity)
    {
        // The listener given to the constructor must be non-null for a click to do anything.
        return mOnItemClickListener.onDrawerItemClicked(activity);
    }

    /**
     * Sets whether or not the item is clickable
     *
     * @param enabled True if the item is clickable, otherwise false
     */
    public void setEnabled(boolean enabled)
    {
        mIsItemClickable = enabled;
        invalidate();
    }

    /**
     * Sets whether or not the item is shown as selected- where selected is active/bold, unselected is the default
     *
     * @param selected True if the item is selected, otherwise false
     */
    public void setSelected(boolean selected)
    {
        mSelected = selected;
        invalidate();
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException
    {
        return new ViewHolder(inflater.inflate(R.layout.drawer_item, parent, false));
    }

    public static class ViewHolder extends IItem.ViewHolder
    {
        /**
         * Android view containing the title using the drawer item's custom styling
         */
        public final TextView mTitleView;

        public ViewHolder(@NonNull View itemView) throws IllegalArgumentException, NullPointerException
        {
            super(itemView);

            mTitleView = itemView.findViewById(R.id.drawerItem_TitleView);

            // Fails as soon as the holder is built if the layout lacks the title view, rather than
            // on first bind.
            Objects.requireNonNull(mTitleView, "ViewHolder failed to find all views");
        }
    }

    /**
     * This interface should implement the code that should be executed when a drawer item is clicked (ex. Switch to a new fragment/activity)
     */
    public interface DrawerItemClickListener extends Serializable
    {
        /**
         * Click listener for DrawerListItem. Does everything that should happen when an object is clicked in the list (ex. The code to switch to the
         * appropriate fragment/activity.
         *
         * @param activity The activity the item is associated with
         * @return true if the action for clicking this item succeeded
         */
        boolean onDrawerItemClicked(Activity activity);
    }
}
