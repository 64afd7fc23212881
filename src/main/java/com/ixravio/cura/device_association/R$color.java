/*
 * Static final int constants named for colors, inlined wherever they are read.
 */
package com.ixravio.cura.device_association;

public final class R$color {
    public static final int ContentAttention = 2131099670;
    public static final int StatusCritical = 2131099688;
}
