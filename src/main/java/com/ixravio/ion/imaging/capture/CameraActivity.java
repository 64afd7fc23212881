/*
 * Camera screen that captures pictures through CameraFragment, optionally asks for image details,
 * and uploads each picture with the patient and encounter ids. show passes a CameraConfiguration
 * as an intent extra. onCreate reads it, sets up an optional demographics banner web view and adds
 * the camera fragment. onAuthnResume then limits resolution and JPEG quality from session
 * capabilities and loads the banner. onPictureReady stores the image, and onAccept or
 * onImageDetailsSaved passes it to uploadImage. Each successful upload adds its media id to the
 * result returned to the caller. A failed banner load shows IonErrorFragment, whose retry button
 * calls onRetry.
 */
package com.ixravio.ion.imaging.capture;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.ixravio.ion.error.IonError;
import com.ixravio.ion.error.IonErrorFragment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessage;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.ion.webview.WebViewListenerBase;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This activity will allow the user to take pictures and upload them to the server.
 */
@Instrumented
public class CameraActivity extends IonAuthnActivity implements CameraFragment.CameraFragmentListener, ImageDetailsDialogFragment.ImageDetailsDialogListener, IonErrorFragment.RetryListener {

    /**
     * Request code passed to startActivityForResult in show; the source activity gets it back with
     * the result set in setResultIntent.
     */
    private static final int REQUEST_CODE = 1;

    private static final String CAMERA_FRAGMENT_TAG = "CAMERA_FRAGMENT_TAG";
    private static final String IMAGE_INFO_DIALOG_TAG = "IMAGE_INFO_DIALOG";
    /**
     * JPEG quality applied only when the high-quality upload capability is on.
     */
    private static final int HIGH_QUALITY_VALUE = 99;
    /**
     * Width-to-height ratio used to split a pixel budget into a maximum width and height.
     */
    private static final float CAMERA_ASPECT_RATIO = 4f / 3f;
    private CameraFragment cameraFragment;
    /**
     * Set by onPictureReady and cleared by uploadImage; null means no picture is waiting to be
     * uploaded.
     */
    private ByteArrayOutputStream capturedImage;
    private CameraConfiguration configuration;
    private View demographicsContainer;
    private IonWebView demographicsWebView;
    /**
     * Ids of the media uploaded by this activity instance; the whole list is put in the result
     * after each upload.
     */
    private ArrayList<String> mediaIdentifiers;


    public CameraActivity() {
        mediaIdentifiers = new ArrayList<>();
    }

    /**
     * Call this to show the camera view.
     * @param sourceActivity the source activity
     * @param configuration configuration for the camera
     */
    public static void show(Activity sourceActivity, CameraConfiguration configuration) {
        Intent intent = new Intent(sourceActivity, CameraActivity.class);
        // The same key is read back in onCreate, where the full extras also become the camera
        // fragment's arguments.
        intent.putExtra("CAMERA_CONFIGURATION_KEY", configuration);
        sourceActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            configuration = extras.getParcelable("CAMERA_CONFIGURATION_KEY");
            if (configuration != null) {
                // Banner views are looked up only when the configuration asks for demographics;
                // otherwise demographicsWebView stays null and the banner steps in onPause,
                // onDestroy and onAuthnResume are skipped.
                if (configuration.demographicsVisible) {
                    demographicsContainer = findViewById(R.id.demographics_container);
                    demographicsContainer.setVisibility(View.VISIBLE);
                    demographicsWebView = (IonWebView) findViewById(R.id.demographics_webview);
                    demographicsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }

        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the existing fragment is kept and cameraFragment is looked up again by
        // its tag.
        if (fragmentManager.findFragmentByTag(CAMERA_FRAGMENT_TAG) == null) {
            cameraFragment = new CameraFragment();
            cameraFragment.addCameraFragmentListener(this);
            if (extras != null) {
                cameraFragment.setArguments(extras);
            }
            // When the support manager reports saved state, the fragment is created but not added,
            // so cameraFragment is left unattached.
            if (!this.getSupportFragmentManager().isStateSaved()) {
                fragmentManager.beginTransaction().add(R.id.camera_view, cameraFragment, CAMERA_FRAGMENT_TAG).commit();
            }
        } else {
            cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag(CAMERA_FRAGMENT_TAG);
        }
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its container before destroy is called on it.
        if (demographicsWebView != null) {
            ((FrameLayout) demographicsContainer).removeView(demographicsWebView);
            demographicsWebView.destroy();
        }
        // Sent on every destruction, including recreation, so web listeners hear that the camera
        // was dismissed.
        String cameraDismissedJson = "{messageType: \"cameraDismissed\", action: \"ionClient.message.notify\"}";
        JSMessage cameraDismissedMessage = GsonInstrumentation.fromJson(new Gson(), cameraDismissedJson, JSMessage.class);
        JSMessageInterface.broadcastResponse(this, null, cameraDismissedMessage);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the banner, drops its listener and blanks the page; onAuthnResume installs a new
        // listener and loads the banner again.
        if (demographicsWebView != null) {
            demographicsWebView.stopLoading();
            demographicsWebView.setWebViewListener(null);
            demographicsWebView.loadUrl("about:blank");
        }
        super.onPause();
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        boolean high_quality_upload = false;
        // A missing "media/upload_high_quality" entry leaves high-quality upload off; a present
        // value is cast to Boolean.
        if (IonAuthnSessionUtils.getCapabilities().get("media/upload_high_quality") != null) {
            high_quality_upload = (Boolean) IonAuthnSessionUtils.getCapabilities().get("media/upload_high_quality");
        }
        // Resolution and quality limits come from the authentication response's capabilities; when
        // there is no response, capabilities stays null and the fallback branches below are used.
        AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();
        HashMap<String, Object> capabilities = null;
        if (authnResponse != null) {
            capabilities = authnResponse.getCapabilities();
        }

        if (high_quality_upload) {
            // Get the max resolution setting.
            if (capabilities != null && capabilities.get("media/upload_resolution") != null) {
                // The value is read as a Double and truncated, then multiplied by one million
                // pixels. For example, 2 gives a width of round(sqrt(2,000,000 × 4/3)) = 1633 and
                // a height of round(sqrt(2,000,000 × 0.75)) = 1225. A configured 4000 × 3000 image
                // has 12,000,000 pixels, more than 1633 × 1225 = 2,000,425, so it is capped.
                int maxResolution = ((Double) capabilities.get("media/upload_resolution")).intValue();
                int currentWidth = configuration.getImageWidth();
                int currentHeight = configuration.getImageHeight();
                // Calculate a more appropriate resolution.
                int maxWidth = (int) Math.round(Math.sqrt(maxResolution * 1000000 * CAMERA_ASPECT_RATIO));
                int maxHeight = (int) Math.round(Math.sqrt(maxResolution * 1000000 * (1 / CAMERA_ASPECT_RATIO)));
                // Determine if the currently selected image resolution exceeds the max allowed.
                if ((currentWidth * currentHeight) > (maxWidth * maxHeight)) {
                    // Apply the newly calculated maximum.
                    configuration.setImageHeight(maxHeight);
                    // Only the total pixel count is compared, so a configured size already within
                    // the budget is left as is.
                    configuration.setImageWidth(maxWidth);
                }
            } else {
                // High quality with no resolution cap asks the camera fragment for its maximum
                // resolution.
                cameraFragment.setMaximumResolution();
            }
            // Set the jpeg image quality to the highest possible value.
            configuration.setJpegImageQuality(HIGH_QUALITY_VALUE);
        } else {
            // Without high quality, the "media/image_capture_quality" capability (truncated to
            // int) is used; when it is absent, the configured quality is simply written back.
            int max_image_quality_setting = 0;
            if (capabilities != null && capabilities.get("media/image_capture_quality") != null) {
                max_image_quality_setting = ((Double) capabilities.get("media/image_capture_quality")).intValue();
            } else {
                max_image_quality_setting = configuration.getJpegImageQuality();
            }
            configuration.setJpegImageQuality(max_image_quality_setting);
        }
        if (demographicsWebView != null) {
            // Set the demographicsWebView listener.
            DemographicsWebViewListener demographicsWebViewListener = new DemographicsWebViewListener() {
                @Override
                public void onHttpStatusResponse(final int httpStatusCode) {
                    // Dismisses the progress dialog shown by loadDemographicsWebview, whatever the
                    // status.
                    dialogs.dismissProgressDialog();
                    // Only 200 and -215 reveal the banner. Any other code goes through
                    // fromStatusCode, so 408 becomes NO_CONNECTION and 500 becomes SYSTEM_ERROR,
                    // and the page is then blanked.
                    if ((httpStatusCode == 200) || (httpStatusCode == -215)) {
                        demographicsContainer.setVisibility(View.VISIBLE);
                    } else {
                        // android.R.id.content is used as the container, so the error panel covers
                        // the whole screen.
                        IonErrorFragment.showErrorFragment(CameraActivity.this, IonError.fromStatusCode(httpStatusCode), android.R.id.content);
                        demographicsWebView.loadUrl("about:blank");
                    }
                }
            };
            demographicsWebView.setWebViewListener(demographicsWebViewListener);
            loadDemographicsWebview();
        }
    }

    @Override
    public void onPictureReady(ByteArrayOutputStream image) {
        // A newer picture replaces one that has not yet been uploaded.
        capturedImage = image;
    }

    @Override
    public void onAccept() {
        // Without the details dialog, the configured content type and an empty description are
        // uploaded.
        if (!configuration.isShowImageDetailsDialog()) {
            uploadImage(configuration.getContentType(), "");
        } else {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();

            // An accept while the details dialog is already showing is ignored, so the dialog
            // never opens twice.
            if (fragmentManager.findFragmentByTag(IMAGE_INFO_DIALOG_TAG) != null) {
                return;
            }

            ImageDetailsDialogFragment fragment = new ImageDetailsDialogFragment();
            fragment.addImageDetailsDialogListener(this);
            // Tablets show a floating dialog; other devices get a full-screen fragment on the back
            // stack, so Back closes it.
            boolean isTabletLayout = getResources().getBoolean(R.bool.large_layout);
            if (isTabletLayout) {
                fragment.show(getSupportFragmentManager(), IMAGE_INFO_DIALOG_TAG);
            } else {
                // Make sure the fragment manager state has not been saved before committing the transaction.
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // As in onCreate, nothing is added once state is saved, and the accept then does
                // nothing.
                if (!this.getSupportFragmentManager().isStateSaved()) {
                    transaction.add(android.R.id.content, fragment, IMAGE_INFO_DIALOG_TAG);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }

    }

    @Override
    public void onRetake() {
        // Do nothing.
    }

    @Override
    public void onImageDetailsSaved(String contentType, String description) {
        // The details dialog supplies the content type and description chosen by the user.
        uploadImage(contentType, description);
    }

    private void uploadImage(String contentType, String description) {
        if (cameraFragment != null) {
            // The camera view is reset before sending, ready for the next picture.
            cameraFragment.reset();
        }
        getDialogs().showProgressDialog();
        CernResponseListenerImpl<CernResponse<String>> responseListener = new CernResponseListenerImpl<CernResponse<String>>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays 0 when the error carries no network response, which shows the generic
                // upload message.
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                showUploadError(responseCode);
            }

            @Override
            public void onRequestFinished() {
                getDialogs().dismissProgressDialog();
                Logger.info(getClass().getSimpleName(), "Image upload finished.");
            }

            @Override
            public void onNoContent(CernResponse<String> response) {
                // An empty response counts as a failed upload and shows the generic message.
                showUploadError(0);
            }

            @Override
            public void onResponse(CernResponse<String> response) {
                super.onResponse(response);
                String responseBody = response.data;
                MediaObject mediaObj = GsonInstrumentation.fromJson(new Gson(), responseBody, MediaObject.class);
                // The response body is parsed as a MediaObject, and its id goes into the result
                // list returned to the caller.
                setResultIntent(mediaObj.getId());
                String patientId = getPatientId();
                if (patientId != null) {
                    // The patient id is inserted into the JSON text as it is.
                    String json = "{messageType: \"imageCaptured\", action: \"ionClient.message.notify\", metaData: { patientId: \"" + patientId + "\"}}";
                    JSMessage jsMessage = GsonInstrumentation.fromJson(new Gson(), json, JSMessage.class);
                    JSMessageInterface.broadcastResponse(CameraActivity.this, null, jsMessage);
                }
                // Otherwise the activity stays open for more pictures, and each later success adds
                // another id to the result.
                if (configuration.shouldDismissImmediate()) {
                    finish();
                }
            }
        };
        // With no picture, an error is shown and the progress dialog opened above is closed.
        if (capturedImage == null) {
            showUploadError(0);
            getDialogs().dismissProgressDialog();
            return;
        }
        MultipartRequest request = ClinicalImageRequestBuilder.buildRequest(capturedImage, description, contentType, getPatientId(), getEncounterId(), responseListener, this);
        if (request != null) {
            addRequest(request);
        } else {
            // When the builder returns null, only an error is logged.
            Logger.error(getClass().getSimpleName(), "The upload request could not be generated.");
        }
        // Cleared after every attempt, so the same bytes are never sent twice; another upload
        // needs a new onPictureReady.
        capturedImage = null;
    }

    private void showUploadError(int statusCode) {
        int errorMessage = R.string.upload_error;
        // HTTP 409 gets the transaction-specific message; any other code, including 0, gets the
        // generic one.
        if (statusCode == HttpURLConnection.HTTP_CONFLICT) {
            errorMessage = R.string.upload_transaction_error;
        }
        getDialogs().showAlertDialog(getString(R.string.upload_error_title), getString(errorMessage), getString(R.string.alert_confirm), null, null, null, null, null);
    }

    private String getPatientId() {
        // The presence of extras is the only check made; the id itself comes from configuration.
        if (getIntent().getExtras() != null) {
            return configuration.getPatientId();
        } else {
            Logger.error(CameraActivity.class.getSimpleName(), "Could not get the current patient id");
        }
        return null;
    }

    private String getEncounterId() {
        if (getIntent().getExtras() != null) {
            return configuration.getEncounterId();
        } else {
            Logger.error(CameraActivity.class.getSimpleName(), "Could not get the current encounter id");
        }
        return null;
    }

    private void setResultIntent(String mediaIdentifier) {
        // After uploads returning ids "a" and then "b", the result intent carries ["a", "b"] under
        // "mediaIdentifier".
        mediaIdentifiers.add(mediaIdentifier);
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("mediaIdentifier", mediaIdentifiers);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public void onRetry() {
        // Reached from the error fragment's retry button; the reload removes that fragment first.
        loadDemographicsWebview();
    }

    private void loadDemographicsWebview() {
        dialogs.showProgressDialog();
        IonErrorFragment.removeErrorFragment(this);
        // For patient 12 and encounter 34 this gives
        // "<base>/patients/12/banner.html?hide_disclosure_indicator=true&encounter_id=34".
        String urlStr = String.format("%s/patients/%s/banner.html?hide_disclosure_indicator=true", getBaseUrl(), getPatientId());
        String encounterId = getEncounterId();
        // A null encounter id or "0" leaves the encounter parameter off.
        if (encounterId != null && !encounterId.equals("0")) {
            urlStr += "&encounter_id=" + encounterId;
        }
        demographicsWebView.loadUrl(urlStr);
    }

    public static class DemographicsWebViewListener extends WebViewListenerBase {
        /**
         * The private constructor limits creation to this activity, which uses it only for the
         * anonymous listener in onAuthnResume.
         */
        private DemographicsWebViewListener() {}
    }
}
