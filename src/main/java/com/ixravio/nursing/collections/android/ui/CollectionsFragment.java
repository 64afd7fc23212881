/*
 * Hosts a patient's collection-activities web page and forwards native scan events into its web
 * view. A barcode held by the host activity is pulled, cleared and sent to the page, either when
 * the page finishes loading or on an authenticated resume once the page is loaded. The fragment
 * subscribes to patient-confirmation and printer-scan callbacks from the processors registered
 * under keys 2 and 64 in onAuthnResume, and unsubscribes in onPause. Each callback becomes a
 * JSMessage with an "action" property. Scan-reset events from the ScanningReceiver go to the host
 * activity, which must implement ScanManager.ScanResetListener.
 */
package com.ixravio.nursing.collections.android.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.scanning.CuraPrinterScannedProcessor;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.PrinterResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.scanning.web.ScanningReceiver;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.webview.JSMessage;
import com.ixravio.nursing.nursing.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * Fragment to host the Collections web module
 */
@Instrumented
public class CollectionsFragment extends CuraOrionFragment implements CuraPatientScannedProcessor.OnCurrentPatientScannedConfirmationListener,
    CuraPrinterScannedProcessor.OnPrinterScannedListener {
    /**
     * Optional: this stays null when the host activity does not implement IScannedBarcode, and
     * then no pending barcode is ever forwarded.
     */
    private IScannedBarcode mScannedBarcode;
    /**
     * Required by onAttach and cleared in onDetach, so a reset arriving after detach is ignored.
     */
    private ScanManager.ScanResetListener mScanManagerListener;

    private final ScanningReceiver mScanReceiver = new ScanningReceiver(this, new ScanningReceiver.Callback() {
        @Override
        public void onScanReset() {
            // The null check covers resets that arrive after onDetach has cleared the listener.
            if (null != mScanManagerListener) {
                mScanManagerListener.onScanReset();
            }
        }
    });

    public CollectionsFragment() {
        TAG = CollectionsFragment.class.getSimpleName();
        mCheckpointName = "COLLECTIONS_ANDROID_WEB";
        setBaseModuleFragment(true);
    }

    @Override
    public int getDefaultTitle() {
        return R.string.collections_title;
    }

    @Override
    public String getBaseViewURL() {
        Uri.Builder builder = new Uri.Builder()
                .appendPath("contexts")
                .appendPath(PatientContext.getContextId())
                .appendPath("collection-activities");
        // The path segments are percent-encoded one by one, and the result is joined to the base
        // URL by plain string concatenation, not by Uri resolution.
        return Uri.parse(getBaseUrl()) + builder.build().toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof IScannedBarcode) {
            mScannedBarcode = (IScannedBarcode) activity;
        }

        if (activity instanceof ScanManager.ScanResetListener) {
            mScanManagerListener = (ScanManager.ScanResetListener) activity;
        } else {
            // Attaching to an activity without ScanResetListener fails at once rather than losing
            // reset events later.
            throw new ClassCastException(activity + " must implement ScanManager.ScanResetListener");
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // Before the page has loaded the barcode is left in place for onPageLoaded. Clearing it
        // before sending means the same scan is delivered at most once across the two paths.
        if (isPageLoaded() && null != mScannedBarcode) {
            ScanViewResponse scannedItem = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            if (scannedItem != null) {
                ScanningReceiver.onScan(getWebView(), scannedItem);
            }
        }

        // The listener is set only if the processor under key 2 is a CuraPatientScannedProcessor.
        // Otherwise patient confirmations never reach this fragment.
        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(this);
        }

        ScanProcessor printerScanProcessor = ScanManager.getScanProcessor(64);
        if (printerScanProcessor instanceof CuraPrinterScannedProcessor) {
            ((CuraPrinterScannedProcessor) printerScanProcessor).setListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered once per fragment creation, not on each resume.
        addReceiver(mScanReceiver);
    }

    @Override
    public void onCurrentPatientScannedConfirmation() {
        // Sent as a "ui" message whose metadata holds only action "patientScanSuccess".
        JSMessage message = new JSMessage();
        message.setMessageType("ui");
        JsonObject metaData = new JsonObject();
        metaData.addProperty("action", "patientScanSuccess");
        message.setMetaData(metaData);
        getWebView().sendJavaScriptMessage(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mScanManagerListener = null;
    }

    @Override
    public void onPageLoaded() {
        // Unlike onAuthnResume there is no isPageLoaded check, because this runs when the page has
        // just loaded.
        if (null != mScannedBarcode) {
            ScanViewResponse scannedItem = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            if (scannedItem != null) {
                ScanningReceiver.onScan(getWebView(), scannedItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // This mirrors onAuthnResume so the processors stop calling into a paused fragment.
        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(null);
        }

        ScanProcessor printerScanProcessor = ScanManager.getScanProcessor(64);
        if (printerScanProcessor instanceof CuraPrinterScannedProcessor) {
            ((CuraPrinterScannedProcessor) printerScanProcessor).setListener(null);
        }
    }

    @Override
    public void onPrinterScanned(PrinterResponse printer) {
        // The printer is serialized with the shared custom Gson from RequestorUtils.
        Gson gson = RequestorUtils.getCustomGson();
        String printerJson = null;
        if (!(gson instanceof Gson)) {
            printerJson = gson.toJson(printer);
        } else {
            printerJson = GsonInstrumentation.toJson(gson, printer);
        }

        JSMessage message = new JSMessage();
        message.setMessageType("data");
        JsonObject metaData = new JsonObject();
        metaData.addProperty("action", "printerScan");

        // When the JSON is null or empty the "data" property is left out, and the page gets only
        // action "printerScan".
        if (!TextUtils.isEmpty(printerJson)) {
            metaData.addProperty("data", printerJson);
        }

        message.setMetaData(metaData);
        getWebView().sendJavaScriptMessage(message);
    }
}
