package com.ixravio.ion.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.RemoteErrorLog;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonResponseHandler;
import com.ixravio.ion.security.SecuritySettingsActivity;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.util.ConsoleReportingWebChromeClient;
import com.ixravio.ion.util.Validate;
import com.ixravio.nursing.nursing.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Extension of WebView that bridges JavaScript messages into the app and provides
 * loading and error views.
 *
 */
@Instrumented
public class IonWebView extends WebView {
    /**
     * The tag passed to the logger for every message from this view.
     */
    private static final String TAG = IonWebView.class.getSimpleName();

    private boolean allowDictation = true;
    public FrameLayout progressBarContainer;
    public RelativeLayout errorViewContainer;

    /**
     * Registered with the local broadcast manager; handles messages that should get transferred via a JavaScript
     * message.
     */
    private final BroadcastReceiver jsMessageResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("com.ixravio.ion.jsMessageTag");
            // A null tag marks a broadcast meant for every web view
            // (JSMessageInterface.broadcastResponse sends null). Otherwise only the web view whose
            // own tag matches forwards the message to its page.
            if (tag == null || IonWebView.this.tag.equals(tag)) {
                String message = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
                sendJavaScriptMessage(message);
            }
        }
    };

    // Receive the response code from a request via the ion client js interface
    private IonResponseHandler ionResponseHandler;
    /**
     * A random tag for each instance. JSMessageInterface stamps it on every broadcast this page
     * sends, so status codes and tagged responses come back to this web view only.
     */
    private final String tag = UUID.randomUUID().toString();

    private final BroadcastReceiver httpStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.a(TAG, "JSMessage HTTP Status broadcast receiver");
            String iTag = intent.getStringExtra("com.ixravio.ion.jsMessageTag");
            // Unlike the response receiver, a null tag is ignored here. A status code is handled
            // only by the web view whose page sent the request.
            if (iTag != null && iTag.equals(tag)) {
                String message = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
                Gson gson = new Gson();
                JSMessage jsMessage = GsonInstrumentation.fromJson(gson, message, JSMessage.class);
                JsonElement codeJson = jsMessage.getMetaData().get("statusCode");
                // A message whose metadata has no statusCode is logged and dropped, so neither the
                // response handler nor the listener is called.
                if (codeJson == null) {
                    Logger.warning(TAG, "httpStatusReceived message without statusCode");
                    return;
                }
                int code = codeJson.getAsInt();
                Logger.a(TAG, "Handling a status code of = " + code);

                /**
                 * If session SSO is not enabled, we want to handle the specific response codes.
                 * If session SSO is enabled, there will be a non-null current activity so it will be
                 * a call from a current activity, thus can be handled. If session SSO is enabled,
                 * and the webview is the last visited page in the app, the current activity will
                 * be null and the activity should not be attempted to be launched
                 */
                if (ionResponseHandler != null && (!IonAuthnApplication.isSSOEnabled() || IonActivity.getCurrentIONBaseActivity() != null)) {
                    // The activity that hosts this view is preferred. The current base activity is
                    // used only when the context is not an IonActivity.
                    ionResponseHandler.handleResponseCode(code, getContext() instanceof IonActivity ?
                            ((IonActivity) getContext()) : IonActivity.getCurrentIONBaseActivity());
                }

                // The listener hears every status code, whether or not the response handler ran.
                // WebViewListenerBase itself acts only on 408.
                if (webViewClient != null) {
                    WebViewListenerBase listener = webViewClient.webViewListener;
                    if (listener != null) {
                        listener.onHttpStatusResponse(code);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver capabilityDiscoverMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
            Gson gson = new Gson();
            JSMessage jsMessage = GsonInstrumentation.fromJson(gson, message, JSMessage.class);
            // This receiver does not check the tag. Every registered web view answers a discovery
            // broadcast with the same message id.
            sendCapabilityResponse(jsMessage.getMessageId());
        }
    };

    private final BroadcastReceiver authenticationLockMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IonAuthnApplication.getInstance().getAuthenticationManager().lockSession(IonActivity.getCurrentIONBaseActivity());
        }
    };

    private final BroadcastReceiver authenticationLogoutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IonAuthnApplication.getInstance().getAuthenticationManager().userInitiatedLogout(IonActivity.getCurrentIONBaseActivity());
        }
    };

    private final BroadcastReceiver authenticationShowSecurityMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Context launcher = IonActivity.getCurrentIONBaseActivity() != null ? IonActivity.getCurrentIONBaseActivity() : getContext();
            Intent settingsIntent = new Intent(launcher, SecuritySettingsActivity.class);
            if (!(launcher instanceof Activity)) {
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            launcher.startActivity(settingsIntent);
        }
    };

    /**
     * The custom IonWebViewClient used by this IonWebView.
     */
    public IonWebViewClient webViewClient;

    public IonWebView(Context context) {
        this(context, null);
    }

    public IonWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Show a loading view spinner. If a progress spinner is already created, it is shown again.
     */
    private void showLoadingView() {
        // This needs init to have run, since webViewClient is dereferenced. Only the listener's
        // host view gets a spinner, and a view with no listener gets none.
        WebViewListenerBase listener = webViewClient.webViewListener;
        // Check that this is host web view to avoid unintended progress spinner in web view.
        if (listener != null && listener.isHostView(this)) {
            Logger.d(TAG, "showLoadingView");
            if (progressBarContainer == null) {
                // The first call inflates and adds the container, which is visible as inflated.
                // Later calls only change its visibility, so at most one container is ever added.
                progressBarContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.webview_loading, this, false);
                addView(progressBarContainer);
                return;
            }
            progressBarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        // Unregister receivers on destroy
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(jsMessageResponseReceiver);
        // These calls mirror the registrations in init(WebViewListenerBase). A receiver left
        // registered would keep this view reachable and keep delivering messages to it.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(httpStatusReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(capabilityDiscoverMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(authenticationLockMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(authenticationLogoutMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(authenticationShowSecurityMessageReceiver);

        // The receivers are unregistered before the WebView is destroyed, so no broadcast reaches
        // it afterwards.
        super.destroy();
    }

    /**
     * Show an error view to give the user the ability to retry loading the webpage. If an error view
     * is already created, it is shown again.
     */
    public void handleError() {
        // The error view is created lazily, like the spinner. The retry listener is attached only
        // once, when the view is inflated.
        if (errorViewContainer == null) {
            errorViewContainer = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.webview_error, this, false);

            View retryBtn = errorViewContainer.findViewById(R.id.retryButton);
            retryBtn.setOnClickListener(errorRetryOnClickListener);

            addView(errorViewContainer);
            return;
        }

        errorViewContainer.setVisibility(View.VISIBLE);
    }

    public void handleOnPageFinished() {
        // Only the spinner is hidden here. An error view shown by handleError stays visible until
        // retry hides it.
        if (progressBarContainer != null) {
            progressBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Retry loading the webpage on a click listener after an error view is displayed.
     */
    private final View.OnClickListener errorRetryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "attempting to reload page");
            // The spinner is shown and the success flag is reset before reload(). A fresh 408
            // during the reload sets the flag false and shows the error view again.
            showLoadingView();
            if (errorViewContainer != null) {
                errorViewContainer.setVisibility(View.GONE);
            }
            WebViewListenerBase listener = webViewClient.webViewListener;
            if (listener != null) {
                listener.resetLoadSucceeded();
            }
            reload();
        }
    };

    @SuppressLint("addJavascriptInterface")
    public void init() {
        Logger.d(TAG, "using default WebViewListenerBase. Override with setWebViewListener(WebViewListenerBase)");
        // Called from the constructor. Every instance therefore has a client, a bridge and
        // registered receivers before its first load.
        WebViewListenerBase listener = new WebViewListenerBase();
        init(listener);
    }

    /**
     * Initialize the settings, JavaScript bridge, and custom web view client on the wrapped WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(WebViewListenerBase webViewListener) {
        // Settings
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        webSettings.setSaveFormData(false);

        // Collect the webview version
        String versionString = webSettings.getUserAgentString();
        // The user agent must not be empty. It is kept in RemoteErrorLog so remote error reports
        // carry the web view version.
        Validate.requireNotEmpty(versionString, "versionString");
        RemoteErrorLog.webviewVersion = versionString;

        // Set the WebViewListenerBase on the IonWebView as the host view so that host specific
        // actions can be taken
        if (webViewListener != null) {
            // The host is set before the client is built, so isHostView already matches this view
            // on the first loadUrl.
            webViewListener.setHostView(this);
        }

        // If using the IonAuthnApplication, the ionResponseHandler will be set up with the authentication manager
        // to handle status codes
        IonApplication application = IonApplication.getInstance();
        // The response handler is picked up only under IonAuthnApplication. Otherwise it stays
        // null and httpStatusReceiver notifies only the listener.
        if (application != null && application instanceof IonAuthnApplication) {
            AuthenticationManager authenticationManager = IonAuthnApplication.getInstance().getAuthenticationManager();
            if (authenticationManager != null && authenticationManager.getResponseHandler() != null) {
                ionResponseHandler = authenticationManager.getResponseHandler();
            }
        }
        // Client Web View and chrome
        webViewClient = new IonWebViewClient(getContext(), webViewListener);
        setWebChromeClient(new ConsoleReportingWebChromeClient(webViewClient, this));
        // showLoadingView, loadUrl and the retry listener dereference webViewClient, so it must be
        // assigned before any of them runs.
        setWebViewClient(webViewClient);

        // Js interface
        addJavascriptInterface(new JSMessageInterface(getContext(), tag), "Android");

        // Local broadcast receiver js message response handling
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(jsMessageResponseReceiver, new IntentFilter("com.ixravio.ion.jsMessageResponse"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(httpStatusReceiver,
                new IntentFilter("com.ixravio.ion.jsMessage.httpStatusReceived"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(capabilityDiscoverMessageReceiver,
                new IntentFilter("com.ixravio.ion.jsMessage.CapabilityDiscovery"));
        // The lock, logout and security-settings receivers are registered only when the
        // application is an IonAuthnApplication.
        if (IonApplication.getInstance() instanceof IonAuthnApplication) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(authenticationLockMessageReceiver,
                    new IntentFilter("com.ixravio.ion.jsMessage.AuthenticationLock"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(authenticationLogoutMessageReceiver,
                    new IntentFilter("com.ixravio.ion.jsMessage.AuthenticationLogout"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(authenticationShowSecurityMessageReceiver,
                    new IntentFilter("com.ixravio.ion.jsMessage.AuthenticationShowSecuritySettings"));
        }
    }

    @Override
    public void loadUrl(String url) {
        // Every plain load carries the client id header.
        loadUrl(url, Collections.singletonMap("IXRAVIO-CLIENT-ID", "Android-1.0.0"));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A null map is replaced. A caller's map that lacks the header gets it added in place, so
        // the caller sees the change.
        if(additionalHttpHeaders == null){
            additionalHttpHeaders = Collections.singletonMap("IXRAVIO-CLIENT-ID", "Android-1.0.0");
        }else if(!additionalHttpHeaders.containsKey("IXRAVIO-CLIENT-ID"))
            additionalHttpHeaders.put("IXRAVIO-CLIENT-ID", "Android-1.0.0");

        // The flag is reset before every load, so a 408 from an earlier page does not mark this
        // one as failed.
        WebViewListenerBase listener = webViewClient.webViewListener;
        if (listener != null) {
            listener.resetLoadSucceeded();
        }

        // A javascript: URL runs script in the current page instead of loading one, so no spinner
        // is shown for it.
        if (!URLUtil.isJavaScriptUrl(url)) {
            Logger.d(TAG, "not a javascript url. Showing loading view.");
            showLoadingView();
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Set whether the web view allows speech to text.
     * @param allowDictation whether the web view allows speech to text.
     */
    public void setAllowDictation(boolean allowDictation) {
        this.allowDictation = allowDictation;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!allowDictation) {
            // The keyboard reads this private option only when dictation is turned off. With
            // dictation allowed, outAttrs is passed through unchanged.
            outAttrs.privateImeOptions = "nm";
        }
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * This method is responsible for sending the capability response to the JS layer
     * @param messageID id of the capability discovery message being answered
     */
    public void sendCapabilityResponse(String messageID) {
        IonApplication application = IonApplication.getInstance();
        JsonObject frameworkCapabilityObject = application.getFrameworkJSCapabilities();
        // The capabilities object is changed in place. Application entries are added to it and
        // replace framework entries with the same key.
        JsonObject metadata = (JsonObject) frameworkCapabilityObject.get("capabilities");

        HashMap<String, Boolean> applicationCapabilities = application.getApplicationJSCapabilities();
        if(applicationCapabilities != null) {
            for(String key : applicationCapabilities.keySet()) {
                metadata.add(key, new JsonPrimitive(applicationCapabilities.get(key)));
            }
        }

        JSMessage jsMessage = new JSMessage();
        jsMessage.setMessageId(messageID);
        jsMessage.setMessageType("CapabilityDiscovery");
        Gson gson = new Gson();
        // The whole framework object is sent as metadata, with the application flags merged into
        // its "capabilities" member.
        jsMessage.setMetaData(frameworkCapabilityObject);
        jsMessage.setSuccess(true);
        jsMessage.setSource("client");
        String message = GsonInstrumentation.toJson(gson, jsMessage);
        sendJavaScriptMessage(message);
    }

    /**
     * Send a JSMessage to the JS layer
     * @param jsMessage message to send
     */
    public void sendJavaScriptMessage(JSMessage jsMessage) {
        // The source is always overwritten with "client", whatever the caller set.
        jsMessage.setSource("client");
        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson, jsMessage);
        sendJavaScriptMessage(json);
    }

    public void setWebViewListener(WebViewListenerBase webViewListener) {
        // This needs init to have run. The new listener becomes the host, so the spinner and error
        // view follow it.
        this.webViewClient.webViewListener = webViewListener;

        if (webViewListener != null) {
            webViewListener.setHostView(this);
        }
    }

    private void sendJavaScriptMessage(String message) {
        Logger.a(TAG, "Sending js response: " + message);

        // The message is spliced in as a JavaScript expression, so it must be a JSON literal. It
        // is called from receivers, which LocalBroadcastManager runs on the main thread, as
        // evaluateJavascript requires.
        String messageFn = "window.ionClient.messaging.sendMessage(" + message + ");";
        evaluateJavascript(messageFn, null);
    }
}
