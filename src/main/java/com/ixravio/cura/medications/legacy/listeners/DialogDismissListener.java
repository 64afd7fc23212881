package com.ixravio.cura.medications.legacy.listeners;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
public enum DialogDismissListener implements DialogInterface.OnClickListener {
    INSTANCE;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
