package com.ixravio.scanning.api;

import android.content.Context;
import android.media.AudioManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.ScannerConfig;
import com.ixravio.scanning.service.ScanningService;

import java.security.InvalidParameterException;

/**
 * Scanner set-up on Motorola Solutions and Zebra Technologies devices. Their scanner is driven by the vendor's on-device service,
 * which this build does not carry, so this set-up keeps the requested state and configuration and
 * reads no barcodes itself.
 */
public class MotorolaSetup implements ISetupScanner {
    private static final String TAG = MotorolaSetup.class.getSimpleName();
    private ScannerConfig mScannerConfig;
    private boolean mEnabled = true;

    /**
     * Constructor
     *
     * @param context Context
     */
    public MotorolaSetup(final Context context) {
        updateSymbologyList(context);
    }

    @Override
    public void destroy() {
        mEnabled = false;
        Logger.info(TAG, "destroy.");
    }

    @Override
    public synchronized void enableScanner(final Context context, final boolean enable) throws InvalidParameterException {
        if (!(context instanceof ScanningService)) {
            throw new InvalidParameterException("Only the scanning service can enable/disable scanning, use a " +
                "ScanServiceConnection and handler instead");
        }
        mEnabled = enable;
        Logger.info(TAG, "Scan enabled = " + enable);
    }

    @Override
    public int getDeviceAudioStream() {
        return AudioManager.STREAM_NOTIFICATION;
    }

    @Override
    public void updateSymbologyList(final Context context) {
        mScannerConfig = new ScannerConfig();
    }
}
