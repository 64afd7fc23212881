package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * An object representing a Vaccine Information Statement (VIS). It is a document that vaccine providers must offer patients to help inform
 * them about the vaccine they are receiving. In Millennium, a VIS is considered to be a type of nomenclature and can be represented as a code.
 */
public class VaccineInformationStatement implements Serializable {

    /**
     * Code Value of this VaccineInformationStatement object.
     */
    public long vaccineInformationStatementCd;
    /**
     * Display value of this VaccineInformationStatement object.
     */
    public String display;
    /**
     * Indicates whether it was given. Default is unchecked.
     */
    public boolean given;
    /**
     * The published date of this VIS.
     */
    public LocalDate publishedDate;

}
