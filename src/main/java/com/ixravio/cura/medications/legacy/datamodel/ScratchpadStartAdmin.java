package com.ixravio.cura.medications.legacy.datamodel;

/**
 * Payload for scratchpad service method /task-state/start-admin
 *
 */
public class ScratchpadStartAdmin extends ScratchpadActivate {

    /**
     * Only the path differs from ScratchpadActivate.
     */
    @Override
    public String getRequestURL() {
        return "/service/scratchpad/task-state/start-admin";
    }
}
