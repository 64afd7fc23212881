package com.ixravio.ion.session;

/**
 * Told the result of a session check against the server.
 */
public interface SessionCheckHandler {

    /**
     * The session states the server reports; parsed from the reply's {@code status}.
     */
    enum Status {
        unlocked, locked, logged_off, invalid_session, terminated_session, unknown_error
    }

    /**
     * The check failed (no reply, or a reply without a status).
     *
     * @return true when the failure was handled here
     */
    boolean onError();

    void onStatus(Status status);

    /**
     * @return true for a check that runs in the background, whose failures show nothing
     */
    default boolean isBackgroundCheck() {
        return false;
    }
}
