/*
 * Names thirteen drawable resource ids as int constants.
 */
package com.ixravio.cura.medications;

public final class R$drawable {
    public static final int glyph_acknowledge;
    public static final int ic_arrow_downward;
    public static final int ic_menu_moreoverflow_mtrl_alpha;
    public static final int icon_chevron;
    public static final int icon_med_signed;
    public static final int icon_non_critical_alert;
    public static final int icon_notification_critical_modal;
    public static final int icon_notification_info;
    public static final int icon_notification_warning;
    public static final int icon_patientchart;
    public static final int icon_required;
    public static final int icon_scan_barcode;
    public static final int separator;
    static {
        glyph_acknowledge = 2131230888;
        ic_arrow_downward = 2131230904;
        ic_menu_moreoverflow_mtrl_alpha = 2131230910;
        icon_chevron = 2131230925;
        icon_med_signed = 2131230944;
        icon_non_critical_alert = 2131230958;
        icon_notification_critical_modal = 2131230960;
        icon_notification_info = 2131230961;
        icon_notification_warning = 2131230963;
        icon_patientchart = 2131230969;
        icon_required = 2131230977;
        icon_scan_barcode = 2131230979;
        separator = 2131231043;
    }
}
