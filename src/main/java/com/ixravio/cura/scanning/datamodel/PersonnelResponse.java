package com.ixravio.cura.scanning.datamodel;

import java.io.Serializable;

/**
 * This Model represent the personnel Response Body
 */
public class PersonnelResponse implements Serializable {
    /**
     * Serializable so it can be carried inside ScanViewResponse.
     */
    public String id;
    public String fullName;
    public String firstName;
    public String lastName;
    public String positionDisplay;
}
