package com.ixravio.ion.provisioning;

import com.ixravio.ion.apiclient.provisioning.TenantCredential;

/**
 * Where the provisioning of this device stands: the access code entered, whether its region is
 * still being found (discovery), and the tenant credential once known.
 */
public class ProvisioningWorkflowStatus {

    public Boolean discovery;
    public String accessCode;
    public TenantCredential tenantCredential;

    public ProvisioningWorkflowStatus() {
    }
}
