/*
 * Saves warning state for a scratchpad session, sent with method code 1 and no caching. Task-level
 * and patient-level warnings travel in separate lists, next to the ids of inactive tasks.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskWarningState;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Responsible for /service/scratchpad/task-state/save-warning
 */
public class ScratchpadWarningSave extends RequestScannerDisabler implements IRemoteDataModel {

    public long sessionId;
    /**
     * Both warning lists use TaskWarningState, so the list an entry is placed in is what marks it
     * as a task or a patient warning.
     */
    public ArrayList<TaskWarningState> taskWarningStateList;
    public ArrayList<TaskWarningState> patientWarningStateList;
    /**
     * Holds boxed Long values because an ArrayList cannot hold primitive longs.
     */
    public ArrayList<Long> inactiveTaskIds;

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
        return "/service/scratchpad/task-state/save-warning";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
