/*
 * Save-charting scratchpad request whose payload fields are all inherited from
 * TaskDataUpdateCriteria. This class only adds the request path, method code 1, no cache bucket
 * and null custom headers. ScratchpadVerifyDetail shares the same base class and settings and
 * differs only in its path.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskDataUpdateCriteria;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Payload for scratchpad service method /task-state/save-charting
 */
public class ScratchpadSaveDetail extends TaskDataUpdateCriteria implements IRemoteDataModel {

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
        return "/service/scratchpad/task-state/save-charting";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
