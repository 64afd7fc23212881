/*
 * Serializable immunization details: manufacturer, vaccineForChildren and funding codes, lot
 * number, expiration date, information statements with the date given, and compatible manufacturer
 * codes.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class ImmunizationInfo implements Serializable {
    public LegacyCode manufacturerCode;
    public LegacyCode vaccineForChildrenCode;
    public LegacyCode fundingSourceCode;
    public String lotNumber;

    /**
     * Joda LocalDate, so these dates carry no time or zone.
     */
    public org.joda.time.LocalDate expirationDate;

    public java.util.ArrayList<VaccineInformationStatement> visInfoList;

    public org.joda.time.LocalDate visGivenDate;
    public java.util.ArrayList<String> compatibleManufacturerCds;
}
