/*
 * Serializable result of a match request: the list of MatchedActivity entries and a NoMatchReason
 * value.
 */
package com.ixravio.cura.medications.datamodel.response;

import com.ixravio.cura.medications.datamodel.match.MatchedActivity;
import com.ixravio.cura.medications.datamodel.match.NoMatchReason;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response object for a match request
 */
public class MedicationMatchResponse implements Serializable
{
    public ArrayList<MatchedActivity> matchedActivities;

    public NoMatchReason noMatchReason;
}
