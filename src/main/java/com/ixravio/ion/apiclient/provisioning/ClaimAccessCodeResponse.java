package com.ixravio.ion.apiclient.provisioning;

import com.ixravio.ion.gson.IonModel;

/**
 * The reply of {@code POST devices/claim/access_codes/{code}}: the user the code was claimed for,
 * empty for a shared device.
 */
public class ClaimAccessCodeResponse extends IonModel {

    public String username;

    public String getUsername() {
        return username;
    }
}
