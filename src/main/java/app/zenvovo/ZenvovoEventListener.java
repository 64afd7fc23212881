/*
 * Receives MDA SDK events and logs each one with its name and id, but acts on only two. A
 * userLogout event logs the app out through the AuthenticationManager, using the manager's
 * context. A userDataReady event is only logged, at error level.
 */
package app.zenvovo;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.zenvovo.imda.sdk.client.callbacks.IMdaEventsListener;
import com.zenvovo.imda.sdk.common.MdaEvent;

/**
 * Class that listens for the user logout event, and logs out against Ion Auth lib on Zenvovo's behalf.
 */
public final class ZenvovoEventListener implements IMdaEventsListener {

    public final ZenvovoManager manager;

    public ZenvovoEventListener(ZenvovoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(MdaEvent event) {
        // The log tag is the class name of ZenvovoManager, so these entries appear under the
        // manager rather than under this listener.
        Logger.info(ZenvovoManager.class.getName(),
                "Received MDA event: " + event.name() + ", id: " + event.getId());

        // Events are matched by id rather than by identity, so any event object that carries the
        // logout id matches.
        if (MdaEvent.userLogout.getId() == event.getId()) {
            IonAuthnApplication ionAuthnApplication = IonAuthnApplication.getInstance();
            AuthnState authnState = ionAuthnApplication.getAuthnState();

            // Only log out when a user session is active
            if (AuthnState.LOGGED_IN == authnState || AuthnState.PIN_REQUIRED == authnState) {
                ionAuthnApplication.getAuthenticationManager().logout(manager.context);
            }
        }
        else if (MdaEvent.userDataReady.getId() == event.getId()) {
            Logger.error(ZenvovoManager.class.getName(), "Received an Zenvovo userDataReady event");
        }
    }
}
