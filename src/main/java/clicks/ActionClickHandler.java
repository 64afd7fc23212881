/*
 * Routes a view click to one of three actions chosen by a kind fixed at construction, casting the
 * shared target to the type that action needs. Kind 0 hands the click to a static option helper.
 * Kind 1 starts the access request screen. Any other kind forwards the click to a wrapped listener
 * and then clears a static logout dialog.
 */
package clicks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.AccessRequestActivity;
import com.ixravio.ion.security.SSOLogoutActionDialog;

/**
 * {@link View.OnClickListener} that dispatches to one of several click actions by kind.
 */
public final class ActionClickHandler implements View.OnClickListener {

  public final int kind;
  /**
   * Its runtime type must match the branch picked by kind, or the cast in onClick throws
   * ClassCastException.
   */
  public final Object target;

  public ActionClickHandler(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0: {
        ActionMode2Option.dispatchPositiveClick((ActionMode2Option) target, view);
        break;
      }
      // Opens the access request screen.
      case 1: {
        AccessCodeActivity accessCodeActivity = (AccessCodeActivity) target;
        accessCodeActivity.startActivity(new Intent(accessCodeActivity, AccessRequestActivity.class));
        break;
      }
      // Forwards the click, then dismisses the logout dialog.
      default: {
        View.OnClickListener onClickListener = (View.OnClickListener) target;
        if (onClickListener != null) {
          onClickListener.onClick(view);
        }
        // The static dialog is read into a local for the null and showing checks, and the field is
        // nulled afterwards even when nothing was showing.
        Dialog dialog = SSOLogoutActionDialog.dialog;
        if (dialog != null && dialog.isShowing()) {
          SSOLogoutActionDialog.dialog.dismiss();
        }
        SSOLogoutActionDialog.dialog = null;
        break;
      }
    }
  }
}
