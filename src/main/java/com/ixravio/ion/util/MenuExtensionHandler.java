package com.ixravio.ion.util;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Implemented by modules that add items to an Activity's options menu and handle clicks on them.
 */
public interface MenuExtensionHandler
{

    /**
     * Called when the Activity's options menu is created.
     *
     * @param activity the currently visible Activity
     * @param menu a wrapped options menu to be passed on to modules for further inflation or click
     * handling
     * @return true if the menu was handled, false otherwise
     */
    boolean extendMenu(Activity activity, ExtendableMenu menu);

    /**
     * Called when a menu item in the Activity's options menu is clicked.
     *
     * @param activity the currently visible Activity
     * @param item the selected menu item
     * @return true if this module handled the item selection, false otherwise
     */
    boolean handleMenuItem(Activity activity, MenuItem item);

}
