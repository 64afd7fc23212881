package com.ixravio.cura.medications.datamodel.common;

/**
 * Charting Element for acceptable acknowledgements.
 */
public class AcknowledgeableChartingElement extends ResultChartingElement {
    /**
     * Value is a boxed Boolean, so it can be null as well as true or false.
     */
    public ChartingDetail<Boolean, Void, Void> acknowledgeIndicator;
}
