/*
 * Cancel listener for the web view's progress dialog: it stops the page load, dismisses the dialog
 * and closes the WebViewActivity.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.log.Logger;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    public final WebViewActivity webViewClient;

    public ProgressCancelListener(WebViewActivity webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Logger.debug("WebViewActivity", "progress dialog was canceled");
        // Loading is stopped first, so no later page callback brings up the progress dialog again
        // on an activity that is finishing.
        webViewClient.stopLoadingAndDismissDialog();
        webViewClient.finish();
    }
}
