/*
 * Renders the header row of a settings page: a name, a sub-header line and a personnel image. The
 * item title feeds the name view and the item data feeds the sub-header. The layout id chosen at
 * construction drives inflation and is also reported as the view variation.
 */
package com.ixravio.cura.ui.elements;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Custom list item to display the header (Name and Personnel image) inside the Settings Page
 *
 */

public class SettingsPageHeaderListItem extends BaseListItem<String> {

    /**
     * While this is null, binding shows the no-image drawable instead of a bitmap.
     */
    private Bitmap mPersonnelImage;
    private int mLayout = R.layout.settings_pageheader;

    public SettingsPageHeaderListItem() {
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Removes any click listener the recycled row view still carries.
        holder.itemView.setOnClickListener(null);

        if (mPersonnelImage == null) {
            viewHolder.mImageView.setImageResource(R.drawable.noimageavailable);
        } else {
            viewHolder.mImageView.setImageBitmap(mPersonnelImage);
        }
        viewHolder.mNameView.setText(getTitle());
        viewHolder.mSubHeaderText.setText(getData());

        super.bindViewHolder(viewHolder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        // Inflates whichever layout this item was built with, so a custom layout must contain the
        // header image, name and sub-header ids.
        return new ViewHolder(inflater.inflate(mLayout, parent, false));
    }


    @Override
    public int getViewVariation() {
        return mLayout;
    }


    public void setPersonnelName(String personnelName) {
        this.setTitle(personnelName);
    }



    /**
     * The second argument is stored as item data and shown in the sub-header view.
     */
    public SettingsPageHeaderListItem(String title, String theatre) {
        super(title, theatre);
    }

    /**
     * Replaces the default header layout; getViewVariation returns the same id.
     */
    public SettingsPageHeaderListItem(String title, String subHeader, int layout) {
        super(title, subHeader);
        mLayout = layout;
    }


    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mNameView;  // nameView
        public final TextView mSubHeaderText; //Subheader to the settings item
        public final ImageView mImageView; //Personnel photo

        /**
         * Constructor for ViewHolder
         *
         * @throws IllegalArgumentException
         * @throws NullPointerException
         */
        public ViewHolder(View layout) throws IllegalArgumentException, NullPointerException {
            super(layout);

            mImageView = (ImageView) layout.findViewById(R.id.header_imageView);
            mNameView = (TextView) layout.findViewById(R.id.header_nameView);
            mSubHeaderText = (TextView) layout.findViewById(R.id.subheader);


            if (mImageView != null && mNameView != null && mSubHeaderText != null
                    ) {
            } else {
                throw new NullPointerException("ViewHolder failed to find all views");
            }

        }
    }
}
