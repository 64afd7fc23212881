/*
 * Turns WebView callbacks into calls on a WebViewListenerBase. Lost connectivity and load errors
 * reach the listener as status codes, and page-finished events are passed straight on. Links
 * outside the app's base URL open in a Custom Tab only when the listener allows it. Every listener
 * call is skipped while the listener is null.
 */
package com.ixravio.ion.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;

/**
 * Method overrides for the WebViewClient
 */
public class IonWebViewClient extends WebViewClient {
    private static final String TAG = IonWebViewClient.class.getSimpleName();

    /**
     * Public and reassignable, so the listener can be replaced after construction; null turns off
     * all listener notifications.
     */
    public WebViewListenerBase webViewListener;
    public final Context context;

    public IonWebViewClient(Context context, WebViewListenerBase webViewListener) {
        this.context = context;
        this.webViewListener = webViewListener;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.a(TAG, "onLoadResource " + url);

        // Starts false, so a null ConnectivityManager counts as no connection and every resource
        // load is reported as an error.
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                // Generate a connect exception message to show a retry screen
                connected = false;
            } else {
                connected = true;
            }
        }

        if (!connected) {
            Logger.a(TAG, "no connectivity, calling onReceivedError");
            // Routes through onReceivedError so the listener gets the same 408 as a real connect
            // failure; super.onLoadResource is skipped for this resource.
            onReceivedError(view, WebViewClient.ERROR_CONNECT, "no connection", url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.warning(TAG, "onPageFinished");
        // WebViewListenerBase passes this on to its host view, which hides the loading spinner.
        if (webViewListener != null) {
            webViewListener.onPageFinished();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        Logger.error(TAG, "onReceivedClientCertRequest");

        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.warning(TAG, "onReceivedError ErrorCode:" + errorCode +
                " description: " + description + " Failing Url: " + failingUrl);
        // If webViewListener has not yet been set (in attempt get initial view) onHttpStatusResponse will FAIL
        if (webViewListener != null
                && (errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_HOST_LOOKUP)) {
            // Connect, timeout and host-lookup failures all map to 408, which WebViewListenerBase
            // treats as a failed load and answers by showing the error view.
            webViewListener.onHttpStatusResponse(408);
        }else if(webViewListener != null){
            // Any other error code is passed as -215, which WebViewListenerBase ignores.
            webViewListener.onHttpStatusResponse(-215);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.warning(TAG, "onReceivedSslError " + error);

        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.a(TAG, "shouldOverrideUrlLoading: " + url);
        if (webViewListener != null) {
            String baseUrl = IonApplication.getInstance().getBaseUrl();
            // A URL starting with the base URL always stays in the WebView, and so does any URL
            // when either value is null; only URLs outside it that the listener approves are
            // diverted.
            if (baseUrl != null
                    && url != null
                    && !url.startsWith(baseUrl)
                    && webViewListener.shouldOpenExternalLinkInCustomTab(url)) {

                //Open the URL outside of our control using the Custom Tab Intent
                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.build().launchUrl(context, Uri.parse(url));
                // Returning true stops this WebView from loading the URL; returning false lets it
                // load normally.
                return true;
            }
        }

        return false;
    }
}
