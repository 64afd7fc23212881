/*
 * Builds the identity headers sent with Ion requests and resolves the region base URL and the
 * server session cookie. getSecurityHeaders reads the workflow status, tenant, tenant key, user
 * and device ID from session and device storage each time it is called, and addSecurityHeaders
 * copies the result into a request. Both region lookups let a custom base URL from an
 * IonAuthnApplication override the configured region table. getSessionId uses that region URL to
 * ask the default CookieHandler for cookies and extracts the _ion_server_session value.
 */
package com.ixravio.ion.request.security;

import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisioningWorkflowStatus;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.security.DeviceStorageUtil;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Allows an {@link com.ixravio.ion.request.CernRequest} to create and use the headers required by Ion.
 */
public final class IonSecurityRequestHelper {
    private static final String TAG = IonSecurityRequestHelper.class.getSimpleName();

    /**
     * Adds the standard headers required to connect to Ion to the given request.
     *
     * @param request The request to add the headers to, not null.
     * @param <T> The type of the response.
     */
    public static <T> void addSecurityHeaders(CernRequest<T> request) {
        Map<String, String> securityHeaders = getSecurityHeaders();
        // putAll replaces any header the request already had under the same name, such as an
        // earlier IXRAVIO-ANDROID-ID.
        request.getHeaders().putAll(securityHeaders);
    }

    /**
     * Get ION region base URL
     */
    public static String getRegionUrl() {
        String regionUrl = null;
        IonApplication ionApplication = IonApplication.getInstance();
        if (ionApplication instanceof IonAuthnApplication)
            regionUrl = ((IonAuthnApplication) ionApplication).getCustomBaseUrl();

        // Falls back to the current tenant's region only when no custom URL was supplied; with no
        // tenant or no region id, the result is null.
        if (regionUrl == null) {
            ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();
            if (tenant != null && tenant.regionId != null)
                regionUrl = getRegionUrl(tenant.prod, tenant.regionId);
        }

        return regionUrl;
    }

    /**
     * @return The current security headers to add to any outgoing request
     */
    public static Map<String, String> getSecurityHeaders() {
        Map<String, String> securityHeaders = new HashMap<String, String>();
        // A missing workflow status counts as not in discovery, so the device ID header is then
        // attempted.
        Boolean discovery = Boolean.FALSE;
        ProvisioningWorkflowStatus workflowStatus = IonAuthnSessionUtils.getWorkflowStatus();
        if (workflowStatus != null)
            discovery = workflowStatus.discovery;

        if (!Boolean.valueOf(discovery)) {
            String ixravioDeviceId = null;
            ProvisionedTenant provisionedTenant = IonAuthnSessionUtils.getTenant();
            if (provisionedTenant != null) {
                // The device ID sent to the server is the serial number of the certificate for
                // this tenant's environment and region, and without a certificate the header is
                // left out.
                ixravioDeviceId = CertUtil.getCertificateSerialNumber(provisionedTenant.prod, provisionedTenant.regionId);
            }

            if (ixravioDeviceId != null) {
                Logger.debug(TAG, String.format("Adding IXRAVIO_DEVICE_ID: %s", ixravioDeviceId));
                securityHeaders.put("IXRAVIO-DEVICE-ID", ixravioDeviceId);
            } else {
                Logger.debug(TAG, "Not adding IXRAVIO_DEVICE_ID. No certificate.");
            }
        }

        String tenantKey = IonAuthnSessionUtils.getTenantKey();
        if (tenantKey != null)
            securityHeaders.put("Ixravio-Tenant-Key", tenantKey);

        User user = IonAuthnSessionUtils.getUser();
        if (user != null) {
            String username = user.getUsername();
            if (username != null) {
                securityHeaders.put("Ixravio-User-Name", username);

                // The combined header needs both parts: for example, user u1 with tenant key k1
                // gives Ixravio-User u1@k1.
                if (tenantKey != null) {
                    securityHeaders.put("Ixravio-User", username + "@" + tenantKey);
                }
            }
        }
        // The only header added every time, whatever the session state.
        securityHeaders.put("IXRAVIO-ANDROID-ID", DeviceStorageUtil.getDeviceId());

        return securityHeaders;
    }

    /**
     * Retrieve the proper session cookie and session ID based on the underlying stored tenant data.
     *
     * @return the ion session id for the provisioned tenant or null if not found
     */
    public static String getSessionId(){
        final String METHOD = "getSessionId";
        Logger.debug(TAG, METHOD);

        String sessionId = null;

        ProvisionedTenant tenant = IonAuthnSessionUtils.getTenant();
        // Without a tenant or region there is no base URL to look cookies up against, so the
        // method returns null.
        if (tenant != null && tenant.regionId != null) {
            CookieHandler cookieHandler = CookieHandler.getDefault();
            if (cookieHandler == null) {
                Logger.info(TAG, METHOD+" no cookie handler set");
                return null;
            }

            String baseUrl = getRegionUrl(tenant.prod, tenant.regionId);
            if (baseUrl == null)
                return null;

            URI baseURI;
            try {
                baseURI = new URI(baseUrl);
            } catch (URISyntaxException e) {
                Logger.log(Log.ERROR, TAG, METHOD+" invalid base URL", e);
                return null;
            }

            Map<String, List<String>> headers;
            try {
                // Passing an empty request-header map asks the handler only for the cookies stored
                // for this URI, returned as header-name to value-list entries.
                headers = cookieHandler.get(baseURI, new HashMap<String, List<String>>());
            } catch (IOException e) {
                Logger.log(Log.ERROR, TAG, METHOD+" error reading cookies found for: "+baseURI, e);
                return null;
            }

            if (headers == null || headers.entrySet().isEmpty()) {
                Logger.info(TAG, METHOD+" no cookies found for: "+baseURI);
                return null;
            }

            OuterLoop:
            for (Map.Entry<String, List<String>> stringListEntry : headers.entrySet()) {
                Logger.verbose(TAG, METHOD + " checking values for cookie: " + stringListEntry.getKey());

                for (String v : stringListEntry.getValue()) {
                    Logger.verbose(TAG, METHOD + " checking value: " + v);

                    String key = "_ion_server_session=";
                    // lastIndexOf takes the final occurrence within one value. The search stops at
                    // the next semicolon or at the end, so "a=1; _ion_server_session=abc; path=/"
                    // yields abc.
                    int start = v.lastIndexOf(key);
                    if (start < 0)
                        continue;

                    int end = v.indexOf(';', start);
                    if (end == -1)
                        end = v.length();

                    sessionId = v.substring(start+key.length(), end);
                    Logger.verbose(TAG, METHOD + " found session ID: "+sessionId);
                    // Leaves both loops at the first value that holds the session key, so later
                    // cookies are not examined.
                    break OuterLoop;
                }
            }
        } else {
            Logger.info(TAG, "No tenant and/or region set yet.");
        }
        return sessionId;
    }

    /**
     * Get ION region base URL
     */
    public static String getRegionUrl(boolean prod, String regionId) {
        String regionUrl = null;
        IonApplication ionApplication = IonApplication.getInstance();
        if (ionApplication instanceof IonAuthnApplication)
            regionUrl = ((IonAuthnApplication) ionApplication).getCustomBaseUrl();

        // The custom base URL again takes precedence. Otherwise the build settings' region table
        // maps the prod flag and region id to a URL, and may return null, which callers such as
        // getSessionId check for.
        if (regionUrl == null)
            regionUrl = ionApplication.getBuildSettings().getRegionConfig().getRegionUrl(prod, regionId);
        return regionUrl;
    }
}
