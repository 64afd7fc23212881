/*
 * Names 23 layout resource ids as int constants. They are assigned in the static block, so callers
 * read them from this class at run time instead of embedding copies. Names and values ascend
 * together in declaration order.
 */
package com.ixravio.cura.medications;

public final class R$layout {
    public static final int code_list_fragment;
    public static final int dta_list_item;
    public static final int empty_summary_text_item;
    public static final int header_item;
    public static final int infuser_match_value_item;
    public static final int linear_recycler_fragment;
    public static final int linear_recycler_sticky_header_fragment;
    public static final int measurement_list_item;
    public static final int med_task_cell;
    public static final int meds_actionbar;
    public static final int meds_sign_complete_fragment;
    public static final int meds_tasklist_fragment;
    public static final int recycler_view_basic;
    public static final int recycler_view_non_scroll_container;
    public static final int refresh_recycler_fragment;
    public static final int refresh_recycler_sticky_header_fragment;
    public static final int section_header_text_item;
    public static final int step_listitem;
    public static final int text_center_item;
    public static final int text_description_header_item;
    public static final int text_item;
    public static final int user_search_fragment;
    public static final int volumetric_rate_option_list_item;
    static {
        code_list_fragment = 2131558461;
        dta_list_item = 2131558506;
        empty_summary_text_item = 2131558508;
        header_item = 2131558520;
        infuser_match_value_item = 2131558524;
        linear_recycler_fragment = 2131558527;
        // This sticky-header variant has its own id, 2131558528, one above
        // linear_recycler_fragment. Swapping one constant for the other therefore selects a
        // different layout.
        linear_recycler_sticky_header_fragment = 2131558528;
        measurement_list_item = 2131558543;
        med_task_cell = 2131558544;
        meds_actionbar = 2131558545;
        meds_sign_complete_fragment = 2131558546;
        // This layout id, 2131558547, is a different value from the view id R$id.meds_tasklist,
        // 2131362263, despite the similar name.
        meds_tasklist_fragment = 2131558547;
        recycler_view_basic = 2131558629;
        recycler_view_non_scroll_container = 2131558630;
        refresh_recycler_fragment = 2131558631;
        // As with the linear pair, this sticky-header variant, 2131558632, sits one above
        // refresh_recycler_fragment and is a separate layout.
        refresh_recycler_sticky_header_fragment = 2131558632;
        section_header_text_item = 2131558634;
        step_listitem = 2131558645;
        text_center_item = 2131558661;
        text_description_header_item = 2131558662;
        text_item = 2131558663;
        user_search_fragment = 2131558670;
        volumetric_rate_option_list_item = 2131558677;
    }
}
