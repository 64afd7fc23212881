package com.ixravio.scanning.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixravio.ion.log.Logger;

/**
 * This class provides access to the scanning service. The connection has to be initialized by
 * {@link #setupScanning(Context)}. That call will bind the scanning service if it is not bound
 * already, otherwise a new {@link Message} will be sent to initialize scanning hardware in the
 * service. Then if handler is set, all scan results from the service will be sent through it.
 *
 */
public class ScanServiceConnection implements ServiceConnection {
    /**
     * Reply channel handed to the service on registration. It wraps the caller's handler, so scan
     * results arrive on that handler's thread.
     */
    private final Messenger mMessenger;
    /**
     * Non-null means connected. It is set in onServiceConnected and cleared on disconnect, on
     * unbind, and after any failed send.
     */
    private Messenger mService;
    /**
     * True while a binding started by setupScanning is registered, even if mService was cleared.
     */
    private boolean mBound;

    public ScanServiceConnection(final Handler handler) {
        mMessenger = new Messenger(handler);
    }

    /**
     * Sends a message to the scanning service via the mService messenger.
     *
     * @param message message to be send to the messenger
     * @return true if the message was sent else false
     */
    private boolean sendMessage(final Message message) {
        if (mService == null) {
            Logger.error("ScanServiceConnection", "Scanning service was not bound before send message "
                + message.what);
            return false;
        }

        try {
            mService.send(message);
            return true;
        } catch (DeadObjectException e) {
            mService = null;
            Logger.log(Log.INFO, "ScanServiceConnection", "Fail to send message " + message.what, e);
        } catch (RemoteException e) {
            mService = null;
            Logger.log(Log.ERROR, "ScanServiceConnection", "Fail to send message " + message.what, e);
        }

        return false;
    }

    /**
     * Enables the scanner for scanning
     *
     * @param input is a boolean value from clients requesting to enable or disable the scanner
     */
    public boolean enableScanner(final boolean input) {
        // 1 enables the scanner, 2 disables it
        return sendMessage(Message.obtain(null, input ? 1 : 2,
            0, 0, null));
    }

    /**
     * Ends scanning by unbinding the service.
     *
     * @param context Context to use for the binding
     * @return true if the service was bound before this call
     */
    public boolean endScanning(final Context context) {
        // With a null context nothing is unbound and mService stays set, but true is still
        // returned.
        if (isScanningServiceBound() || mBound) {
            if (context != null) {
                context.unbindService(this);
                mBound = false;
                mService = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks if there is a connection to the scanning service
     *
     * @return true if there is an active binding to the scanning service, false otherwise
     */
    public boolean isScanningServiceBound() {
        return mService != null;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // The messenger must be assigned before sendMessage, or the registration below would
        // return false without sending.
        mService = new Messenger(service);
        // 0 registers this client for replies
        final Message msg = Message.obtain(null, 0, 0, 0);
        msg.replyTo = mMessenger;
        sendMessage(msg);
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        mService = null;
    }

    /**
     * Request a cautionary sound to be played.
     */
    public boolean playCautionarySound() {
        return sendMessage(Message.obtain(null, 3, 0, 0, null));
    }

    /**
     * Binds to the scanning service if it is not already bound, if it is bound then sends a message to the service
     * to set up/initialize scanning in the service. Call this before calling
     * {@link #enableScanner(boolean) enableScanner} if scanning has never been set up, else any API calls to the service
     * will fail.
     */
    public boolean setupScanning(final Context context) {
        // Already connected, so re-register instead of binding. The service keeps clients in a
        // set, so the same messenger is not added twice.
        if (mService != null) {
            final Message msg = Message.obtain(null, 0, 0, 0);
            msg.replyTo = mMessenger;
            sendMessage(msg);
        } else {
            if (context == null) {
                return false;
            }

            final Intent bindIntent =
                Utils.getSingleServiceIntent(context, "com.ixravio.scanning.service.BIND", false);
            // Null when no installed service has the bind action, a matching signature and a
            // version above zero.
            if (bindIntent == null) {
                Logger.error("ScanServiceConnection",
                    "Failed to find acceptable scanning service, app was not built with scanning service and no"
                        + " other app containing it is installed with the same signature.");
            }

            if (bindIntent != null) {
                try {
                    // A true result only means the bind has started. mService stays null until
                    // onServiceConnected, so an enableScanner call made right after this returns
                    // false. BIND_ABOVE_CLIENT ranks the service above this client in importance.
                    if (!context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT)) {
                        return false;
                    }
                    mBound = true;
                } catch (SecurityException e) {
                    Logger.log(Log.ERROR, "ScanServiceConnection", "Failed to bind to scanning service", e);
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
