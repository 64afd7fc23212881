/*
 * Serializable preparation match outcome: three boolean flags plus a list of per-ingredient
 * unit-of-measure errors.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;
import java.util.ArrayList;

public class PrepMatchData implements Serializable {

    public boolean dosePrepFailure;

    public boolean hardPrepFailure;

    public boolean perfectMatch;

    public ArrayList<UnitOfMeasureScanError> unitOfMeasureScanErrors;

}
