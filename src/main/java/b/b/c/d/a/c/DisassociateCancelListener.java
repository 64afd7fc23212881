package b.b.c.d.a.c;

import android.content.DialogInterface;

/**
 * Negative button of a legacy device association confirmation: closes the dialog.
 */
public final class DisassociateCancelListener implements DialogInterface.OnClickListener {

    public static final DisassociateCancelListener INSTANCE = new DisassociateCancelListener();

    private DisassociateCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
