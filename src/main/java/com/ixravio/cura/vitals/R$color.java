/*
 * Holds one int identifier constant, for the ContentSecondary color.
 */
package com.ixravio.cura.vitals;

public final class R$color {
  public static final int ContentSecondary = 2131099674;
}
