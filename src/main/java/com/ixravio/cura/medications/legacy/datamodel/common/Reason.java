package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

/**
 * Holds a coded reason, a free-text reason, or both; nothing here requires either to be set.
 */
public class Reason implements Serializable {
    /**
     * Coded reason for this reason object.
     */
    public LegacyCode reasonCode;

    /**
     * Free text reason for this reason object.
     */
    public String freeTextReason;

    /**
     * Information on whether or not the provided field is valid.
     */
    public AdministrationValidation administrationValidation;
}
