package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable pair of flags, requiredIndicator and documentIndicator, attached to a
 * DiscreteTaskAssay.
 */
public class DTAChartIndicators implements Serializable {
    public boolean requiredIndicator;
    public boolean documentIndicator;
}
