package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.legacy.Provider;

import java.io.Serializable;

/**
 *
 * This class will act as a way to fit different types of meds that were given
 * in order to represent the administration. Currently we have three types of
 * administration : Given, Non-given, Begin-Bag.
 *
 */
@Deprecated
public class MedAdministration implements Serializable {

    // Used to determine what type of med the administration was linked up to
    @Deprecated
    public static enum MedAdministrationType {
        UNKNOWN,
        MEDICATION,
        BEGIN_BAG,
        NOT_GIVEN
    }

    /**
     * Starts null, not UNKNOWN, because an unset field holds only null.
     */
    public MedAdministrationType medAdministrationType;

    public Provider chartedByPrsnl;
    public Provider performedByPrsnl;
    public long taskId;

    /**
     * These two are separate fields, and nothing here ties either one to the type value.
     */
    public MedEventAdmin medEventAdmin;
    public BeginBagAdmin beginBagAdmin;

    public String resultComment;
}
