/*
 * Serializable provider record with a numeric id, formatted full name, position code and separate
 * first and last names.
 */
package com.ixravio.cura.datamodel.legacy;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class Provider implements Serializable {

    public long providerId;

    public String providerNameFullFormatted;

    public LegacyCode positionCode;

    public String firstName;

    public String lastName;

}
