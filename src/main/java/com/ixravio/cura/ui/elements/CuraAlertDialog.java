package com.ixravio.cura.ui.elements;

import android.app.Dialog;

import com.ixravio.cura.ui.elements.utils.DialogUtils;

import java.io.Serializable;

/**
 * Holds a dialog together with a DialogUtils.OnDialogSelectionListener so that both can be kept
 * and used as a pair.
 */
public class CuraAlertDialog<T extends Serializable> {

    /**
     * Both fields stay null until their setters run, and the getters return them as they are, null
     * included; neither setter checks its argument.
     */
    private Dialog mAlertDialog;
    private DialogUtils.OnDialogSelectionListener<T> mOnDialogSelectionListener;

    /**
     * @return the AlertDialog object.
     */
    public Dialog getAlertDialog() {
        return mAlertDialog;
    }

    /**
     * @return The OnDialogSelectionListener held together with the dialog.
     */
    public DialogUtils.OnDialogSelectionListener<T> getOnDialogSelectionListener() {
        return mOnDialogSelectionListener;
    }

    /**
     * @param dialog sets the Dialog object for this class.
     */
    public void setAlertDialog(Dialog dialog) {
        mAlertDialog = dialog;
    }

    /**
     * @param listener sets the DialogUtils.OnDialogSelectionListener object for this class.
     */
    public void setOnDialogSelectionListener(DialogUtils.OnDialogSelectionListener<T> listener) {
        mOnDialogSelectionListener = listener;
    }

}
