/*
 * Not-done write request, sent with method code 1 to the not-done path without caching. A
 * transaction id, the person and encounter ids and the list of not-done entries form the body.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.NotDoneWriteback;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

public class WriteNotDoneMeds extends RequestScannerDisabler implements IRemoteDataModel {

    /**
     * These ids are strings, unlike the long session ids in the scratchpad requests.
     */
    public String transactionId;
    public String personId;
    public String encntrId;
    public ArrayList<NotDoneWriteback> notDoneList;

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
        return "/medication/write/not-done";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
