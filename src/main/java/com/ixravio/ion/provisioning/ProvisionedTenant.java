package com.ixravio.ion.provisioning;

import com.ixravio.ion.gson.IonModel;

import java.util.Objects;

/**
 * A tenant ("badge") this device is provisioned for, with the user it was claimed for (none on a
 * shared device). Kept in device storage under PROVISIONED_TENANT_STORE_KEY.
 */
public class ProvisionedTenant extends IonModel {

    public String tenantId;
    public String tenantDisplay;
    public String tenantDomain;
    public String tenantLocation;
    public int tenantColor;
    public String regionId;
    public boolean prod;
    public String idsp;
    public String idspDescription;
    public ProvisionedTenantUser user;

    /**
     * The user a tenant was provisioned for.
     */
    public static class ProvisionedTenantUser extends IonModel {
        public String globalId;
        public String username;
        public String firstName;
        public String lastName;
        public String fullName;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ProvisionedTenantUser)) {
                return false;
            }
            ProvisionedTenantUser that = (ProvisionedTenantUser) o;
            return Objects.equals(globalId, that.globalId) && Objects.equals(username, that.username)
                    && Objects.equals(firstName, that.firstName) && Objects.equals(lastName, that.lastName)
                    && Objects.equals(fullName, that.fullName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(globalId, username, firstName, lastName, fullName);
        }
    }

    /**
     * @return true for a tenant provisioned without a user: any user may log in to it
     */
    public boolean isSharedTenant() {
        return user == null || user.username == null || user.username.isEmpty();
    }

    /**
     * @return the name to show for the tenant: its display name, else its domain, else its id
     */
    public static String getDisplayName(ProvisionedTenant tenant) {
        if (tenant == null) {
            return null;
        }
        if (tenant.tenantDisplay != null && !tenant.tenantDisplay.isEmpty()) {
            return tenant.tenantDisplay;
        }
        if (tenant.tenantDomain != null && !tenant.tenantDomain.isEmpty()) {
            return tenant.tenantDomain;
        }
        return tenant.tenantId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProvisionedTenant)) {
            return false;
        }
        ProvisionedTenant that = (ProvisionedTenant) o;
        return tenantColor == that.tenantColor && prod == that.prod && Objects.equals(tenantId, that.tenantId)
                && Objects.equals(tenantDisplay, that.tenantDisplay) && Objects.equals(tenantDomain, that.tenantDomain)
                && Objects.equals(tenantLocation, that.tenantLocation) && Objects.equals(regionId, that.regionId)
                && Objects.equals(idsp, that.idsp) && Objects.equals(idspDescription, that.idspDescription)
                && Objects.equals(user, that.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tenantId, tenantDisplay, tenantDomain, tenantLocation, tenantColor, regionId, prod, idsp,
                idspDescription, user);
    }
}
