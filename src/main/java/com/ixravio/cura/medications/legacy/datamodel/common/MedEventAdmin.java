package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable event details: given info, discrete assay values, not-given reason and flags for
 * optional and required assays not chartable.
 */
public class MedEventAdmin implements Serializable {

    public GivenInfo givenInfo;

    public java.util.ArrayList<DiscreteInfo> discreteInfoList;

    public Reason notGivenInfo;

    public boolean optionalDTANotChartable;

    public boolean requiredDTANotChartable;
}
