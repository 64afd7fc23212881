/*
 * Serializable preparation-level match result: an id, a PrepMatchStatus and its own list of
 * UnitOfMeasureError entries.
 */
package com.ixravio.cura.medications.datamodel.match;

import java.io.Serializable;
import java.util.ArrayList;

public class PrepMatch implements Serializable
{
    public String id;

    public PrepMatchStatus prepMatchStatus;

    public ArrayList<UnitOfMeasureError> unitOfMeasureErrors;
}
