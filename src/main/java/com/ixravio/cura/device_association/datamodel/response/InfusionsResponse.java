package com.ixravio.cura.device_association.datamodel.response;

import com.ixravio.cura.device_association.datamodel.common.Infusion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The response containing the list of infusions
 */
public class InfusionsResponse implements Serializable {

    /**
     * The list of infusions
     */
    public ArrayList<Infusion> infusions;
}
