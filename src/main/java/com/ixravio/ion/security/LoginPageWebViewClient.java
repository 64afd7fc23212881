package com.ixravio.ion.security;

import android.util.Log;
import android.webkit.WebView;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CookieUtil;
import com.ixravio.ion.webview.IonWebViewClient;
import com.ixravio.ion.webview.WebViewListenerBase;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Custom WebViewClient used for the login page of the {@link LoginActivity}.
 * 
 */
class LoginPageWebViewClient extends IonWebViewClient {

	private static final String TAG = "LoginPageWebViewClient";

	/**
	 * The associated activity
	 */
	public final LoginActivity activity;

	/**
	 * Creates a new {@link LoginPageWebViewClient}
	 * 
	 * @param activity the {@link LoginActivity} containing the {@link LoginWebView}
	 * @param errorListener the listener for errors
	 */
	public LoginPageWebViewClient(LoginActivity activity, WebViewListenerBase errorListener) {
		super(activity, errorListener);

		Logger.debug(TAG, "Creating new LoginPageWebViewClient");

		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug(TAG, "shouldOverrideUrlLoading");

		// For URLs without "millennia.", WebView cookies are copied before each navigation
		// decision.
		String internalDomain = "millennia.";
		if (!url.contains(internalDomain)){
			CookieUtil.copyWebviewCookies(activity, url);
		}

		boolean consumed = false;
		
		String nativeLoginPrefix = "ion-native-login";
		// Only ion-native-login URLs are consumed. An all-digit host is handled as an HTTP status
		// and stops there. Anything else, including a URI that fails to parse, submits the verify
		// form.
		if (url.startsWith(nativeLoginPrefix)) {

			// Check the http response
			try {
				URI redirectUri = new URI(url);

				if (redirectUri.getHost() != null && redirectUri.getHost().matches("\\d+")) {
					int status = Integer.parseInt(redirectUri.getHost());
					IonCommonResponseHandler.handleStatusCode(status, activity);
					return true;
				}

			} catch (URISyntaxException e) {
				Logger.log(Log.ERROR, TAG, "Unable to properly parse the native-login return", e);
			}
			
			activity.submitVerifyForm();
			consumed = true;
		} else {
			consumed = false;
		}
		return consumed;
	}
}
