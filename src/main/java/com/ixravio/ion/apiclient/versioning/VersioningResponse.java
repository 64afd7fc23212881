package com.ixravio.ion.apiclient.versioning;

import com.ixravio.ion.gson.IonModel;

/**
 * The reply of {@code GET application/versions/{version}}: whether this version is the latest,
 * how many days it may still be used, and where to get the update.
 */
public class VersioningResponse extends IonModel {

    public boolean latestVersion;
    public int daysTillExpired;
    public String updateUrl;

    public boolean isLatestVersion() {
        return latestVersion;
    }

    public int getDaysTillExpired() {
        return daysTillExpired;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
