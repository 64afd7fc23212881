/*
 * A single static final int constant named for a drawable, inlined wherever read.
 */
package com.ixravio.cura.device_association;

public final class R$drawable {
    public static final int icon_dataerror_reverse = 2131230932;
}
