package com.ixravio.ion.operations;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.google.gson.JsonObject;

/**
 * This is the IonAuthn implementation for the CheckpointLogger.
 */
public final class IonAuthnCheckpointLogger extends CheckpointLogger {

    public static final int defaultFlags = 0;

    /**
     * Registers a checkpoint event that only has an event name.
     *
     * @param context   The context to use, or null to use the application instance.
     * @param eventName The generic name of the event, see the doc of this class for more information.
     */
    public static void logEventByName(Context context, String eventName) {
        Checkpoint checkpoint = new Checkpoint(eventName, null, (String)null);
        logAuthnCheckpoint(context, checkpoint, null);
    }


    /** Register a checkpoint event that occurred at the time this method is called, together with
     * the user, tenant, device and session information.
     *
     * @param checkpoint The POJO for Checkpoint class
     * @param userId An optional userId param that will give authentication information to be reported
     */
    public static void logAuthnCheckpoint(Context context, Checkpoint checkpoint, String userId) {
        if (context == null) {
            context = IonApplication.getInstance();
        }
        checkpoint = (TextUtils.isEmpty(checkpoint.eventName) ? new Checkpoint("UNKNOWN_EVENT_NAME",
                checkpoint.subEventName, checkpoint.metaString) : checkpoint);
        Intent checkpointIntent = new Intent(CheckpointService.ACTION);
        checkpointIntent.setPackage(context.getPackageName());
        JsonObject checkpointJsonObject = toJsonObject(checkpoint,context);
        if (userId == null) {
            User user = IonAuthnSessionUtils.getCurrentUser();
            if (user != null) {
                userId = user.getUsername();
            } else {
                userId = "";
            }
        }

        checkpointJsonObject.addProperty("UserId", userId);

        String tenantId;
        String certificateSerial = "";
        ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
        if (tenant != null) {
            certificateSerial = CertUtil.getCertificateSerialNumber(tenant.prod, tenant.regionId);
            tenantId = tenant.tenantId;
        } else {
            tenantId = "";
        }
        checkpointJsonObject.addProperty("TenantId", tenantId);
        checkpointJsonObject.addProperty("DeviceId", certificateSerial);
        String sessionId = IonSecurityRequestHelper.getSessionId();
        if (sessionId == null) {
            sessionId = "";
        }
        checkpointJsonObject.addProperty("SessionId", sessionId);
        CheckpointService.enqueue(checkpointJsonObject);
        try {
            context.startService(checkpointIntent);
        } catch (IllegalStateException ex) {
            /*
             Checkpoint will fail to report if started in the application background, however, as
             they are queued for the next invocation of the checkpoint service, they will be logged
             later.
             */
            Logger.debug("IonAuthnCheckpointLogger",
                    "Service start failed, however the checkpoints are queued.");
        }
    }

}
