/*
 * Adds the signed-in user, tenant, device certificate serial, region and session to error reports
 * built by the base RemoteErrorLog, and hands finished reports to the ReportingService.
 * buildReport decorates the first entry of the first inner array returned by the base class.
 * sendReport pretty-prints the array with gson2, stores it through ReportingService.saveReport,
 * then starts the service with the server base URL and session id. A missing user, tenant or
 * session leaves its field as an empty string, so every decorated entry carries all five keys.
 */
package com.ixravio.ion.operations;

import android.content.Context;
import android.content.Intent;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * This is the IonAuthn implementation for the RemoteErrorLog.
 */
@Instrumented
public class IonAuthnRemoteErrorLog extends RemoteErrorLog {

    /**
     * Pretty-printing Gson with HTML escaping turned off, so characters such as <, > and & in
     * messages and stack traces stay literal in the saved JSON.
     */
    public final Gson gson2;

    public IonAuthnRemoteErrorLog() {
        super();
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        builder.disableHtmlEscaping();
        gson2 = builder.create();
    }

    @Override
    public JsonArray buildReport(Context context, String tag, Thread thread, Throwable error,
                                 boolean isUncaught) {
        Logger.info("IonAuthnRemoteErrorLog", "createReport");
        JsonArray reportStack = super.buildReport(context, tag, thread, error, isUncaught);

        // Expects the base report to be an array whose first element is itself an array of entry
        // objects; an empty or differently shaped result throws here.
        JsonArray reportStackArray = reportStack.get(0).getAsJsonArray();
        JsonObject reportEntryObject = reportStackArray.get(0).getAsJsonObject();
        User user = IonAuthnSessionUtils.getCurrentUser();
        reportEntryObject.addProperty("UserId", user != null ? user.getUsername() : "");

        String tenantId = "";
        String certificateSerial = "";
        String regionId = "";
        // Without a provisioned tenant, TenantId, DeviceId and RegionId are still added, as empty
        // strings.
        ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
        if (tenant != null) {
            tenantId = tenant.tenantId;
            certificateSerial = CertUtil.getCertificateSerialNumber(tenant.prod, tenant.regionId);
            regionId = tenant.regionId;
        }

        reportEntryObject.addProperty("TenantId", tenantId);
        reportEntryObject.addProperty("DeviceId", certificateSerial);
        reportEntryObject.addProperty("RegionId", regionId);
        String sessionId = IonSecurityRequestHelper.getSessionId();
        if (sessionId == null) {
            sessionId = "";
        }
        reportEntryObject.addProperty("SessionId", sessionId);

        return reportStack;
    }

    @Override
    public void sendReport(Context context, JsonArray reportData) {
        Logger.info("IonAuthnRemoteErrorLog", "reportData start");
        Intent errorIntent = new Intent(ReportingService.ACTION);

        // Only non-empty data is saved, but the service is started either way, so it still runs
        // for reports saved earlier.
        if (reportData != null && reportData.size() != 0) {
            String jsonString = (!(gson2 instanceof Gson) ? gson2.toJson(reportData) :
                    GsonInstrumentation.toJson(gson2, reportData));
            ReportingService.saveReport(context, jsonString);
        }
        // base url and session id, separated by ';'
        errorIntent.putExtra(ReportingService.EXTRA_SERVER_INFO, IonApplication.getInstance().getBaseUrl() + ";" +
                IonSecurityRequestHelper.getSessionId());
        errorIntent.setPackage(context.getPackageName());
        // startService throws IllegalStateException when the app is in the background; the report
        // saved above stays stored and the failure is only logged at debug level.
        try {
            context.startService(errorIntent);
        } catch (IllegalStateException e) {
            Logger.debug("IonAuthnRemoteErrorLog",
                    "Reporting service called from backgrounded app.");
        }
        Logger.info("IonAuthnRemoteErrorLog", "reportData finish");
    }
}
