/*
 * Runs the web page's photo capture from bridge message to upload. After camera permission, a
 * camera feature, one camera and the single-page feature are set up, the page sends CheckReady and
 * waits to hear cameraReady. It then sends LaunchCamera for patient 1001 and encounter 2001, which
 * starts CameraActivity showing the patient's demographics. A JPEG made in memory goes to the
 * fragment's picture callback as if the camera took it; accepting opens the details dialog, where
 * a type and title are saved. The stored media, the page's last script and the activity result
 * must then all report the new item.
 */
package com.ixravio.ion.imaging.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.gson.JsonObject;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.NursingWebActivity;

import org.apache.commons.io.IOUtils;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.TiffTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/** The page launches the camera; the photo, typed and titled, is stored on the server and the page hears of it and the result carries the media id. */
public class PhotoCaptureTest extends AppTestBase {
    @Test
    public void photoIsUploadedAndPageIsTold() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // ShadowCamera reports one camera, id 0, with default info.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("urn:ixravio:nursing:use-single-page-application", true);
        NursingWebActivity web = login(NursingWebActivity.class);
        IonWebView view = web.findViewById(R.id.nursing_web_view);
        JSMessageInterface bridge = (JSMessageInterface) shadowOf(view).getJavascriptInterface("Android");
        bridge.sendMessage("{\"messageId\":\"c0\",\"messageType\":\"OrionPhotoCapture.CheckReady\",\"source\":\"web\"}");
        // String.valueOf guards the wait: before any script is evaluated the shadow returns null,
        // which becomes the text "null" instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("cameraReady"));
        bridge.sendMessage("{\"messageId\":\"c1\",\"messageType\":\"OrionPhotoCapture.LaunchCamera\",\"source\":\"web\","
                + "\"metaData\":{\"patientId\":\"1001\",\"encounterId\":\"2001\",\"showDetails\":true}}");
        CameraActivity camera = follow(web, CameraActivity.class);
        // The URL the demographics view last loaded is fetched again here, and the page it serves
        // must name the patient.
        assertTrue(IOUtils.toString(new URL(shadowOf((IonWebView) camera.findViewById(R.id.demographics_webview)).getLastLoadedUrl()), "UTF-8").contains("Smith, Anna"));

        // The camera fragment lives in the framework fragment manager; the details dialog checked
        // below is in the support manager.
        CameraFragment fragment = (CameraFragment) camera.getFragmentManager().findFragmentByTag("CAMERA_FRAGMENT_TAG");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 6 pixel blank bitmap, compressed at quality 80, makes a small landscape JPEG.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // A portrait shot: the camera tags it "rotate 90" (orientation 6); the app turns the pixels upright.
        TiffOutputSet exif = new TiffOutputSet();
        exif.getOrCreateRootDirectory().add(TiffOutputField.create(TiffTagConstants.TIFF_TAG_ORIENTATION, exif.byteOrder, 6));
        ByteArrayOutputStream portrait = new ByteArrayOutputStream();
        // The lossless rewrite adds the orientation tag without re-encoding the pixels.
        new ExifRewriter().updateExifMetadataLossless(jpeg.toByteArray(), portrait, exif);
        // The callback gets the tagged bytes and a null camera.
        fragment.pictureCallback.onPictureTaken(portrait.toByteArray(), null);
        // capturedImage is the activity's private buffer holding the bytes as the app processed
        // them.
        byte[] saved = ((ByteArrayOutputStream) ReflectionHelpers.getField(camera, "capturedImage")).toByteArray();
        JpegImageMetadata savedExif = (JpegImageMetadata) Sanselan.getMetadata(saved);
        assertNull("an upright photo keeps no rotating orientation tag", savedExif.findEXIFValue(TiffTagConstants.TIFF_TAG_ORIENTATION));
        // Each tap is followed by an idle, so the first dialog is committed before the second tap
        // arrives.
        camera.findViewById(R.id.accept_button).performClick();
        idle();
        camera.findViewById(R.id.accept_button).performClick();
        idle();
        assertEquals("a second tap on accept opens no second details dialog", 1, camera.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageDetailsDialogFragment).count());

        ImageDetailsDialogFragment details = (ImageDetailsDialogFragment) camera.getSupportFragmentManager().findFragmentByTag("IMAGE_INFO_DIALOG");
        // The type list fills in later, so the test waits for all three rows; checking the third
        // row (index 2) must yield CLINICAL_PHOTO in the stored record.
        waitFor(() -> details.listView != null && details.listView.getCount() == 3);
        details.listView.setItemChecked(2, true);
        details.titleField.setText("Left heel");
        // The save listener is called directly with the dialog's save item, as a tap on it would.
        new ImageDetailsDialogFragment.SaveMenuItemClickListener(details).onMenuItemClick(details.saveMenuItem);

        waitFor(() -> server.data().getAsJsonObject("media").getAsJsonArray("stored").size() == 1);
        JsonObject stored = server.data().getAsJsonObject("media").getAsJsonArray("stored").get(0).getAsJsonObject();
        assertTrue(stored.toString(), stored.toString().contains("CLINICAL_PHOTO") && stored.toString().contains("Left heel")
                && stored.toString().contains("1001"));
        // The page is told only after the upload, so this waits on its own.
        waitFor(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("imageCaptured"));
        assertEquals("media-1", stored.get("id").getAsString());
        // The result extra is an ArrayList of media ids; String.valueOf prints one id as
        // [media-1].
        assertEquals("[media-1]", String.valueOf(shadowOf(camera).getResultIntent().getStringArrayListExtra("mediaIdentifier")));
    }
}
