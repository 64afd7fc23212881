/*
 * Dialog button handler that resubmits the access code. Any button press gets the activity from
 * the owner callback's accessCodeActivity field and calls its submitAccessCode; the button index
 * is ignored.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class AccessCodeRetryListener implements DialogInterface.OnClickListener {
    public AccessCodeRetryListener(AccessCodeActivity.SubmitCallback owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AccessCodeActivity accessCodeActivity = owner.accessCodeActivity;
        accessCodeActivity.submitAccessCode();
    }


    public final AccessCodeActivity.SubmitCallback owner;
}
