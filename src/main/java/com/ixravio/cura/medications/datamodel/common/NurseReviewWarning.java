/*
 * Order display and order actions for nurse review, plus a boolean charting detail for the
 * reviewed state.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

public class NurseReviewWarning implements Serializable {
    public String orderDisplay;
    public ArrayList<OrderAction> orderActions;
    public ChartingDetail<Boolean, Void, Void> nurseReviewed;
}
