/*
 * Holds integer constants identifying two layout resources, referenced by name.
 */
package com.ixravio.cura.ppr;

public final class R$layout {
    public static final int header_item=0x7f0d0078;
    public static final int ppr_fragment=0x7f0d00d4;
}
