/*
 * Serializable match result for one task: its id, a mismatch category, preparation match data, a
 * perfect-match flag, unit-of-measure errors and whether all ingredients were scanned.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskMatchData implements Serializable {

    public long taskId;

    /**
     * Starts as null, not UNSET, until something assigns it.
     */
    public MismatchOrderType mismatchType;

    public PrepMatchData prepMatchData;

    public boolean perfectMatch;

    public ArrayList<UnitOfMeasureScanError> unitOfMeasureScanErrorList;

    public boolean allIngredientsScanned;

    public static enum MismatchOrderType {
        UNSET,
        NO_CHECK_FORM_FORM,
        NO_CHECK_ROUTE_FORM,
        INCOMPATIBLE_ACTION_SEQUENCE,
        UNDERDOSE,
        INCOMPATIBLE_ROUTE_FORM,
        MISSING_INGREDIENT,
        OVERDOSE,
        INCOMPATIBLE_DOSE_UNITS,
        INCOMPATIBLE_FORM_FORM,
        INCOMPATIBLE_PRODUCT,
        NO_PRIVILEGE;
    }
}
