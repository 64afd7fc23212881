/*
 * Fetches scratchpad warnings for a session, with the session id and a WarningProcessFlags object
 * as the body, sent with method code 1 and never cached. Its path lies under the medication
 * warnings service, not under the scratchpad task-state paths that the other scratchpad requests
 * use.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.WarningProcessFlags;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Responsible for scratchpadWarnings backend services
 *
 */
public class ScratchpadWarning extends RequestScannerDisabler implements IRemoteDataModel {

    public long sessionId;
    public WarningProcessFlags warningProcessFlags;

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
        return "/service/medication/warnings/scratchpadWarningsBySession";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
