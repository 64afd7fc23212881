package com.ixravio.cura.scanning.datamodel;

import java.io.Serializable;

/**
 * Contains the specimen (accession) info on the AccessionResponse bean
 */
public class AccessionResponse implements Serializable {
    /**
     * Serializable so it can be carried inside ScanViewResponse.
     */
    public String id;
    public String encounterId;
    public String containerId;
}
