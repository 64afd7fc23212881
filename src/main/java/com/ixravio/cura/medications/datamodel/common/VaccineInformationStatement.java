/*
 * Serializable record of one statement: an id, display text, a Boolean-typed given detail and a
 * LocalDate-typed published-date detail, each wrapped in ChartingDetail.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

import org.joda.time.LocalDate;

/** Vaccine Information Statement data model object */
public class VaccineInformationStatement implements Serializable
{
    public String id;
    public String display;
    public ChartingDetail<Boolean, Void, Void> given;
    public ChartingDetail<LocalDate, LocalDate, Void> publishedDate;
}
