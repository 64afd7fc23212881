/*
 * Serializable single-flag response reporting whether the validation was authorized.
 */
package com.ixravio.cura.medications.datamodel.response;

import java.io.Serializable;

public class WitnessValidationResponse implements Serializable
{

    public boolean authorized;
}
