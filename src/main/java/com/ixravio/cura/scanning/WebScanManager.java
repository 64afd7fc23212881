package com.ixravio.cura.scanning;

import android.app.Activity;
import android.media.AudioManager;

import com.ixravio.cura.scanning.web.ScanManagerReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.scanning.datamodel.Barcode;
import com.ixravio.scanning.service.ScanServiceConnection;

import java.lang.ref.WeakReference;

/**
 * The Web scan manager contains web scan specific logic. This class should control all of the scanning logic used by
 * the web code.
 */
public final class WebScanManager {
    /**
     * The log tag.
     */
    private static final String TAG = WebScanManager.class.getSimpleName();

    /**
     * Weak references keep this static manager from holding the activity and web view alive. get()
     * returns null after they are collected or after endScanning clears them.
     */
    private static WeakReference<IonActivity> smIonActivity = new WeakReference<IonActivity>(null);
    private static WeakReference<IonWebView> smIonWebView = new WeakReference<IonWebView>(null);
    /**
     * This is the last requested state, kept even while the service is unbound, so
     * restoreScannerState can apply it again later.
     */
    private static boolean smScannerEnabled = true;
    private static int smAudioStream = AudioManager.STREAM_NOTIFICATION;
    /**
     * Stored so setupScanning can push the current level to a newly attached web view.
     */
    private static int smDeviceApi = 0;

    /**
     * The scanner service connection.
     */
    private static final ScanServiceConnection smScanServiceConn = new ScanServiceConnection(ScanManager.smScanningClientHandler);

    private WebScanManager() {
    }

    /**
     * Processes the barcode requestor.
     *
     * @param barcode The barcode
     */
    public static synchronized void doBarcodeRequestor(Barcode barcode) {
        // Check if scanning is enabled
        if (!smScannerEnabled) {
            Logger.info(TAG, "Ignoring scan request due to scanning disabled");
            return;
        }

        final String scanData = barcode.getBarcodeData();

        // The web view may be null here if setupScanning never ran, or after endScanning or
        // collection.
        ScanManagerReceiver.onScan(smIonWebView.get(), scanData);
    }

    /**
     * Enables or disables scanning.
     *
     * @param enabled True enables scanning, false does not.
     */
    public static synchronized void enableScanner(final boolean enabled) {
        smScannerEnabled = enabled;
        if (smScanServiceConn.isScanningServiceBound()) {
            smScanServiceConn.enableScanner(enabled);
        } else {
            Logger.debug(TAG, "Scanning service was not bound when setting enabled to " + enabled + ", the state will be applied once the service is connected.");
        }
    }

    /**
     * Disconnects from the scanning service.
     *
     * @return the result of ending the scanning service connection
     */
    public static synchronized boolean endScanning() {
        smIonActivity.clear();
        smIonWebView.clear();
        return smScanServiceConn.endScanning(IonApplication.getInstance());
    }

    /**
     * Plays a cautionary sound.
     */
    public static void playCautionarySound() {
        smScanServiceConn.playCautionarySound();
    }

    /**
     * Restores the scanner state by re-applying the last enabled setting.
     */
    public static synchronized void restoreScannerState() {
        // enableScanner is also synchronized on this class; Java monitors are reentrant, so this
        // nested call does not block.
        enableScanner(smScannerEnabled);
    }

    /**
     * Sets the audio stream, default is notification.
     *
     * @param stream the stream
     */
    public static synchronized void setAudioStream(int stream) {
        if (stream >= 0) {
            final Activity activity = smIonActivity.get();
            if (activity != null) {
                // Negative streams are ignored. A valid stream is stored even without an activity,
                // and setupScanning applies it to the next activity.
                if (stream != smAudioStream) {
                    activity.setVolumeControlStream(stream);
                }
            }
            smAudioStream = stream;
        }
    }

    /**
     * Sets the device api level
     *
     * @param level the api level
     */
    public static synchronized void setDeviceApi(final int level) {
        smDeviceApi = level;
        ScanManagerReceiver.setDeviceApi(smIonWebView.get(), smDeviceApi);
    }

    /**
     * Sets up the scanner for web scanning and connects to the scanning service.
     *
     * @param activity The calling activity
     * @param webView  The {@link IonWebView} that is hosting the scans
     */
    public static synchronized void setupScanning(final IonActivity activity, final IonWebView webView) {
        // The stored stream and API level go to the new activity and view before the references
        // are replaced.
        activity.setVolumeControlStream(smAudioStream);

        ScanManagerReceiver.setDeviceApi(webView, smDeviceApi);

        smIonActivity = new WeakReference<IonActivity>(activity);
        smIonWebView = new WeakReference<IonWebView>(webView);
        // Binds with the application context rather than the activity.
        smScanServiceConn.setupScanning(IonApplication.getInstance());
    }
}
