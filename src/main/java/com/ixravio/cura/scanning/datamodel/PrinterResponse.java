package com.ixravio.cura.scanning.datamodel;

import java.io.Serializable;

/**
 * This DataModel represents the Information of Printer Response
 */
public class PrinterResponse implements Serializable {

    /**
     * Serializable so it can be carried inside ScanViewResponse.
     */
    public String id;
}
