package com.ixravio.cura.utils;

/**
 * Contract for objects that will respond to logout events.
 */
public interface ILogoutListener {

    /**
     * Notifies listeners that Cura has logged out of the current share profile. Should change context.
     */
    void onLogout();
}
