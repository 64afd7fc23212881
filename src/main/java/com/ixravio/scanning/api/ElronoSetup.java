/*
 * Connects to the Elrono data collection service, keeps one BarcodeReader, and forwards each
 * decoded barcode to the scanning service as a Barcode. Connecting is asynchronous: the
 * constructor only requests it, and the listener's onConnect() creates the reader, replays the
 * last requested enable state, registers this object for read events, turns the virtual wedge off
 * and starts a thread that pushes the ScannerConfig symbology flags to the reader. The reader
 * field is shared by the connect callback, that thread and public callers. destroy(),
 * enableScanner() and updateSymbologyList() take the object lock around their use of it.
 */
package com.ixravio.scanning.api;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;
import com.ixravio.scanning.datamodel.ScannerConfig;
import com.ixravio.scanning.service.ScanningService;
import com.ixravio.scanning.service.Utils;
import com.elrono.aidc.AidcManager;
import com.elrono.aidc.BarcodeReadEvent;
import com.elrono.aidc.BarcodeReadListener;
import com.elrono.aidc.BarcodeReader;
import com.elrono.aidc.VirtualWedge;

import java.security.InvalidParameterException;

/**
 * Elrono scanner initialization for scanning
 */
public class ElronoSetup implements ISetupScanner, BarcodeReadListener {
    private static final String TAG = ElronoSetup.class.getSimpleName();
    private final Context mContext;
    /**
     * Last requested scanner state. It starts true, so a reader created on connect is enabled
     * unless enableScanner() was called with false before the connection completed.
     */
    private boolean mEnabled = true;
    /**
     * Assigned only in onConnect() and cleared in destroy(). The other methods check it for null
     * because it is absent before connecting and after destroy().
     */
    private BarcodeReader mBcr;

    /**
     * Constructor
     *
     * @param context Context
     */
    public ElronoSetup(final Context context) {
        super();
        mContext = context;
        // Only requests the connection, so the reader is not available yet when the constructor
        // returns.
        init();
    }

    /**
     * Init
     */
    private void init() {
        final AidcManager.IServiceListener servicelistener = new AidcManager.IServiceListener() {
            public void onConnect() {
                try {
                    mBcr = new BarcodeReader();
                    // Replays the value stored in mEnabled, so an enableScanner(false) issued
                    // before the connection finished still takes effect on the new reader.
                    enableScanner(mEnabled);
                    // Registering BarcodeReader callback to get barcode data.
                    mBcr.addBarcodeReadListener(ElronoSetup.this);
                    // Disable the Virtual Wedge so data is not sent to the
                    // target field, ex. you won't have data sent to the focused
                    // editfield text.
                    final VirtualWedge virtualWedge = new VirtualWedge();
                    virtualWedge.setEnable(false);
                    Logger.info(TAG, "Scanner connected and listening.");
                } catch (final Exception e) {
                    // A failure at any earlier step skips the rest of this block, including
                    // listener registration. The symbology thread below still starts and returns
                    // early if mBcr is still null.
                    Logger.log(Log.ERROR, TAG, "Failed to initialize scanner", e);
                }

                // Symbology settings are applied on a separate thread
                new Thread(() -> updateSymbologyList(mContext)).start();
            }

            @Override
            public void onDisconnect() {
                // mBcr is left as it is here; only destroy() clears it.
                Logger.debug(TAG, "Scanner disconnected");
            }
        };

        Logger.info(TAG, "Scan manager creation requested.");
        // Connection is asynchronous. mBcr stays null until onConnect() runs, and stays null on a
        // device without the data collection service, which then reads no barcodes.
        try {
            AidcManager.connectService(mContext, servicelistener);
        } catch (final Exception e) {
            // A failure is only logged. The object stays usable with mBcr null, so enable and
            // symbology calls just log and return.
            Logger.log(Log.ERROR, TAG, "Failed to connect to the data collection service", e);
        }
    }

    /**
     * Reader callback when barcode is read
     *
     * @param barcodeReadEvent Read event
     */
    @Override
    public void barcodeRead(final BarcodeReadEvent barcodeReadEvent) {
        // The raw data and the symbology name from the event are passed on unchanged, with no
        // mapping of the name.
        final Barcode scanData = new Barcode(barcodeReadEvent.getBarcodeData(), barcodeReadEvent.getSymbologyName());
        Utils.sendDataToScanningService(mContext, scanData);
        Logger.debug(TAG, scanData.toString());
    }

    /**
     * Disconnect from scanner
     */
    @Override
    public synchronized void destroy() {
        Logger.info(TAG, "destroy.");

        // Skipped when the connection never completed; the service is still disconnected below.
        if (mBcr != null) {
            try {
                // Release the barcode reader
                mBcr.close();
                // Give keyboard-wedge scanning back to the device
                new VirtualWedge().setEnable(true);
                Logger.info(TAG, "Barcode reader released.");
            } catch (final Exception e) {
                // If close() throws, the wedge is not re-enabled, but mBcr is still cleared below
                // so later calls treat the reader as gone.
                Logger.log(Log.ERROR, TAG, "Failed to close scanner connections or re-enable the wedge", e);
            }
            mBcr = null;
        }

        // Kept in its own try so the disconnect runs even when releasing the reader failed or
        // there was no reader.
        try {
            // Disconnect after the barcode reader has been closed
            AidcManager.disconnectService();
            Logger.info(TAG, "Scan manager released.");
        } catch (final Exception e) {
            Logger.log(Log.ERROR, TAG, "Failed to disconnect from scanner", e);
        }
    }

    /**
     * Enabling and disabling of scanner
     *
     * @param context Context
     * @param enable  True if scanner needs to be enabled, otherwise false
     */
    @Override
    public synchronized void enableScanner(final Context context, final boolean enable) throws InvalidParameterException {
        // A null context also fails this instanceof check and throws; only a ScanningService
        // instance may change the state.
        if (!(context instanceof ScanningService)) {
            throw new InvalidParameterException("Only the scanning service can enable/disable scanning, use a " +
                "ScanServiceConnection and handler instead");
        }
        // Delegates to the private overload, which stores the state even when the reader is not
        // yet connected.
        enableScanner(enable);
    }

    @Override
    public int getDeviceAudioStream() {
        // Returns the notification stream constant from AudioManager as this device's audio
        // stream.
        return AudioManager.STREAM_NOTIFICATION;
    }

    /**
     * Update symbology list
     *
     * @param context Context
     */
    @Override
    public void updateSymbologyList(final Context context) {
        // The lock stops destroy() from closing and clearing mBcr partway through the setter
        // sequence below.
        synchronized (this) {
            // Returns without changes before connection, after destroy(), or when the reader
            // exposes no symbology object.
            if ((mBcr == null) || (mBcr.symbology == null) || (context == null)) {
                Logger.debug(TAG, "Barcode reader or context is null");
                return;
            }
            // A new ScannerConfig is built on each call. Each int flag counts as enabled when
            // non-zero, for example qrCode = 2 gives setEnable(true) and qrCode = 0 gives
            // setEnable(false).
            final ScannerConfig scannerConfig = new ScannerConfig();
            try {
                mBcr.symbology.aztec.setEnable(scannerConfig.aztec != 0);
                mBcr.symbology.codabar.setEnable(scannerConfig.codabar != 0);
                mBcr.symbology.codablockA.setEnable(scannerConfig.codablockA != 0);
                mBcr.symbology.codablockF.setEnable(scannerConfig.codablockF != 0);
                mBcr.symbology.code11.setEnable(scannerConfig.code11 != 0);
                mBcr.symbology.code128.setEnable(scannerConfig.code128 != 0);
                mBcr.symbology.code39.setEnable(scannerConfig.code39 != 0);
                mBcr.symbology.code93.setEnable(scannerConfig.code93 != 0);
                mBcr.symbology.datamatrix.setEnable(scannerConfig.datamatrix != 0);
                // The EAN/UPC family has one setter per variant instead of a single setEnable.
                mBcr.symbology.eanUpc.setEan13Enable(scannerConfig.eanUpc13 != 0);
                mBcr.symbology.eanUpc.setEan8Enable(scannerConfig.eanUpc8 != 0);
                mBcr.symbology.eanUpc.setUPCAEnable(scannerConfig.eanUpcA != 0);
                mBcr.symbology.eanUpc.setUPCEEnable(scannerConfig.eanUpcE != 0);
                mBcr.symbology.eanUpc.setUPCE1Enable(scannerConfig.eanUpcE1 != 0);
                mBcr.symbology.gs1Composite.setEnable(scannerConfig.gs1Composite != 0);
                mBcr.symbology.gs1DataBarExpanded.setEnable(scannerConfig.gs1DataBarExpanded != 0);
                mBcr.symbology.gs1DataBarLimited.setEnable(scannerConfig.gs1DataBarLimited != 0);
                mBcr.symbology.gs1DataBarOmniDirectional.setEnable(scannerConfig.gs1DataBarOmniDirectional != 0);
                mBcr.symbology.hanXin.setEnable(scannerConfig.hanXin != 0);
                mBcr.symbology.interleaved2Of5.setEnable(scannerConfig.interleaved2Of5 != 0);
                mBcr.symbology.matrix2Of5.setEnable(scannerConfig.matrix2Of5 != 0);
                mBcr.symbology.maxicode.setEnable(scannerConfig.maxicode != 0);
                mBcr.symbology.pdf417.setEnable(scannerConfig.pdf417 != 0);
                mBcr.symbology.microPdf417.setEnable(scannerConfig.microPdf417 != 0);
                mBcr.symbology.msi.setEnable(scannerConfig.msi != 0);
                mBcr.symbology.plessey.setEnable(scannerConfig.plessey != 0);
                mBcr.symbology.qrCode.setEnable(scannerConfig.qrCode != 0);
                mBcr.symbology.standard2Of5.setEnable(scannerConfig.standard2Of5 != 0);
                mBcr.symbology.telepen.setEnable(scannerConfig.telepen != 0);
                mBcr.symbology.tlc39.setEnable(scannerConfig.tlc39 != 0);
                mBcr.symbology.intelligentMail.setEnable(scannerConfig.intelligentMail != 0);
                mBcr.symbology.planet.setEnable(scannerConfig.planet != 0);
                mBcr.symbology.postnet.setEnable(scannerConfig.postnet != 0);
                mBcr.symbology.bpo.setEnable(scannerConfig.bpo != 0);
                mBcr.symbology.infomail.setEnable(scannerConfig.infomail != 0);
                mBcr.symbology.canadaPost.setEnable(scannerConfig.canadaPost != 0);
                mBcr.symbology.australianPost.setEnable(scannerConfig.australianPost != 0);
                mBcr.symbology.dutchPost.setEnable(scannerConfig.dutchPost != 0);
                mBcr.symbology.swedenPost.setEnable(scannerConfig.swedenPost != 0);
                mBcr.symbology.japanPost.setEnable(scannerConfig.japanPost != 0);

                Logger.info(TAG, "Scanner symbologies configured.");
            } catch (final Exception e) {
                // A throw from any setter stops the sequence there, so symbologies after it keep
                // their previous reader settings.
                Logger.log(Log.ERROR, TAG, "Failed to enable/disable scanner symbologies", e);
            }
        }
    }

    /**
     * Enabling and disabling of scanner
     *
     * @param enable True if scanner needs to be enabled, otherwise false
     */
    private synchronized void enableScanner(final boolean enable) {
        // Stored before the null check so the value survives until onConnect() applies it.
        mEnabled = enable;
        if (mBcr != null) {
            try {
                mBcr.setScannerEnable(enable);
                Logger.info(TAG, "Scan enabled = " + enable);
            } catch (Exception e) {
                Logger.log(Log.ERROR, TAG, "Fail to enable/disable the scanner", e);
            }
        } else {
            // Not an error: the stored mEnabled is applied once onConnect() creates the reader.
            Logger.debug(TAG, "mBcr is null while trying to enable/disable the scanner");
        }
    }
}
