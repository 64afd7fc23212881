/*
 * A single static final int constant named for a menu, inlined wherever read.
 */
package com.ixravio.cura.device_association;

public final class R$menu {
    public static final int association_summary = 2131623937;
}
