/*
 * Serializable record of one charted administration: its time, route, site, comment, PRN reason,
 * ingredient summaries, IV flag and performer name. MedIntervalWarning keeps a list of these.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class ChartedEvent implements Serializable {
    public DateTime chartedEventDateTime;
    public String route;
    public String site;
    public String resultComment;
    public String prnReason;

    public ArrayList<IngredientSummary> ingredients;

    /**
     * IV Indicator.
     */
    public boolean ivIndicator;
    public String performedByPersonnel;
}
