package com.ixravio.ion.security;

/**
 * The steps of an activity's life cycle at which the authentication checks run.
 */
public final class AuthnActivity {

    private AuthnActivity() {
    }

    /**
     * The life-cycle step the checks run for, in the order the activity passes them.
     */
    public enum State {
        CREATE, START, RESUME
    }
}
