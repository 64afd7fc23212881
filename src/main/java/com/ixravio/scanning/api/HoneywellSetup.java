/*
 * Drives a Honeywell barcode reader through the AIDC SDK and forwards each decoded barcode to the
 * scanning service, with its code ID turned into a symbology name. The constructor only asks the
 * SDK to create an AidcManager. When the SDK hands it back, onAidcManagerCreated() creates and
 * claims the reader, registers this object as listener and starts a thread. That thread writes the
 * ScannerConfig flags as decoder properties and then applies the stored enable state. State is
 * shared by the SDK callbacks, that thread and callers; destroy(), both enableScanner() overloads
 * and onAidcManagerCreated() run under the object lock, and updateSymbologyList() locks its body.
 * destroy() releases the reader before closing the manager, and sets a flag so a manager that
 * arrives later is closed at once.
 */
package com.ixravio.scanning.api;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;
import com.ixravio.scanning.datamodel.ScannerConfig;
import com.ixravio.scanning.service.ScanningService;
import com.ixravio.scanning.service.Utils;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;

import java.security.InvalidParameterException;
import java.util.HashMap;

/**
 * Honeywell scanner initialization for scanning
 */
public class HoneywellSetup implements ISetupScanner, BarcodeReader.BarcodeListener {
    private static final String TAG = HoneywellSetup.class.getSimpleName();
    private final Context mContext;
    /**
     * Last requested enable state. It starts true and is applied to the reader by the thread that
     * onAidcManagerCreated() starts.
     */
    private boolean mEnabled = true;
    /**
     * Kept so destroy() can close it; null until the creation callback runs.
     */
    private AidcManager mAidcManager;
    private BarcodeReader mBarcodeReader;
    /**
     * Set by destroy() and never cleared. It makes a late creation callback close the new manager
     * instead of keeping it.
     */
    private boolean mDestroyed;

    /**
     * Constructor
     *
     * @param context Context
     */
    public HoneywellSetup(final Context context) {
        super();
        mContext = context;
        // Creation is asynchronous, so mAidcManager and mBarcodeReader are still null when the
        // constructor returns.
        init();
    }

    /**
     * Init scanner
     */
    private void init() {
        try {
            // The SDK calls the lambda once the manager exists, and it takes the same path as
            // attachAidcManager().
            AidcManager.create(mContext, aidcManager -> onAidcManagerCreated(aidcManager));
            Logger.info(TAG, "Scan manager creation requested.");
        } catch (final Exception e) {
            // A failure is only logged. With no manager the reader stays null, and the other
            // methods log and return.
            Logger.log(Log.ERROR, TAG, "Failed to create scan manager", e);
        }
    }

    /**
     * Called once the AIDC manager has been created
     *
     * @param aidcManager AidcManager
     */
    private synchronized void onAidcManagerCreated(final AidcManager aidcManager) {
        // Covers destroy() running before the SDK finished creating the manager: the manager is
        // closed, and no reader or thread is started.
        if (mDestroyed) {
            aidcManager.close();
            return;
        }
        // Save the AidcManager instance here, because it is
        // released in destroy().
        mAidcManager = aidcManager;
        try {
            // If creation throws, the later steps are skipped and mBarcodeReader stays null. The
            // listener is added before claim(), so a failed claim still leaves it registered. The
            // thread below still runs, and the null check in updateSymbologyList() covers null.
            mBarcodeReader = mAidcManager.createBarcodeReader();
            mBarcodeReader.addBarcodeListener(this);
            // Claim scanner for this application
            mBarcodeReader.claim();
            Logger.info(TAG, "Scanner connected and listening.");
        } catch (final Exception e) {
            // The log message is the same whichever of create, listener registration or claim
            // threw.
            Logger.log(Log.ERROR, TAG, "Failed to add", e);
        }
        // Symbology settings are applied on a separate thread
        new Thread(() -> {
            // Symbologies are written first, then the trigger mode. Each of the two calls claims
            // the reader again before setting properties.
            updateSymbologyList(mContext);
            // Reading mEnabled under the object lock makes it see the latest value stored by
            // enableScanner(Context, boolean) from another thread.
            synchronized (this) {
                enableScanner(mEnabled);
            }
        }).start();
    }

    /**
     * Hands a created AIDC manager on to onAidcManagerCreated() (for the SDK's created callback)
     *
     * @param setup       HoneywellSetup
     * @param aidcManager AidcManager
     */
    public static void attachAidcManager(final HoneywellSetup setup, final AidcManager aidcManager) {
        // Passes through the same mDestroyed check, so a manager passed in after destroy() is
        // closed right away.
        setup.onAidcManagerCreated(aidcManager);
    }

    /**
     * Map Honeywell symbology ID to string value
     *
     * @param symbologyId Symbology ID
     * @return Mapped symbology string
     */
    private static String translateSymbologyId(final String symbologyId) {
        // Null or empty IDs are returned as given; switching on a null String would throw
        // NullPointerException.
        if (TextUtils.isEmpty(symbologyId)) {
            return symbologyId;
        }
        // Maps the single-character code ID from the read event to a name, for example "j" gives
        // "code128" and "d" gives "eanUpc13". Some results are free text rather than config field
        // names, such as "Netherlands Post" or "Batch Mode".
        switch (symbologyId) {
            case "C":
                return "canadaPost";
            case "L":
                return "planet";
            case "P":
                return "postnet";
            case "I":
                return "gs1 128";
            case "r":
                return "pdf417";
            case "R":
                return "microPdf417";
            case "c":
                return "eanUpcA";
            case "a":
                return "codabar";
            case "b":
                return "code39";
            case "j":
                return "code128";
            case "i":
                return "code93";
            case "h":
                return "code11";
            case "e":
                return "interleaved2Of5";
            case "E":
                return "eanUpcE";
            case "z":
                return "aztec";
            case "w":
                return "datamatrix";
            case "x":
                return "maxicode";
            case "y":
                return "gs1";
            case "s":
                return "qrCode";
            case "t":
                return "telepen";
            case "g":
                return "msi";
            case "N":
                return "upu";
            case ",":
                return "infomail";
            case "B":
                return "bpo";
            case "A":
                return "australianPost";
            case "K":
                return "Netherlands Post";
            case "J":
                return "japanPost";
            case "}":
                return "gs1DataBarExpanded";
            case "{":
                return "gs1DataBarLimited";
            case "<":
                return "code32";
            case "5":
                return "Batch Mode";
            case "Y":
                return "NEC 2Of5";
            case "Q":
                return "chinaPost2Of5";
            case "V":
                return "codablockA";
            case "q":
                return "codablockF";
            case "H":
                return "hanXin";
            case "T":
                return "tlc39";
            case "D":
                return "eanUpc8";
            case "d":
                return "eanUpc13";
            case "f":
                return "standard2Of5";
            case "m":
                return "matrix2Of5";
            case "?":
                return "koreanPost3Of5";
            case "M":
                return "intelligentMail";
            case "l":
                return "code49";
            case "O":
                return "OCR";
            default:
                // Unlisted IDs pass through unchanged, so the scanning service still gets the raw
                // code ID as the format.
                return symbologyId;
        }
    }

    /**
     * Disconnect from scanner
     */
    @Override
    public synchronized void destroy() {
        Logger.info(TAG, "destroy.");
        // Set first, so a creation callback arriving after this point closes its manager instead
        // of storing it.
        mDestroyed = true;

        // release the barcode reader
        if (mBarcodeReader != null) {
            try {
                // release() gives up the claim taken when the reader was created and before
                // property changes; close() then frees the reader.
                mBarcodeReader.release();
                mBarcodeReader.close();
                Logger.info(TAG, "Barcode reader released.");
            } catch (final Exception e) {
                Logger.log(Log.ERROR, TAG, "Failed to release and close barcode reader", e);
            }

            // Cleared even if release or close threw, so later calls see no reader.
            mBarcodeReader = null;
        }

        // The manager is closed only after the reader created from it has been closed above.
        if (mAidcManager != null) {
            // release the AIDC manager
            try {
                mAidcManager.close();
                Logger.info(TAG, "Scan manager released.");
            } catch (final Exception e) {
                Logger.log(Log.ERROR, TAG, "Failed to close aidc manager", e);
            }

            mAidcManager = null;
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
        // A null context fails instanceof too and throws.
        if (!(context instanceof ScanningService)) {
            throw new InvalidParameterException("Only the scanning service can enable/disable scanning, use a " +
                "ScanServiceConnection and handler instead");
        }
        // Delegates to the private overload, which stores the state even before the reader exists.
        enableScanner(enable);
    }

    @Override
    public int getDeviceAudioStream() {
        // Returns the ring stream constant from AudioManager as this device's audio stream.
        return AudioManager.STREAM_RING;
    }

    /**
     * Reader callback when barcode is read
     *
     * @param barcodeReadEvent Barcode event
     */
    @Override
    public void onBarcodeEvent(final BarcodeReadEvent barcodeReadEvent) {
        // The event supplies a code ID rather than a symbology name, so it is translated here
        // before the Barcode is built.
        final Barcode scanData = new Barcode(barcodeReadEvent.getBarcodeData(),
            translateSymbologyId(barcodeReadEvent.getCodeId()));
        Utils.sendDataToScanningService(mContext, scanData);
        Logger.debug(TAG, scanData.toString());
    }

    /**
     * Reader failure callback
     *
     * @param barcodeFailureEvent Failure event
     */
    @Override
    public void onFailureEvent(final BarcodeFailureEvent barcodeFailureEvent) {
    }

    /**
     * Update symbology list
     *
     * @param context Context
     */
    @Override
    public void updateSymbologyList(final Context context) {
        synchronized (this) {
            // Returns without writing anything before the reader exists, after destroy(), or when
            // called with a null context.
            if ((mBarcodeReader == null) || (context == null)) {
                Logger.debug(TAG, "Barcode reader or context is null");
                return;
            }
            // A fresh config is built on each call. Each int flag becomes a Boolean property that
            // is true when non-zero.
            final ScannerConfig scannerConfig = new ScannerConfig();

            // All properties are collected first and sent in one setProperties() call below.
            final HashMap<String, Object> properties = new HashMap<>();
            properties.put("DEC_AZTEC_ENABLED", scannerConfig.aztec != 0);
            properties.put("DEC_CODABAR_ENABLED", scannerConfig.codabar != 0);
            properties.put("DEC_CODABLOCK_A_ENABLED", scannerConfig.codablockA != 0);
            properties.put("DEC_CODABLOCK_F_ENABLED", scannerConfig.codablockF != 0);
            properties.put("DEC_CODE11_ENABLED", scannerConfig.code11 != 0);
            properties.put("DEC_CODE128_ENABLED", scannerConfig.code128 != 0);
            properties.put("DEC_CODE39_ENABLED", scannerConfig.code39 != 0);
            properties.put("DEC_CODE93_ENABLED", scannerConfig.code93 != 0);
            properties.put("DEC_DATAMATRIX_ENABLED", scannerConfig.datamatrix != 0);

            properties.put("DEC_EAN13_ENABLED", scannerConfig.eanUpc13 != 0);
            properties.put("DEC_EAN8_ENABLED", scannerConfig.eanUpc8 != 0);

            properties.put("DEC_UPCA_ENABLE", scannerConfig.eanUpcA != 0);
            // The UPC check-digit transmit properties are always true and do not depend on the
            // config.
            properties.put("DEC_UPCA_CHECK_DIGIT_TRANSMIT", true);

            properties.put("DEC_UPCE0_ENABLED", scannerConfig.eanUpcE != 0);
            properties.put("DEC_UPCE1_ENABLED", scannerConfig.eanUpcE1 != 0);

            properties.put("DEC_UPCE_CHECK_DIGIT_TRANSMIT", true);

            // GS1-128 follows the gs1Composite flag here, while the composite property below uses
            // the compositeAB and compositeC flags.
            properties.put("DEC_GS1_128_ENABLED", scannerConfig.gs1Composite != 0);
            properties.put("DEC_RSS_LIMITED_ENABLED", scannerConfig.gs1DataBarLimited != 0);
            properties.put("DEC_RSS_EXPANDED_ENABLED", scannerConfig.gs1DataBarExpanded != 0);
            properties.put("DEC_RSS_14_ENABLED", scannerConfig.gs1DataBarOmniDirectional != 0);

            properties.put("DEC_HANXIN_ENABLED", scannerConfig.hanXin != 0);
            properties.put("DEC_I25_ENABLED", scannerConfig.interleaved2Of5 != 0);
            properties.put("DEC_M25_ENABLED", scannerConfig.matrix2Of5 != 0);

            properties.put("DEC_MAXICODE_ENABLED", scannerConfig.maxicode != 0);

            properties.put("DEC_PDF417_ENABLED", scannerConfig.pdf417 != 0);
            properties.put("DEC_MICROPDF_ENABLED", scannerConfig.microPdf417 != 0);

            properties.put("DEC_MSI_ENABLED", scannerConfig.msi != 0);

            properties.put("DEC_QR_ENABLED", scannerConfig.qrCode != 0);
            properties.put("DEC_S25_ENABLED", scannerConfig.standard2Of5 != 0);

            properties.put("DEC_TELEPEN_ENABLED", scannerConfig.telepen != 0);
            properties.put("DEC_TLC39_ENABLED", scannerConfig.tlc39 != 0);

            // Either composite flag is enough, for example compositeAB = 0 and compositeC = 1
            // gives true.
            properties.put("DEC_COMPOSITE_ENABLED",
                (scannerConfig.compositeAB != 0 || scannerConfig.compositeC != 0));

            properties.put("DEC_TRIOPTIC_ENABLED", scannerConfig.trioptic39 != 0);

            // Only one postal mode can be active; the first enabled group wins
            if (scannerConfig.planet != 0
                || scannerConfig.postnet != 0
                || scannerConfig.upu != 0
                || scannerConfig.intelligentMail != 0
                || scannerConfig.bnb != 0) {
                // Example: planet, postnet, upu, intelligentMail and bnb all 0, with bpo = 1 and
                // canadaPost = 1, gives "infomailAndBpo", and the Canada flag is not applied.
                properties.put("DEC_POSTAL_ENABLED", "planetAndPostnetAndUpuAndUspsPlusBnB");
            } else if (scannerConfig.infomail != 0
                || scannerConfig.bpo != 0) {
                properties.put("DEC_POSTAL_ENABLED", "infomailAndBpo");
            } else if (scannerConfig.canadaPost != 0) {
                properties.put("DEC_POSTAL_ENABLED", "canada");
            } else if (scannerConfig.australianPost != 0) {
                properties.put("DEC_POSTAL_ENABLED", "australia");
            } else if (scannerConfig.dutchPost != 0) {
                properties.put("DEC_POSTAL_ENABLED", "dutch");
            } else if (scannerConfig.japanPost != 0) {
                properties.put("DEC_POSTAL_ENABLED", "japan");
            }

            // When no postal flag is set, DEC_POSTAL_ENABLED is left out of the map, so this call
            // does not change that property.
            properties.put("DEC_HK25_ENABLED", scannerConfig.chinaPost2Of5 != 0);
            properties.put("DEC_KOREA_POST_ENABLED", scannerConfig.koreanPost3Of5 != 0);

            try {
                // claim() is repeated before writing so the reader is held by this app at that
                // moment. If it throws, none of the properties are applied.
                mBarcodeReader.claim();
                mBarcodeReader.setProperties(properties);
                Logger.info(TAG, "Scanner symbologies configured.");
            } catch (Exception e) {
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
        // Stored before the null check so the thread started by onAidcManagerCreated() can apply
        // it once the reader exists.
        mEnabled = enable;
        if (mBarcodeReader != null) {
            try {
                mBarcodeReader.claim();
                // true selects autoControl and false selects disable for the trigger control mode.
                // The reader is claimed first, as in updateSymbologyList().
                mBarcodeReader.setProperty("TRIG_CONTROL_MODE", enable ? "autoControl" : "disable");
                Logger.info(TAG, "Scan enabled = " + enable);
            } catch (Exception e) {
                Logger.log(Log.ERROR, TAG, "Fail to enable/disable the scanner", e);
            }
        } else {
            // Not fatal: the stored mEnabled is applied after the reader is created.
            Logger.debug(TAG, "mBarcodeReader is null while trying to enable/disable the scanner");
        }
    }
}
