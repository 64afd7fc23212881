/*
 * Serializable result of matching one activity: its status, unit-of-measure mismatches, a nested
 * PrepMatch and two match-quality flags.
 */
package com.ixravio.cura.medications.datamodel.match;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchedActivity implements Serializable
{
    public String id;

    public String activityId;

    public ActivityMatchStatus matchStatus;

    public ArrayList<UnitOfMeasureError> unitOfMeasureErrors;

    public PrepMatch prepMatch;

    public boolean perfectMatch;

    public boolean allIngredientsScanned;
}
