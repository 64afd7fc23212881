/*
 * Nurse review retrieval for one session. The session string given to the constructor is fixed for
 * the object's life and is spliced into the path each time the URL is requested.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

public class NurseReviewRequest extends RequestScannerDisabler implements IRemoteDataModel {

    private final String mSession;

    public NurseReviewRequest(final String session) {
        mSession = session;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    /**
     * Built by plain concatenation: a session of "abc" gives
     * /medication/retrieval/session/abc/nurse-review, and a null session puts the text null into
     * the path.
     */
    @Override
    public String getRequestURL() {
        return "/medication/retrieval/session/" + mSession + "/nurse-review";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
