/*
 * Person details, used as the allowed-value type of ChartingPersonnel's id entry rules.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Personnel description.
 */
public class Personnel implements Serializable {
    public String personnelId;
    public String name;
    public String positionDisplay;
}
