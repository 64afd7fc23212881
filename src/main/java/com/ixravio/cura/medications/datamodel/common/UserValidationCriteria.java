/*
 * Serializable pair of a personnel identifier and a password, with public fields and no logic.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class UserValidationCriteria implements Serializable
{

    public String personnelId;

    public String password;
}
