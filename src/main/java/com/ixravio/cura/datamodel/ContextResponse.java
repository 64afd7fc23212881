package com.ixravio.cura.datamodel;

import java.io.Serializable;

/**
 * Response for the context URI request.
 */
public class ContextResponse implements Serializable {
    /** Unique identifier for the context */
    public String contextId;
}
