package com.ixravio.cura.datamodel.common;

import java.util.Objects;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents a code with an id and a display value.
 * Note that equality is based on both the id and display
 */
public class Code implements Serializable {

    public String id;
    public String display;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain Code.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Code code = (Code) o;

        // Both id and display must match, so the same id with a different display is a different
        // code.
        return Objects.equals(id, code.id) && Objects.equals(display, code.display);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal codes in the same hash
        // bucket. Arrays.hashCode counts a null element as 0.
        return Arrays.hashCode(new Object[]{id, display});
    }
}
