/*
 * Order-level boolean flags for an activity, including pharmacy rejection, pending pharmacy
 * verification and a changed order version.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class MedicationActivitySummaryIndicators implements Serializable {
    public boolean alternatingIngredientOrder;
    public boolean freetextDoseOrder;
    public boolean protocolPersonMismatched;
    public boolean pharmacyRejected;
    public boolean inNeedOfPharmacyVerification;
    public boolean orderVersionChanged;
}
