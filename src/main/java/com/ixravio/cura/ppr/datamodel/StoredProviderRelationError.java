/*
 * Serializable holder for one error string, paired by name with StoredProviderRelation.
 */
package com.ixravio.cura.ppr.datamodel;

import java.io.Serializable;

public class StoredProviderRelationError implements Serializable {

    public String error;

}
