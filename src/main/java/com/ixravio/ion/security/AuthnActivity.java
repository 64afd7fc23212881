package com.ixravio.ion.security;

/**
 * An activity whose life cycle runs the authentication checks.
 */
public interface AuthnActivity {

    /**
     * The life-cycle step the checks run for, in the order the activity passes them.
     */
    enum State {
        CREATE, START, RESUME
    }
}
