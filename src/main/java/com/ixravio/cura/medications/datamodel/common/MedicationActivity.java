/*
 * Detail-view activity: adds patient scan status, weight, charting details, start and end times,
 * ordered frequency, PRN reason, route and comments, ordered volume, rate and infuse-over display
 * strings, device id and full last-given events.
 */
package com.ixravio.cura.medications.datamodel.common;

import org.joda.time.DateTime;

/**
 * Full medication administration information for detailed view consumption.
 */
public class MedicationActivity extends MedicationActivityCommon {
    public PatientScan patientScanStatus;
    public Measurement weight;

    public MedicationChartingDetails chartingDetails;
    public DateTime startDateTime;
    public DateTime endDateTime;

    public String orderFrequency;
    public String orderedPrnReason;
    public String orderedRoute;
    public OrderComments comments;

    public String orderedTotalVolumeDisplay;
    public String orderRateDisplay;
    public String orderedInfuseOverDisplay;

    public String deviceId;
    public LastGiven lastGiven;
}
