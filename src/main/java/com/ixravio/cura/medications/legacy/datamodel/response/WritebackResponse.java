package com.ixravio.cura.medications.legacy.datamodel.response;

/**
 * An object that only returns the writeback data.
 */
public class WritebackResponse extends SuccessResponse {
    /**
     * checks whether the infusion billing write back was successful
     */
    public boolean infusionBillingSuccess;
    /**
     * checks whether the clinical event write back was successful
     */
    public boolean clinEventSuccess;
    /**
     * checks whether the task completion write back was successful
     */
    public boolean taskCompletionSuccess;
    /**
     * Indicates if performed charge on administration was valid for order details or not.
     */
    public boolean chargeOnAdministrationSuccess;
}
