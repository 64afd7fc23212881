/*
 * Holds integer constants identifying two views, looked up by name.
 */
package com.ixravio.cura.ppr;

public final class R$id {
    public static final int ppr_listView=0x7f0a0270;
    public static final int refresh_layout_ppr=0x7f0a028b;
}
