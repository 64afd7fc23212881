package com.ixravio.ion.webview;

import com.ixravio.ion.log.Logger;

/**
 * Listener for the IonWebView to allow configuration of WebView specific options
 *
 */
public class WebViewListenerBase {
    private static final String TAG = WebViewListenerBase.class.getSimpleName();

    private IonWebView hostView;
    /**
     * The flag starts true. Only onHttpStatusResponse(408) sets it false, and resetLoadSucceeded
     * sets it back before each load or retry.
     */
    private boolean loadSucceeded = true;

    /**
     * Check if the IonWebView is the host view for the View listener
     *
     * @param ionWebView IonWebView
     * @return true if the IonWebView is host view; false otherwise
     */
    public boolean isHostView(IonWebView ionWebView) {
        return hostView != null && hostView.equals(ionWebView);
    }

    /**
     * Check if the WebView load for the URL was successful
     *
     * @return true if there was no error, request error, or timeout that prevented resource from loading; false otherwise
     */
    public boolean loadSucceeded() {
        return loadSucceeded;
    }

    /**
     * Handle HTTP status response to determine if there was a load request error or timeout that prevented the resource
     * from loading successfully for the host view.
     *
     * Note: Successfully loading a resource only indicates the resource was loaded (or used from cache) and does not
     * indicate that the resource itself has failed. This is the expected behavior of the underlying WebView used
     * by the IonWebView, so we typically don't want to try to detect an http error codes here.
     *
     * @param httpStatusCode HTTP status response code
     */
    public void onHttpStatusResponse(int httpStatusCode) {
        Logger.d(TAG, "onHttpStatusResponse, httpStatusCode: " + httpStatusCode);

        // 408: request timeout
        if (httpStatusCode == 408) {
            loadSucceeded = false;

            if (hostView != null) {
                hostView.handleError();
            }
        }
    }

    /**
     * Notify the host IonWebView that the page finished loading
     */
    public void onPageFinished() {
        // The spinner is hidden whether or not the load succeeded. The flag is only logged here.
        Logger.d(TAG, "onPageFinished, loadSucceeded?: " + loadSucceeded);

        if (hostView != null) {
            hostView.handleOnPageFinished();
        }
    }

    /**
     * Reset load succeed status
     */
    public void resetLoadSucceeded(){
        loadSucceeded = true;
    }

    /**
     * Set the IonWebView host view for the View listener
     *
     * @param hostView IonWebView
     */
    public void setHostView(IonWebView hostView) {
        this.hostView = hostView;
    }

    /**
     * Determines whether or not to open external link in a custom tab.
     *
     * @param url - The url to test.
     * @return boolean: if the URL should be opened in a custom tab
     */
    public boolean shouldOpenExternalLinkInCustomTab(String url) {
        // Returning false keeps every link inside the web view. A subclass overrides this to open
        // external links in a Custom Tab.
        return false;
    }

}
