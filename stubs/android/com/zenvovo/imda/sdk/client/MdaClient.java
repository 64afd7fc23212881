/*
 * Stand-in for the vendor MDA SDK (com.zenvovo.imda.sdk), a device sign-in service that no public
 * registry serves. Only the members the app calls. The stand-in connects at once and reports no
 * signed-in device user.
 */
package com.zenvovo.imda.sdk.client;

import android.content.Context;

import com.zenvovo.imda.sdk.client.callbacks.IMdaEventsListener;
import com.zenvovo.imda.sdk.client.callbacks.IMdaServiceConnectionListener;
import com.zenvovo.imda.sdk.exceptions.MdaSdkException;
import com.zenvovo.imda.sdk.models.IMdaUserCredentials;

public final class MdaClient implements IMdaClient {

    private final Context context;
    private boolean connected;

    public MdaClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connect(IMdaServiceConnectionListener listener) {
        connected = context != null;
        if (connected) {
            listener.onConnected();
        } else {
            listener.onConnectionFailed(com.zenvovo.imda.sdk.common.MdaSdkResult.serviceUnavailable);
        }
    }

    @Override
    public void subscribeForMdaEvents(IMdaEventsListener listener) throws MdaSdkException {
        if (!connected) {
            throw new MdaSdkException("Not connected");
        }
        // The stand-in service sends no events.
    }

    /** No device user is signed in to the stand-in service. */
    @Override
    public IMdaUserCredentials getUserCredentials() throws MdaSdkException {
        if (!connected) {
            throw new MdaSdkException("Not connected");
        }
        return null;
    }
}
