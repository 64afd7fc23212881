package com.ixravio.cura.medications.legacy.datamodel.response;

import com.ixravio.cura.medications.legacy.datamodel.common.MedIntervalWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.MedWarning;

import java.util.ArrayList;

/**
 * The response obejct for med warnings.
 */
public class MedWarningResponse extends SuccessResponse {
    /**
     * The list with all med verify warnings
     */
    public ArrayList<MedWarning> medVerifyWarningList;

    /**
     * The list with all early warnings
     */
    public ArrayList<MedWarning> earlyWarningList;

    /**
     * The list with all late warnings
     */
    public ArrayList<MedWarning> lateWarningList;

    /**
     * The list with all nurse review warnings
     */
    public ArrayList<MedWarning> nurseReviewWarningList;

    /**
     * The list with all medintervalwarnings
     */
    public ArrayList<MedIntervalWarning> medIntervalWarningList;

    /**
     * The list with all jw&waste warnings
     */
    public ArrayList<MedWarning> jwWasteWarningList;

    /**
     * The list with all stale warnings
     */
    public ArrayList<MedWarning> staleWarningList;
}
