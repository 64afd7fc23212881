package com.ixravio.ion.security;

/**
 * Marks the version as checked and shows the login page.
 */
public final class LoginResumeRunnable implements Runnable {

    public final LoginActivity activity;

    public LoginResumeRunnable(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Set before showLoginPage, so the flag is already true while the page loads.
        activity.versionChecked = true;
        activity.showLoginPage(activity.loginPageUrl);
    }
}
