/*
 * Serializable holder for one subStatus string, paired by name with AvailableRelationships.
 */
package com.ixravio.cura.ppr.datamodel;

import java.io.Serializable;

public class AvailableRelationshipsError implements Serializable {

    public String subStatus;

}
