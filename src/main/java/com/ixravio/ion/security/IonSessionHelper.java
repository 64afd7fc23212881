package com.ixravio.ion.security;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.CookieUtil;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.request.security.IonStringRequest;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.session.SessionCheckHandler;

import java.util.Map;

/**
 * Helper class for Ion session management.
 */
public class IonSessionHelper {
	/**
	 * Asks the authentication manager to check whether the session is valid.
	 * 
	 * @param sessionCheckHandler
	 *            the callback to run
	 */
	public static void checkSession(final IonActivity activity, final SessionCheckHandler sessionCheckHandler) {
		AuthenticationManager ionSecurityManager = IonAuthnApplication.getInstance().getAuthenticationManager();
		ionSecurityManager.checkSession(activity, sessionCheckHandler);
	}

	/**
	 * Sends a request to the server to delete/log out the current session.
	 * @param baseUrl The base URL.
	 * @param responseListener The logout handler.
	 */
	public static void deleteSession(final String baseUrl, CernResponseListener<CernResponse<String>> responseListener) {
		// With no listener, a default one logs failures and clears the session cookie on both a
		// normal response and no content.
		if(responseListener == null) {
			responseListener = new CernResponseListenerImpl() {
				@Override
				public void onErrorResponse(VolleyError error) {
					IonActivity activity = IonActivity.getCurrentIONBaseActivity();
					if(activity != null) {
						IonAuthnCheckpointLogger.logEventByName(activity, "LOGOUT_REQUEST_FAILED");
					}
					CernVolley.logVolleyError("error deleting session", error);
				}
				@Override
				public void onResponse(Object response) {
					handleDeleteSessionResponse((CernResponse) response);
				}
				@Override
				public void onNoContent(Object response) {
					handleDeleteSessionResponse((CernResponse) response);
				}
			};
		}
		// The body is always null here, and the constructor also passes null to super whatever
		// data holds.
		DeleteSessionStringRequest deleteSession = new DeleteSessionStringRequest("Session Delete", Request.Method.DELETE, baseUrl, responseListener, null, IonApplication.getInstance());

		IonApplication.getInstance().getQueue().add(deleteSession);
	}

	/**
	 * Delete request that sends the session ID captured when it was created as the session cookie.
	 */
	public static class DeleteSessionStringRequest extends IonStringRequest {
		/**
		 * The session id is read when the request object is built. A session change before the
		 * request is sent does not alter the cookie.
		 */
		public final String sessionId = IonSecurityRequestHelper.getSessionId();

		public DeleteSessionStringRequest(String key, int method, String url, CernResponseListener<CernResponse<String>> listener, byte[] data, Context context) {
			super(key, method, url, listener, null, context);
		}

		@Override
		public Map<String, String> getHeaders() {
			Map<String, String> headers = super.getHeaders();

			// put replaces any Cookie header from super, so only the session cookie is sent.
			headers.put("Cookie", "_ion_server_session=" + sessionId);

			return headers;
		}
	}

	public static void handleDeleteSessionResponse(CernResponse response) {
		Logger.debug("IonSessionHelper", String.format("deleteSession success: statusCode = %s", response.statusCode));
		// The WebView copy runs after the session cookie is cleared, so it receives the cookies
		// without the session.
		CernVolley.clearSessionCookie(IonApplication.getInstance());

		// Sync the cookies to the WebView
		CookieUtil.copyCookiesToWebview(IonApplication.getInstance());
	}

	/** Same as {@link #checkSession(IonActivity, SessionCheckHandler)}. */
	public static void checkSession2(final IonActivity activity, final SessionCheckHandler sessionCheckHandler) {
		checkSession(activity, sessionCheckHandler);
	}
}
