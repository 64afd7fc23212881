/*
 * Serializable product record: a display string, a numeric item id and a mnemonic.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;

public class LegacyProduct implements Serializable {

    public String productDetailDisplay;

    public long itemId;

    public String mnemonic;

}
