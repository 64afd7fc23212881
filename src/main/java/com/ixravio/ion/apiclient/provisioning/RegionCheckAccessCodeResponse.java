package com.ixravio.ion.apiclient.provisioning;

import com.ixravio.ion.gson.IonModel;

/**
 * One entry of the reply of {@code GET devices/access_codes/{code}/region}: the region id.
 */
public class RegionCheckAccessCodeResponse extends IonModel {

    public String id;

    public String getId() {
        return id;
    }
}
