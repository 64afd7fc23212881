package alerts;

import android.content.DialogInterface;

import com.ixravio.careaware.appswitch.AlertDialogActivity;
import com.ixravio.cura.medications.ui.MedsAlertFragment;

/**
 * {@link DialogInterface.OnClickListener} that dispatches to one of two alert dialog actions by kind.
 */
public final class AlertDialogClickListener implements DialogInterface.OnClickListener {

  public final int kind;
  public final Object target;

  /**
   * kind 0 needs an AlertDialogActivity target; any other value needs a MedsAlertFragment.
   */
  public AlertDialogClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      // Dismisses the dialog and closes the activity.
      case 0: {
        AlertDialogActivity alertActivity = (AlertDialogActivity) target;
        // The dialog is dismissed before finish() so that it does not outlive the activity's
        // window.
        dialog.dismiss();
        alertActivity.finish();
        break;
      }
      default: {
        MedsAlertFragment.onBackCancelWarningClicked(
            (MedsAlertFragment) target, dialog, which);
        break;
      }
    }
  }
}
