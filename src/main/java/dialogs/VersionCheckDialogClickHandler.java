/*
 * Handles a dialog button press by picking one of three actions from the caller code, casting
 * context and listener to whatever that branch expects. Code 0 passes a saved date-time and an
 * alert dialog to a picker cancel helper. Code 1 queues a browser launch behind the authentication
 * future. Any other code logs and runs the version check again.
 */
package dialogs;

import android.content.DialogInterface;

import com.ixravio.cura.ui.elements.CuraAlertDialog;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.BrowserLaunchRunnable;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.VersionChecker;
import com.ixravio.ion.util.PreferenceHelper;
import com.ixravio.ion.util.UIExecutor;

/**
 * {@link DialogInterface.OnClickListener} that dispatches to one of several dialog actions by caller.
 */
public final class VersionCheckDialogClickHandler implements DialogInterface.OnClickListener {

  public final int caller;
  /**
   * What context and listener hold depends on caller, and a mismatched type throws
   * ClassCastException only when the button is clicked.
   */
  public final Object context;
  public final Object listener;

  public VersionCheckDialogClickHandler(Object context, Object listener, int caller) {
    this.caller = caller;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (caller) {
      case 0: {
        DialogUtils.SavedDateTime savedDateTime = (DialogUtils.SavedDateTime) context;
        CuraAlertDialog curaAlertDialog = (CuraAlertDialog) listener;
        DialogUtils.cancelDateTimePickerDialog(savedDateTime, curaAlertDialog, dialog, which);
        break;
      }
      // Runs the launch once the authentication helper's future completes, on the UI thread.
      case 1: {
        IonActivity ionActivity = (IonActivity) context;
        // Here the listener slot carries a String, which is handed to the runnable with the
        // activity and a fixed 0 argument.
        String str = (String) listener;
        IonAuthnHelper.getAuthnFuture().addListener(
            new BrowserLaunchRunnable(ionActivity, str, 0),
            new UIExecutor());
        break;
      }
      // Retries the version check.
      default: {
        // The activity and listener are passed back unchanged, so each press repeats the check
        // with the same arguments.
        IonActivity ionActivity = (IonActivity) context;
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) this.listener;
        PreferenceHelper preferenceHelper = VersionChecker.preferenceHelper;
        Logger.debug("VersionChecker", "retrying version check...");
        VersionChecker.checkVersion(ionActivity, listener);
        break;
      }
    }
  }
}
