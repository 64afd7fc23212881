/*
 * Names two menu resource ids. remove_item here, 2131623950, differs from R$id.remove_item.
 */
package com.ixravio.cura.medications;

public final class R$menu {
    public static final int meds_actionbar_overflow;
    public static final int remove_item;
    static {
        meds_actionbar_overflow = 2131623946;
        remove_item = 2131623950;
    }
}
