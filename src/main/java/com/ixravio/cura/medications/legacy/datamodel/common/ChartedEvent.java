/*
 * Serializable record of one charted administration event, linked to its order and encounter by
 * id, holding ingredient events, site and route, IV volume and rate, end time, PRN reason,
 * performer and comment.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class ChartedEvent implements Serializable {
    public long eventId;
    public long orderId;
    public long encounterId;
    public boolean ivIndicator;

    public java.util.ArrayList<IngredientEvent> ingredients;

    public LegacyCode siteCode;

    public LegacyCode routeCode;

    public java.math.BigDecimal totalVolume;

    public java.math.BigDecimal ivRate;

    public org.joda.time.DateTime eventEndDateTime;

    public String prnReason;

    public String performedByName;
    public long performedByPersonnel;
    public String resultComment;
}
