package com.ixravio.ion.operations;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;

import java.net.HttpURLConnection;

/**
 * Response listener for a single checkpoint report. It holds no state and only writes log lines.
 */
class ReportingService$1 extends CernResponseListenerImpl {

    @Override
    public void onNoContent(Object responseObj) {
        CernResponse response = (CernResponse) responseObj;
        int sc = response.statusCode;
        // Both 200 and 204 count as success, here and in onResponse. Any other status code is
        // ignored without a log line.
        if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
            Logger.warning(ReportingService.TAG, "checkpoint report successfully sent");        }
    }

    @Override
    public void onRequestFinished() {
        Logger.debug(ReportingService.TAG, "Checkpoint transmission onRequestFinished()");
    }

    @Override
    public void onResponse(Object responseObj) {
        CernResponse response = (CernResponse) responseObj;
        int sc = response.statusCode;
        if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
            Logger.warning(ReportingService.TAG, "checkpoint report successfully sent");
        }
    }

    public ReportingService$1(ReportingService reportingService) {
    }
}
