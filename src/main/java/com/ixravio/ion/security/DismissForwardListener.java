package com.ixravio.ion.security;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dismiss listener whose kind selects the action. Kind 0 clears the selected state of a View when
 * its dialog closes. Any other kind reports the dismissal to DialogController at stage 3 and then
 * passes it to an optional next listener.
 */
public final class DismissForwardListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissForwardListener(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                View v = (View) this.target;
                v.setSelected(false);
                return;
            default:
                DialogInterface.OnDismissListener next = (DialogInterface.OnDismissListener) this.target;
                // Stage 3 is reported before the next listener runs. A null target skips only the
                // forwarding; the report still happens.
                DialogController.notifyDismiss(3, dialog);
                if (next != null) {
                    next.onDismiss(dialog);
                    return;
                }
                return;
        }
    }
}
