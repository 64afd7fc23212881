package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Indicators for a task when it is processed
 */
public class TaskProcessIndicators implements Serializable {

    /**
     * The taskID for this task process indicator
     */
    public long taskId;

    /**
     * indicates a required dose or volume was addressed
     */
    public boolean doseAddressed;
    /**
     * indicates that an optional dose or volume was provided
     */
    public boolean optionalDiscreteAddressed;
    /**
     * Required counterpart to optionalDiscreteAddressed. Every flag here is a primitive boolean,
     * so a new instance reports nothing addressed and neither underdose nor overdose until a
     * calculation sets them. Keeping required and optional discrete states apart lets each be
     * checked on its own.
     */
    public boolean requiredDiscreteAddressed;
    /**
     * indicates an administrative PRN reason is addressed when it is required.
     */
    public boolean prnReasonAddressed;

    /**
     * Information about witnessing.
     */
    public boolean witnessingAddressed;

    /**
     * indicates that that the lot number field can not be modified.
     */
    public boolean lotNumberNotModifiable;
    /**
     * indicates that that the expired date field can not be modified.
     */
    public boolean expirationDateNotModifiable;
    /**
     * Indicates that all expected scans have been made. This will always be true for non immunizations.
     */
    public boolean fullyScanned;
    /**
     * Indicates all immunization scan states are flushed and task process indicator calculations have been addressed.
     */
    public boolean immunizationScanAddressed;
    /**
     * Indicates that the alternating ingredient related process calculations have been addressed
     */
    public boolean alternatingIngredientAddressed;
    /**
     * Indicates that the route related process calculations have been addressed
     */
    public boolean routeAddressed;
    /**
     * Indicates that the site related process and calulations have been addressed
     */
    public boolean siteAddressed;
    /**
     * Indicates that the free text dose has been addressed
     */
    public boolean freeTextDoseAddressed;
    /**
     * Indicates is the admin type is marked as Underdosed, updated as you 'fill' ingredients
     */
    public boolean underdose;
    /**
     * Indicates is the admin type is marked as Overdosed, updated as you 'fill' ingredients
     */
    public boolean overdose;

    /**
     * Indicates that the not given reason has been addressed
     */
    public boolean notGivenReasonAddressed;

    /**
     * Indicates that the necessary computations have been done that relate to underdosed administrations.
     */
    public boolean underdoseReasonAddressed;
}
