/*
 * Runs one of two jobs chosen by mode, casting the two untyped fields to whatever that job needs.
 * Mode 0 dismisses any open dialogs and loads a login page URL with common and security headers,
 * then queues the web view's enable runnable. Any other mode blocks on a future for up to the
 * chain's limit.
 */
package com.ixravio.ion.security;

import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.util.CallableChain;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Mode 0 loads the login page into the login web view, any other mode waits
 * for a future of a {@link CallableChain} and cancels it on timeout.
 */
public final class BackgroundTask implements Runnable {
    /**
     * For mode 0 this is a LoginActivity; for any other mode it is a CallableChain whose limit
     * sets how long to wait.
     */
    public final Object first;

    /**
     * For mode 0 this is the login page URL String; for any other mode it is the ListenableFuture
     * to wait on.
     */
    public final Object second;

    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final LoginActivity loginActivity = (LoginActivity) first;
                final String loginPageUrl = (String) second;
                Logger.verbose(LoginActivity.TAG, "showLoginPage thread");
                if (loginActivity.getDialogs() != null) {
                    loginActivity.getDialogs().dismissAll();
                }
                final LoginWebView webview = loginActivity.webView;

                // Security headers are added after the common ones, so putAll lets the security
                // value win on any shared key.
                Map<String, String> headers = CernRequest.commonHeaders(
                        webview.getContext());
                headers.putAll(IonSecurityRequestHelper.getSecurityHeaders());
                webview.loadUrl(loginPageUrl, headers);
                // Posting puts the enable runnable on the view's message queue, so it runs after
                // this method returns rather than inside loadUrl.
                webview.post(webview.enableWebViewRunnable);
                break;
            }
            default: {
                final CallableChain chainRef = (CallableChain) first;
                final ListenableFuture future = (ListenableFuture) second;
                try {
                    // Blocks this thread for up to limit milliseconds; with a limit of 5000, the
                    // wait ends after five seconds if the future is not done.
                    future.get(chainRef.limit,
                            TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    // On timeout the future is cancelled with interrupt. Its result is never read,
                    // and interrupts or failures are only logged.
                    future.cancel(true);
                } catch (InterruptedException e) {
                    Logger.log(Log.INFO, "CallableChain",
                            "Exception raised", e);
                } catch (ExecutionException e) {
                    Logger.log(Log.INFO, "CallableChain",
                            "Exception raised", e);
                }
                break;
            }
        }
    }

    public BackgroundTask(
            final Object first,
            final Object second, final int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }
}
