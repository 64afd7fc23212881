/*
 * Names 55 view id resources as int constants, grouped only by name prefixes such as meds_,
 * medsactionbar_, stepItem, user_search_ and volumetric_. Each value is assigned in the static
 * block, so it is read from this class at run time. Because none is a compile-time constant, none
 * can be a case label in a switch, and code that branches on these ids has to compare them with
 * if-else.
 */
package com.ixravio.cura.medications;

/**
 * Names and values ascend together in declaration order, from charting_detail_step at 2131361950
 * to volumetric_value at 2131362679, so an entry placed by name also sits in value order.
 */
public final class R$id {
    public static final int charting_detail_step;
    public static final int chevron;
    public static final int code_list;
    public static final int code_search_searchview;
    public static final int comment_ind;
    public static final int device;
    public static final int device_acknowledge;
    public static final int device_critical_alert;
    public static final int dta_container_value;
    public static final int dta_required_optional;
    public static final int frompump_view;
    public static final int item_check;
    public static final int item_radio;
    public static final int linear_recycler_view_list;
    public static final int measurement_container_value;
    public static final int measurement_required_optional;
    public static final int med_admin_display_line;
    public static final int med_order_mnemonicView_first;
    public static final int med_order_mnemonicView_more;
    public static final int med_order_mnemonicView_second;
    public static final int meds_attentionItemView;
    public static final int meds_dueDateView;
    public static final int meds_fullyScannedInd;
    public static final int meds_lastGivenView;
    public static final int meds_overflow_not_given;
    public static final int meds_tasklist;
    public static final int meds_tasklist_filter;
    public static final int medsactionbar_layout;
    public static final int medsactionbar_negative_textview;
    public static final int medsactionbar_overflow;
    public static final int medsactionbar_positive_textview;
    public static final int modified_ind;
    public static final int notification;
    public static final int notification_icons;
    public static final int nurse_review;
    public static final int order_stat;
    public static final int pharm_reject;
    public static final int pharm_verify;
    public static final int refresh_layout;
    public static final int refresh_layout_medsadmin_summary;
    public static final int refresh_recycler_view_list;
    /**
     * This view id, 2131362451, is not the same value as R$menu.remove_item, 2131623950. The two
     * share only a name, so the class qualifier decides which one a caller gets.
     */
    public static final int remove_item;
    public static final int result_icons;
    public static final int sign_successful_text;
    public static final int stepItemMessageContainer;
    public static final int stepItemOverrideLink;
    public static final int stepItemSubHeader;
    public static final int stepItemTitle;
    public static final int stepProgressBar;
    public static final int user_search_scan_text;
    public static final int user_search_searchview;
    public static final int user_search_user_list;
    public static final int volumetric_date;
    public static final int volumetric_title;
    public static final int volumetric_value;
    static {
        charting_detail_step = 2131361950;
        chevron = 2131361954;
        code_list = 2131361969;
        code_search_searchview = 2131361970;
        comment_ind = 2131361973;
        device = 2131362022;
        device_acknowledge = 2131362023;
        device_critical_alert = 2131362027;
        dta_container_value = 2131362062;
        dta_required_optional = 2131362063;
        frompump_view = 2131362109;
        item_check = 2131362172;
        item_radio = 2131362173;
        linear_recycler_view_list = 2131362202;
        measurement_container_value = 2131362248;
        measurement_required_optional = 2131362249;
        med_admin_display_line = 2131362250;
        med_order_mnemonicView_first = 2131362251;
        med_order_mnemonicView_more = 2131362252;
        med_order_mnemonicView_second = 2131362253;
        meds_attentionItemView = 2131362258;
        meds_dueDateView = 2131362259;
        meds_fullyScannedInd = 2131362260;
        meds_lastGivenView = 2131362261;
        meds_overflow_not_given = 2131362262;
        meds_tasklist = 2131362263;
        // This is a view id, 2131362264, and it differs from R$array.tasklist_filter_array,
        // 2130903051, which is an array id, so the two cannot stand in for each other.
        meds_tasklist_filter = 2131362264;
        medsactionbar_layout = 2131362266;
        medsactionbar_negative_textview = 2131362267;
        medsactionbar_overflow = 2131362268;
        medsactionbar_positive_textview = 2131362269;
        modified_ind = 2131362286;
        notification = 2131362331;
        notification_icons = 2131362335;
        nurse_review = 2131362346;
        order_stat = 2131362363;
        pharm_reject = 2131362397;
        pharm_verify = 2131362398;
        refresh_layout = 2131362432;
        refresh_layout_medsadmin_summary = 2131362438;
        refresh_recycler_view_list = 2131362447;
        remove_item = 2131362451;
        result_icons = 2131362456;
        sign_successful_text = 2131362514;
        stepItemMessageContainer = 2131362546;
        stepItemOverrideLink = 2131362547;
        stepItemSubHeader = 2131362548;
        stepItemTitle = 2131362549;
        stepProgressBar = 2131362550;
        user_search_scan_text = 2131362660;
        user_search_searchview = 2131362661;
        user_search_user_list = 2131362662;
        volumetric_date = 2131362677;
        volumetric_title = 2131362678;
        volumetric_value = 2131362679;
    }
}
