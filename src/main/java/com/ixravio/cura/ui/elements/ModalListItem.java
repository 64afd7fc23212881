package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.SerializablePair;

import java.io.Serializable;

/**
 * Generic Modal List Item that displays it's contents in a dialog when clicked.
 * The dialog can be any implementation of CuraAlertDialog, it just needs to return a value from the dialog in an
 * {@link com.ixravio.cura.utils.SerializablePair}.
 * After this selection listener is called, an optional user provided listener is called in order to conveniently
 * act on the particular selection.
 */
public class ModalListItem<T extends Serializable> extends BaseListItem<String> implements IRequiredFields {
    private static final String TAG = "ModalListItem";
    /** Value required status for this item */
    private final ValueListItem.ValueRequiredness mRequiredness;

    /** Holds the value that was visible before the dialog is opened. */
    private final String mOriginalValue;
    /** Dialog that should be used to receive the selection */
    private final CuraAlertDialog<T> mAlertDialog;
    /** Optional listener to provide special handling for particular selections */
    private final DialogUtils.OnDialogSelectionListener<T> mOnDialogSelectionListener;

    /**
     * Creates a modal item that performs some action after the dialog has returned a value via callback
     *
     * @param title                   that should appear above the value for this item
     * @param value                   initial value to display for the item
     * @param requiredness            whether this is one that should be required or not
     * @param alertDialog             a configured alert dialog that will display the proper choices
     * @param callback a listener that can act upon the selection from the dialog
     */
    public ModalListItem(String title, String value,
                         ValueListItem.ValueRequiredness requiredness, CuraAlertDialog<T> alertDialog,
                         DialogUtils.OnDialogSelectionListener<T> callback) {
        // The displayed string is the item's data, so the initial value counts as the current
        // selection and is null until one is chosen.
        super(title, value);
        // The dialog is required: the constructor registers on it and every click shows it.
        if (alertDialog == null) {
            throw new IllegalArgumentException("AlertDialog cannot be null");
        }
        // Snapshot compared against the current data by isEdited().
        mOriginalValue = value;
        mRequiredness = requiredness;
        mAlertDialog = alertDialog;
        mOnDialogSelectionListener = callback;

        // The dialog must put a String in selection.first, or this cast throws ClassCastException.
        // Data is stored before the optional listener runs so it sees the new value. The redraw
        // comes last so it also reflects changes made by the listener.
        alertDialog.setOnDialogSelectionListener(selection -> {
            setData((String) selection.first);

            if (mOnDialogSelectionListener != null) {
                mOnDialogSelectionListener.onSelected(selection);
            }

            invalidate();
        });

        // Every click on the item opens the dialog.
        setListItemClickListener(this::showDialog);
    }

    /**
     * Show an alert dialog for this modal item
     */
    public static void showAlertDialog(ModalListItem item, View view) {
        item.showDialog(view);
    }

    private void showDialog(View view) {
        mAlertDialog.getAlertDialog().show();
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Context context = holder.itemView.getContext();
        //happens when we have disabled the selection
        viewHolder.mChevron.setVisibility((isItemClickable() && mShowChevron) ? View.VISIBLE : View.GONE);

        if (getTitle() == null) {
            viewHolder.mTitleView.setVisibility(View.GONE);
        } else {
            viewHolder.mTitleView.setVisibility(View.VISIBLE);
            viewHolder.mTitleView.setText(AppUtils.formatTextFromHTML(getTitle()));
        }
        String textToDisplay = getData();

        // The Required or Optional placeholder shows only while no value is set. A null
        // requiredness is not NONE and not REQUIRED, so it shows the Optional placeholder.
        if (mRequiredness != ValueListItem.ValueRequiredness.NONE && !isPopulated()) {
            if (isRequiredField()) {
                textToDisplay = AppUtils.setHtmlTextColor(context.getString(R.string.required),
                        ContextCompat.getColor(context, R.color.ContentAttention), context);
            } else {
                textToDisplay = AppUtils.setHtmlTextColor(context.getString(R.string.optional),
                        ContextCompat.getColor(context, R.color.ContentTertiary), context);
            }
        }

        viewHolder.mValueView.setText(AppUtils.formatTextFromHTML(textToDisplay));

        super.bindViewHolder(viewHolder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        return new ViewHolder(inflater.inflate(R.layout.modal_list_item, parent, false));
    }

    /**
     * Have a value been selected for this item
     */
    @Override
    public boolean hasSatisfiedRequiredField() {
        // Items that are not required are always satisfied, whether populated or not.
        return !isRequiredField() || isPopulated();
    }

    /** Get whether this item has been edited since it was created */
    public boolean isEdited() {
        return !AppUtils.equals(getData(), mOriginalValue);
    }

    /** Return whether a value has been provided for this item from its dialog callback */
    public boolean isPopulated() {
        // Only null counts as unset, so an empty string selection counts as populated.
        return getData() != null;
    }

    /** Return whether this field is required */
    public boolean isRequiredField() {
        return mRequiredness == ValueListItem.ValueRequiredness.REQUIRED;
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mTitleView;  // nameView
        public final TextView mValueView;  // ValueView
        public final ImageView mChevron;

        /**
         * Constructor for ViewHolder
         *
         * @throws IllegalArgumentException
         * @throws NullPointerException
         */
        public ViewHolder(View layout) throws IllegalArgumentException, NullPointerException {
            super(layout);

            mTitleView = (TextView) layout.findViewById(R.id.modalitem_nameView);
            mValueView = (TextView) layout.findViewById(R.id.modalitem_valueView);
            mChevron = (ImageView) layout.findViewById(R.id.chevron);

            // Construction fails with NullPointerException if the layout lacks any of the three
            // views.
            if (mTitleView != null && mValueView != null && mChevron != null) {
            } else {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

}
