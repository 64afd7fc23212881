package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tenant provisioned at login is kept in the server's device storage and restored from it. */
public class DeviceStorageSyncTest extends AppTestBase {
    @Test
    public void tenantIsRestoredFromDeviceStorage() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        String device = DeviceStorageUtil.getDeviceId();
        waitFor(() -> server.data().getAsJsonObject("deviceStorage").has(device));
        assertTrue(server.data().getAsJsonObject("deviceStorage").get(device).getAsString().contains("t1"));
        int before = server.calls().size();
        DeviceStorageFileUtil.getDeviceStorageFile().delete();
        DeviceStorageUtil.deviceMap = null;
        DeviceStorageUtil.getInstance().initialize(list);
        waitFor(() -> !ProvisionedTenantStore.getInstance().isEmpty());
        assertTrue(ProvisionedTenantStore.getTenants().get(0).tenantId.equals("t1"));
        assertTrue(server.calls().subList(before, server.calls().size()).contains("GET /devices/" + device + "/items/DEVICE_STORAGE"));

        // With nothing stored for the device the region answers 404: the caller is told once that the
        // (empty) map is current, and the next read is not turned away as still in progress.
        server.data().getAsJsonObject("deviceStorage").remove(device);
        List<Boolean> results = new CopyOnWriteArrayList<>();
        DeviceStorageUtil.getInstance().retrieveMap(results::add, "1", true);
        waitFor(() -> !results.isEmpty());
        DeviceStorageUtil.getInstance().retrieveMap(results::add, "1", true);
        waitFor(() -> results.size() >= 2);
        idle();
        assertEquals("[true, true]", results.toString());
    }
}
