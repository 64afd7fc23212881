package com.ixravio.ion.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.SSOAuthenticationManager;
import com.ixravio.ion.security.authentication.SSOAuthzManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.util.NullCheckUtils;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.nursing.nursing.R;

import app.ui.dialogs.DialogActionListener;
import dialogs.DialogClickHandler;
import dialogs.VersionResponseListener;
import versioning.VersionCheckListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Authentication handling related response handler
 */
public final class IonCommonResponseHandler {
	private static final String TAG = "IonCommonResponseHandler";

	/**
	 * Broadcast receiver to handle connectivity changes.
	 * When connected again, initiate requests waiting on the network to return.
	 */
	public static final NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();

	/**
	 * Whether networkStateReceiver is already registered on the application context.
	 */
	private static boolean networkReceiverRegistered = false;

	/**
	 * The constructor is private, so networkStateReceiver is the only instance, and every
	 * registration below uses that same receiver.
	 */
	public static class NetworkStateReceiver extends BroadcastReceiver {
		private NetworkStateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// When the network is still down, nothing is taken, and pending requests wait for a
			// later broadcast.
			if (RequestHelper.isNetworkAvailable(context)) {
				// The requests are copied and cleared under the lock, then re-queued outside it,
				// so listeners and queue.add never run while pendingRequests is locked.
				List<CernRequest<?>> pendingRequestList = new ArrayList<>();
				synchronized (RequestHelper.pendingRequests) {
					if (!RequestHelper.pendingRequests.isEmpty()) {
						pendingRequestList.addAll(RequestHelper.pendingRequests);
						RequestHelper.pendingRequests.clear();
					}
				}
				for (CernRequest<?> pendingRequest : pendingRequestList) {
					if (pendingRequest.getCernResponseListener() != null) {
						// The listener hears about the restart before the request goes back on the
						// queue.
						pendingRequest.getCernResponseListener().onRequestRestarted(pendingRequest);
					}
					IonApplication.getInstance().getQueue().add(pendingRequest);
				}
			}
		}
	}

	/**
	 * Set of network-related requests
	 */
	public static final Set<CernRequest<?>> networkRetryRequests = new HashSet<>();

	/**
	 * The set of unauthorized requests that we will
	 * try again later.
	 */
	public static List<CernRequest<?>> unauthorizedRequests = new LinkedList<>();

	/**
	 * This is the queue captured when a login starts. reset() cancels every request on it.
	 */
	public static RequestQueue requestQueue = null;

	/**
	 * This is the session id captured when a login starts. After login it is compared with the
	 * current id to decide whether saved requests are replayed or cancelled.
	 */
	public static String unauthorizedSessionId = null;

	/**
	 * While this is true, further unauthorized requests are added to unauthorizedRequests instead
	 * of starting another login.
	 */
	public static boolean loginInProgress = false;

	private IonCommonResponseHandler() {
	}

	/**
	 * Resets the login state and cancels all requests in the saved request queue.
	 */
	public static synchronized void reset() {
		// The list is replaced rather than cleared, so a list already taken by
		// handleUnauthorizedLoginResult is left intact. The predicate cancels every request on the
		// saved queue, not only the saved ones.
		loginInProgress = false;
		unauthorizedRequests = new LinkedList<>();
		if (requestQueue != null) {
			requestQueue.cancelAll(request -> true);
			requestQueue = null;
		}
		unauthorizedSessionId = null;
	}

	/**
	 * @return The {@link Collection} of {@link CernRequest} (s) that failed due to network issues
	 */
	public static Collection<CernRequest<?>> drainRequests() {
		// This uses the same lock as the code that adds to the set, so each request is returned by
		// at most one drain.
		synchronized (networkRetryRequests) {
			List<CernRequest<?>> requests = new ArrayList<>(networkRetryRequests);
			networkRetryRequests.clear();
			return requests;
		}
	}

	/**
	 * Handle a locked response from the server. The original request(s) will be cached and
	 * added to the request queue after authorization occurs.
	 *
	 * @param activity
	 *            activity used to start the unlock, or null to start none
	 * @param replayRequest
	 *            request to replay when finished authenticating, or null to make no replay.
	 */
	public static synchronized void handleUnauthorized2(IonActivity activity, CernRequest<?> replayRequest) {

		Logger.info(TAG, "handleLocked()");

		// The listener is told of the interruption whether or not the request ends up being saved.
		if ((replayRequest != null) && (replayRequest.getCernResponseListener() != null)) {
			replayRequest.getCernResponseListener().onRequestInterrupted(replayRequest);
		}

		// A login already started: this request joins the same batch and no second unlock starts.
		if (loginInProgress) {
			// login is already in progress for another request, so save this request
			if (replayRequest != null) {
				unauthorizedRequests.add(replayRequest);
			}
		} else {
			// no login is in progress, so save this request, make other pending requests to wait until login!
			loginInProgress = true;

			// With a replay request, the list is replaced, and earlier saved requests are dropped
			// from it. With null, the existing list is kept.
			if (replayRequest != null) {
				unauthorizedRequests = new LinkedList<>();

				unauthorizedRequests.add(replayRequest);
			}
			unauthorizedSessionId = IonSecurityRequestHelper.getSessionId();

			Logger.info(TAG, "handleUnauthorized() triggering login. original sessionId: " + unauthorizedSessionId);

			requestQueue = IonApplication.getInstance().getQueue();

			IonAuthnApplication ionAuthnApp = IonAuthnApplication.getInstance();
			// A locked (423) response asks for a PIN, while a 401 sets REAUTH_REQUIRED.
			ionAuthnApp.setAuthnState(AuthnState.PIN_REQUIRED);
			if (activity != null) {
				// With a null activity, login is still marked in progress and the state is set,
				// but no unlock screen starts.
				AuthenticationManager.Factory.getInstance().startUnlock(activity);
			}
		}
	}

	/**
	 * Shows a server error dialog for a failed foreground request.
	 *
	 * @return false for background requests, true otherwise
	 */
	public static synchronized boolean handleServerError(IonActivity activity, CernRequest<?> failedRequest, VolleyError error) {
		CernVolley.logVolleyError("server error", error);

		// Background requests should be handled individually.
		if (failedRequest.isBackground()) {
			// Background requests are not added to RequestHelper.requests and get no dialog. The
			// caller handles them.
			return false;
		}
		synchronized (RequestHelper.requests) {
			RequestHelper.requests.add(failedRequest);
		}

		// Index 0 holds the text and index 1 the title, so the array needs at least two entries.
		final String[] message = failedRequest.getServerErrorMessage();
		ErrorClickListener reauthClickHandler = new ErrorClickListener(error, 1);
		RequestRequeueClickListener resendListener = RequestRequeueClickListener.instance;
		if (failedRequest.getCernResponseListener() != null) {
			failedRequest.getCernResponseListener().onRequestInterrupted(failedRequest);
		}

		DialogController dialogs = activity.getDialogs();
		String title = message[1];
		String text = message[0];
		IonActivity dialogActivity = dialogs.activityRef.get();
		boolean hasActivity = dialogActivity != null;
		if (!NullCheckUtils.isNullOrEmpty(title) && !NullCheckUtils.isNullOrEmpty(text)) {
			dialogs.dismissNetworkErrorDialog();
			// When the dialog controller has no activity, the button labels fall back to "".
			AlertDialog dialog = dialogs.showAlertDialogWithButtons(title, text, null, null,
					hasActivity ? dialogActivity.getString(android.R.string.cancel) : "", reauthClickHandler,
					hasActivity ? dialogActivity.getString(R.string.retry) : "", resendListener, null);
			// The new dialog is shown first, then the previous active one is dismissed and
			// replaced as networkErrorDialog.
			AppCompatDialog previousDialog = dialogs.networkErrorDialog;
			if (previousDialog != null) {
				previousDialog.dismiss();
			}
			dialogs.networkErrorDialog = dialog;
		} else {
			// If either the title or the text is empty, the generic server error dialog is used.
			dialogs.showServerErrorDialog(reauthClickHandler, resendListener, null);
		}
		return true;
	}

	/**
	 * Handles the status codes 412, 419, 420, 401, 410 and 423.
	 *
	 * @return true if the status code was fully handled
	 */
	public static boolean handleStatusCode(int statusCode, IonActivity activity) {
		// Only 412, 419 and 420 return true. The 401, 410 and 423 branches act but fall through to
		// return false.
		if (statusCode == 412) {
			Logger.info(TAG, "Server responded expired, loading version information to show dialog.");
			DialogClickHandler dialogClickHandler = new DialogClickHandler(activity, 1);
			VersionResponseListener versionResponseListener = new VersionResponseListener(activity, dialogClickHandler);
			VersionCheckListener versionCheckListener = new VersionCheckListener(activity, dialogClickHandler);
			activity.getDialogs().showProgressDialog();
			VersionChecker.getVersionInfo(versionResponseListener, versionCheckListener);
			return true;
		} else if (statusCode == 419) {
			Logger.info(TAG, "Server responded authentication needed, removing tenant and showing badge screen.");
			// Only this branch replaces a null activity with the current one.
			if (activity == null) {
				activity = IonActivity.getCurrentIONBaseActivity();
			}
			IonAuthnCheckpointLogger.logEventByName(activity, "SECURITY_DEPROVISION");
			Logger.info(TAG, "DeviceNotAuthorized: begin method");

			ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();
			String displayName = ProvisionedTenant.getDisplayName(tenant);

			AuthenticationManager ionSecurityManager = IonAuthnApplication.getInstance().getAuthenticationManager();

			// the message depends on whether the user is on the badge selection screens
			final String accessDeprovisionedTitle = activity.getString(R.string.access_deprovisioned_title);
			final String deprovisionedPositiveButton = activity.getString(R.string.access_deprovisioned_ok);
			final String deprovisionedMessage;
			if (activity instanceof AccessCodeActivity || activity instanceof TenantManagementActivity) {
				deprovisionedMessage = activity.getString(R.string.access_deprovisioned_on_badge_select_message, displayName);
			} else {
				deprovisionedMessage = activity.getString(R.string.access_deprovisioned_in_app_or_unlock_message, displayName);
			}

			// The three fields are set together under the class lock, so a reader using that lock
			// sees one consistent message.
			synchronized (SystemMessage.class) {
				SystemMessage.title = accessDeprovisionedTitle;
				SystemMessage.message = deprovisionedMessage;
				SystemMessage.buttonText = deprovisionedPositiveButton;
			}

			// Under SSO, an active session gets a logout request. Without a session, a known
			// tenant is force-logged-out at its region URL and removed. With neither, only the
			// message is set.
			if (ionSecurityManager instanceof SSOAuthenticationManager) {
				if (IonAuthnSessionUtils.getActiveSession() != null) {
					SSOAuthzManager.Factory.getInstance().sendLogoutRequest(activity, true, true);
				} else if (tenant != null) {
					String url = IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId);
					SSOLoginManager.forceLogout(activity, url);
					ProvisionedTenantStore.removeTenant(tenant);
				}
			} else {
				// Not SSO: remove the tenant and log out locally
				ProvisionedTenantStore.removeTenant(tenant);
				ionSecurityManager.logoutClientOnly(activity);
			}

			return true;
		} else if (statusCode == 420) {
			Logger.info(TAG, "Server responded with app authorization failure");
			final String title = activity.getString(R.string.application_authorization_title);
			final String positiveButton = activity.getString(android.R.string.ok);
			final String message = activity.getString(R.string.application_authorization_body);
			final String negativeButton = activity.getString(R.string.logout);

			// Dismiss any dialogs that may be showing.
			activity.getDialogs().dismissAll();

			DialogActionListener positiveClickListener = new DialogActionListener(activity, 1);
			LogoutClickListener2 negativeClickListener = new LogoutClickListener2(activity, 0);
			LogoutOnDismissListener dismissListener = new LogoutOnDismissListener(activity);

			// SSO offers a Logout button. Otherwise a dismiss listener is attached instead.
			if (IonAuthnApplication.isSSOEnabled()) {
				activity.getDialogs().showAlertDialogWithButtons(title, message, positiveButton, positiveClickListener, negativeButton, negativeClickListener, null, null, null);
			} else {
				activity.getDialogs().showAlertDialogWithButtons(title, message, positiveButton, positiveClickListener, null, null, null, null, dismissListener);
			}

			return true;
		} else if (statusCode == 401) {
			Logger.info(TAG, "Server responded not authorized, showing login.");
			synchronized (IonCommonResponseHandler.class) {
				Logger.info(TAG, "handleUnauthorized()");

				// No request is saved, and unauthorizedSessionId and requestQueue are not updated
				// here.
				loginInProgress = true;

				Logger.info(TAG, "handleUnauthorized() triggering login. original sessionId: " + IonSecurityRequestHelper.getSessionId());

				IonAuthnApplication ionAuthnApp = IonAuthnApplication.getInstance();
				ionAuthnApp.setAuthnState(AuthnState.REAUTH_REQUIRED);
				AuthenticationManager.Factory.getInstance().startReauthentication(activity, null);
			}
		} else if (statusCode == 410) {
			AuthenticationManager.Factory.getInstance().logoutClientOnly(activity);
		} else if (statusCode == 423) {
			handleUnauthorized2(activity, null);
		}
		return false;
	}

	/**
	 * @param failedRequest
	 *            The request that failed
	 * @param error
	 *            Error associated with the request
	 * @return boolean whether the issue could be handled.
	 */
	public static boolean handleVolleyError(CernRequest<?> failedRequest, VolleyError error) {
		// A null error is reported as not handled.
		if (error == null) {
			return false;
		}

		Logger.log(Log.WARN, TAG,
				"Request failed with status code " + (error.networkResponse != null ? error.networkResponse.statusCode : "UNKNOWN"), error);

		IonActivity activity = IonActivity.getCurrentIONBaseActivity();

		// Returning false leaves the response to the caller when there is no usable activity.
		if ((activity == null) || activity.isFinishing()) {
			// No usable activity to handle the response
			Logger.info(TAG, "No IonActivity. Ignoring response for request " + failedRequest);

			return false;
		}

		if (error instanceof IgnoredServerError) {
			return false;
		}

		if (RequestHelper.isNoNetworkResponse(error)) {
			if (RequestHelper.isNetworkAvailable(activity)) {
				// the network is up, so treat it as a server error
				return handleServerError(activity, failedRequest, error);
			} else {
				final String[] message = failedRequest.getServerErrorMessage();

				if (failedRequest.getCernResponseListener() != null) {
					failedRequest.getCernResponseListener().onRequestInterrupted(failedRequest);
				}
				// Read-only methods are not shown a dialog. Only tagged ones are kept for
				// NetworkStateReceiver to replay, and untagged ones are dropped. The listener gets
				// onRequestFinished either way.
				if ((failedRequest.getMethod() == Request.Method.GET) || (failedRequest.getMethod() == Request.Method.HEAD)
						|| (failedRequest.getMethod() == Request.Method.OPTIONS) || (failedRequest.getMethod() == Request.Method.TRACE)) {
					if (failedRequest.getTag() != null) {
						synchronized (RequestHelper.pendingRequests) {
							// keep tagged read-only requests until the network is back
							RequestHelper.pendingRequests.add(failedRequest);
						}
					}
					if (failedRequest.getCernResponseListener() != null) {
						failedRequest.getCernResponseListener().onRequestFinished();
					}
				} else if (failedRequest.isBackground()) {
					// Background writes return before the receiver is registered or the toast is
					// shown.
					return false;
				} else {
					synchronized (networkRetryRequests) {
						// These are kept for drainRequests, which the retry handling can resend.
						networkRetryRequests.add(failedRequest);
					}
					RequestRequeueClickListener reauthClickHandler = RequestRequeueClickListener.instance;
					// A session delete gets a retry-only dialog with no cancel button.
					if (failedRequest instanceof IonSessionHelper.DeleteSessionStringRequest) {
						activity.getDialogs().dismissNetworkErrorDialog();
						activity.getDialogs().showAlertDialogWithButtons(activity.getString(R.string.network_error_title),
								activity.getString(R.string.network_error_message), null, null, null, null, activity.getString(R.string.retry), reauthClickHandler, null);
					} else {
						ReauthClickListener cancelClickHandler = new ReauthClickListener(error, 1);
						DialogController dialogs = activity.getDialogs();
						String title = message[1];
						String text = message[0];
						IonActivity dialogActivity = dialogs.activityRef.get();
						boolean hasActivity = dialogActivity != null;
						if (hasActivity) {
							DialogController.showNotConnectedToast(dialogActivity);
						}
						dialogs.dismissNetworkErrorDialog();
						if (!NullCheckUtils.isNullOrEmpty(title) && !NullCheckUtils.isNullOrEmpty(text)) {
							AlertDialog dialog = dialogs.showAlertDialogWithButtons(title, text, null, null,
									hasActivity ? dialogActivity.getString(android.R.string.cancel) : "", cancelClickHandler,
									hasActivity ? dialogActivity.getString(R.string.retry) : "", reauthClickHandler, null);
							AppCompatDialog previousDialog = dialogs.networkErrorDialog;
							if (previousDialog != null) {
								previousDialog.dismiss();
							}
							dialogs.networkErrorDialog = dialog;
						} else {
							dialogs.showNetworkErrorDialogWithDismiss(cancelClickHandler, reauthClickHandler, null);
						}
					}
				}

				// register receiver to start request when connection is available again
				IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
				// Registering on the application context keeps the receiver alive after this
				// activity finishes.
				synchronized (networkStateReceiver) {
					if (!networkReceiverRegistered) {
						activity.getApplicationContext().registerReceiver(networkStateReceiver, intentFilter);
						networkReceiverRegistered = true;
					}
				}
				if (!failedRequest.isBackground()) {
					DialogController.showNotConnectedToast(activity);
				}
				return true;
			}
		}

		// This is checked only after the no-network case, so an unreachable server with the
		// network up is already handled above.
		if (RequestHelper.isServerError(error)) {
			return handleServerError(activity, failedRequest, error);
		}

		if (error.networkResponse != null) {
			// This follows the same batching as handleUnauthorized2, but it starts
			// reauthentication instead of an unlock.
			if (error.networkResponse.statusCode == 401) {
				Logger.info(TAG, "Server responded not authorized, showing login.");

				synchronized (IonCommonResponseHandler.class) {
					// save the unauthorized request so that it can be rerun after login
					Logger.info(TAG, "handleUnauthorized() - saving request to unauthorized requests: " + failedRequest);

					if (failedRequest.getCernResponseListener() != null) {
						failedRequest.getCernResponseListener().onRequestInterrupted(failedRequest);
					}

					if (loginInProgress) {
						// login is already in progress for another request, so save this request
						unauthorizedRequests.add(failedRequest);
					} else {
						// no login is in progress, so save this request, make other pending requests to wait until login!
						loginInProgress = true;

						unauthorizedRequests = new LinkedList<>();
						unauthorizedRequests.add(failedRequest);

						unauthorizedSessionId = IonSecurityRequestHelper.getSessionId();

						Logger.info(TAG, "handleUnauthorized() triggering login. original sessionId: " + unauthorizedSessionId);

						requestQueue = IonApplication.getInstance().getQueue();

						AuthenticationManager.Factory.getInstance().startReauthentication(activity, null);
					}

					return true;
				}
			} else if (error.networkResponse.statusCode == 410) {
				AuthenticationManager.Factory.getInstance().logoutClientOnly(activity);

				return true;
			} else if (error.networkResponse.statusCode == 423) {
				handleUnauthorized2(activity, failedRequest);
				return true;
			} else {
				// 401, 410 and 423 are matched above, so only the remaining codes reach
				// handleStatusCode from here.
				return handleStatusCode(error.networkResponse.statusCode, activity);
			}
		}

		// We do not care about other failures.
		return false;
	}

	/**
	 * Handles the result of the login started for unauthorized requests: reruns the saved requests
	 * when the session is unchanged, otherwise cancels them.
	 * @param context Context used for logging and relaunching.
	 * @param result whether the login succeeded
	 */
	public static void handleUnauthorizedLoginResult(Context context, boolean result) {
		// The list is swapped first, so requests failing during the replay go to a fresh list
		// instead of the one being iterated.
		final List<CernRequest<?>> requests = unauthorizedRequests;
		unauthorizedRequests = new LinkedList<>();
		if (!result) {
			Logger.info(TAG, "handleUnauthorizedLoginResult - login failed. clearing requests, logging out.");

			// mark all the requests we had queued as canceled.
			for (CernRequest<?> cernRequest : requests) {
				if (cernRequest != null) {
					Logger.info(TAG, "handleUnauthorizedLoginResult - canceling request: " + cernRequest);

					cernRequest.cancel();
				}
			}

			// reset() runs after the requests are cancelled, and it also cancels everything on the
			// saved queue.
			reset();
		} else {
			// compare the current session id with the one from the failed request
			String latest = IonSecurityRequestHelper.getSessionId();
			// A null saved id counts as a different session, so the requests are cancelled and the
			// app relaunches.
			if ((unauthorizedSessionId != null) && unauthorizedSessionId.equals(latest)) {
				// The flag is cleared before replaying, so a replayed request that gets 401 again
				// starts a new login. The saved session id and queue are kept.
				loginInProgress = false;

				Logger.info(TAG, "handleUnauthorizedLoginResult - same session ID, running unauthorized requests again");

				for (CernRequest<?> cernRequest : requests) {
					// relaunch the request to the server.
					if (cernRequest.getCernResponseListener() != null) {
						cernRequest.getCernResponseListener().onRequestRestarted(cernRequest);
					}
					IonApplication.getInstance().getQueue().add(cernRequest);
				}
			} else {
				Logger.info(TAG, "handleUnauthorizedLoginResult - different session ID, ignoring previous unauthorized requests");

				// The session id has changed, so the saved requests are canceled instead of rerun.
				for (CernRequest<?> cernRequest : requests) {
					if (cernRequest != null) {
						Logger.info(TAG, "handleUnauthorizedLoginResult - canceling request: " + cernRequest);

						cernRequest.cancel();
					}
				}

				reset();

				IonAuthnCheckpointLogger.logEventByName(context, "SECURITY_SESSION_RESET");
				// The relaunch comes after reset(), so the new start begins with no saved login
				// state.
				IonAuthnHelper.relaunchApp(context, true);
			}
		}
	}
}
