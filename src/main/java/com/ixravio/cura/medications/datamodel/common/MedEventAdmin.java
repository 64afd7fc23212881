package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * A class associated to a medication administration. Holds the given information
 * of the administration.
 */
@Deprecated
public class MedEventAdmin implements Serializable {

    /**
     * Null until assigned; the given details sit one level deeper, in GivenInfo.
     */
    public GivenInfo givenInfo;
}
