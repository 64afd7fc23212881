/*
 * Scratchpad task activation payload: a session id plus the activation state of each task, sent
 * with method code 1 and no caching. ScratchpadStartAdmin extends this class and changes only the
 * path, so edits to the fields or to the other overrides here reach that request too.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskActivationState;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Payload for scratchpad service method /task-state/activation
 *
 */
public class ScratchpadActivate extends RequestScannerDisabler implements IRemoteDataModel {

    public long sessionId;
    public ArrayList<TaskActivationState> activationStates;

    @Override
    public int getRequestMethod() {
        return 1;
    }

    /**
     * NONE means no cache bucket is used for this request's response.
     */
    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        return "/service/scratchpad/task-state/activation";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
