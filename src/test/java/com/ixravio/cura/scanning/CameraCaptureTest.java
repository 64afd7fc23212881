/*
 * Drives a camera scan from the single-page web app to the camera screen and back. The test turns
 * the single-page feature on, starts ML Kit's init provider and grants the camera permission. It
 * then posts a scanner request through the page's "Android" JavaScript bridge, which starts
 * BarcodeCaptureActivity. Instead of real frames, it hands a made-up detection to the frame
 * processor the camera already owns, then runs the recorded service starts and the main looper.
 * The camera screen must then close, and the page must receive the value as a scan message.
 */
package com.ixravio.cura.scanning;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.graphics.Rect;
import android.webkit.WebView;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.ixravio.cura.scanning.capture.BarcodeCaptureActivity;
import com.ixravio.cura.scanning.capture.camera.GraphicOverlay;
import com.ixravio.cura.scanning.capture.mlkit.VisionProcessorBase;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.ui.NursingWebActivity;
import com.ixravio.scanning.ScannerHostTestBase;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The web app asks for a camera scan; the barcode the camera reads goes back to it as a scan. */
public class CameraCaptureTest extends ScannerHostTestBase {
    @Test
    public void cameraBarcodeReachesTheWebApp() throws Exception {
        // The feature is set on the stub server before login, so the session that login opens
        // already has it and the app comes up in NursingWebActivity.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("urn:ixravio:nursing:use-single-page-application", true);
        // The host: the system starts ML Kit's provider that the manifest declares, and the user lets the app use the camera.
        Robolectric.setupContentProvider(MlKitInitProvider.class, app.getPackageName() + ".mlkitinitprovider");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NursingWebActivity web = login(NursingWebActivity.class);
        // The page's bridge is the interface registered on this web view under the name "Android";
        // a message with performScan true asks the native side for a camera scan.
        WebView page = web.findViewById(com.ixravio.nursing.nursing.R.id.nursing_web_view);
        ((JSMessageInterface) shadowOf(page).getJavascriptInterface("Android"))
                .sendMessage("{\"messageType\":\"curoBarcodeScanner\",\"metaData\":{\"performScan\":true}}");
        BarcodeCaptureActivity camera = follow(web, BarcodeCaptureActivity.class);

        // The camera shows a wristband; the detector finds it in the frame.
        VisionProcessorBase<?, ?> processor = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(camera, "mCameraSource"), "mProcessingRunnable"), "mFrameProcessRunner"), "mFrameProcessor");
        GraphicOverlay<?> overlay = camera.findViewById(R.id.graphicOverlay);
        // The processor is reached through the private chain mCameraSource, mProcessingRunnable,
        // mFrameProcessRunner, mFrameProcessor, so the success handler runs on the same instance
        // the camera screen uses, and it draws on that screen's overlay; the list holds one
        // Barcode backed by Detected.
        VisionProcessorBase.handleDetectionSuccess(processor, overlay, Collections.singletonList(new Barcode(new Detected("WB-1001"))));
        // Robolectric only records started services, so they are delivered here; idling then lets
        // the queued main-thread work carry the result back to the page.
        deliverServiceStarts();
        idle();

        // Having read a barcode, the capture screen finishes itself instead of waiting for more
        // frames.
        assertTrue(camera.isFinishing());
        // Only the most recent script is kept, so the scan has to be the last thing sent to the
        // page; it must carry the message type and the scanned value as its data.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"curoBarcodeScan\"") && js.contains("\"data\":\"WB-1001\""));
    }

    /** What ML Kit's detector reports for a Code 128 barcode in the middle of the frame. */
    private static final class Detected implements BarcodeSource {
        /**
         * The one value returned as display value, raw value and raw bytes.
         */
        private final String mValue;

        Detected(String value) {
            mValue = value;
        }

        /**
         * A text-typed Code 128 result, so none of the structured getters below have anything to
         * return and all give null.
         */
        @Override public int getFormat() { return Barcode.FORMAT_CODE_128; }
        @Override public int getValueType() { return Barcode.TYPE_TEXT; }
        @Override public Rect getBoundingBox() { return new Rect(0, 0, 2000, 2000); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
        @Override public String getDisplayValue() { return mValue; }
        @Override public String getRawValue() { return mValue; }
        /**
         * getBytes uses the platform default charset.
         */
        @Override public byte[] getRawBytes() { return mValue.getBytes(); }
        @Override public Point[] getCornerPoints() { return null; }
    }
}
