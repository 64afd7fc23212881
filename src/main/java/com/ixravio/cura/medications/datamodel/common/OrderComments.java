/*
 * Four kinds of order notes as plain strings, each null unless set.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class OrderComments implements Serializable {
    public String specialInstructions;
    public String marNote;
    public String orderComment;
    public String adminNote;
}
