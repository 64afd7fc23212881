/*
 * Normal and critical ranges, with their units, for a vitals result.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

public class LegacyReferenceRanges implements Serializable {
    /**
     * The imperial and metric variants reuse this type, so they can nest further.
     */
    public LegacyReferenceRanges imperial;
    public LegacyReferenceRanges metric;

    public LegacyReferenceRange normal;
    public LegacyReferenceRange critical;
    /**
     * Represents the unit of the Vital
     */
    public String units;
}
