/*
 * A contact row in a list that shows a title, a subheader, an optional picture and a phone button,
 * all built on BaseListItem. createViewHolder inflates the contact layout, and the ViewHolder
 * looks up its four views. bindViewHolder then fills those views and passes on to the base class.
 * The phone numbers are copied once, when the item is built.
 */
package com.ixravio.cura.ui.elements;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactListItem extends BaseListItem<String> {

    /**
     * Never null, so bindViewHolder can call isEmpty on it without a check; it starts empty when
     * no numbers are given.
     */
    private final ArrayList<String> mPhoneNumbers = new ArrayList<>();
    private boolean mShowContactImage = true;
    private View.OnClickListener mOnPhoneClickListener;
    private MenuItem.OnMenuItemClickListener mOnPhoneMenuItemClickListener;
    private Bitmap mPersonnelImage;

    public ContactListItem(String name, String title) {
        this(name, title, null);
    }

    public ContactListItem(String name, String title, ArrayList<String> phoneNums) {
        super(name, title);

        // A null list leaves no numbers, which keeps the phone button hidden. Otherwise the
        // entries are copied, so later changes to the caller's list do not reach this item.
        if (phoneNums != null) {
            mPhoneNumbers.addAll(phoneNums);
        }

    }

    /**
     * Sets flag on if the personnel image should be shown
     *
     * @return this contact list item
     */
    public ContactListItem hideContactImage() {
        mShowContactImage = false;

        // Returns the same item so the call can be chained right after the constructor.
        return this;
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder itemHolder = (ViewHolder) holder;

        // Set the profile picture or a default
        if (mPersonnelImage == null) {
            itemHolder.mImageView.setImageResource(R.drawable.noimageavailable);
        } else {
            itemHolder.mImageView.setImageBitmap(mPersonnelImage);
        }

        // Set the name
        itemHolder.mNameView.setText(getTitle());

        // Set the content
        itemHolder.mSubHeaderText.setText(getData());

        // The button is shown, clickable and wired only when the menu-item listener is set and at
        // least one number exists. The click handler attached is the separate view listener.
        // Passing null in the other case clears a listener left on a reused holder.
        boolean isPhoneClickable = mOnPhoneMenuItemClickListener != null && !mPhoneNumbers.isEmpty();

        itemHolder.mPhoneButtonView.setClickable(isPhoneClickable);
        itemHolder.mPhoneButtonView.setVisibility(isPhoneClickable ? View.VISIBLE : View.GONE);
        itemHolder.mPhoneButtonView.setOnClickListener(isPhoneClickable ? mOnPhoneClickListener : null);

        // Set on every bind because holders are reused, so a hidden image must not carry over to
        // an item that shows one.
        itemHolder.mImageView.setVisibility(mShowContactImage ? View.VISIBLE : View.GONE);

        super.bindViewHolder(holder);
    }

    public static class ViewHolder extends IItem.ViewHolder {

        public final ImageView mImageView;
        public final TextView mNameView;
        public final TextView mSubHeaderText;
        public final ImageView mPhoneButtonView;

        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);

            mImageView = view.findViewById(R.id.contact_imageView);
            mNameView = view.findViewById(R.id.contact_nameView);
            mSubHeaderText = view.findViewById(R.id.contact_subheader);
            mPhoneButtonView = view.findViewById(R.id.contact_phone_imageView);

            // Any missing view throws NullPointerException, which createViewHolder declares and
            // passes on.
            if (mImageView == null || mNameView == null || mSubHeaderText == null ||
                    mPhoneButtonView == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup)
            throws IllegalArgumentException, NullPointerException {
        return new ViewHolder(layoutInflater.inflate(R.layout.contact_item, viewGroup, false));
    }
}
