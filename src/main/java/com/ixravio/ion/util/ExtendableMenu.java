package com.ixravio.ion.util;

import android.view.Menu;

/**
 * An Activity's options menu, wrapped to be handed to the MenuExtensionHandlers.
 */
public final class ExtendableMenu {

    public final Menu menu;

    public ExtendableMenu(Menu menu) {
        this.menu = menu;
    }
}
