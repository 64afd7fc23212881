package app.cura.meds.legacy.ui.actions;

import android.content.DialogInterface;

/**
 * OK on the "witness validation failed" notice: closes it, so the witness can enter the password
 * again.
 */
public enum ValidationDialogListener implements DialogInterface.OnClickListener {
    INSTANCE;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
