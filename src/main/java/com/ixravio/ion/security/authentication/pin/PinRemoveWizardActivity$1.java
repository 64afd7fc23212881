package com.ixravio.ion.security.authentication.pin;

import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.nursing.nursing.R;

/**
 * Listener for the PIN delete request. It keeps the wizard activity so it can close it when the
 * request ends.
 */
class PinRemoveWizardActivity$1 extends CernResponseListenerImpl {
    public final PinRemoveWizardActivity activity;

    public PinRemoveWizardActivity$1(PinRemoveWizardActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * On any error the progress dialog is dismissed and the screen closes with no message shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        int DEFAULT_CODE = PinRemoveWizardActivity.DEFAULT_CODE;
        Logger.debug("PinRemoveWizardActivity", "remove pin onErrorResponse");
        if(activity.getDialogs() != null) {
            activity.getDialogs().dismissProgressDialog();
        }
        activity.finish();
    }

    /**
     * A no-content reply counts as a successful delete. The screen stays open until Done is tapped
     * on the alert.
     */
    @Override
    public void onNoContent(Object likeSome) {
        CernResponse cernResponse = (CernResponse)likeSome;
        activity.getDialogs().showAlertDialog(
                activity.getString(R.string.pin_remove_title),
                activity.getString(R.string.pin_remove_message),
                activity.getString(R.string.pin_done_button),
                new PinRemoveDismissListener(this),
                null,
                null,
                null,
                null
        );
    }

    /**
     * Dismisses the progress dialog that the delete click opened.
     */
    @Override
    public void onRequestFinished() {
        if(activity.getDialogs() != null) {
            activity.getDialogs().dismissProgressDialog();
        }
    }
}
