package dialogs;

import android.content.DialogInterface;
import android.view.View;

import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.SSOLoginActivity;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

/**
 * {@link DialogInterface.OnClickListener} that dispatches to one of several dialog actions by kind.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

  public final int kind;
  public final Object target;

  /**
   * kind fixes the type target must have: 0 needs an OnCancelListener, 1 an IonActivity, 2 an
   * SSOLoginActivity, and any other value a PinEntryFragment. A mismatch throws
   * ClassCastException.
   */
  public DialogClickHandler(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        DialogUtils.acknowledgeCancel((DialogInterface.OnCancelListener) target, dialog, which);
        break;

      // Logs out on the client only.
      case 1: {
        IonActivity activity = (IonActivity) target;
        AuthenticationManager.Factory.getInstance().logoutClientOnly(activity);
        break;
      }

      // Records the cancelled login and logs out the session.
      case 2: {
        SSOLoginActivity loginActivity = (SSOLoginActivity) target;
        IonAuthnCheckpointLogger.logEventByName(loginActivity, "CANCEL_LOGIN");
        loginActivity.logoutSession();
        break;
      }

      // Hides the pin error message, sets up the view and clears the pin entry.
      default: {
        PinEntryFragment pinEntryFragment = (PinEntryFragment) target;
        // INVISIBLE keeps the message's space in the layout, unlike GONE, so the surrounding views
        // do not shift.
        pinEntryFragment.pinErrorMessage.setVisibility(View.INVISIBLE);
        pinEntryFragment.setupView();
        pinEntryFragment.clearPinEntry();
        break;
      }
    }
  }
}
