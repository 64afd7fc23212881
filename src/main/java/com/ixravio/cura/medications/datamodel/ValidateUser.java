/*
 * Request that validates a user, sending the fields inherited from UserValidationCriteria. It uses
 * request method 1 with no caching, so each validation reaches the server. Like UserSearch, it
 * uses a reference path and does not extend RequestScannerDisabler.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.datamodel.common.UserValidationCriteria;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Datamodel for user validation
 */
public class ValidateUser extends UserValidationCriteria implements IRemoteDataModel {
    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        // A fixed path with no placeholders.
        return "/medication/reference/validate_user";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
