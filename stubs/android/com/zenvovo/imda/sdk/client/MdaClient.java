/*
 * Stand-in for the vendor MDA SDK (com.zenvovo.imda.sdk), a device sign-in service that no public
 * registry serves. Only the members the app calls. The stand-in connects at once and reports the
 * device user and the events that the host (the device's sign-in service) hands it.
 */
package com.zenvovo.imda.sdk.client;

import android.content.Context;

import com.zenvovo.imda.sdk.client.callbacks.IMdaEventsListener;
import com.zenvovo.imda.sdk.client.callbacks.IMdaServiceConnectionListener;
import com.zenvovo.imda.sdk.common.CredentialField;
import com.zenvovo.imda.sdk.common.MdaEvent;
import com.zenvovo.imda.sdk.exceptions.MdaSdkException;
import com.zenvovo.imda.sdk.models.IMdaUserCredentials;
import com.zenvovo.imda.sdk.models.MdaCredentialValue;

import java.util.ArrayList;
import java.util.List;

public final class MdaClient implements IMdaClient {

    /** The user signed in to the device's sign-in service, as that service sets it; null when none. */
    public static String deviceUser;

    /** The clients connected to the service, which hear its events. */
    private static final List<MdaClient> CLIENTS = new ArrayList<>();

    private final Context context;
    private boolean connected;
    private IMdaEventsListener events;

    public MdaClient(Context context) {
        this.context = context;
    }

    /** The service sends {@code event} to the subscribed clients. */
    public static void send(MdaEvent event) {
        for (MdaClient client : new ArrayList<>(CLIENTS)) {
            if (client.events != null) {
                client.events.onEvent(event);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connect(IMdaServiceConnectionListener listener) {
        connected = context != null;
        if (connected) {
            CLIENTS.add(this);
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
        events = listener;
    }

    /** The device user's credentials; null when nobody is signed in to the service. */
    @Override
    public IMdaUserCredentials getUserCredentials() throws MdaSdkException {
        if (!connected) {
            throw new MdaSdkException("Not connected");
        }
        final String user = deviceUser;
        return user == null ? null : field -> field == CredentialField.username
                ? new MdaCredentialValue(user.toCharArray()) : null;
    }
}
