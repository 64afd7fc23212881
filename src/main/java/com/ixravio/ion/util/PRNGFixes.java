package com.ixravio.ion.util;

import java.security.SecureRandom;

/**
 * Start-up check of the platform's SecureRandom, which the salts, seeds and keys of this app rely on.
 * The old platform flaw that needed a replacement provider is fixed on every Android release this
 * app runs on (API 19 and later), so only the check remains.
 */
public final class PRNGFixes {

    private PRNGFixes() {
    }

    /**
     * Makes sure a SecureRandom can be created and seeds itself.
     *
     * @throws SecurityException when the platform has no working SecureRandom
     */
    public static void apply() {
        try {
            new SecureRandom().nextBytes(new byte[1]);
        } catch (RuntimeException e) {
            throw new SecurityException("SecureRandom is not usable", e);
        }
    }
}
