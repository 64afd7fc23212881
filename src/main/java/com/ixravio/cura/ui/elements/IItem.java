package com.ixravio.cura.ui.elements;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

/**
 * An item object that can be displayed in an {@link androidx.recyclerview.widget.RecyclerView}
 *
 * @param <T> The type of object this item displays
 */
public interface IItem<T> extends Serializable {

    /**
     * Binds this item's data to a view holder.
     *
     * @param holder The {@link IItem.ViewHolder} created by {@link #createViewHolder(LayoutInflater, ViewGroup)}
     */
    void bindViewHolder(ViewHolder holder);

    /**
     * Creates the view holder for this item.
     *
     * @param inflater The {@link LayoutInflater} to inflate the view with
     * @param parent   The {@link ViewGroup} to be used as the parent of the view
     * @return The view holder to be bound to this item
     * @throws IllegalArgumentException If this item is not able to inflate a view with the provided inflater
     */
    ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException;

    /**
     * @return The data this object holds.
     */
    T getData();

    /**
     * @return The {@link String} title of this item.
     */
    String getTitle();

    /**
     * @return The view type of this item.
     */
    int getViewType();

    /**
     * Sets the view type for this item.
     *
     * @param viewType The view type.
     */
    void setViewType(int viewType);

    /**
     * Get the view variation of this item, used to differentiate between different variations of layouts.
     *
     * @return The view variation for this item.
     */
    int getViewVariation();

    /**
     * @return whether or not this item responds to click events
     */
    boolean isItemClickable();

    /**
     * An interface used to listen for changes in an {@link IItem}.
     */
    interface OnItemChangeListener {

        /**
         * Triggers whenever the item changes.
         */
        void onItemChanged(IItem listItem);
    }

    /**
     * A view holder for an {@link IItem}.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The original background drawable used to reset it to the original state if a click state effect is applied.
         */
        public final Drawable mOriginalBackground;

        /**
         * Creates a new {@link ViewHolder} for the specified view.
         *
         * @param view The view to attach this holder to.
         * @throws IllegalArgumentException See {@link RecyclerView.ViewHolder#ViewHolder(View)}.
         */
        public ViewHolder(View view) throws IllegalArgumentException {
            // The superclass constructor must run first; RecyclerView.ViewHolder rejects a null
            // view with IllegalArgumentException, which propagates out of this constructor.
            super(view);
            // Captured once, when the holder is created and before any item binds to it, so a
            // click-state effect can later restore exactly this drawable. This is null when the
            // view has no background.
            mOriginalBackground = view.getBackground();
        }
    }
}
