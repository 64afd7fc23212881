/*
 * Request body asking for the medication matches of one scanned id. It is sent with request method
 * 1 and no caching, so every scan goes to the server afresh.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Data model used to request matches for a scan id
 */
public class ScanMatches extends RequestScannerDisabler implements IRemoteDataModel {

    public String scanId;

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        // The path has one %s placeholder; the scan id travels in the body field, not in the path.
        return "/user-contexts/%s/medication-scan-matches";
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
