/*
 * Hosts the login page inside LoginActivity. init registers the activity as a JavaScript bridge
 * named LoginActivity, a LoginPageWebViewClient that watches redirects, and a console-reporting
 * chrome client. LoginErrorListener shows an error fragment for two status codes, and onRetry
 * removes that fragment and reloads.
 */
package com.ixravio.ion.security;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.ixravio.ion.error.IonError;
import com.ixravio.ion.error.IonErrorFragment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.util.ConsoleReportingWebChromeClient;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.WebViewListenerBase;
import com.ixravio.nursing.nursing.R;

import java.lang.ref.WeakReference;

/**
 * A WebView meant to be used to initiate and perform the login process for the {@link LoginActivity}
 */
@SuppressLint("SetJavaScriptEnabled")
public class LoginWebView extends IonWebView implements IonErrorFragment.RetryListener {
    /**
     * Set in init from getContext(), so the view must be inflated in a LoginActivity.
     */
    public LoginActivity activity;

    /**
     * Shows the webview and the action bar of the activity.
     */
    public final Runnable enableWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "enableWebView");
            LoginWebView.this.setVisibility(View.VISIBLE);
            LoginWebView.this.activity.actionBar.show();
        }
    };

    private static final String TAG = "LoginWebView";

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void init() {
        Logger.debug(TAG, "Initializing LoginWebView");
        activity = (LoginActivity) getContext();

        LoginErrorListener errorListener = new LoginErrorListener(activity);
        init(errorListener);

        // Add a bridge to allow for the keyboard to be reenabled
        addJavascriptInterface(activity, "LoginActivity");

        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(false);

        LoginPageWebViewClient webviewClient = new LoginPageWebViewClient(activity, errorListener);
        setWebViewClient(webviewClient);
        setWebChromeClient(new ConsoleReportingWebChromeClient(webviewClient, this));

        if (IonApplication.getInstance().isDebugBuild()) {
            // Mixed content is allowed only on debug builds.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public static class LoginErrorListener extends WebViewListenerBase {

        /**
         * Held weakly so the listener does not keep a destroyed activity alive.
         */
        public final WeakReference<LoginActivity> activityRef;

        public LoginErrorListener(LoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onHttpStatusResponse(int statusCode) {
            IonActivity activity = activityRef.get();

            if (activity != null && activity.canPressBack) {
                // Only these two codes show the error fragment, and only while the activity allows
                // back presses; other codes are ignored here.
                if (statusCode == 408 || statusCode == -215) {
                    IonErrorFragment.showErrorFragment(activity, IonError.fromStatusCode(statusCode), R.id.login_frame_content);
                }
            }
        }
    }

    @Override
    public void onRetry() {
       // Removes the error page first so the reload is visible.
       IonErrorFragment.removeErrorFragment(activity);
       reload();
    }
}
