package com.ixravio.cura.medications.datamodel.common;

/**
 * Serialized by name, so renaming a constant breaks previously serialized data.
 */
public enum DeviceCorrelationStatus {
    // None means the uncorrelated state, zero or more devices lacking clinically similar correlations
    NONE,
    CORRELATED,
    CORRELATED_OUT_OF_DATE,
    NO_CORRELATION_NEEDED,
}
