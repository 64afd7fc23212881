/*
 * Names seven dimension resource ids as int constants. The fields are assigned in the static
 * block, so they are not compile-time constants: other classes read them at run time, and they
 * cannot be used as case labels in a switch.
 */
package com.ixravio.cura.medications;

public final class R$dimen {
    public static final int addedMarginOnCollapse;
    public static final int list_item_with_checkbox_left_padding;
    public static final int notificationIconSize;
    public static final int stepListItemBottomMargin;
    public static final int stepListItemIndeterminateHeight;
    public static final int stepListItemProgressHeight;
    public static final int stepListItemTopMargin;
    static {
        addedMarginOnCollapse = 2131165272;
        list_item_with_checkbox_left_padding = 2131165363;
        notificationIconSize = 2131165596;
        stepListItemBottomMargin = 2131165624;
        stepListItemIndeterminateHeight = 2131165625;
        stepListItemProgressHeight = 2131165626;
        stepListItemTopMargin = 2131165627;
    }
}
