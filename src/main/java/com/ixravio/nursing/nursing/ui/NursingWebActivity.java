/*
 * Shows a web page in an IonWebView once authentication has completed, and connects that page to
 * native receivers over LocalBroadcastManager. The constructor adds a scan receiver. onAuthnCreate
 * adds save-state and patient-switch receivers when the web view exists, attaches a
 * SinglePageWebViewListener and loads getBaseUrl() plus "/show_react". The receivers are
 * registered in onAuthnResume and unregistered in onPause. The listener sets mJSLoaded after the
 * first page finish with no load error, and that flag decides whether back presses go to the web
 * layer. Web state saved in the bundle is read in onCreate and handed to the
 * SaveInstanceStateReceiver.
 */
package com.ixravio.nursing.nursing.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.careaware.appswitch.AppSwitchUtil;
import com.ixravio.cura.scanning.WebScanManager;
import com.ixravio.cura.scanning.web.ScanManagerReceiver;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.OrionUtils;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.cura.web.NavigateBackReceiver;
import com.ixravio.cura.web.PatientSwitchReceiver;
import com.ixravio.cura.web.SaveInstanceStateReceiver;
import com.ixravio.ion.imaging.capture.CameraLaunchManager;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.WebViewListenerBase;
import com.ixravio.nursing.nursing.R;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the nursing web view and connects it to native features such as
 * camera launch, barcode scanning and saving the web state.
 */
public class NursingWebActivity extends IonAuthnActivity {
    private final String TAG = "NursingWebActivity";

    private IonWebView mIonWebView;
    /**
     * Receivers that both lifecycle registration loops and the error callback iterate. Its
     * contents grow from one scan receiver to three once the web view is found.
     */
    private final List<JavascriptReceiver> mReceivers;
    private boolean mJSLoaded;
    private SaveInstanceStateReceiver mSaveInstanceStateReceiver;
    private String mRestoredState;
    private FrameLayout mWebViewWrapper;

    public NursingWebActivity() {
        mReceivers = new ArrayList<>();
        mReceivers.add(new ScanManagerReceiver(this));
    }

    @Override
    public void onAuthnCreate() {
        super.onAuthnCreate();
        setContentView(R.layout.nursing_web_activity);
        mWebViewWrapper = findViewById(R.id.nursing_web_view_wrapper);
        mIonWebView = findViewById(R.id.nursing_web_view);

        if (mIonWebView != null) {
            // mRestoredState is already set by onCreate here, so restored web state reaches the
            // receiver that also produces the state saved next time.
            mSaveInstanceStateReceiver = new SaveInstanceStateReceiver(NursingWebActivity.this, mIonWebView, mRestoredState);
            mReceivers.add(mSaveInstanceStateReceiver);
            mReceivers.add(new PatientSwitchReceiver(this, mIonWebView));

            Logger.debug(TAG, "loadOrionView");
            OrionUtils.configureWebView(this, mIonWebView, new SinglePageWebViewListener(this));

            String url = getBaseUrl();
            mIonWebView.loadUrl(url + "/show_react");
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // Skipped when the layout had no web view, so nothing is registered or set up for scanning
        // in that case.
        if (mIonWebView != null) {
            Logger.debug(TAG, "registerJSReceivers");

            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());

            for (JavascriptReceiver receiver : mReceivers) {
                receiver.registerIntentFilters(lbm);
            }

            AppSwitchUtil.registerReceiver(getApplicationContext());

            CameraLaunchManager.getInstance().registerForCameraLaunch(NursingWebActivity.this);
            WebScanManager.setupScanning(NursingWebActivity.this, mIonWebView);

        }
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // back navigation is handled by the JS layer once it has loaded
        if (mJSLoaded) {
            // Before the page has loaded, or after a load error, the default back handling is
            // used.
            NavigateBackReceiver.onBackPressed(mIonWebView);
        } else {
            super.onBackPressed();
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // No saved state is carried over while a patient switch is processing. A missing or empty
        // string also leaves mRestoredState null.
        if (savedInstanceState != null && !PatientSwitchReceiver.isPatientSwitchProcessing()) {
            String state = savedInstanceState.getString("CURA_SAVED_WEB_STATE");
            if (!TextUtils.isEmpty(state)) {
                mRestoredState = state;
            }
        }
        // The state is read before calling super so the field is already set for any onAuthnCreate
        // that runs after this.
        super.onCreate(savedInstanceState);

    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Clearing the flag first means a back press arriving during teardown uses default
        // handling.
        mJSLoaded = false;
        if (mIonWebView != null) {
            // The listener is detached before stopping and destroying the view, so no further page
            // callbacks reach this activity's fields.
            mIonWebView.setWebViewListener(null);
            mIonWebView.stopLoading();
            mIonWebView.destroy();
        }

        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "unregisterJSReceivers");

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        for (JavascriptReceiver receiver : mReceivers) {
            // This unregisters every receiver in mReceivers, mirroring the registration loop in
            // onAuthnResume.
            lbm.unregisterReceiver(receiver);
        }

        AppSwitchUtil.unregisterReceiver(getApplicationContext());

        CameraLaunchManager.getInstance().unregisterForCameraLaunch();

    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null when no web view was found, and then nothing extra is written to the bundle.
        if (mSaveInstanceStateReceiver != null) {
            String stateData = mSaveInstanceStateReceiver.getInstanceStateData();
            if (stateData != null) {
                outState.putString("CURA_SAVED_WEB_STATE", stateData);
            }
        }
    }

    public static class SinglePageWebViewListener extends WebViewListenerBase {

        private boolean mLoadError = false;
        /**
         * The listener holds the activity weakly, so the web view's reference to the listener does
         * not keep the activity reachable. Each callback checks get() for null.
         */
        private final WeakReference<NursingWebActivity> mNursingWebActivity;

        public SinglePageWebViewListener(@NonNull NursingWebActivity activity) {
            mNursingWebActivity = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOpenExternalLinkInCustomTab(@Nullable String url) {
            // External links open in a custom tab for any URL, including null.
            return true;
        }

        @Override
        public void onHttpStatusResponse(int statusCode) {
            super.onHttpStatusResponse(statusCode);
            // Any status response marks the load as failed, while only 408 (client timeout)
            // notifies the receivers. The flag stays set until resetLoadSucceeded clears it.
            mLoadError = true;
            NursingWebActivity webActivity = mNursingWebActivity.get();
            if (webActivity != null) {
                if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    Logger.debug(webActivity.TAG, "onErrorViewShown");
                    for (JavascriptReceiver receiver : webActivity.mReceivers) {
                        receiver.onErrorViewShown();
                    }
                }
            }
        }

        @Override
        public void onPageFinished() {
            super.onPageFinished();
            NursingWebActivity webActivity = mNursingWebActivity.get();
            if(webActivity != null){
                // Toggle the wrapper's visibility off and on again
                webActivity.mWebViewWrapper.setVisibility(View.GONE);
                webActivity.mWebViewWrapper.setVisibility(View.VISIBLE);
            }
            // After an error mJSLoaded is never set, so back presses keep the default handling.
            if (mLoadError) {
                Logger.debug("NursingWebActivity", "Load error, don't support JS communication.");
                return;
            }

            // The guard makes the checkpoint log only once per activity, on the first successful
            // finish.
            if (webActivity != null && !webActivity.mJSLoaded) {
                webActivity.mJSLoaded = true;
                AppUtils.logCheckPoint(webActivity, "LOAD_NURSING_WEB_VIEW", "RESPONSE_WITH_CONTENT");
            }
        }

        @Override
        public void resetLoadSucceeded() {
            super.resetLoadSucceeded();
            mLoadError = false;
        }
    }
}
