/*
 * Not-given scratchpad save. The session id and a list of not-given states form the body, which is
 * sent to the save-not-given path with method code 1 and no caching.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.NotGivenState;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Payload for scratchpad service method /task-state/save-not-given
 */
public class ScratchpadSaveNotGiven extends RequestScannerDisabler implements IRemoteDataModel {
    public long sessionId;
    /**
     * Left null until assigned, since nothing here creates an empty list by default.
     */
    public ArrayList<NotGivenState> notGivenStateList;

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
        return "/service/scratchpad/task-state/save-not-given";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
