package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.Provider;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Criteria for witness state calls.
 */
public class WitnessStateCriteria implements Serializable {

    /**
     * The session ID that points to the tasks to check witness states for
     */
    public long sessionId;

    /**
     * A set of taskIds to check
     */
    public HashSet<Long> taskIds;

    /**
     * The Provider who is witnessing administration
     */
    public Provider provider;
}
