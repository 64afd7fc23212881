/*
 * Batch witness write request, sent with method code 1 to the batch-witness path without caching.
 * The witness state criteria and the witness's authentication criteria form the body.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.datamodel.common.UserValidationCriteria;
import com.ixravio.cura.medications.legacy.datamodel.common.WitnessStateCriteria;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Responsible for the /medication/write/batch-witness service call.
 *
 */
public class WriteBatchWitness extends RequestScannerDisabler implements IRemoteDataModel {

    /**
     * Both fields are created along with the object, so a fresh instance never has them null and
     * callers can fill them in place.
     */
    public WitnessStateCriteria batchWitnessCriteria = new WitnessStateCriteria();
    public UserValidationCriteria witnessAuthenticationCriteria = new UserValidationCriteria();

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        return "/medication/write/batch-witness";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
