/*
 * Serializable record of one action on an order. OrderActionListItem uses actionType as the row
 * title, or an empty string when it is null. It shows the display line, the time, the personnel
 * and the comment, and lets stat and needsNurseReview toggle two icons.
 */
package com.ixravio.cura.items_for_review.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class OrderAction implements Serializable {
    public long orderId;
    public long actionSequence;
    public DateTime orderActionDtTm;

    public String clinicalDisplayLine;
    public String actionType;

    public String orderMnemonic;
    public String orderStatus;
    public String orderedByPersonnel;
    public String enteredByPersonnel;
    public String actionComment;

    public boolean stat;
    public boolean needsNurseReview;
}
