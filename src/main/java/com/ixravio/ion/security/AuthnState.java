/*
 * Lists the authentication states, plus helpers that read states back from Intent extras holding
 * enum constant names.
 */
package com.ixravio.ion.security;

import android.content.Intent;

/**
 * Enumerates possible authentication states.
 */
public enum AuthnState {

  LOGGED_IN, LOGIN_REQUIRED, PIN_REQUIRED, NO_CERTIFICATE, REAUTH_REQUIRED, AUTH_PENDING;

  /**
   * Extra used to hold the current authentication state.
   */
  public static final String CURRENT_STATE_EXTRA = AuthnState.class.getName()
      + ".CURRENT_AUTHN_STATE_EXTRA";

  /**
   * Extra used to hold the previous authentication state.
   */
  public static final String PREVIOUS_STATE_EXTRA = AuthnState.class.getName()
      + ".PREVIOUS_AUTHN_STATE_EXTRA";

  /**
   * Returns null when the intent or its current-state extra is missing; an extra that is not an
   * exact constant name makes valueOf throw IllegalArgumentException.
   */
  public static AuthnState currentStateFrom(Intent data) {
    if (data == null) {
      return null;
    }
    String currentStateString = data.getStringExtra(AuthnState.CURRENT_STATE_EXTRA);
    if (currentStateString == null) {
      return null;
    }
    return AuthnState.valueOf(currentStateString);
  }

  /**
   * True only when the user was in a session and now has to log in again. A previous LOGGED_IN
   * with a current NO_CERTIFICATE gives true; a previous AUTH_PENDING, or no previous extra, gives
   * false.
   */
  public static boolean isLoginTransition(final Intent data) {
    final AuthnState currentState = currentStateFrom(data);
    final boolean isLoginRequired =
        (currentState != null)
            && ((currentState == AuthnState.LOGIN_REQUIRED)
                || (currentState == AuthnState.NO_CERTIFICATE));
    AuthnState previousState = null;
    if (data != null) {
      final String previousStateString = data.getStringExtra(AuthnState.PREVIOUS_STATE_EXTRA);
      if (previousStateString != null) {
        previousState = AuthnState.valueOf(previousStateString);
      }
    }
    final boolean wasPreviouslyAuthenticated =
        (previousState != null)
            && ((previousState == AuthnState.LOGGED_IN)
                || (previousState == AuthnState.PIN_REQUIRED)
                || (previousState == AuthnState.REAUTH_REQUIRED));
    return wasPreviouslyAuthenticated && isLoginRequired;
  }

  public static boolean isSessionActive(AuthnState state) {
    // Null, AUTH_PENDING, LOGIN_REQUIRED and NO_CERTIFICATE all count as inactive.
    return state == LOGGED_IN || state == PIN_REQUIRED || state == REAUTH_REQUIRED;
  }
}
