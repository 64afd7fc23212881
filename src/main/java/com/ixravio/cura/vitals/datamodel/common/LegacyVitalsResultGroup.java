/*
 * One named vital with its concept, its latest result, and its graph data held as a string.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

public class LegacyVitalsResultGroup implements Serializable{

    public String resultName;
    public String resultConcept;

    public String type;

    public LegacyVitalsResult mostRecentResult;

    public String graphData;

}
