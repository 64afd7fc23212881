package com.ixravio.cura.device_association.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.joda.time.DateTime;

public class AssociateDevices implements IRemoteDataModel {

    /**
     * The device IDs to associate to the patient
     */
    public List<String> devices;

    /**
     * A Joda DateTime that starts null until assigned.
     */
    public DateTime start_dt_tm;

    /**
     * indicates the server should override the existing assoc ids at target location if one already exists
     */
    public boolean force;

    @Override
    public String getRequestURL() {
        // This contains one %s placeholder, so it is a format pattern rather than a final path.
        return "/ibus/patient/%s/devices/associate_devices";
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
        // This returns null, not an empty list.
        return null;
    }

}
