/*
 * Named int constants for layout entries: the two allergy fragment layouts, the list row, and the
 * header, empty-text and ghost item layouts.
 */
package com.ixravio.cura.allergies;

public final class R$layout {
    public static final int allergy_details_fragment = 2131558446;
    public static final int allergy_fragment = 2131558447;
    public static final int allergy_list_item = 2131558448;
    public static final int empty_summary_text_item = 2131558508;
    public static final int ghost_item = 2131558519;
    public static final int header_item = 2131558520;
}
