package com.ixravio.cura.requestor;

import java.io.Serializable;

/**
 * An interface that will be notified when requests are sent, and finished.
 */
@SuppressWarnings("hiding")
public interface IRequestLifecycle extends Serializable {

    /**
     * Invoked after the completion of a request (either success, or failure).
     */
    void postExecute();

    /**
     * Invoked prior to sending a request to the server.
     */
    void preExecute();
}
