/*
 * Serializable pair of string identifiers for the scanned person and encounter.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;

public class PatientScanContext implements Serializable {

    public String personId;

    public String encounterId;

}
