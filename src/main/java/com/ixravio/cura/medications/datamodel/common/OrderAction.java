/*
 * One action on an order as display data: type, status, clinical line, time, who entered and
 * ordered it, comment, plus stat and needs-nurse-review flags.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class OrderAction implements Serializable {
    public String actionType;
    public boolean stat;
    public String orderStatus;
    public String clinicalDisplayLine;
    public DateTime orderActionDateTime;
    public String enteredByPersonnel;
    public String orderedByPersonnel;
    public String actionComment;
    public boolean needsNurseReview;
}
