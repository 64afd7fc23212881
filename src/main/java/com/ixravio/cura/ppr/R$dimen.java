/*
 * Holds one integer constant identifying a dimension resource for lookup.
 */
package com.ixravio.cura.ppr;

public final class R$dimen {
    public static final int radio_text_padding=0x7f0701b5;
}
