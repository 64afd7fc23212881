/*
 * Serializable pair of a nomenclature id and its display text.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class AlphaResponseDta implements Serializable {
    public long nomenclatureId;
    public String display;
}
