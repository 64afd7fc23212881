/*
 * Groups VaccineInformationStatement objects into available and given lists, plus a validity flag
 * and a date detail; all fields are public and mutable.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

/** List of vaccine information statements */
public class VaccineStatements implements Serializable
{
    public List<VaccineInformationStatement> availableVaccineInformationStatements;
    public List<VaccineInformationStatement> givenVaccineInformationStatements;
    public boolean valid;
    /**
     * Same ChartingDetail<LocalDate, LocalDate, Void> shape as publishedDate in
     * VaccineInformationStatement.
     */
    public ChartingDetail<LocalDate, LocalDate, Void> statementGivenDate;
}
