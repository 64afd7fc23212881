/*
 * Holds six int layout constants. The first four are consecutive, and, as in the sibling classes,
 * the values rise as the names sort.
 */
package com.ixravio.cura.demographics;

public final class R$layout {
    public static final int demog_demographicdetails_fragment = 2131558473;

    public static final int demog_patient = 2131558474;

    public static final int demog_summary_fragment = 2131558475;

    public static final int demographics_header = 2131558476;

    public static final int empty_summary_text_item = 2131558508;

    public static final int header_item = 2131558520;
}
