/*
 * Static final int constants named for layouts; each is a compile-time constant, so classes that
 * read one keep its value inlined.
 */
package com.ixravio.cura.device_association;

public final class R$layout {
    /**
     * Values increase down the list in the names' alphabetical order, and no two are equal.
     */
    public static final int device_association_details_fragment = 2131558493;
    public static final int device_association_item = 2131558495;
    public static final int device_name_fragment = 2131558497;
    public static final int deviceassociation_fragment = 2131558498;
    public static final int disassociate_order_fragment = 2131558502;
    public static final int empty_summary_text_item = 2131558508;
    public static final int header_item = 2131558520;
    public static final int ingredient_layout_item = 2131558525;
    public static final int module_channel_text_view = 2131558549;
    public static final int order_text_view = 2131558602;
    public static final int recycler_view_basic = 2131558629;
    public static final int text_center_item = 2131558661;
}
