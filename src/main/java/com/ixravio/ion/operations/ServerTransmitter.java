package com.ixravio.ion.operations;

import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;

/**
 * Sends batches of operations logs (error reports and checkpoints) to a server.
 */
public interface ServerTransmitter {

    /**
     * Sends one batch.
     *
     * @param requestData the batch, a JSON array
     * @param listener    told of the outcome
     * @return true if the batch was queued for sending
     */
    boolean sendBatch(String requestData, CernResponseListener<CernResponse<String>> listener);

    /**
     * @return true if the logs may be sent now
     */
    boolean canSendLogs();
}
