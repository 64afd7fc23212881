package b.b.c.d.a.c;

import android.content.DialogInterface;

/**
 * Negative button of a legacy device association confirmation: closes the dialog.
 */
public final class AssociateCancelListener implements DialogInterface.OnClickListener {

    public static final AssociateCancelListener INSTANCE = new AssociateCancelListener();

    private AssociateCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
