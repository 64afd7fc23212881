package com.ixravio.ion.security;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/** A VolleyError for a server error that is to be ignored. */
class IgnoredServerError extends VolleyError {
    public IgnoredServerError(NetworkResponse networkResponse, Throwable cause) {
        // The response constructor takes no cause, so it's attached separately.
        super(networkResponse);
        initCause(cause);
    }
}
