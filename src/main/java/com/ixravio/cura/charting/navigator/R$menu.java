/*
 * Holds the menu resource ID that ChartingNavigatorFragment sets as its JavaScript-controlled
 * menu.
 */
package com.ixravio.cura.charting.navigator;

public final class R$menu {
    public static final int chartingnavigator = 2131623939;
}
