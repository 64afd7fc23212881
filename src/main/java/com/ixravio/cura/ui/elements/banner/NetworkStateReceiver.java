package com.ixravio.cura.ui.elements.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixravio.cura.base.CuraAppBuildConfig;
import com.ixravio.cura.ui.elements.R;

/**
 * Receives an event when the network connectivity state changes and presents a message accordingly
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Holds the single connectivity notification while one is shown, so repeated disconnect events
     * never add a second one. It is static, so it is shared by every receiver instance.
     */
    private static Notification smNotification;

    /**
     * Checks to see if we are connected.
     *
     * @param context The context to access the connectivity service
     * @return <code>true</code> if connected, <code>false</code> otherwise
     */
    private static boolean isConnected(final Context context) {
        // First check if we are always in a connected state
        final Object isAlwaysConnectedFlag = CuraAppBuildConfig.getValue("SHOW_ALWAYS_CONNECTED");
        // The build flag must hold a Boolean when present; when it is true, the device counts as
        // connected and no connectivity banner is ever added.
        if (isAlwaysConnectedFlag != null && (Boolean) isAlwaysConnectedFlag) {
            return true;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as disconnected, which shows the banner.
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected only when an active network exists and reports itself connected.
        return !(activeNetworkInfo == null || !activeNetworkInfo.isConnected());
    }

    /**
     * Process the connection state.
     * If we're connected, this will remove the non-connected instructional message, if it is
     * shown. If we are not connected and we do not currently have a message visible, it will show
     * a non-connected message.
     *
     * @param context The context to show/hide the message on
     */
    public synchronized static void processConnectionState(final Context context) {
        if (context == null) {
            return;
        }
        if (isConnected(context)) {
            if (smNotification != null) {
                NotificationBannerFragment.removeNotification(smNotification);
                smNotification = null;
            }
        } else {
            if (smNotification == null) {
                smNotification = NotificationBannerFragment
                    .addConnectivityNotification(context.getString(R.string.server_error_not_connected),
                                                 context.getString(R.string.notifications_not_connected_description));
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Ignores any other broadcast action that could reach this receiver.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            processConnectionState(context);
        }
    }
}
