/*
 * Holds the list of detailed order correlations returned by a correlation read request.
 */
package com.ixravio.cura.device_association.datamodel.response;

import com.ixravio.cura.device_association.datamodel.common.DetailedOrderCorrelation;

import java.util.ArrayList;

public class CorrelationsReadResponse {

    /**
     * Order Correlations
     */
    public ArrayList<DetailedOrderCorrelation> detailedOrderCorrelations;
}
