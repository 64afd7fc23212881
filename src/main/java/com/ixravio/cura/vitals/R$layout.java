/*
 * Holds int identifier constants for layouts: the vitals, vitals history and base item-details
 * fragments, plus the header, result, ghost and empty-summary row items.
 */
package com.ixravio.cura.vitals;

public final class R$layout {
  public static final int base_item_details_fragment = 2131558452;
  public static final int empty_summary_text_item = 2131558508;
  public static final int ghost_item = 2131558519;
  public static final int header_item = 2131558520;
  public static final int result_item = 2131558633;
  public static final int vitals_history_fragment = 2131558675;
  public static final int vitalsandmeasurements_fragment = 2131558676;
}
