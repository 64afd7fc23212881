/*
 * Holds one integer identifier, for the barcode_capture layout resource.
 */
package com.ixravio.cura.scanning;

public final class R$layout {
    public static final int barcode_capture = 2131558451;
}
