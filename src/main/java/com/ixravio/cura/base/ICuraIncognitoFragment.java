package com.ixravio.cura.base;

/**
 * A fragment that can be marked incognito: its entry is skipped when going back.
 */
public interface ICuraIncognitoFragment {

    void setIncognito();

    boolean isIncognito();
}
