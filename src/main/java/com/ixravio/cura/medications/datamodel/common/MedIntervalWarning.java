/*
 * Medication interval warning data: earlier charted events, order frequency, next available time
 * and an encounter-mismatch flag. It also holds a codified reason and a free-text reason, which
 * the user can chart.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class MedIntervalWarning implements Serializable {
    public ArrayList<ChartedEvent> medIntervalEventList;
    public String orderFrequency;
    public DateTime nextAvailableDateTime;
    public boolean encounterMismatched;

    public ChartingCode medIntervalCodifiedReason;
    public ChartingDetail<String, Long, Void> medIntervalFreeTextReason;

    /**
     * Determines if any of the Charting Details are Chartable or not.
     *
     * @return boolean Chartability.
     */
    public boolean isChartable() {
        // Either reason is enough. A null reason object is skipped, and a reason counts as
        // chartable when its detail id is non-empty.
        return ((medIntervalFreeTextReason != null && medIntervalFreeTextReason.isChartable()) ||
                (medIntervalCodifiedReason != null && medIntervalCodifiedReason.isChartable()));
    }
}
