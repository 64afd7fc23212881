/*
 * Builds Volley requests for device provisioning: claiming an access code, finding an access
 * code's region, fetching tenant credentials and deleting the device authorization. Each request
 * has caching turned off and is queued through an IonRequestContext. URLs come from the region URL
 * helper, except the region check, which uses the app's custom or build-settings base URL.
 * ProvisioningJsonRequest handles 410 and 422 itself and passes other errors to its parent.
 * DeprovisioningJsonRequest deletes the auth-server session first, then clears local session
 * state. parseProvisioningError turns an error body into one ProvisioningError.
 */
package com.ixravio.ion.apiclient.provisioning;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.ion.gson.IonModel;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.CernJsonRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.CookieUtil;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.AccessCodeDismissListener;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.SSOLoginManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.IonSessionUtils;
import com.ixravio.ion.util.NullCheckUtils;
import com.ixravio.nursing.nursing.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Networking helper for provisioning/authorization api.
 */
@Instrumented
public class ProvisioningApiClient {

    /**
     * Returns a request to claim the access code on the server.
     *
     * @param accessKey a string of the access code that the user input.
     * @return a request to claim the access code on server.
     */
    public static IonJsonRequest<ClaimAccessCodeResponse> claimAccessCode(
            final String accessKey, final CernResponseListener<CernResponse<ClaimAccessCodeResponse>> listener,
            final IonRequestContext requestContext, final boolean isProd,
            final String regionId) {
        // build uri
        String baseUrl = IonSecurityRequestHelper.getRegionUrl(isProd, regionId);
        // encodedPath drops any path in the region URL, then appendPath escapes the key as one
        // segment, so key "AB 12" becomes ".../devices/claim/access_codes/AB%2012".
        String uriString = Uri.parse(baseUrl)
                .buildUpon()
                .encodedPath("/devices/claim/access_codes")
                .appendPath(accessKey)
                .build()
                .toString();

        // make request
        final ProvisioningJsonRequest<ClaimAccessCodeResponse> ionJsonRequest = new ProvisioningJsonRequest<ClaimAccessCodeResponse>(
                "Claim access Code", Request.Method.POST, uriString,
                listener, new byte[0], ClaimAccessCodeResponse.class, requestContext.getIonContext());
        // A claim must reach the server each time, so it is never answered from Volley's cache.
        ionJsonRequest.setShouldCache(false);
        // Callers get addRequest's return value, not the local ionJsonRequest reference.
        return requestContext.addRequest(ionJsonRequest);
    }

    /**
     * Returns a delete request to deauthorize a device on the server. The response in return of the given
     * request indicates success or failure for the operations
     *
     * @param requestContext the request context
     */
    public static CernJsonRequest<DeprovisioningError> deauthorizeDevice(final CernResponseListener<CernResponse<DeprovisioningError>> listener,
                         final IonRequestContext requestContext, final boolean isProd,
                         final String regionId) {
        // build uri
        final String baseUrl = IonSecurityRequestHelper.getRegionUrl(isProd, regionId);
        // Unlike the other calls, no access code appears in this URL; the request built from it is
        // a bodiless DELETE.
        final String uriString = Uri.parse(baseUrl)
                .buildUpon()
                .encodedPath("/devices/authorization")
                .build()
                .toString();

        // make request
        final DeprovisioningJsonRequest ionJsonRequest = new DeprovisioningJsonRequest(uriString, listener, requestContext.getIonContext());
        ionJsonRequest.setShouldCache(false);
        return requestContext.addRequest(ionJsonRequest);
    }

    /**
     * Checks the region of this access code.
     *
     * @param isProd          true if the request should be sent to the prod url
     * @param responseHandler callback for analyizng response
     * @param requestContext  the request context
     */
    public static IonJsonRequest<RegionCheckAccessCodeResponse> checkRegionForAccessCode(
            final String accessKey, final boolean isProd,
            final CernResponseListener<CernResponse<RegionCheckAccessCodeResponse>> responseHandler,
            final IonRequestContext requestContext) {
        // A custom base URL from an IonAuthnApplication takes priority; a non-null but empty
        // custom URL is used as it is, skipping the build-settings lookup.
        IonApplication app = IonApplication.getInstance();
        String baseUrl = (app instanceof IonAuthnApplication)
                ? ((IonAuthnApplication) app).getCustomBaseUrl() : null;
        if (baseUrl == null) {
            // if not provided in app, select environment per provided provisioning info
            baseUrl = app.getBuildSettings().getBaseUrl(isProd);
            // Only a non-local-authenticating app fails fast here; a local-authenticating app
            // carries on with the null or empty value.
            if (NullCheckUtils.isNullOrEmpty(baseUrl) && !app.isLocalAuthenticatingApplication()) {
                throw new IllegalStateException(String.format(
                        "Unable to determine the baseURL for package %s. " +
                        "Ensure that the package and flavors are correctly configured in the buildsettings.json file in the assets directory.", app.getPackageName()));
            }
        }
        // build uri
        String uriString = Uri.parse(baseUrl).buildUpon()
                .encodedPath("/devices/access_codes").appendPath(accessKey).appendPath("region")
                .build().toString();

        // make request
        final ProvisioningJsonRequest<RegionCheckAccessCodeResponse> ionJsonRequest = new ProvisioningJsonRequest<
                RegionCheckAccessCodeResponse>("Check Region for access Code", Request.Method.GET, uriString,
                responseHandler, null, RegionCheckAccessCodeResponse.class, requestContext.getIonContext()) {
            /**
             * Called to parse the body for regions. The backend when validating for accesscode returns a JSon of type array,
             * So we need to account for this while parsing the response.
             *
             * @param response the network response containing the raw body
             * @return the parsed entity
             * @throws VolleyError if parsing fails
             */
            @Override
            public RegionCheckAccessCodeResponse parseResponseBody(final NetworkResponse response) throws VolleyError {
                // The region endpoint answers with a JSON array rather than an object, so the
                // default object parsing of the parent is replaced.
                try {
                    final Gson gson = new Gson();
                    // The TypeToken subclass supplies ArrayList<RegionCheckAccessCodeResponse>, a
                    // generic type a plain Class cannot express to Gson.
                    final java.lang.reflect.Type listType = new RegionCheckTypeToken().getType();
                    List<RegionCheckAccessCodeResponse> regions = GsonInstrumentation.fromJson(gson,
                            new InputStreamReader(new ByteArrayInputStream(response.data),
                                    HttpHeaderParser.parseCharset(response.headers)), listType);
                    // An array of two entries returns the first. An empty array, or a body Gson
                    // reads as null, makes the parsed result null rather than an error.
                    if (regions != null && !regions.isEmpty()) {
                        return regions.get(0);
                    }
                    return null;
                } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                    // An unknown charset name from the headers, or a body that is not a valid
                    // array, both surface to Volley as a ParseError.
                    throw new ParseError(e);
                }
            }
        };
        ionJsonRequest.setShouldCache(false);
        return requestContext.addRequest(ionJsonRequest);
    }

    /**
     * Returns a request which retrieves the tenant credentials for the given access code.
     *
     * @param accessKey the access code to look up.
     */
    public static CernJsonRequest<TenantCredential> requestTenantCredential(
            final String accessKey,
            final CernResponseListener<CernResponse<TenantCredential>> responseHandler,
            final IonRequestContext requestContext) {
        // query = "device_description=DEVICE_MANUFACTURER DEVICE_MODEL"
        String uriString = null;
        try {
            // URLEncoder uses form encoding, so maker "Maker" and model "X 1" give
            // "device_description=Maker+X+1"; encodedQuery keeps that text without escaping it
            // again.
            String query = "device_description="
                    + URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL, "utf-8");
            // The provisioned tenant supplies the prod flag and region, so this call goes to the
            // tenant's region rather than one picked from flags passed in.
            ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
            String baseUrl = IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId);

            // build uri
            uriString = Uri.parse(baseUrl).buildUpon()
                    .encodedPath("/devices/access_codes")
                    .appendPath(accessKey)
                    .encodedQuery(query)
                    .build()
                    .toString();
            Logger.debug("ProvisioningApiClient", uriString);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is logged and reported straight to the handler as a ParseError.
            Logger.log(Log.ERROR, "ProvisioningApiClient", "Unsupported encoding exception", e);
            responseHandler.onErrorResponse(new ParseError(e));
        }
        Logger.debug("ProvisioningApiClient", uriString);
        // make request
        final ProvisioningJsonRequest<TenantCredential> ionJsonRequest = new ProvisioningJsonRequest<
                TenantCredential>("Get Device Description", Request.Method.GET, uriString,
                responseHandler, null, TenantCredential.class, requestContext.getIonContext());
        ionJsonRequest.setShouldCache(false);
        return requestContext.addRequest(ionJsonRequest);
    }

    /**
     * Adds provisioning-specific handling for HTTP 410 and 422 to IonJsonRequest; every other
     * status, and errors without a network response, take the parent's path.
     */
    public static class ProvisioningJsonRequest<T> extends IonJsonRequest<T> {
        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public ProvisioningJsonRequest(final String eom, int method, String url,
                                       CernResponseListener<CernResponse<T>> responseListener, byte[] body,
                                       Class<T> responseClazz, Context context) {
            super(eom, method, url, responseListener, body, responseClazz, context);
        }

        @Override
        public void deliverError(VolleyError error) {
            // Errors without a network response, such as a missing connection, have no status code
            // and go straight to the parent.
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    // A 410 bypasses the parent only when an errorListener exists; otherwise the
                    // break falls through to super.deliverError.
                    case HttpURLConnection.HTTP_GONE: // 410
                        Logger.info("ProvisioningApiClient", "410 status encountered during provisioning request");
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                            return;
                        }
                        break;
                    // Every path in this case returns, so a 422 never reaches the parent's error
                    // handling, and the early returns below end silently with no listener call.
                    case 422: // unprocessable entity
                        Logger.info("ProvisioningApiClient", "422 status encountered during provisioning request");
                        if (getUrl() == null) {
                            // malformedurl
                            return;
                        }

                        // Trace: ".../devices/access_codes/AB12/region" has segments [devices,
                        // access_codes, AB12, region], size 4, so index 2 gives "AB12";
                        // ".../devices/access_codes/AB12?device_description=x" gives "AB12"
                        // directly.
                        Uri uri = Uri.parse(getUrl());
                        // For the claim and tenant-credential URLs the last path segment is the
                        // access code. The query is not part of it. For the region check URL the
                        // access code is the segment before the trailing "region".
                        String accessKey = uri.getLastPathSegment();
                        List<String> segments = uri.getPathSegments();
                        if ("region".equals(accessKey) && segments.size() >= 2) {
                            accessKey = segments.get(segments.size() - 2);
                        }
                        // getLastPathSegment returns null for a URL with no path segments.
                        if (accessKey == null) {
                            // malformed uri
                            return;
                        }

                        // The tenant is needed for the region URL on the SSO path.
                        ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
                        if (tenant == null) {
                            // no tenant
                            return;
                        }

                        // With SSO on, the user is logged out against the tenant's region URL and
                        // no dialog is shown.
                        if (IonAuthnApplication.isSSOEnabled()) {
                            // force logout
                            String baseUrl = IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId);
                            SSOLoginManager.forceLogout(IonActivity.getCurrentIONBaseActivity(), baseUrl);

                        } else {
                            // The access code is shown in the message so the user can see which
                            // code was rejected.
                            IonActivity activity = IonActivity.getCurrentIONBaseActivity();
                            Logger.info("ProvisioningApiClient", "UnprocessableEntity: begin method, access code " + accessKey);

                            String errorTitle = activity.getString(R.string.access_code_error);
                            String retryButton = activity.getString(R.string.retry);
                            String cancelButton = activity.getString(android.R.string.cancel);
                            String detailMessage = activity.getString(R.string.access_code_intended_for_another_user_message, accessKey);
                            LoginDismissListener loginDismissListener = new LoginDismissListener(activity);

                            // Open alerts are dismissed first so the access-code dialog is not
                            // stacked on an older one.
                            if (activity.getDialogs() != null) {
                                activity.getDialogs().dismissAlertDialogs();
                            }

                            if (activity.getDialogs() != null) {
                                // Retry and cancel share one LoginDismissListener, so either
                                // button dismisses the dialog and finishes a login activity the
                                // same way.
                                activity.getDialogs().showAlertDialog(errorTitle, detailMessage, null, null, cancelButton, loginDismissListener, retryButton, loginDismissListener);
                            }

                            // delete the session on the auth server
                            IonAuthnApplication.getInstance().getAuthenticationManager().deleteSession(null);
                        }
                        return;
                    default:
                        // continue to call super
                        break;
                }
            }
            // Reached for statuses other than 410 and 422, for 410 without an errorListener, and
            // when no network response exists.
            super.deliverError(error);
        }
    }

    /**
     * Reads the error body as {"errors":[...]} and returns its first entry, so a body of
     * {"errors":[{"code":103,...}]} yields code 103 (ACCESS_CODE_EXPIRED). Failures map to the
     * negative codes below instead of throwing.
     */
    public static ProvisioningError parseProvisioningError(NetworkResponse response) {
        if (response.data == null) {
            return new ProvisioningError(ProvisioningError.NO_ERROR_RESPONSE_FROM_SERVER,
                    "UnsupportedEncodingException while parsing error json");
        }
        try {
            // The charset comes from the response headers; an unknown charset name throws
            // UnsupportedEncodingException, which becomes code -1.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.debug("ProvisioningApiClient", "error response: " + jsonString);
            final Gson gson = new Gson();
            ProvisioningErrors provisioningErrors = GsonInstrumentation.fromJson(gson, jsonString, ProvisioningErrors.class);
            // A missing or empty "errors" list, or a "null" body, produces INVALID_ERROR_JSON
            // rather than a null return.
            if (provisioningErrors != null && provisioningErrors.errors != null && !provisioningErrors.errors.isEmpty()) {
                // returning first error in list of errors
                return provisioningErrors.errors.get(0);
            }
            return new ProvisioningError(ProvisioningError.INVALID_ERROR_JSON, "could not parse error json");
        } catch (UnsupportedEncodingException e) {
            return new ProvisioningError(ProvisioningError.UNSUPPORTED_ENCODING,
                    "UnsupportedEncodingException while parsing error json");
        } catch (JsonSyntaxException e) {
            return new ProvisioningError(ProvisioningError.INVALID_ERROR_JSON,
                    "JsonSyntaxException while parsing error json");
        }
    }

    /**
     * A DELETE with no body that parses its response as DeprovisioningError; its error path always
     * deletes the auth-server session before any other handling.
     */
    public static class DeprovisioningJsonRequest extends IonJsonRequest<DeprovisioningError> {
        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public DeprovisioningJsonRequest(String url,
                                       CernResponseListener<CernResponse<DeprovisioningError>> responseListener,
                                       Context context) {
            super("Deprovision Tenant", Request.Method.DELETE, url, responseListener, null, DeprovisioningError.class, context);
        }

        /**
         * Static and taking the request as a parameter, so the anonymous listener in deliverError
         * can reach the private deliverErrorToSuper.
         */
        public static void handleDeprovisionError(DeprovisioningJsonRequest request, VolleyError error) {
            // Clear the local session
            IonSessionUtils.clearSession(IonApplication.getInstance());

            // Clear the session cookie
            CernVolley.clearSessionCookie(IonApplication.getInstance());
            // The cookie copy runs after the session cookie is cleared, so it reflects the cleared
            // cookie state.
            CookieUtil.copyCookiesToWebview(IonApplication.getInstance());
            // Display a dialog to notify the user that the error occurred.
            // Whether a body was returned with the 401 determines which error to display.
            if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // An empty 401 body shows the deprovision error with Retry and Cancel; a non-empty
                // body shows the unauthorized message with a single OK button, since the cancel
                // label and its listener become null.
                boolean unAuthorizedOnServer = true;
                if (error.networkResponse.data.length > 0) {
                    // if there is a body, its user was unauthorized off the server
                    unAuthorizedOnServer = false;
                }
                // show error dialog
                IonActivity activity = IonActivity.getCurrentIONBaseActivity();
                final String detailMessage = (unAuthorizedOnServer
                        ? activity.getString(R.string.access_deprovision_error_message)
                        : activity.getString(R.string.access_deprovision_error_unauthorized));
                final String retryButton = (unAuthorizedOnServer ? activity.getString(R.string.retry)
                        : activity.getString(android.R.string.ok));
                final String cancelButton = activity.getString(android.R.string.cancel);

                if (activity.getDialogs() != null) {
                    activity.getDialogs().dismissAlertDialogs();
                }

                // One shared listener instance serves both buttons.
                final AccessCodeDismissListener noOpClickListener = AccessCodeDismissListener.instance;

                if (activity.getDialogs() != null) {
                    activity.getDialogs().showAlertDialog(null, detailMessage, null, null, (unAuthorizedOnServer ? cancelButton : null), (unAuthorizedOnServer ? noOpClickListener : null), retryButton, noOpClickListener);
                }
            } else {
                // Non-401 errors reach the request's listener only through the parent, after local
                // session and cookies are already cleared.
                request.deliverErrorToSuper(error);
            }
        }

        /**
         * Deletes the session on the auth server and then handles the error.
         *
         * @param error Error details
         */
        @Override
        public void deliverError(final VolleyError error) {
            // delete session from auth server
            IonAuthnApplication.getInstance().getAuthenticationManager().deleteSession(new CernResponseListenerImpl() {

                // The success, error and no-content callbacks each run handleDeprovisionError with
                // the original error, so local cleanup happens whatever the outcome of the server
                // delete.
                @Override
                public void onResponse(Object response) {
                    // The untyped response is cast to CernResponse only to log its status code.
                    Logger.debug("ProvisioningApiClient", String.format(
                            "deleteSession success: statusCode = %s", ((CernResponse) response).statusCode));
                    // finish remainder of logout
                    handleDeprovisionError(DeprovisioningJsonRequest.this, error);
                }

                @Override
                public void onErrorResponse(VolleyError deleteError) {
                    // deleteError is only logged; the original deprovision error is the one
                    // handled.
                    Logger.debug("ProvisioningApiClient", "deleteSession onErrorResponse");
                    // finish remainder of logout
                    handleDeprovisionError(DeprovisioningJsonRequest.this, error);
                }

                @Override
                public void onNoContent(Object pageCernResponse) {
                    Logger.debug("ProvisioningApiClient", String.format(
                            "deleteSession onNoContent: statusCode = %s", ((CernResponse) pageCernResponse).statusCode));
                    // finish remainder of logout
                    handleDeprovisionError(DeprovisioningJsonRequest.this, error);
                }
            });
        }

        // passes the error to the parent implementation, bypassing the session deletion above
        private void deliverErrorToSuper(VolleyError error) {
            super.deliverError(error);
        }
    }

    /**
     * class wrapping error json
     */
    public static class ProvisioningErrors extends IonModel {
        /**
         * List of errors
         */
        public List<ProvisioningError> errors;

        /**
         * Private, so outside code cannot construct it; Gson creates instances by reflection when
         * parsing error bodies.
         */
        private ProvisioningErrors() {
        }

    }

    /**
     * class representing the error json from provisioning service
     */
    public static class ProvisioningError extends IonModel {
        /**
         * Negative codes are made locally by parseProvisioningError when no server error can be
         * read, kept apart from server codes such as 102–104.
         */
        public static final int UNSUPPORTED_ENCODING = -1;
        public static final int INVALID_ERROR_JSON = -2;
        public static final int NO_ERROR_RESPONSE_FROM_SERVER = -3;

        public static final int ACCESS_CODE_ALREADY_CLAIMED = 102;
        public static final int ACCESS_CODE_EXPIRED = 103;
        public static final int ACCESS_CODE_REVOKED = 104;

        /**
         * error code
         */
        public final int code;
        /**
         * error message
         */
        public final String message;

        /**
         * Used for locally built fallback errors; errors read from a server body are filled in by
         * Gson instead.
         */
        public ProvisioningError(int code, String message) {
            this.code = code;
            this.message = message;
        }

    }

    /**
     * class wraps error json
     */
    public static class DeprovisioningError extends IonModel {

        /**
         * JSONObject
         */
        public JSONObject error;
    }

}
