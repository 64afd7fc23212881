package com.ixravio.ion.apiclient.provisioning;

import com.ixravio.ion.gson.IonModel;

/**
 * The reply of {@code GET devices/access_codes/{code}}: the tenant the access code belongs to and
 * the device's client certificate (base64 PKCS#12) for it. regionId and prod are set by the app
 * from the region the code was found in.
 */
public class TenantCredential extends IonModel {

    public String credential;
    public String tenantId;
    public String tenantDisplay;
    public String tenantDomain;
    public String tenantLocation;
    /**
     * "#rrggbb"
     */
    public String tenantColor;
    public String idsp;
    public String idspDescription;
    public String accessCode;
    public String regionId;
    public boolean prod;
}
