/*
 * Sends batches of operations logs as a JSON POST to the aeon-operations/logs path of the app's
 * base URL, queued on the application's request queue at low priority in the background.
 * canSendLogs decides from the authentication state whether sending may happen. The UI process
 * reads that state from memory, while any other process first rebuilds it from the device storage
 * file and the remote SSO flag.
 */
package com.ixravio.ion.security;

import android.net.Uri;

import com.android.volley.Request;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.ServerTransmitter;
import com.ixravio.ion.reporting.ProcessUtil;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.security.IonStringRequest;
import com.ixravio.ion.security.authentication.SSOAuthenticationManager;
import com.ixravio.ion.session.IonSessionUtils;
import com.google.common.base.Charsets;

import java.util.Objects;

public class AeonOperationsLogsClient implements ServerTransmitter {

  /**
   * Sends the logs in the specified request data to the Aeon operations logs endpoint.
   */
  @Override
  public boolean sendBatch(final String requestData, final CernResponseListener<CernResponse<String>> listener) {
    Logger.info("AeonOperationsLogsClient", "sending batch");
    Logger.debug("AeonOperationsLogsClient", "RequestData = " + requestData);
    final String baseUrl = IonApplication.getInstance().getBaseUrl();
    // With no base URL nothing is queued and false is returned; true only means the request was
    // queued, and its outcome reaches the listener.
    if (baseUrl == null) {
      Logger.debug("AeonOperationsLogsClient",
          "Not sending logs since baseUrl cannot be determined.");
      return false;
    }

    // encodedPath replaces the base URL's whole path while keeping scheme and host, so a base
    // whose path is /api yields a request path of /aeon-operations/logs.
    final Uri aeonEndpointUri = Uri.parse(baseUrl).buildUpon().encodedPath("aeon-operations/logs")
        .build();
    final CernRequest<String> logsRequest = new IonStringRequest(
        "Operations Log Transmission", Request.Method.POST, aeonEndpointUri.toString(), listener,
        requestData.getBytes(Charsets.UTF_8), IonApplication.getInstance()) {
      @Override
      public String getBodyContentType() {
        return "application/json";
      }
    };

    logsRequest.setPriority(Request.Priority.LOW);
    logsRequest.setBackground(true);
    IonApplication.getInstance().getQueue().add(logsRequest);
    return true;
  }

  /**
   * Report whether or not logs can be sent based on current authentication state.
   *
   * @return true if logs can be sent, false otherwise.
   */
  @Override
  public boolean canSendLogs() {
    final IonAuthnApplication application = IonAuthnApplication.getInstance();
    AuthnState currentAuthState;
    if (ProcessUtil.getProcessName(application)
        .equals(application.getApplicationContext().getPackageName())) {
      // UI process can directly get the current auth state
      currentAuthState = application.currentAuthnState;
    } else {
      // Other processes reload the device storage map from file before resolving the auth state
      Objects.requireNonNull(DeviceStorageUtil.getInstance());
      // A separate process shares no memory with the UI process, so the static device map is
      // replaced from file here; a null result from an empty or unreadable file is stored as is.
      DeviceStorageUtil.deviceMap = DeviceStorageFileUtil.readDeviceStorageFile();
      final Boolean isSSOEnabledRemote = IonAuthnApplication.isSSOEnabledRemote();
      // An unknown remote SSO setting blocks sending. Otherwise the feature flag is set to match
      // before the state comes from SSO resolution or from restoring the stored authentication,
      // and that state is then saved on the application.
      if (isSSOEnabledRemote == null) {
        return false;
      } else if (isSSOEnabledRemote) {
        application.enableSSOFeatureFlag();
      } else {
        application.disableSSOFeatureFlag();
      }
      currentAuthState = isSSOEnabledRemote
          ? ((SSOAuthenticationManager) application.getAuthenticationManager()).resolveAuthnState()
          : application.restoreAuthentication(false, false);
      application.setAuthnState(currentAuthState);
    }
    // Only LOGGED_IN or PIN_REQUIRED with an unexpired session allows sending; REAUTH_REQUIRED,
    // which AuthnState.isSessionActive counts as active, does not.
    if ((currentAuthState != AuthnState.LOGGED_IN && currentAuthState != AuthnState.PIN_REQUIRED)
        || IonSessionUtils.isSessionExpired()) {
      Logger.debug("AeonOperationsLogsClient", "Not sending logs due to not logged in.");
      return false;
    }
    return true;
  }
}
