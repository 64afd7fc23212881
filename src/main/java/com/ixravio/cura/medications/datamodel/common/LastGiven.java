/*
 * Adds the individual last-given events to the summary's title and time.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.util.List;

public class LastGiven extends LastGivenSummary {
    public List<LastGivenEvent> lastGivenEvents;
}
