package com.ixravio.cura.medications.legacy.datamodel.response;

import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;

import java.util.ArrayList;

/**
 * An object that returns modified data.
 */
public class UpdateResponse extends SuccessResponse {
    /**
     * The list of tasks that have shared modifications to their data.
     */
    public ArrayList<TaskUpdate> taskUpdateList;

    /**
     * Indicates whether administrations were saved to scratchpad or not.
     */
    public boolean savedToScratchpad;
}
