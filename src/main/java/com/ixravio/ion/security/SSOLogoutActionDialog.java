package com.ixravio.ion.security;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Holds the SSO logout dialog (the one with the "remind me" switch) while it is shown, so that its
 * buttons can close it. Only one is shown at a time.
 */
public final class SSOLogoutActionDialog {

    /** The logout dialog being shown, or null. */
    public static AppCompatDialog dialog;

    private SSOLogoutActionDialog() {
    }
}
