package com.ixravio.ion.session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-memory values of the current session (authn response, tenant, provisioning workflow,
 * logout guards). {@link IonAuthnSessionUtils} and {@link IonSessionUtils} read and write them
 * here; clearing the map forgets the session in this process.
 */
public final class SessionStore {

    public static final SessionStore instance = new SessionStore();

    public final Map<String, Object> sessionValues = Collections.synchronizedMap(new HashMap<String, Object>());

    private SessionStore() {
    }

    @SuppressWarnings("unchecked")
    <T> T get(String key) {
        return (T) sessionValues.get(key);
    }

    void put(String key, Object value) {
        if (value == null) {
            sessionValues.remove(key);
        } else {
            sessionValues.put(key, value);
        }
    }
}
