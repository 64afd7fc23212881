/*
 * Serializable free-text notes on a medication task: order comment, administration note, marNote
 * and special instructions.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class Comments implements Serializable {
    public String orderComment;
    public String adminNote;
    public String marNote;
    public String specialInstructions;
}
