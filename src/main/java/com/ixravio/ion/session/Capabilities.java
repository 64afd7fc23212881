package com.ixravio.ion.session;

import java.util.HashMap;

/**
 * The tenant's capabilities for this session, keyed by name (for example
 * {@code authn/inactivity_session_lock_max_sec}). Gson reads JSON numbers into it as Double.
 */
public class Capabilities extends HashMap<String, Object> {

    private Integer getSecondsAsMillis(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return (int) (((Number) value).doubleValue() * 1000);
        }
        if (value instanceof String) {
            try {
                return (int) (Double.parseDouble((String) value) * 1000);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * @return the default inactivity lock in milliseconds, or null when the tenant sets none
     */
    public Integer getInactivityTimeout() {
        return getSecondsAsMillis("authn/inactivity_session_lock_max_sec");
    }

    /**
     * @return the inactivity lock of personal devices in milliseconds, or null
     */
    public Integer getInactivityWarningTimeout() {
        return getSecondsAsMillis("authn/personal/inactivity_session_lock_max_sec");
    }

    /**
     * @return the inactivity lock of shared devices in milliseconds, or null
     */
    public Integer getSessionTimeout() {
        return getSecondsAsMillis("authn/shared/inactivity_session_lock_max_sec");
    }

    /**
     * @return the inactivity lock of kiosk apps in milliseconds, or null
     */
    public Integer getSessionWarningTimeout() {
        return getSecondsAsMillis("authn/kiosk/inactivity_session_lock_max_sec");
    }

    public boolean isInsecureWindowAllowed() {
        Object value = get("authn/enable_screen_capture");
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public boolean allowInsecureWindow() {
        return isInsecureWindowAllowed();
    }
}
