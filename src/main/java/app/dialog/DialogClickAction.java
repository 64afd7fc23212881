/*
 * Gives dialogs two shared click listeners told apart by an integer kind. Kind 0 hands the dialog
 * and button index to ScanManager.dismissDialog, and any other kind only dismisses the dialog.
 * Both instances are built once in the static initializer so they can be reused.
 */
package app.dialog;

import android.content.DialogInterface;

import com.ixravio.cura.scanning.ScanManager;

public final class DialogClickAction implements DialogInterface.OnClickListener {

    public static final DialogClickAction scanAction;
    public static final DialogClickAction dismissAction;
    public final int kind;

    static {
        DialogClickAction dialogClickAction = new DialogClickAction(0);
        scanAction = dialogClickAction;

        DialogClickAction dialogClickAction2 = new DialogClickAction(1);
        dismissAction = dialogClickAction2;
    }

    public DialogClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ScanManager.dismissDialog(dialogInterface, i);
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
