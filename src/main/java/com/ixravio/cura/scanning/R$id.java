/*
 * Holds integer identifiers for two views, graphicOverlay and preview.
 */
package com.ixravio.cura.scanning;

public final class R$id {
    public static final int graphicOverlay = 2131362118;
    public static final int preview = 2131362417;
}
