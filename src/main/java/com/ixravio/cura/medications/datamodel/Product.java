/*
 * Serializable holder for a medication product's identity, lot and expiry, plus amounts. Each
 * BigDecimal amount is paired with a Code unit field.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;
import java.math.BigDecimal;

import org.joda.time.LocalDate;

public class Product implements Serializable {
    public String id;
    public String productDisplay;
    public String productDoseDisplay;
    public String drugIdentifier;
    public String lotNumber;
    /**
     * A LocalDate, so the expiry carries no time of day or zone.
     */
    public LocalDate expirationDate;
    public BigDecimal volume;
    public Code volumeUnit;
    public BigDecimal dose;
    public Code doseUnit;
}
