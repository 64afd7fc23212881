package com.ixravio.ion.security.timeout;

/**
 * The inactivity state of the logged-in user: when the user was last active (from
 * SystemClock.elapsedRealtime) and whether the session is locked.
 */
public final class UserTimeoutRecord {

    public final String username;
    public final String openId;
    private final long lastActivityTimestamp;
    private final boolean locked;

    public UserTimeoutRecord(String username, String openId, long lastActivityTimestamp, boolean locked) {
        this.username = username;
        this.openId = openId;
        this.lastActivityTimestamp = lastActivityTimestamp;
        this.locked = locked;
    }

    public Long getLastActivityTimestamp() {
        return lastActivityTimestamp;
    }

    public boolean isLocked() {
        return locked;
    }
}
