package com.ixravio.ion.request;

/**
 * Asked by {@link CernRequest#cancel()} before a request is cancelled.
 */
public interface CancelHandler {

    /**
     * @return true to let the request be cancelled, false to keep it running
     */
    boolean cancel(CernRequest request);
}
