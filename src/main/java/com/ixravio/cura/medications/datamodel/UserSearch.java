/*
 * Request body for searching users by name within an encounter. It is sent with request method 1
 * and cached in the USER bucket rather than per patient. Unlike the other medication request
 * models here, it does not extend RequestScannerDisabler.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Data Model for a user search
 */
public class UserSearch implements IRemoteDataModel {

    public String userName;
    public long encounterId;

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.USER;
    }

    @Override
    public String getRequestURL() {
        // A fixed reference path with no placeholders.
        return "/medication/reference/user-search";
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
