/*
 * Turns broadcast messages from the web layer into camera launches and camera-ready replies.
 * registerForCameraLaunch stores the activity weakly and subscribes two receivers on the app-wide
 * LocalBroadcastManager. cameraReceiver builds a CameraConfiguration from the message metadata and
 * opens CameraActivity. cameraReadyReceiver fetches media content types and answers with a
 * cameraReady message. Both receivers read the stored activity when they run, so
 * registerForCameraLaunch must be called before any message is handled. unregisterForCameraLaunch
 * removes both receivers again.
 */
package com.ixravio.ion.imaging.capture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessage;
import com.ixravio.ion.webview.JSMessageInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.ref.WeakReference;

public class CameraLaunchManager {
    /**
     * One instance per process, created lazily by getInstance. Because it outlives activities, it
     * holds them only through weak references, so a finished activity can still be collected.
     */
    private static CameraLaunchManager instance;
    /**
     * Starts empty, so get() returns null until registerForCameraLaunch stores an activity, and
     * again once that activity has been collected.
     */
    private WeakReference<Activity> activityContext = new WeakReference<>(null);
    private WeakReference<IonWebView> webViewContext = new WeakReference<>(null);

    private CameraLaunchManager() {
    }

    /**
     * Synchronized so that two threads calling this at the same moment cannot each create an
     * instance.
     */
    public static synchronized CameraLaunchManager getInstance() {
        if (instance == null) {
            instance = new CameraLaunchManager();
        }
        return instance;
    }

    /**
     * Sets/Replaces the activity WeakReference.
     */
    public void registerForCameraLaunch(Activity activity) {
        // Drops the receivers registered for the previous activity first, so the same receiver
        // objects are not registered twice. The shared manager is reached through the new
        // activity, so this also works if the previous activity has already been collected.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(cameraReceiver);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(cameraReadyReceiver);
        activityContext = new WeakReference<>(activity);

        //Register for LaunchCamera messages.
        IntentFilter launchCameraIntentFilter = new IntentFilter();
        // Either action sends the same kind of message to cameraReceiver.
        launchCameraIntentFilter.addAction("com.ixravio.ion.jsMessage.OrionPhotoCapture.LaunchCamera");
        launchCameraIntentFilter.addAction("com.ixravio.ion.jsMessage.ICLPhotoCaptureBridgeMessage");
        LocalBroadcastManager.getInstance(activityContext.get().getApplicationContext()).registerReceiver(cameraReceiver, launchCameraIntentFilter);

        //Register for check camera ready messages.
        IntentFilter checkCameraIntentFilter = new IntentFilter();
        checkCameraIntentFilter.addAction("com.ixravio.ion.jsMessage.OrionPhotoCapture.CheckReady");
        LocalBroadcastManager.getInstance(activityContext.get().getApplicationContext()).registerReceiver(cameraReadyReceiver, checkCameraIntentFilter);
    }

    /**
     * Unregisters the camera receivers.
     */
    public void unregisterForCameraLaunch() {
        // If the activity has already been collected, there is nothing to reach the manager
        // through and the receivers stay registered. The next registerForCameraLaunch call drops
        // them before registering again.
        if (activityContext.get() != null) {
            LocalBroadcastManager.getInstance(activityContext.get().getApplicationContext()).unregisterReceiver(cameraReceiver);
            LocalBroadcastManager.getInstance(activityContext.get().getApplicationContext()).unregisterReceiver(cameraReadyReceiver);
        }
    }

    /**
     * Handles app camera launch messages and shows the camera with the requested configuration.
     */
    private final BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CameraConfiguration cameraConfiguration = new CameraConfiguration();
            // The message body arrives as a JSON string extra and is parsed into a JSMessage. Its
            // metadata drives every setting below, and a key that is absent keeps the
            // CameraConfiguration default.
            String jsmessage = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
            JSMessage message = GsonInstrumentation.fromJson(new Gson(), jsmessage, JSMessage.class);

            JsonObject meta = message.getMetaData();
            // Patient, encounter and content type ids are applied only when the key is present,
            // not JSON null and not empty. An empty string therefore leaves the field null.
            if (meta.has("patientId") && !meta.get("patientId").isJsonNull() && !meta.get("patientId").getAsString().isEmpty()) {
                cameraConfiguration.setPatientId(meta.get("patientId").getAsString());
            }
            if (meta.has("encounterId") && !meta.get("encounterId").isJsonNull()) {
                String encounterId = meta.get("encounterId").getAsString();
                if (!encounterId.isEmpty()) {
                    cameraConfiguration.setEncounterId(encounterId);
                }
            }
            if (meta.has("showDetails")) {
                boolean showDetails = meta.get("showDetails").getAsBoolean();
                cameraConfiguration.setShowImageDetailsDialog(showDetails);
            }

            if (meta.has("resolution")) {
                // The value is an index into PictureResolution in declaration order: 0 gives
                // 1200x1600, 1 gives 200x200 and 2 gives 120x160. Any other index, such as 3 or
                // -1, is ignored and the 1200x1600 default stays.
                int resolutionIndex = meta.get("resolution").getAsInt();
                CameraConfiguration.PictureResolution[] resolutions = CameraConfiguration.PictureResolution.values();
                CameraConfiguration.PictureResolution resolution = resolutionIndex >= 0 && resolutionIndex < resolutions.length ? resolutions[resolutionIndex] : null;
                if (resolution != null) {
                    cameraConfiguration.setPictureResolution(resolution);
                }
            }

            if (meta.has("contentType") && !meta.get("contentType").isJsonNull()) {
                String contentType = meta.get("contentType").getAsString();
                if (!contentType.isEmpty()) {
                    cameraConfiguration.setContentType(contentType);
                }
            }

            if (meta.has("showDemographics")) {
                boolean demographicsVisibility = meta.get("showDemographics").getAsBoolean();
                cameraConfiguration.demographicsVisible = demographicsVisibility;
            }

            if (meta.has("dismissImmediate")) {
                boolean dismissImmediate = meta.get("dismissImmediate").getAsBoolean();
                cameraConfiguration.setDismissImmediate(dismissImmediate);
            }

            // Handled last, so a patient photo capture type overrides whatever dismissImmediate,
            // showDemographics, contentType and showDetails set earlier. It forces immediate
            // dismiss, hidden demographics, no details dialog and the PERSON_PHOTO content type.
            if (meta.has("captureType")) {
                cameraConfiguration.setCaptureType(ImageCaptureConstants.CAPTURE_TYPE.fromInt(meta.get("captureType").getAsInt()));
                if (cameraConfiguration.getCaptureType() == ImageCaptureConstants.CAPTURE_TYPE.PatientPhotoCaptureType) {
                    cameraConfiguration.setDismissImmediate(true);
                    cameraConfiguration.demographicsVisible = false;
                    cameraConfiguration.setContentType("PERSON_PHOTO");
                    cameraConfiguration.setShowImageDetailsDialog(false);
                }
            }
            // The activity is read from the weak reference at delivery time, which gives the one
            // registered most recently.
            CameraActivity.show(activityContext.get(), cameraConfiguration);
        }
    };

    /**
     * BroadcastReceiver for camera ready messages.
     */
    private final BroadcastReceiver cameraReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // The reply is sent only if at least one content type comes back, the registered
            // activity still exists and CameraFragment.canUseCameraFragment accepts the receiving
            // context. Otherwise, and when retrieval fails, the request gets no answer.
            MediaContentTypesRetriever.MediaContentTypesRetrieverListener listener = new MediaContentTypesRetriever.MediaContentTypesRetrieverListener() {
                @Override
                public void contentTypesRetrieved(MediaContentTypesResponse mediaContentTypesResponse) {
                    if (mediaContentTypesResponse.getContentType().size() > 0 && activityContext.get() != null) {
                        if (CameraFragment.canUseCameraFragment(context)) {
                            // Gson parses this literal leniently, so its unquoted keys are
                            // accepted.
                            JSMessage photoCaptureResponse = GsonInstrumentation.fromJson(new Gson(), "{messageType: \"cameraReady\", action: \"ionClient.message.notify\"}", JSMessage.class);
                            JSMessageInterface.broadcastResponse(activityContext.get(), null, photoCaptureResponse);
                        }
                    }
                }

                @Override
                public void contentTypesRetrievalFailed() {
                }
            };

            MediaContentTypesRetriever retriever = new MediaContentTypesRetriever();
            retriever.retrieveContentTypes(listener);
        }
    };
}
