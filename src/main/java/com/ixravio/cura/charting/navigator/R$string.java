/*
 * Holds the string resource ID that ChartingNavigatorFragment returns as its default title.
 */
package com.ixravio.cura.charting.navigator;

public final class R$string {
    public static final int charting_navigator_fragment_title = 2131886283;
}
