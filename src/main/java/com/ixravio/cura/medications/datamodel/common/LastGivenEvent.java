/*
 * One earlier administration as display-ready data: route, site, comment, PRN reason, end time,
 * encounter and performer. Rate and total volume arrive as strings with separate unit displays,
 * and per-ingredient detail comes as a LastGivenIngredient list.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class LastGivenEvent implements Serializable {
    public String lastGivenId;
    public String route;
    public String site;
    public String resultComment;

    public String rateInMlPerHour;
    public String rateUnitDisplay;
    public String totalVolumeInMl;
    public String totalVolumeUnitDisplay;
    public boolean continuousInfusion;

    public List<LastGivenIngredient> lastGivenIngredientList;
    public String prnReason;
    public DateTime eventEndDateTime;
    public String encounterId;
    public String performedByPersonnel;
}
