package com.ixravio.scanning.service;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ixravio.scanning.api.FauxScannerSetup;
import com.ixravio.scanning.api.HoneywellSetup;
import com.ixravio.scanning.api.ISetupScanner;
import com.ixravio.scanning.api.ElronoSetup;
import com.ixravio.scanning.api.MotorolaSetup;
import com.ixravio.scanning.api.SpectraLinkSetup;

import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is a messaging interface for communications between local clients
 * and the scanning-service.
 */
public class ScanningServiceHandler extends Handler {
    /**
     * replyTo messengers of registered clients. All access goes through the synchronized methods.
     */
    private final HashSet<Messenger> mClients = new HashSet<>();
    private final Context mContext;
    private final ISetupScanner mSetupScanner;
    private final SoundManager mSoundManager;

    /**
     * @param context a handle to declaring component's environment
     */
    public ScanningServiceHandler(final Context context) {
        mContext = context;
        // The manufacturer string must match exactly. Any other value gets the faux setup. Two
        // manufacturer strings share one setup.
        switch (Build.MANUFACTURER) {
            case "Motorola Solutions":
            case "Zebra Technologies":
                mSetupScanner = new MotorolaSetup(context);
                break;
            case "Spectralink":
                mSetupScanner = new SpectraLinkSetup(context);
                break;
            case "Honeywell":
                mSetupScanner = new HoneywellSetup(context);
                break;
            case "Elrono":
                mSetupScanner = new ElronoSetup(context);
                break;
            default:
                mSetupScanner = new FauxScannerSetup(context);
        }
        // The sound plays on the same stream that is reported to clients in reply code 1.
        mSoundManager = new SoundManager(context, mSetupScanner.getDeviceAudioStream());
    }

    /**
     * Removes stale clients and sends the message to all valid clients.
     *
     * @param message message to send to all valid connections
     */
    private synchronized void sendMsgAllClients(final Message message) {
        // An explicit iterator lets failing clients be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Messenger> iterator = mClients.iterator(); iterator.hasNext();) {
            Messenger client = iterator.next();

            try {
                client.send(Message.obtain(message));
            } catch (NullPointerException | RemoteException e) {
                iterator.remove();
            }
        }
    }

    /**
     * Handles communications between local clients and the scanning-service and allows
     * communication between multiple clients and a single service.
     *
     * @param msg message sent from a client
     */
    @Override
    public synchronized void handleMessage(final Message msg) {
        // Incoming codes are 0 register, 1 enable, 2 disable, 3 cautionary sound and 4 forward
        // data. Outgoing codes are 1, with the audio stream in arg1 and the scanner type in arg2,
        // and 0, with decoded data. The same numbers mean different things in each direction.
        switch (msg.what) {
            case 0:
                // Register the client and report the audio stream and scanner type
                mClients.add(msg.replyTo);

                int scanType;
                if (mSetupScanner instanceof MotorolaSetup) {
                    scanType = 2;
                } else if (mSetupScanner instanceof SpectraLinkSetup) {
                    scanType = 3;
                } else if (mSetupScanner instanceof HoneywellSetup) {
                    scanType = 4;
                } else if (mSetupScanner instanceof ElronoSetup) {
                    scanType = 5;
                } else if (mSetupScanner instanceof FauxScannerSetup) {
                    scanType = 1;
                } else {
                    scanType = 0;
                }
                // Broadcast to every client, not only the new one, so all clients receive the
                // stream and type again on each registration.
                sendMsgAllClients(Message.obtain(null, 1, mSetupScanner.getDeviceAudioStream(), scanType));
                break;

            case 1:
                if (mContext == null) {
                    break;
                }

                mSetupScanner.enableScanner(mContext, true);
                break;

            case 2:
                if (mContext == null) {
                    break;
                }

                mSetupScanner.enableScanner(mContext, false);
                break;

            case 3:
                mSoundManager.playSound(0);
                break;

            case 4:
                // Forward decoded data to all clients
                final Bundle bundle = msg.getData();
                final Message result = Message.obtain(null, 0);
                result.setData(bundle);
                sendMsgAllClients(result);
                break;

            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Service callback on destroy.
     */
    public void onDestroy() {
        // Called from the service's onDestroy. It releases the scanner setup first and then the
        // sound pool.
        mSetupScanner.destroy();
        mSoundManager.destroy();
    }
}
