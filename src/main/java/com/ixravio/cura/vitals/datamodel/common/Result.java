/*
 * A concrete vitals result that adds the value, numeric text, concept, normalcy, id, version,
 * normal range and unit to the base fields.
 */
package com.ixravio.cura.vitals.datamodel.common;

public class Result extends BaseResult {

    public String value;
    public String numeric;
    public String concept;
    public String type;
    public String normalcy;
    public long id;
    public long version;
    public ReferenceRange normalReferenceRange;
    public String normalReferenceRangeDisplay;
    public String age;
    public String unit;
}
