/*
 * Serializable holder of one provider's name parts, full formatted name, position code and
 * identifier, with public fields and no logic.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class SearchProvider implements Serializable
{

    public String lastName;

    public String firstName;

    public Position positionCode;

    public String providerNameFullFormatted;

    public String providerId;

}
