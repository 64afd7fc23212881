/*
 * Holds the single int identifier constant for the vitals menu.
 */
package com.ixravio.cura.vitals;

public final class R$menu {
  public static final int vitalsandmeasurements = 2131623955;
}
