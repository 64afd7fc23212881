/*
 * Serializable coded value whose identity is its numeric value alone; equals and hashCode ignore
 * the display, meaning, cki, codeSet and sequence fields.
 */
package com.ixravio.cura.datamodel.legacy.common;

import java.io.Serializable;

public class LegacyCode implements Serializable {

    public long value;

    public String display;

    public String meaning;

    public String cki;

    public long codeSet;

    public long sequence;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a plain LegacyCode.
        if ((obj == null) || (LegacyCode.class != obj.getClass())) {
            return false;
        }
        LegacyCode other = (LegacyCode) obj;
        return (this.value == other.value);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value into 32 bits like Long.hashCode; value 5 gives 5.
        return (int) (value ^ (value >>> 32));
    }

}
