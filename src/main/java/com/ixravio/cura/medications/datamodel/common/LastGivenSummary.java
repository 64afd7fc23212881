/*
 * List-view data for the latest administration: title, detail title, time and an
 * encounter-mismatch flag.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class LastGivenSummary implements Serializable {
    public String title;
    public String detailTitle;
    public DateTime dateTime;
    public boolean encounterMismatched;
}
