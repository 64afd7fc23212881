package com.ixravio.scanning.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;
import com.ixravio.scanning.datamodel.ScannerConfig;
import com.ixravio.scanning.service.ScanningService;
import com.ixravio.scanning.service.Utils;

import java.security.InvalidParameterException;

/**
 * Class used when scanning with fauxscanner app
 */
public class FauxScannerSetup extends BroadcastReceiver implements ISetupScanner {
    /**
     * Only the context constructor registers the receiver and starts the config load.
     */
    private static final String TAG = FauxScannerSetup.class.getSimpleName();
    private final Context mContext;
    private ScannerConfig mScannerConfig;
    private boolean mScanningDisabled;

    /**
     * Constructor without a context; no receiver is registered
     */
    public FauxScannerSetup() {
        mContext = null;
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public FauxScannerSetup(final Context context) {
        super();
        mContext = context;
        // The receiver is registered before the config thread runs. A scan that arrives first is
        // still checked, because onReceive() loads the config itself.
        registerScanReceiver();
        // Symbology settings are loaded on a separate thread
        new Thread(() -> symbologyUpdate(context)).start();
    }

    /**
     * Handle scanned data
     *
     * @param intent Intent
     * @return Barcode
     */
    private static Barcode handleDecodeData(final Intent intent) {
        final Barcode barcode = new Barcode();
        // With no SCAN_RESULT extra, an empty message is logged and the Barcode is returned
        // without data or format set.
        String message = "";
        // check the intent for data
        String barcodeData = intent.getStringExtra("SCAN_RESULT");
        if ((barcodeData != null) && !barcodeData.isEmpty()) {
            String fmt = intent.getStringExtra("SCAN_RESULT_FORMAT");
            if (fmt == null || fmt.isEmpty()) {
                // A missing format becomes "Unknown". isFormatEnabled() has no case for it, so
                // such scans are passed on.
                fmt = "Unknown";
            }
            barcode.setBarcodeData(barcodeData);
            barcode.setBarcodeFormat(fmt);

            message = "Source: Scanner, "
                + " Symbology: " + fmt
                + ", Length: " + barcodeData.length()
                + ", Data: " + barcodeData;
        }
        Logger.debug(TAG, message);
        return barcode;
    }

    /**
     * Check whether given scanning format is enabled or disabled
     *
     * @param format Format name string
     * @return True if enabled, otherwise false
     */
    private boolean isFormatEnabled(final String format) {
        // An empty format, or a scan handled before any config exists, is always rejected.
        if (TextUtils.isEmpty(format) || (mScannerConfig == null)) {
            Logger.debug(TAG, "Scanning format invalid or configuration is null");
            return false;
        }

        // Matching is exact and case-sensitive. Only these ten names are gated by the config; any
        // other name falls to the default and is accepted.
        switch (format) {
            case "PDF417":
                return mScannerConfig.pdf417 != 0;
            case "DATAMATRIX":
                return mScannerConfig.datamatrix != 0;
            case "CODE_128":
                return mScannerConfig.code128 != 0;
            case "ITF":
                return mScannerConfig.interleaved2Of5 != 0;
            case "EAN_8":
                return mScannerConfig.eanUpc8 != 0;
            case "UPC_A":
                return mScannerConfig.eanUpcA != 0;
            case "UPC_E":
                return mScannerConfig.eanUpcE != 0;
            case "QR_CODE":
                return mScannerConfig.qrCode != 0;
            case "CODE_39":
                return mScannerConfig.code39 != 0;
            case "EAN_13":
                return mScannerConfig.eanUpc13 != 0;
            default:
                return true;
        }
    }

    /**
     * Symbology updates
     *
     * @param context Context
     */
    private void symbologyUpdate(final Context context) {
        updateSymbologyList(context);
    }

    /**
     * Register scan receiver
     */
    private void registerScanReceiver() {
        // register receiver to receive faux scanner messages
        final IntentFilter filter = new IntentFilter("com.ixravio.scanning.faux.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only senders holding this permission can deliver to the receiver. The null scheduler
        // runs onReceive on the main thread, which the Toast below relies on.
        mContext.registerReceiver(this, filter, "com.ixravio.scanning.service.CONTROL_BARCODE_SCANNER", null);
    }

    /**
     * Unregistering the broadcast receiver on destruction
     */
    @Override
    public void destroy() {
        // The flag is set before unregistering, so a broadcast already being delivered is dropped.
        mScanningDisabled = true;
        mContext.unregisterReceiver(this);
    }

    /**
     * Enabling and disabling of scanner
     *
     * @param context Context
     * @param enable  True if scanner needs to be enabled, otherwise false
     */
    @Override
    public void enableScanner(final Context context, final boolean enable) throws InvalidParameterException {
        if (!(context instanceof ScanningService)) {
            throw new InvalidParameterException("Only the scanning service can enable/disable scanning, use a ScanServiceConnection and handler instead");
        }
        // The receiver stays registered while disabled. onReceive() just discards scans until this
        // is set back to true.
        mScanningDisabled = !enable;
    }

    @Override
    public int getDeviceAudioStream() {
        return AudioManager.STREAM_NOTIFICATION;
    }

    /**
     * This is the scanner data receiver when scanning with faux scanner app
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (mScanningDisabled) {
            return;
        }
        // The action is checked again even though the filter only admits this action.
        if ((intent != null) && (intent.getAction() != null) && intent.getAction().equals("com.ixravio.scanning.faux.SCAN")) {
            // Prepare the barcode data layer object
            final Barcode barcode = FauxScannerSetup.handleDecodeData(intent);
            // We must update and get the symbologies list synchronously
            // to avoid inconsistency
            updateSymbologyList(context);
            final String format = barcode.getBarcodeFormat();
            if (!isFormatEnabled(format)) {
                Logger.debug(TAG, "Scanning not enabled for format: " + format);
            } else if (!Utils.sendDataToScanningService(context, barcode)) {
                // Only this scanner reports a failed send to the user.
                Toast.makeText(context, "Failed to send barcode to service", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void updateSymbologyList(final Context context) {
        // A fresh ScannerConfig replaces the old one on every call, including once per scan from
        // onReceive().
        mScannerConfig = new ScannerConfig();
    }
}
