/*
 * A serializable snapshot holding the vitals charting flag plus one result group per vital type,
 * each group carrying that vital's name, concept, latest result and graph data.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

public class LegacyVitalSigns implements Serializable {
    public boolean allowVitalsCharting;

    public LegacyVitalsResultGroup bloodPressureGeneric;
    public LegacyVitalsResultGroup heartRateGeneric;
    public LegacyVitalsResultGroup respiratoryRate;
    public LegacyVitalsResultGroup oxygenSaturation;
    public LegacyVitalsResultGroup temperature;
    public LegacyVitalsResultGroup painScale;
    public LegacyVitalsResultGroup weight;
    public LegacyVitalsResultGroup height;
    public LegacyVitalsResultGroup bodyMassIndex;
}
