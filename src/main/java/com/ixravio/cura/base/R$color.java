/*
 * Holds int constants that name the color resources this package refers to, covering content
 * colors, status severity colors and swipe-to-refresh colors.
 */
package com.ixravio.cura.base;

public final class R$color {
    public static final int ContentActive = 2131099669;
    public static final int ContentPrimary = 2131099672;
    public static final int StatusAbnormal = 2131099686;
    public static final int StatusCritical = 2131099688;
    public static final int StatusHigh = 2131099692;
    public static final int StatusLow = 2131099695;
    public static final int SwipeToRefresh1 = 2131099698;
    public static final int SwipeToRefresh2 = 2131099699;
    public static final int SwipeToRefresh3 = 2131099700;
}
