/*
 * Describes the read of a patient's medication activities, cached per patient with request method
 * 0. getRequestURL builds the query string from the two public fields, so set them before the URL
 * is requested.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

public class MedicationActivities extends RequestScannerDisabler implements IRemoteDataModel {

    /** If true, the request asks the server not to use cached data */
    public boolean refresh;
    /** Number of hours to look forward; 0 leaves the parameter out */
    public long lookForwardHours;

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public String getRequestURL() {
        // Any non-zero value, negative included, adds the parameter.
        boolean useParams = lookForwardHours != 0;
        // With neither option set, the path carries no "?" at all.
        if (!refresh && !useParams) {
            return "/user-contexts/%s/medication-activities";
        }
        String params = "/user-contexts/%s/medication-activities?";
        if (useParams) {
            params = params + "lookForwardHours=" + lookForwardHours;
        }
        if (refresh) {
            // With lookForwardHours 12 and refresh true, the result is
            // "...medication-activities?lookForwardHours=12&noCache=true". With refresh alone, it
            // is "...?noCache=true".
            params = (useParams ? params + "&" : params) + "noCache=true";
        }
        return params;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
