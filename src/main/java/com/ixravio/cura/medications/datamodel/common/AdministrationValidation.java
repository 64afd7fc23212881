package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The purpose of this class is to hold the state of an administration made. It will contain a list of ingredients
 * invalid for an administration and an invalidLotNumber ind that has to return True if
 * there were any invalid lotNumbers associated with this administration.
 */
@Deprecated
public class AdministrationValidation implements Serializable {

    /**
     * The wildcard type means entries read back only as Object, and nothing but null can be added.
     */
    public ArrayList<?> invalidIngredientsList;
    public boolean invalidLotNumber;
}
