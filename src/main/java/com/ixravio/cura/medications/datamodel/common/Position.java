/*
 * Holds only a display string for a personnel position.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Position description.
 */
public class Position implements Serializable {
    public String display;
}
