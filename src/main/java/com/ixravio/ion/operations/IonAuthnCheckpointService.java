package com.ixravio.ion.operations;

import android.content.Intent;

import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.IonApplication;

/**
 * The checkpoint service of an authenticating app: the checkpoints are sent by the
 * IonAuthnReportingService, which needs the server and session to send them to.
 */
public class IonAuthnCheckpointService extends CheckpointService {

    @Override
    public Intent createReportingIntent() {
        Intent intent = super.createReportingIntent();
        // base url and session id, separated by ';'
        intent.putExtra(ReportingService.EXTRA_SERVER_INFO, IonApplication.getInstance().getBaseUrl() + ";"
                + IonSecurityRequestHelper.getSessionId());
        return intent;
    }
}
