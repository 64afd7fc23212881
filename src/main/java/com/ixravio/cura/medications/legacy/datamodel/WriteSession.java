/*
 * Session write request whose body is only the session id, sent with method code 1 to the write
 * session path. Its response goes to no cache bucket, and no custom headers are added.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * API /write/session
 */
public class WriteSession extends RequestScannerDisabler implements IRemoteDataModel {

    /**
     * A primitive long, so it is 0 if never assigned.
     */
    public long sessionId;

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
        return "/medication/write/session";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
