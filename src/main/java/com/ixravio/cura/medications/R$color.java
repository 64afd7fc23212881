/*
 * Names seven color resource ids as int constants. Each is set in the static block rather than at
 * its declaration, so other classes read the value from this class at run time instead of holding
 * their own copy.
 */
package com.ixravio.cura.medications;

public final class R$color {
    public static final int BackgroundTertiary;
    public static final int ContentActive;
    public static final int ContentAttention;
    public static final int ContentPrimary;
    public static final int ContentSecondary;
    public static final int ContentTertiary;
    public static final int StatusBlue;
    static {
        BackgroundTertiary = 2131099666;
        ContentActive = 2131099669;
        ContentAttention = 2131099670;
        ContentPrimary = 2131099672;
        ContentSecondary = 2131099674;
        ContentTertiary = 2131099675;
        StatusBlue = 2131099687;
    }
}
