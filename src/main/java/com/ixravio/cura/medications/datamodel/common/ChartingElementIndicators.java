/*
 * Three boolean flags about an activity's charting elements, nested in
 * MedicationActivityChartingIndicators.chartingElementIndicators.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Class to hold charting element indicators.
 */
public class ChartingElementIndicators implements Serializable {
    public boolean requiredChartingElements;
    public boolean optionalChartingElementsUndocumented;
    public boolean optionalInvalidChartingElement;
}
