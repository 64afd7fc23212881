/*
 * Warnings attached to an administration: medication not scanned, patient not scanned, and early
 * or late timing, each paired with a codified and a free-text reason detail. It also holds
 * pharmacy verification, nurse review and medication interval warnings.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class MedicationWarningDetail implements Serializable {
    public ChartingDetail<String, Long, Void> medNotScannedFreeTextReason;
    public ChartingCode medNotScannedCodifiedReason;

    public ChartingDetail<String, Long, Void> patientNotScannedFreeTextReason;
    public ChartingCode patientNotScannedCodifiedReason;

    public EarlyLateWarningType earlyLateWarningType;
    public ChartingCode earlyLateCodifiedReason;
    public ChartingDetail<String, Long, Void> earlyLateFreeTextReason;

    public ChartingDetail<Boolean, Void, Void> pharmacyVerified;

    public NurseReviewWarning nurseReviewWarning;
    public MedIntervalWarning medIntervalWarning;
}
