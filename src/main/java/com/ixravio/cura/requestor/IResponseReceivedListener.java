package com.ixravio.cura.requestor;

/**
 * The interface that will notify when a response was received.
 */
@SuppressWarnings("hiding")
public interface IResponseReceivedListener {
    /**
     * Invoked upon receiving a response.
     *
     * @param responseType the type of response that was received.
     */
    public void onResponseReceived(Class responseType);
}
