/*
 * Hosts the scanning messenger for bound clients and accepts barcode results that arrive through
 * startService. onBind builds one ScanningServiceHandler with its Messenger on first use and marks
 * the service bound. onStartCommand acts only while the service is bound: it turns a RESULT intent
 * carrying this app's own package name into a message that the handler forwards to every
 * registered client. onDestroy releases the handler's scanner and sound resources and clears both
 * references, so a later bind starts fresh.
 */
package com.ixravio.scanning.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;

/**
 * This class provides the logic to set up the Scanning Service for any app to consume it. The service
 * handles all the device specific logic.
 */
public class ScanningService extends Service {
    private Messenger mMessenger;
    private ScanningServiceHandler mScanningServiceHandler;
    /**
     * Starts true, so start requests that arrive before any bind are dropped; onBind sets it false
     * and onDestroy sets it back to true.
     */
    private boolean mUnboundService = true;

    @Override
    public IBinder onBind(final Intent intent) {
        Logger.enabled = true;

        // The handler and messenger are reused across binds, so all clients share one handler and
        // one client set.
        if (mMessenger == null) {
            mScanningServiceHandler = new ScanningServiceHandler(this);
            mMessenger = new Messenger(mScanningServiceHandler);
        }

        mUnboundService = false;
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        mUnboundService = true;

        super.onDestroy();

        if (mScanningServiceHandler != null) {
            mScanningServiceHandler.onDestroy();
        }

        mScanningServiceHandler = null;
        mMessenger = null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Logger.enabled = true;

        // With no bound handler there is nobody to deliver to, so the request is stopped and not
        // redelivered.
        if (mUnboundService) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }

        if (intent != null && intent.getAction() != null && mScanningServiceHandler != null) {
            final String packageWithData = intent.getStringExtra("SCAN_SERVICE_PACKAGE");

            // Only results tagged with this app's package name are forwarded;
            // Utils.sendDataToScanningService sets this tag.
            if (getApplicationContext().getPackageName().equals(packageWithData)) {
                final Message result = new Message();
                if ("com.ixravio.scanning.service.RESULT".equals(intent.getAction())) {
                    // 4 forwards decoded data to the clients
                    result.what = 4;
                    final Bundle bundle = new Bundle();
                    final Parcelable actionExtra = intent.getParcelableExtra("decoded_data");
                    // Any parcelable that is not a Barcode is replaced with null.
                    bundle.putParcelable("decoded_data", actionExtra instanceof Barcode ? ((Barcode) actionExtra) :
                        null);
                    result.setData(bundle);
                    // Calls the handler directly on this thread instead of queuing the message, so
                    // clients are notified before the start request is stopped.
                    mScanningServiceHandler.handleMessage(result);
                }

                stopSelfResult(startId);
                return START_STICKY;
            }
        }

        stopSelfResult(startId);
        return START_STICKY;
    }
}
