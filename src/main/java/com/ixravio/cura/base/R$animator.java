/*
 * Holds int constants that name the fragment animation resources this package refers to; each name
 * maps to a fixed integer id.
 */
package com.ixravio.cura.base;

public final class R$animator {
    public static final int fragment_expand = 2130837509;
    public static final int fragment_shrink = 2130837514;
    public static final int fragment_slide_left_enter = 2130837515;
    public static final int fragment_slide_left_exit = 2130837516;
    public static final int fragment_slide_right_enter = 2130837517;
    public static final int fragment_slide_right_exit = 2130837518;
}
