/*
 * Holds four int constants for drawables, one for each pairing of deceased or not with selectable
 * or not; the values are consecutive.
 */
package com.ixravio.cura.demographics;

public final class R$drawable {
    public static final int demog_bar_background_deceased_non_selectable = 2131230871;

    public static final int demog_bar_background_deceased_selectable = 2131230872;

    public static final int demog_bar_background_non_selectable = 2131230873;

    public static final int demog_bar_background_selectable = 2131230874;
}
