package com.ixravio.ion.operations;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Response listener for one batch file. The file field must be set before the request completes,
 * or the success path throws.
 */
class ReportingService$2 extends CernResponseListenerImpl {

    public File file;

    @Override
    public void onNoContent(Object responseObj) {
        CernResponse response = (CernResponse) responseObj;
        int sc = response.statusCode;
        if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
            Logger.warning(ReportingService.TAG, "checkpoint batch success");
            // The batch file is deleted only after a 200 or 204, so any other status leaves it on
            // disk. A failed delete is only logged.
            if (!file.delete()) {
                Logger.warning(ReportingService.TAG, "failed to delete file" + file.getName());
            }
        }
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
            Logger.warning(ReportingService.TAG, "checkpoint batch success");
            if (!file.delete()) {
                Logger.warning(ReportingService.TAG, "failed to delete file" + file.getName());
            }
        }
    }

    public ReportingService$2(ReportingService reportingService) {
    }
}
