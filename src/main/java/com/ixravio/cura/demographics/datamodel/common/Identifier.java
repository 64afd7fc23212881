/*
 * Pairs an identifier's value with its display text.
 */
package com.ixravio.cura.demographics.datamodel.common;

import java.io.Serializable;

public class Identifier implements Serializable {
    public String value;
    public String display;
}
