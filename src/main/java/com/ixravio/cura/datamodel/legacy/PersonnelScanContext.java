/*
 * Serializable wrapper holding one Provider record for a personnel scan.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;

public class PersonnelScanContext implements Serializable {

    public Provider providerData;

}
