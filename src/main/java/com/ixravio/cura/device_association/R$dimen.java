/*
 * Static final int constants named for dimensions, inlined wherever they are read.
 */
package com.ixravio.cura.device_association;

public final class R$dimen {
    public static final int list_item_margin = 2131165362;
    public static final int list_item_with_checkbox_left_padding = 2131165363;
}
