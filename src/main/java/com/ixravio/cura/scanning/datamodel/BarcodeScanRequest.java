/*
 * Request body for looking up data by a scanned barcode. The public fields form the payload, and
 * the overridden methods give the remote layer the path, method code and cache bucket for the
 * result.
 */
package com.ixravio.cura.scanning.datamodel;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.Set;

/**
 * Represents a request object to retrieve patient data using the given barcode.
 */
public class BarcodeScanRequest implements IRemoteDataModel {
    public String barcodeData;
    public String scanId;
    public Set<String> priorityCategories;
    public boolean allowContextSwitch;

    @Override
    public String getRequestURL() {
        // The path is scoped to the current user context when one is set; for example, context id
        // "abc" gives "/user-contexts/abc/barcode-scans", otherwise plain "/barcode-scans".
        if (PatientContext.isContextIdSet()) {
            return "/user-contexts/" + PatientContext.getContextId() + "/barcode-scans";
        } else {
            return "/barcode-scans";
        }
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }
}
