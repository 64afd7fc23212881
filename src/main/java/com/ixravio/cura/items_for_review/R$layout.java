/*
 * Holds the integer layout ids passed to LayoutInflater.inflate; the two list items here inflate
 * card_itemsforreview and order_action_list_item.
 */
package com.ixravio.cura.items_for_review;

public final class R$layout {
  public static final int card_itemsforreview = 2131558456;
  public static final int empty_summary_text_item = 2131558508;
  public static final int header_item = 2131558520;
  public static final int items_for_review_fragment = 2131558526;
  public static final int order_action_list_item = 2131558600;
  public static final int order_list_item = 2131558601;
}
