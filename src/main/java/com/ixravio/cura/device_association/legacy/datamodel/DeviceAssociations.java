/*
 * Patient device-association lookup: the path, method code 0, PATIENT cache bucket and null custom
 * headers describe the call, and association_list holds the returned entries. The nested Device
 * type carries each device's id, display name, category lists and vendor and model, which
 * DeviceAssociationData reads to build its category text.
 */
package com.ixravio.cura.device_association.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

public class DeviceAssociations implements IRemoteDataModel {

    public List<Associations> association_list;

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public String getRequestURL() {
        // Contains a %s placeholder that must be substituted before use, like the associate and
        // disassociate paths.
        return "/ibus/patient/%s/devices/associations";
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    public static class Device implements Serializable {

        public String device_id;

        public String display_name;

        public List<String> subcategories;

        public List<String> categories;

        public Device.Model model;

        public static class Model implements Serializable {

            public String device_vendor;

            public String device_model;
        }
    }
}
