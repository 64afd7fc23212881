/*
 * Holds integer constants identifying text strings, each referenced by its name; the constants are
 * listed alphabetically and their values rise in the same order.
 */
package com.ixravio.cura.ppr;

public final class R$string {
    /**
     * Values are plain ints, so one can be passed where any other identifier is expected without a
     * compile error.
     */
    public static final int close=0x7f1200cf;
    /**
     * Many entries come as a title and message pair sharing one prefix, such as this pair.
     */
    public static final int confidential_record_message=0x7f1200f5;
    public static final int confidential_record_title=0x7f1200f6;
    public static final int continue_message=0x7f12010b;
    /**
     * This prefix adds a third entry, a reason prompt, beside its title and message.
     */
    public static final int denial_of_access_message=0x7f120150;
    public static final int denial_of_access_reason_prompt=0x7f120151;
    public static final int denial_of_access_title=0x7f120152;
    public static final int enter_justification=0x7f120198;
    public static final int establish_relationship_override_reason=0x7f12019c;
    public static final int insufficient_privileges_message=0x7f1201f9;
    public static final int insufficient_privileges_title=0x7f1201fa;
    public static final int justification_heading=0x7f120215;
    /**
     * The no and yes entries sit apart, at opposite ends of the alphabetical order.
     */
    public static final int no=0x7f1202af;
    public static final int notification_ppr_expired_warning=0x7f1202d3;
    public static final int notification_ppr_expired_warning_title=0x7f1202d4;
    public static final int override_message=0x7f1202ed;
    public static final int override_reason_header=0x7f1202ee;
    public static final int patient_no_encounter=0x7f1202f7;
    public static final int patient_no_encounter_title=0x7f1202f8;
    public static final int patient_not_enough_identifiers_noname=0x7f1202fa;
    public static final int patient_not_enough_identifiers_title=0x7f1202fb;
    public static final int ppr_description=0x7f120339;
    public static final int ppr_nodataavailable=0x7f12033a;
    public static final int ppr_type_header=0x7f12033b;
    public static final int relationship_expired_message=0x7f12034e;
    public static final int relationship_expired_title=0x7f12034f;
    public static final int relationship_title=0x7f120350;
    public static final int required=0x7f120352;
    public static final int work_in_progress_new_patient=0x7f1203ff;
    public static final int work_in_progress_title=0x7f120400;
    public static final int yes=0x7f120404;
}
