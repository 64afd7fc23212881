package com.ixravio.ion.provisioning;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.DeviceStorageMap;
import com.ixravio.ion.security.DeviceStorageUtil;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.SDCardUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The tenants this device is provisioned for. They are kept in the device storage map under
 * PROVISIONED_TENANT_STORE_KEY (which goes to the server of the active region when logged in); each
 * change is broadcast as {@link #TENANT_UPDATED_ACTION} so that the other apps of the device read
 * the map again.
 */
public final class ProvisionedTenantStore {

    public static final String TAG = ProvisionedTenantStore.class.getSimpleName();
    public static final String TENANT_UPDATED_ACTION = "com.ixravio.ion.provisioning.TENANT_UPDATED_ACTION";
    public static final String STORE_KEY = "PROVISIONED_TENANT_STORE_KEY";

    /**
     * Set while this app's own broadcast is on its way, so that its receiver does not read back
     * what was just written.
     */
    public static boolean skipNextUpdate;

    private static final Type TENANT_LIST_TYPE = new TypeToken<ArrayList<ProvisionedTenant>>() { }.getType();
    private static final ProvisionedTenantStore INSTANCE = new ProvisionedTenantStore();

    private static boolean activeProd = true;
    private static String activeRegionId;

    private ProvisionedTenantStore() {
    }

    public static ProvisionedTenantStore getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when no tenant is provisioned
     */
    public boolean isEmpty() {
        return getTenants().isEmpty();
    }

    /**
     * @return the provisioned tenants (a new list each call)
     */
    public static synchronized List<ProvisionedTenant> getTenants() {
        return getTenantsFromMap(DeviceStorageUtil.deviceMap);
    }

    public static List<ProvisionedTenant> loadTenants() {
        return getTenants();
    }

    /**
     * @return the tenants stored in map (a new list; empty for a null map or no tenants)
     */
    @SuppressWarnings("unchecked")
    public static List<ProvisionedTenant> getTenantsFromMap(DeviceStorageMap map) {
        List<ProvisionedTenant> tenants = null;
        if (map != null) {
            try {
                tenants = (List<ProvisionedTenant>) map.getObject(STORE_KEY, TENANT_LIST_TYPE);
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, "Unreadable provisioned tenants: " + e.getMessage());
            }
        }
        return tenants != null ? new ArrayList<>(tenants) : new ArrayList<ProvisionedTenant>();
    }

    /**
     * Stores the tenants, sends the map to the server when logged in and tells the other apps.
     */
    public static synchronized void saveTenants(List<ProvisionedTenant> tenants) throws IOException {
        if (tenants == null) {
            throw new IOException("No tenants to save");
        }
        DeviceStorageUtil.getInstance().putValue(STORE_KEY, new ArrayList<>(tenants), false);
        Context context = IonApplication.getInstance();
        if (context != null) {
            Intent intent = new Intent(TENANT_UPDATED_ACTION);
            intent.putExtra("REGION_EXTRA", activeRegionId);
            intent.putExtra("ENVIRONMENT_EXTRA", activeProd);
            skipNextUpdate = true;
            context.sendBroadcast(intent, "com.ixravio.ion.INACTIVITY");
        }
    }

    /**
     * Adds the tenant, in place of a stored one of the same tenant, idsp and user.
     */
    public static synchronized void addTenant(ProvisionedTenant tenant) throws IOException {
        List<ProvisionedTenant> tenants = getTenants();
        ProvisionedTenant old = findTenant(tenant.tenantId, tenant.idsp, tenant.user != null ? tenant.user.globalId : null, tenants);
        if (old != null) {
            tenants.remove(old);
        }
        tenants.add(tenant);
        setActiveRegion(tenant.prod, tenant.regionId);
        saveTenants(tenants);
    }

    public static synchronized void removeTenant(ProvisionedTenant tenant) {
        if (tenant == null) {
            return;
        }
        List<ProvisionedTenant> tenants = getTenants();
        if (tenants.remove(tenant)) {
            if (tenant.equals(IonAuthnSessionUtils.getCurrentTenant())) {
                IonAuthnSessionUtils.setCurrentTenant(null);
            }
            try {
                saveTenants(tenants);
            } catch (IOException e) {
                Logger.error(TAG, "Could not remove tenant: " + e.getMessage());
            }
        }
    }

    /**
     * Writes what the session tells of the tenant (its user) into the stored tenant.
     *
     * @param tenantId     the tenant
     * @param idspOrRegion the tenant's identity provider, or its region
     * @param shared       true when the tenant was provisioned as a shared device (no user kept)
     */
    public static synchronized void updateTenant(String tenantId, String idspOrRegion, boolean shared,
                                                 AuthnResponse authnResponse, Context context) throws IOException {
        List<ProvisionedTenant> tenants = getTenants();
        ProvisionedTenant tenant = null;
        for (ProvisionedTenant t : tenants) {
            if (Objects.equals(t.tenantId, tenantId)
                    && (idspOrRegion == null || idspOrRegion.equals(t.idsp) || idspOrRegion.equals(t.regionId))) {
                tenant = t;
                break;
            }
        }
        if (tenant == null) {
            throw new IOException("Tenant " + tenantId + " is not provisioned");
        }
        User user = authnResponse != null ? authnResponse.getUser() : null;
        if (!shared && user != null) {
            if (tenant.user == null) {
                tenant.user = new ProvisionedTenant.ProvisionedTenantUser();
            }
            tenant.user.username = user.getUsername();
            tenant.user.firstName = user.getFirstName();
            tenant.user.lastName = user.getLastName();
            if (user.getGlobalId() != null) {
                tenant.user.globalId = user.getGlobalId();
            }
            tenant.user.fullName = user.getLastName() + ", " + user.getFirstName();
        }
        saveTenants(tenants);
        ProvisionedTenant current = IonAuthnSessionUtils.getCurrentTenant();
        if (current != null && Objects.equals(current.tenantId, tenant.tenantId)) {
            IonAuthnSessionUtils.setCurrentTenant(tenant);
        }
    }

    public static void saveUpdatedTenant(String tenantId, String idspOrRegion, boolean shared,
                                         AuthnResponse authnResponse, Context context) throws IOException {
        updateTenant(tenantId, idspOrRegion, shared, authnResponse, context);
    }

    /**
     * @return the tenant of list with this tenant id, identity provider and user global id, or null
     */
    public static ProvisionedTenant findTenant(String tenantId, String idsp, String globalId, List<ProvisionedTenant> tenants) {
        if (tenants == null) {
            return null;
        }
        for (ProvisionedTenant tenant : tenants) {
            String tenantGlobalId = tenant.user != null ? tenant.user.globalId : null;
            if (Objects.equals(tenant.tenantId, tenantId) && Objects.equals(tenant.idsp, idsp)
                    && Objects.equals(tenantGlobalId, globalId)) {
                return tenant;
            }
        }
        return null;
    }

    public static ProvisionedTenant getTenant(String tenantId, String idsp, String globalId) {
        return findTenant(tenantId, idsp, globalId, getTenants());
    }

    public static List<ProvisionedTenant> getTenantsForRegion(boolean prod, String regionId) {
        List<ProvisionedTenant> result = new ArrayList<>();
        for (ProvisionedTenant tenant : getTenants()) {
            if (tenant.prod == prod && Objects.equals(tenant.regionId, regionId)) {
                result.add(tenant);
            }
        }
        return result;
    }

    public static List<ProvisionedTenant> filterTenants(List<ProvisionedTenant> tenants, boolean prod) {
        List<ProvisionedTenant> result = new ArrayList<>();
        if (tenants != null) {
            for (ProvisionedTenant tenant : tenants) {
                if (tenant.prod == prod) {
                    result.add(tenant);
                }
            }
        }
        return result;
    }

    /**
     * The region whose server the tenant changes go to, named in the change broadcast.
     */
    public static void setActiveRegion(boolean prod, String regionId) {
        activeProd = prod;
        activeRegionId = regionId;
    }

    /**
     * @return the tenants that Android 10 and older kept on external storage
     *     ({@code .vendordata/v2/provisioned_tenants.json}); empty when there are none
     */
    public static List<ProvisionedTenant> readLegacyTenants() {
        List<ProvisionedTenant> tenants = null;
        try {
            File file = new File(SDCardUtil.getStorageDir(), "v2/provisioned_tenants.json");
            if (file.exists()) {
                tenants = new Gson().fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), TENANT_LIST_TYPE);
            }
        } catch (IOException | JsonSyntaxException e) {
            Logger.error(TAG, "Could not read legacy tenants: " + e.getMessage());
        }
        return tenants != null ? tenants : new ArrayList<ProvisionedTenant>();
    }
}
