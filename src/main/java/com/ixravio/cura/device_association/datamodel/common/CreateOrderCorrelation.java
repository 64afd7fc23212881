/*
 * Serializable request data that correlates an order, by id, order version and ingredients
 * version, with a module and channel over a time window held as Joda DateTime values.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class CreateOrderCorrelation implements Serializable {
    public String orderId;
    public String orderVersion;
    public String ingredientsVersion;
    public OrderType orderType;
    public DateTime startDateTime;
    public DateTime endDateTime;
    public String moduleId;
    public String channelId;
    public ArrayList<String> ingredientIds;
}
