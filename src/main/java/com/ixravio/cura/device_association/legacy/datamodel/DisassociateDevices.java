/*
 * Request model for removing device associations: assoc_ids lists the association ids to drop,
 * sent with method code 1 to a patient path whose %s placeholder must be filled first.
 */
package com.ixravio.cura.device_association.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class DisassociateDevices implements IRemoteDataModel {

    public List<String> assoc_ids;

    @Override
    public String getRequestURL() {
        return "/ibus/patient/%s/devices/disassociate";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

}
