/*
 * Verify scratchpad request whose payload comes wholly from TaskDataUpdateCriteria. It matches
 * ScratchpadSaveDetail in method code 1, no cache bucket and null headers, so its path is the only
 * difference between the two.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskDataUpdateCriteria;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Payload for scratchpad service method /task-state/verify
 */
public class ScratchpadVerifyDetail extends TaskDataUpdateCriteria implements IRemoteDataModel {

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
        return "/service/scratchpad/task-state/verify";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
