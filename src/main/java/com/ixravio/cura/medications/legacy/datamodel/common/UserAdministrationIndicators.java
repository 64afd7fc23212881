package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Administration information related to the user.
 */
public class UserAdministrationIndicators implements Serializable {
    /**
     * Indicates whether or not the user modified/can modify the PerformedBy with donor's signature. Used to determine
     * whether to allow correction for performedBy of an already charted administration.
     * False means it was not modified. True means either it was modified or could be modified.
     */
    public boolean canModifyPerformedBy;
}
