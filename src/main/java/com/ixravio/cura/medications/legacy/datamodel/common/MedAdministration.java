/*
 * Serializable charting record of one administration: its type, slots for MedEventAdmin and
 * BeginBagAdmin, the performing, witnessing and charting providers, parent action sequence, result
 * comment and compatible route codes.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.Provider;

import java.io.Serializable;

public class MedAdministration implements Serializable {

    public enum MedAdministrationType {
        UNKNOWN,
        MEDICATION,
        BEGIN_BAG,
        NOT_GIVEN
    }

    public long taskId;

    public MedAdministrationType medAdministrationType;

    public MedEventAdmin medEventAdmin;

    public BeginBagAdmin beginBagAdmin;

    public Provider performedByPrsnl;
    public Provider witnessedByPrsnl;
    public Provider chartedByPrsnl;
    public int parentActionSequence;
    public String resultComment;
    public java.util.ArrayList<String> compatibleRouteCds;
}
