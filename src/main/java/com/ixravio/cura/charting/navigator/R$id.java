/*
 * Holds the menu item resource ID that ChartingNavigatorFragment maps to a JavaScript key.
 */
package com.ixravio.cura.charting.navigator;

public final class R$id {
    public static final int menu_item_charting_navigator = 2131362275;
}
