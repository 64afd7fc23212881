/*
 * Routes a dialog button click to the dismissDialog method of one of two scan processors, chosen
 * by option. Option 0 goes to CuraMedicationScannedProcessor and any other value goes to
 * CuraPrsnlScannedProcessor. Two shared static instances cover both cases, so callers do not need
 * to create one for each dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.ixravio.cura.medications.scanning.CuraMedicationScannedProcessor;
import com.ixravio.cura.scanning.CuraPrsnlScannedProcessor;

/**
 * Common click listener for dialogs that should dismiss the specified dialog
 */
public final class ScanDialogClickListener implements DialogInterface.OnClickListener {

    public static final ScanDialogClickListener medicationListener = new ScanDialogClickListener(0);

    public static final ScanDialogClickListener prsnlListener = new ScanDialogClickListener(1);

    public final int option;

    public ScanDialogClickListener(int option) {
        this.option = option;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (option) {
            case 0:
                CuraMedicationScannedProcessor.dismissDialog(dialogInterface, i);
                break;
            default:
                CuraPrsnlScannedProcessor.dismissDialog(dialogInterface, i);
                break;
        }
    }
}
