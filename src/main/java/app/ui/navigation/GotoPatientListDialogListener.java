/*
 * Switches to the patient list module when the dialog button is pressed, starting from the
 * activity stored at construction.
 */
package app.ui.navigation;

import android.content.DialogInterface;

import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

/**
 * Navigates to the patient list module when the dialog button is clicked.
 */
public final class GotoPatientListDialogListener implements DialogInterface.OnClickListener {
    // Activity
    public final IonActivity activity;

    public GotoPatientListDialogListener(IonActivity ionActivity) {
        this.activity = ionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the button index is read, so every button wired to this listener
        // navigates the same way.
        ActiveModuleManager.gotoModule(activity, PatientListActivity.class, 3);
    }
}
