/*
 * Serializable description of one order correlation, carrying identifiers, display text, timing,
 * ingredients, rate and activity matches.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class DetailedOrderCorrelation implements Serializable {
    public String correlationId = null;
    public String orderId = null;
    public String orderVersion = null;
    public String ingredientsVersion = null;
    public String orderDisplay = null;
    /**
     * Unlike most fields here, orderType and rate have no explicit initializer, though as object
     * references they still default to null.
     */
    public OrderType orderType;
    public DateTime startDateTime = null;
    public DateTime endDateTime = null;
    public ArrayList<String> ingredientIds = null;
    public ArrayList<String> ingredientDisplays = null;
    public ValueUnit rate;
    public ArrayList<ActivityMatch> activityMatches= null;
}
