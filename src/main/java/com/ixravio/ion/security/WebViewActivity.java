package com.ixravio.ion.security;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixravio.ion.log.Logger;

/**
 * Shows a single URL in a full-screen WebView, with a cancellable progress dialog while pages
 * load.
 */
public class WebViewActivity extends IonActivity {

    private static final String TAG = "WebViewActivity";

    //How to use this WebView Activity
    // (1) Launch WebViewActivity with an Intent that has a String extra with name = WebViewActivity.WEBVIEW_EXTRA_URL
    // and value = the WebUrl you wish to load in the webView.
    //     EG. Intent intent = new Intent(this, WebViewActivity.class);
    //         intent.putExtras(WebViewActivity.WEBVIEW_EXTRA_URL, http://www.Google.com);
    //         this.startAcitivity(intent);
    // (2) To set the activity title: Add an Activity Title (String) extra to the intent with name =
    // WebViewActivity.WEBVIEW_ACTIVITY_TITLE. Example: Intent.putExtras(WebViewActivity.WEBVIEW_ACTIVITY_TITLE,
    // "Google Home")
    //     If the Activity title extra is not provided, the Activity does not get a title at all.
    //
    // (3) To enable JavaScript, add a boolean extra to the activity intent. Use WEBVIEW_ALLOW_JAVASCRIPT for name.
    //     To enable it, use a value of Boolean.True. Otherwise, javascript is disabled by default.

    /**
     * String extra key used to retrieve the Url that the WebViewActivity should load (in the webview), from the intent
     * that launched the WebViewActivity.
     */
    public static final String WEBVIEW_EXTRA_URL = "WEBVIEW_EXTRA_URL";

    /**
     * Boolean extra key used to enable JavaScript in the webview, from the intent that launched the WebViewActivity.
     */
    private static final String WEBVIEW_ALLOW_JAVASCRIPT = "WEBVIEW_ALLOW_JAVASCRIPT";

    /**
     * String extra key used to retrieve the Title (String) that the WebViewActivity ActionBar should display,
     * from the intent that launched the WebViewActivity.
     */
    private static final String WEBVIEW_ACTIVITY_TITLE = "WEBVIEW_ACTIVITY_TITLE";
    public static final int NO_RESULT = 0;
    public final DialogController dialogController = new DialogController(this);
    public WebView webView;
    /**
     * url, title and allowJavascript are only read from the intent while still null, so values set
     * before onCreate take precedence.
     */
    public String url;
    public String title;
    public Boolean allowJavascript;

    @Override
    public void onStart() {
        super.onStart();
        // The URL is loaded on every start, so returning to the activity loads the page again.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "Back Button Pressed.");
        // Loading stops and the dialog closes before super, which may finish the activity.
        stopLoadingAndDismissDialog();
        super.onBackPressed();
    }

    public final void stopLoadingAndDismissDialog() {
        webView.stopLoading();
        dialogController.dismissProgressDialog();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent startingIntent = getIntent();
        if (url == null) {
            url = startingIntent.getStringExtra(WEBVIEW_EXTRA_URL);
        }
        // With a missing or empty URL, setup stops here: no WebView or content view is created.
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "url from intent is blank " + url);
            finish();
            return;
        }

        webView = new WebView(this);
        // Every page start, including each redirect, shows the progress dialog, and every page
        // finish dismisses it.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                dialogController.dismissProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Dialog progressDialog = dialogController.showProgressDialog();
                if (progressDialog != null) {
                    // Cancelable so a slow load can be backed out of; cancelling stops loading and
                    // finishes this activity.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new ProgressCancelListener(WebViewActivity.this));
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        if (allowJavascript == null) {
            // The extra defaults to false, so JavaScript stays off unless the caller passes true.
            allowJavascript = startingIntent.getBooleanExtra(WEBVIEW_ALLOW_JAVASCRIPT, false);
        }
        webSettings.setJavaScriptEnabled(allowJavascript);
        // Wide viewport with overview mode zooms out to fit page width; the zoom settings let the
        // user zoom back in.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(false);

        if (title == null) {
            title = startingIntent.getStringExtra(WEBVIEW_ACTIVITY_TITLE);
        }
        setTitle(title);

        setContentView(webView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A transparent icon leaves only the up arrow in the action bar.
            getSupportActionBar().setIcon(android.R.color.transparent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView pauses after the activity and resumes before it, mirroring the lifecycle
        // order.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Logger.debug(TAG, "Up navigation selected.");
            stopLoadingAndDismissDialog();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
