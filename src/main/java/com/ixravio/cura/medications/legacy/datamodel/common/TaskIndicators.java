package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Indicators for Tasks
 */
public class TaskIndicators implements Serializable {

    /**
     * PRN of not
     */
    public boolean prn;
    /**
     * indicates this is a stat admin
     */
    public boolean stat;
    /**
     * indicates whether a task is related to a continuous order
     */
    public boolean iv;
    /**
     * indicates whether a task is possibly going to be performed or not, an overdue task will have this value as false
     */
    public boolean unscheduled;
    /**
     * indicates whether this task has the overdue display event
     */
    public boolean overdue;
    /**
     * indicates whether this task has the medadmin charting order note display event
     */
    public boolean orderComment;
    /**
     * indicates whether this task has the medadmin charting administration note display event
     */
    public boolean adminNote;
    /**
     * indicates whether this task has the med interval not done display event
     */
    public boolean medIntervalNotPerformed;
    /**
     * indicates whether this task has been rejected by pharmacy
     */
    public boolean pharmacyRejected;
    /**
     * indicates whether this task has been ordered to be discontinued
     */
    public boolean orderDiscontinued;
    /**
     * indicates whether this task is waiting to have the order data reviewed
     */
    public boolean inNeedOfNurseReview;
    /**
     * indicates whether this task is waiting for pharmacy verification
     */
    public boolean inNeedOfPharmacyVerification;
    /**
     * indicates special instructions exist for this order
     */
    public boolean specialInstructions;
    /**
     * indicates whether this task has the medadmin charting event note display event
     */
    public boolean marNote;
    /**
     * indicates whether the order associated to this task has different versions between orders-dataset and presentation layer
     */
    public boolean orderVersionChanged;
    /**
     * indicates whether diluent may have been added or not, if this flag is set to true then we need to ask the user if they have added any diluent during administration
     */
    public boolean diluentMayBeAdded;
    /**
     * indicates the order of this task includes an alternating ingredient that we need administration data for
     */
    public boolean alternatingIngredientOnOrder;
    /**
     * information on what type of vaccine for children indicator this task includes
     */
    public VaccineForChildren vaccineForChildren;
    /**
     * information on whether or not the administration needs to be chartable or not, based on vaccine for children indicators
     * this value will be false if vaccine for children is set - REQUIRED, and true for all other settings of vaccine for children
     * this value can be calculated on the client
     */
    public boolean chartable;
    /**
     * indicates whether or not the medication needs to be charted as an immunization
     * this will only happen when at least one of the ingredient needs to be charted as an immunization
     */
    public boolean isImmunization;

    /**
     * Vaccines for children's order indicator types
     */
    public enum VaccineForChildren {
        /**
         * Order does not have the vaccine for children order indicator
         */
        OFF,
        /**
         * Order has Vaccine For Children indicator type of OPTIONAL
         */
        OPTIONAL,
        /**
         * Order has Vaccine For Children indicator type of REQUIRED
         */
        REQUIRED
    }

}
