/*
 * Deprecated holder pairing an administration's validation state with its untyped ingredient list.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class GivenInfo implements Serializable {

    public AdministrationValidation administrationValidation;
    public ArrayList<?> medIngredientList;
}
