package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * For begin bag administration, there will be one associated administration
 */
@Deprecated
public class BeginBagAdmin implements Serializable {

    /**
     * Null until assigned, since no constructor fills it.
     */
    public AdministrationValidation administrationValidation;
}
