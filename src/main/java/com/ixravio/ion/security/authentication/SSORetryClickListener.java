package com.ixravio.ion.security.authentication;

import android.view.View;

import com.ixravio.ion.security.IonActivity;

/** The Listener that retries a previous request. */
public final class SSORetryClickListener implements View.OnClickListener {
    /** The request. */
    public final SSOAuthenticationManager.SSOIonJsonRequest request;

    /** The activity this is triggered. */
    public final IonActivity activity;

    /**
     * Creates a new listener for the given request, intending to retry it.
     * @param request the request to retry
     * @param activity the activity the retry is called from
     */
    public SSORetryClickListener(final SSOAuthenticationManager.SSOIonJsonRequest request,
                          final IonActivity activity) {
        this.request = request;
        this.activity = activity;
    }

    /**
     * This function will retry the previous request passed through this.
     * @param view The View clicked.
     */
    @Override
    public final void onClick(View view) {
        // Uses the activity given here, not request.activity, so the retry can run from a
        // different activity than the one that sent the request.
        request.performAction(activity);
    }
}
