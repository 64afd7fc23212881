package com.ixravio.cura.demographics.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents lists of phone numbers grouped by type.
 */
public class PhoneNumbers implements Serializable {
    /**
     * Each list can be null or empty; callers must check before reading.
     */
    public ArrayList<String> mobile;
    public ArrayList<String> work;
    public ArrayList<String> home;
    public ArrayList<String> fax;
}
