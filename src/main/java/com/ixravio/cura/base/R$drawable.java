/*
 * Int constants that name the drawables for the four status levels.
 */
package com.ixravio.cura.base;

public final class R$drawable {
    public static final int status_abnormal = 2131231046;
    public static final int status_critical = 2131231047;
    public static final int status_high = 2131231048;
    public static final int status_low = 2131231049;
}
