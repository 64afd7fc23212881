package com.ixravio.cura.ui.elements;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A TimePickerDialog that sends positive button clicks to the listener given through
 * {@link #setButton(int, CharSequence, DialogInterface.OnClickListener)} instead of the default
 * handling.
 */
public class CuraTimePickerDialog extends TimePickerDialog {

    private OnClickListener mPositiveListener;

    public CuraTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay,
            int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     * int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A positive click with a stored listener goes only to that listener, and super.onClick is
        // not called for it. Other buttons, and positive clicks with none stored, get the default
        // handling.
        if ((which == BUTTON_POSITIVE) && (mPositiveListener != null)) {
            mPositiveListener.onClick(dialog, which);
        } else {
            super.onClick(dialog, which);
        }
    }

    /**
     * @see android.app.AlertDialog#setButton(int, java.lang.CharSequence,
     * android.content.DialogInterface.OnClickListener)
     */
    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        super.setButton(whichButton, text, listener);

        // Only the positive button's listener is kept; setting it to null restores the default
        // handling.
        if (whichButton == BUTTON_POSITIVE) {
            mPositiveListener = listener;
        }
    }
}
