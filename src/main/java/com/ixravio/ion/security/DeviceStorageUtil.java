package com.ixravio.ion.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.ion.apiclient.provisioning.TenantCredential;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.util.NullCheckUtils;
import com.ixravio.ion.util.SDCardUtil;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * IonCore library device storage. This class provides many device related helper functions for use in ION SDK.
 */
@Instrumented
public class DeviceStorageUtil {

  public static String deviceId;
  public static DeviceStorageMap deviceMap;

  public static boolean requestInProgress = false;
  public static boolean discoveryInProgress = false;
  public static boolean initializationPending = true;

  // true if any put values have been put into the device map and need to be written to storage
  public static boolean mapDirty = false;

  public static DeviceStorageUtil instance = null;

  public static DeviceStorageUtil getInstance() {
    if (instance == null)
      instance = new DeviceStorageUtil();
    return instance;
  }

  /**
   * Get the passed value from the local DeviceStorageMap
   *
   * @param key Key to retrieve
   * @param typeOfT type of the retrieved value
   * @param deviceMap deviceStorage map used to retrieve the value from
   * @return Object object of the value after converted to the said type, or null if it could not be read
   */
  public Object getValue(String key, Type typeOfT, DeviceStorageMap deviceMap) {
    Object obj = null;
    if (deviceMap != null) {
      try {
        // values that don't parse as the requested type are treated as missing
        obj = deviceMap.getObject(key, typeOfT);
      } catch (JsonSyntaxException e) {
        Logger.debug("DeviceStorageUtil", "Device Storage json error for key " + key + e.getMessage());
      }
    }
    return obj;
  }

  /**
   * Callback for device map discovery and save operations.
   */
  public interface DeviceStorageListener {
    void onResult(boolean updatedMap);
    default void onAlreadyInProgress() { }
  }

  /**
   * Set the passed value on the server device map and put the value into our local map as well
   *
   * @param key Key to set
   * @param value Object to set
   * @param localOnly saves the information to the map but not immediately to server
   */
  public void putValue(String key, Object value, boolean localOnly) {
    // This is the same monitor refreshDeviceMap holds. It is held only while the map changes and
    // the request is queued; the server reply arrives later.
    synchronized (DeviceStorageUtil.this) {
      if (deviceMap == null)
        deviceMap = new DeviceStorageMap();

      try {
        deviceMap.putObject(key, value);
        // mapDirty is raised before saving, and only a successful server response clears it. A
        // local-only put is therefore sent by the next refreshDeviceMap.
        mapDirty = true;
        saveDeviceMap(null, false, !localOnly);
      } catch (JsonSyntaxException e) {
        Logger.debug("DeviceStorageUtil", "Device Storage json error for key " + key + e.getMessage());
      }
    }
  }

  /**
   * Put the passed value on the map passed in.
   *
   * @param key Key to set
   * @param value Object to set; null removes the key
   * @param map Map to put value into
   */
  public void putIntoMap(String key, Object value, DeviceStorageMap map) {
    try {
      if (value == null) {
        // A null value removes the key instead of storing the JSON text "null".
        map.remove(key);
      } else {
        // Values are kept as JSON text, so every entry is a string, even for lists and booleans.
        // For example, Boolean.TRUE is stored as "true".
        map.put(key, new Gson().toJson(value));
      }
    } catch (JsonSyntaxException e) {
      Logger.debug("DeviceStorageUtil", "Device Storage json error for key " + key + e.getMessage());
    }
  }

  /**
   * This call is used in the initial launch process
   *
   * @param callingActivity IonActivity that relaunches the app if the map is
   *                        unusable (passed in via WeakReference)
   */
  public void initialize(final IonActivity callingActivity) {
    Logger.debug("DeviceStorageUtil", "Initialize device storage");
    final WeakReference<IonActivity> activityRef = new WeakReference<>(callingActivity);

    // The local file is read first, so the cached map is usable while discovery runs in the
    // background.
    deviceMap = DeviceStorageFileUtil.readDeviceStorageFile();

    Logger.debug("DeviceStorageUtil", "Device map initialized from local cache: " + toMaskedString(deviceMap));

    // Boolean.TRUE lets discovery run even when the local file gave no map.
    discoverDeviceMap(new DeviceStorageListener() {
      @Override
      public void onResult(boolean updatedMap) {
        final DeviceStorageMap oldDeviceMap = deviceMap;
        Logger.debug("DeviceStorageUtil", "Initialization of device storage completed.");

        // If the map has been updated, or if it's the first initialization, then we can check to see if we need to relaunch;
        if (updatedMap || initializationPending) {
          initializationPending = false;

          // The app stays put only with a logged-in session whose provisioned tenant is still in
          // the store, matched by tenant id, idsp and user global id. Otherwise the app is
          // relaunched.
          final boolean isLoggedInState = IonAuthnApplication.isLoggedInState();
          if (isLoggedInState) {
            final ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
            final ProvisionedTenant tenantInStorage = (tenant != null) ?
                    ProvisionedTenantStore.getTenant(tenant.tenantId, tenant.idsp,
                            tenant.user != null ? tenant.user.globalId : null) :
                    null;
            if (tenantInStorage != null) {
              return;
            }
          }

          Logger.debug("DeviceStorageUtil", "Logged in state differences found for deviceStorage map, or first initialization.  Logged In = " + isLoggedInState);

          // relaunch the calling activity, or the app if it is gone
          Context applicationContext = IonAuthnApplication.getInstance().getApplicationContext();
          Activity activity = activityRef.get();
          Logger.debug("IonAuthnHelper", "restartLaunchedActivity");
          if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
              // NEW_TASK is required when starting from the application context. CLEAR_TASK with
              // it replaces the existing task, so the activity restarts from scratch.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                      | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              applicationContext.startActivity(intent);
            } else {
              IonAuthnHelper.relaunchApp(applicationContext, false);
            }
          } else {
            IonAuthnHelper.relaunchApp(applicationContext, false);
          }
        }
      }

      @Override
      public void onAlreadyInProgress() {
        final DeviceStorageMap oldDeviceMap = deviceMap;
        Logger.info("DeviceStorageUtil", "initializeDeviceStorageMapFromLocalAndDiscover was called but it was already in progress");
      }
    }, Boolean.TRUE);
  }

  /**
   * Migrates legacy certificate, provisioning and SSO data. Only runs when the Android SDK level is 29 or lower.
   */
  public void migrateLegacyStorage() {
    if (isLegacySdk()) {
      // Migrate Certificates.
      synchronized (CertUtil.class) {
        if (isLegacySdk()) {
          HashMap<String, String> serials = new HashMap<>();
          // An IOException skips the whole certificate step, including storing the serials.
          // Tenants and the SSO flag are still migrated.
          try {
            Logger.debug("CertUtil", "stageCertificateMigration");
            SDCardUtil.checkExternalStorage(R.string.sd_card_not_available);
            File storageDir = SDCardUtil.getStorageDir();
            // When the storage directory or v2 is missing, an empty serial map is still stored.
            if (storageDir.exists()) {
              File versionDir = new File(storageDir, "/v2");
              if (versionDir.exists()) {
                File prodDir = new File(versionDir, "/prod");
                if (prodDir.exists()) {
                  File[] regionDirs = prodDir.listFiles(File::isDirectory);
                  if (regionDirs != null) {
                    // Only the first region directory holding a clientcert.p12 is recorded per
                    // environment. For example, v2/prod/7/clientcert.p12 gives the key "PROD_7".
                    for (File regionDir : regionDirs) {
                      if (new File(regionDir, "/clientcert.p12").exists()) {
                        String regionId = regionDir.getName();
                        serials.put("PROD_" + regionId, CertUtil.readSerialNumber(true, regionId));
                        break;
                      }
                    }
                  }
                }
                File nonProdDir = new File(versionDir, "/nonprod");
                if (nonProdDir.exists()) {
                  File[] regionDirs = nonProdDir.listFiles(File::isDirectory);
                  if (regionDirs != null) {
                    for (File regionDir : regionDirs) {
                      if (new File(regionDir, "/clientcert.p12").exists()) {
                        String regionId = regionDir.getName();
                        serials.put("NON_PROD_" + regionId, CertUtil.readSerialNumber(false, regionId));
                        break;
                      }
                    }
                  }
                }
              }
            }
            // With localOnly set, this is written to the local file only; nothing is sent to the
            // server during migration.
            getInstance().putValue("CERT_SERIAL_NUMBERS_KEY", serials, true);
          } catch (IOException e) {
            Logger.error("CertUtil", "Exception reading Certificate files: " + e.getMessage());
          }
        }
      }

      // Migrate ProvisionedTenants
      synchronized (ProvisionedTenantStore.class) {
        if (isLegacySdk()) {
          List<ProvisionedTenant> legacyTenants = ProvisionedTenantStore.readLegacyTenants();
          getInstance().putValue("PROVISIONED_TENANT_STORE_KEY", legacyTenants, true);
        }
      }

      if (isLegacySdk()) {
        // A legacy .sso_possible file in the storage directory marks SSO as possible.
        File storageDir = SDCardUtil.getStorageDir();
        File file = new File(storageDir.getAbsolutePath(), "/.sso_possible");
        Logger.debug("DeviceStorageUtil", "Looking for SSOPossible file");
        if (file.exists()) {
          IonAuthnApplication.setSSOPossible();
        }
      }

      Logger.debug("DeviceStorageUtil", "Migration yielded cached device map: " + toMaskedString(deviceMap));
    }
  }

  /**
   * Load up device storage and then discover any possible updates.  This waits for the discovery results on a
   * background thread.
   *
   * @param listener An optional listener that gets called back when the update completes with a boolean indicating
   * success and an onAlreadyInProgress() method if you need to handle multiple calls here.
   * @param isLoggedIn if false and no device map is cached yet, discovery is skipped
   */
  public void discoverDeviceMap(final DeviceStorageListener listener, final Boolean isLoggedIn) {
    Logger.debug("DeviceStorageUtil", "Discovering device map");
    // Legacy storage is not discovered from the server
    if (isLegacySdk()) {
      // Legacy devices keep their map locally and always report an update, on the caller's thread
      // before this method returns. As a result, initialize always runs its relaunch check there.
      if (listener != null)
        listener.onResult(true);
      return;
    }

    // Only one discovery runs at a time; a second caller gets onAlreadyInProgress instead of
    // onResult.
    if ((discoveryInProgress)) {
      if (listener != null)
        listener.onAlreadyInProgress();
      return;
    }
    discoveryInProgress = true;

    // This is set before the thread starts, so the listener sees whether a cached map existed at
    // the time of the call. initialize relaunches while it is still true.
    initializationPending = (deviceMap == null);

    new Thread() {
      @Override
      public void run() {
        // isLoggedIn is unboxed here, so it must not be null when no map is cached.
        if (deviceMap == null && !isLoggedIn) // If the app isn't already set up, don't start doing discovery calls
        {
          discoveryInProgress = false;
          initializationPending = false;
          return;
        }

        // load the supported regions: every prod region and non-prod region "1"
        Logger.debug("RegionUtil", "loadSupportedRegions");
        ArrayList<RegionUtil.EnvRegionItem> envs = new ArrayList<>();
        Map<String, String> prodUrls = IonApplication.getInstance().getBuildSettings().getEnvironmentConfig()
                .getEnvironmentUrls(true);
        if (prodUrls != null && prodUrls.keySet().size() > 0) {
          for (String regionId : prodUrls.keySet()) {
            envs.add(new RegionUtil.EnvRegionItem(true, regionId));
          }
        }
        Map<String, String> nonProdUrls = IonApplication.getInstance().getBuildSettings().getEnvironmentConfig()
                .getEnvironmentUrls(false);
        if (nonProdUrls != null && nonProdUrls.keySet().size() > 0) {
          for (String regionId : nonProdUrls.keySet()) {
            // Every prod region is discovered, but of the non-prod regions only the one with id
            // "1" (in any case) is.
            if (regionId.equalsIgnoreCase("1")) {
              envs.add(new RegionUtil.EnvRegionItem(false, regionId));
            }
          }
        }
        RegionUtil.EnvRegionItem[] items = envs.toArray(new RegionUtil.EnvRegionItem[envs.size()]);

        // With no configured region, the thread ends here without calling the listener.
        if (items.length > 0) {
          discoveryInProgress = true;

          // create a count down latch with one count per region
          DiscoveryCountDownLatch discoveryCountDownLatch = new DiscoveryCountDownLatch(items.length);

          // dispatch a GET request per region
          (new DiscoveryThread(DeviceStorageUtil.this, items, discoveryCountDownLatch)).start();

          // wait up to 10 seconds for the regions to answer
          try {
            // The timeout result is ignored. After 10 seconds, the results gathered so far are
            // applied, and regions that have not answered are skipped as if they had failed.
            discoveryCountDownLatch.await(10L, TimeUnit.SECONDS);
            boolean updated;
            synchronized (discoveryCountDownLatch) {
              updated = applyDiscoveryResults(discoveryCountDownLatch);
            }

            discoveryInProgress = false;
            if (updated) {
              Logger.debug("DeviceStorageUtil", "Discovery updated the device map to: " + toMaskedString(deviceMap));
            }
            if (listener != null)
              listener.onResult(updated);
          } catch (InterruptedException e) {
            Logger.error("DeviceStorageUtil", "Provisioned Device Inquiry failed");
            discoveryInProgress = false;
            initializationPending = false;
            if (listener != null)
              listener.onResult(false);
          }
        } else {
          discoveryInProgress = false;
        }
      }
    }.start();
  }

  /**
   * Apply the results of a discovery call to the current device storage map, persisting changes locally.
   *
   * @param discoveryCountDownLatch count down latch that contains collected results from all discovered regions.
   * @return boolean indicating if any change was made to the map.
   */
  public boolean applyDiscoveryResults(DiscoveryCountDownLatch discoveryCountDownLatch) {
    boolean changed = false;
    for (RegionUtil.EnvRegionItem region : discoveryCountDownLatch.resultsByRegion.keySet()) {
      // only apply results for regions that returned some kind of result; ignoring error responses
      Boolean b = discoveryCountDownLatch.resultsByRegion.get(region);
      // Only regions marked true are applied. A body and no content both count as true, and an
      // error counts as false. Regions that never answered are absent from the map.
      if (b) {
        // get the serial number for the region from the latch
        final String prodKey = (region.prod ? "PROD_" : "NON_PROD_") + region.regionId;
        final String newSerial = discoveryCountDownLatch.serialsByKey.get(prodKey);
        // existing serial numbers for the region
        final HashMap<String, String> serialsMap = CertUtil.getOtherEnvSerialNumbers(region.prod, region.regionId);
        final String oldSerial = serialsMap.get(prodKey);
        // replaceSerial is true when nothing changed: both serials are absent, or both are present
        // and equal. Only a difference is written, so an unchanged region neither rewrites storage
        // nor marks the map changed.
        boolean replaceSerial = (oldSerial == null && newSerial == null);
        replaceSerial = replaceSerial || (oldSerial != null && newSerial != null && oldSerial.equals(newSerial));

        // A region that answered without a serial stores null over any old serial for that key.
        if (!replaceSerial) {
          // replace entry for region in serialsMap with that from discoveryCountDownLatch
          serialsMap.put(prodKey, newSerial);

          // persist to local map storage
          putValue("CERT_SERIAL_NUMBERS_KEY", serialsMap, true);
          changed = true;
        }

        // get the associated list of provisioned tenants for the region from the latch that tracks them
        final List<ProvisionedTenant> tenants = discoveryCountDownLatch.tenantsByRegion.get(region);
        final List<ProvisionedTenant> existingTenantsForRegion = ProvisionedTenantStore.getTenantsForRegion(region.prod, region.regionId);

        // replaceRegion is true when the discovered and stored tenant lists already match,
        // ignoring order and comparing by equals. A null list and an empty list count as the same.
        // Only a mismatch rewrites the tenant store.
        boolean replaceRegion = (tenants == null) ?
                (existingTenantsForRegion == null || existingTenantsForRegion.isEmpty()) :
                ((existingTenantsForRegion != null) ?
                        tenants.size() == existingTenantsForRegion.size() && tenants.containsAll(existingTenantsForRegion) : // list sizes and contents are equal
                        tenants.isEmpty());
        if (!replaceRegion) {
          // Tenants of other regions are kept, and this region's tenants are replaced wholesale by
          // the discovered list.
          final List<ProvisionedTenant> existingTenants = ProvisionedTenantStore.getTenants();
          final List<ProvisionedTenant> newTenants = new ArrayList<>();

          for (ProvisionedTenant existingTenant : existingTenants) {
            // only save tenants that don't match the region we are refreshing. The replacement ones are in discoveryCountDownLatch.
            if (!(existingTenant.prod == region.prod && existingTenant.regionId.equals(region.regionId))) {
              newTenants.add(existingTenant);
            }
          }

          if (tenants != null) {
            newTenants.addAll(tenants);
          }

          try {
            ProvisionedTenantStore.saveTenants(newTenants);
          } catch (IOException e) {
            Logger.error(ProvisionedTenantStore.TAG, "Exception caught during replacing provisions for region " + e.getMessage());
          }
          changed = true;
        }

        Boolean isPossible = (Boolean) DeviceStorageUtil.getInstance().getValue("IS_POSSIBLE_KEY", new TypeToken<Boolean>(){}.getType(), deviceMap);
        // Discovery only raises the SSO flag, never clears it. It is written at most once, because
        // later regions read it back as true.
        if (!(isPossible != null && isPossible) && discoveryCountDownLatch.ssoPossible) {
          DeviceStorageUtil.getInstance().putValue("IS_POSSIBLE_KEY", Boolean.TRUE, true);
          changed = true;
        }
      }
    }
    return changed;
  }

  /**
   * Save the device map to the server if it has unsaved changes.
   *
   * @param listener listener that is notified upon completion of the save.
   * @param isAuthenticating true to take the region from the active credential instead of the active ProvisionedTenant
   */
  public synchronized void refreshDeviceMap(final DeviceStorageListener listener, boolean isAuthenticating) {
    // With nothing unsaved there is nothing to send, so the listener is told success at once
    // without a request.
    if (mapDirty) {
      saveDeviceMap(listener, isAuthenticating, true);
    } else if (listener != null) {
      listener.onResult(true);
    }
  }

  /**
   * Reads the device map of one region from the server and applies it, after another app of the
   * device changed the provisioned tenants.
   *
   * @param listener told the result; onAlreadyInProgress while another read runs
   * @param regionId region whose map is read; without it the listener gets false
   * @param prod true for a production region
   */
  public void retrieveMap(final DeviceStorageListener listener, final String regionId, final boolean prod) {
    if (requestInProgress) {
      if (listener != null)
        listener.onAlreadyInProgress();
      return;
    }
    String regionUrl = regionId != null ? IonSecurityRequestHelper.getRegionUrl(prod, regionId) : null;
    if (regionUrl == null) {
      if (listener != null)
        listener.onResult(false);
      return;
    }
    requestInProgress = true;
    String url = Uri.parse(regionUrl)
            .buildUpon()
            .encodedPath("/devices")
            .appendPath(getDeviceId())
            .appendPath("items")
            .appendPath("DEVICE_STORAGE")
            .build()
            .toString();
    RetrieveMapJsonRequest request = new RetrieveMapJsonRequest("Device KeyValue Inquiry",
            Request.Method.GET,
            url,
            new KeyValueInquiryListener(prod, regionId, listener),
            null,
            DeviceStorageMap.class,
            IonApplication.getInstance(),
            false
    );
    request.setShouldCache(false);
    IonApplication.getInstance().getQueue().add(request);
  }

  /**
   * Replace the device map with one retrieved for a single region, merge its provisioned tenants and cert serial
   * number into local storage and persist the map to file storage.
   *
   * @param updatedDeviceMap map retrieved for a single region; null is treated as an empty map.
   * @param prod true if the region is a production region
   * @param regionId id of the region the map was retrieved for
   */
  public static void applyDeviceMap(final DeviceStorageMap updatedDeviceMap, final boolean prod, final String regionId) {
    // The whole map is replaced, not merged, so keys present only locally are dropped.
    deviceMap = (updatedDeviceMap != null) ? updatedDeviceMap : new DeviceStorageMap();

    final List<ProvisionedTenant> ptList = ProvisionedTenantStore.getTenantsFromMap(updatedDeviceMap);

    // Merge the retrieved tenants into the ProvisionedTenant store
    synchronized (ProvisionedTenantStore.class) {
      // Each tenant is merged and saved on its own. An empty tenantId throws midway, leaving
      // earlier tenants saved while the serial, the SSO flag and the file stay unwritten.
      for (ProvisionedTenant tenant : ptList) {
        if (NullCheckUtils.isNullOrEmpty(tenant.tenantId)) {
          throw new IllegalStateException("tenantId can not be null!");
        }
        List<ProvisionedTenant> pt = ProvisionedTenantStore.loadTenants();

        String globalId = (tenant.user == null ? null : tenant.user.globalId);
        // A stored tenant with the same tenant id, idsp and user global id is replaced, so one
        // entry per identity remains.
        ProvisionedTenant oldTenant = ProvisionedTenantStore.findTenant(tenant.tenantId, tenant.idsp, globalId,
                pt);
        if (oldTenant != null) {
          //remove the old provisioned tenant so the new one can be added
          pt.remove(oldTenant);
        }
        pt.add(tenant);
        try {
          ProvisionedTenantStore.saveTenants(pt);
        } catch (IOException e) {
          Logger.error(ProvisionedTenantStore.TAG, "Exception caught during provision merge: " + e.getMessage());
        }
      }
    }

    // Import any changes to cert serial numbers and save them
    CertUtil.saveSerialNumber(CertUtil.getSerialNumberFromMap(prod, regionId, updatedDeviceMap), prod, regionId);

    // move/copy SSO possible flag
    boolean ssoPossible = false;
    if (deviceMap.containsKey("IS_POSSIBLE_KEY")) {
      Type type = (new TypeToken<Boolean>(){}).getType();
      try {
        String json = deviceMap.get("IS_POSSIBLE_KEY");
        if (json != null) {
          ssoPossible = (Boolean) new Gson().fromJson(json, type);
        } else {
          ssoPossible = false;
        }
      } catch (JsonSyntaxException e) {
        Logger.debug("DeviceStorageUtil", "Device Map discovery json error for key IS_POSSIBLE_KEY" + e.getMessage());
        ssoPossible = false;
      }
    }
    boolean updatedSsoPossible = false;
    if (updatedDeviceMap != null && updatedDeviceMap.containsKey("IS_POSSIBLE_KEY")) {
      Type type = (new TypeToken<Boolean>(){}).getType();
      try {
        String json = updatedDeviceMap.get("IS_POSSIBLE_KEY");
        if (json != null) {
          updatedSsoPossible = (Boolean) new Gson().fromJson(json, type);
        } else {
          updatedSsoPossible = false;
        }
      } catch (JsonSyntaxException e) {
        Logger.debug("DeviceStorageUtil", "Device Map discovery json error for key IS_POSSIBLE_KEY" + e.getMessage());
        updatedSsoPossible = false;
      }
    }
    // The SSO flag is only ever set here, never cleared.
    if (ssoPossible || updatedSsoPossible) {
      IonAuthnApplication.setSSOPossible();
    }

    // Persist the resulting map to file storage.
    DeviceStorageFileUtil.writeDeviceStorageFile(deviceMap);
  }

  /**
   * Write the device map to file storage and, if requested, send the map of the active region to the server.
   *
   * @param listener optional listener that is notified upon completion of the save.
   * @param isLoggedIn true to take the region from the active credential instead of the active ProvisionedTenant
   * @param saveToServer true to send the map to the server
   */
  public final void saveDeviceMap(final DeviceStorageListener listener, boolean isLoggedIn, final boolean saveToServer) {
    Logger.debug("DeviceStorageUtil", "Writing out device map. Local map being saved: " + toMaskedString(deviceMap));

    // always save to file
    DeviceStorageFileUtil.writeDeviceStorageFile(deviceMap);

    if (saveToServer) {
      String regionId = null;
      boolean prod = true;
      // isLoggedIn picks the active credential's region; otherwise the active provisioned tenant's
      // region is used. With neither, regionId stays null and the listener gets false without a
      // request.
      if (isLoggedIn) {
        // Get PROD and regionId from the active credential
        TenantCredential credential = IonAuthnSessionUtils.getSession().tenantCredential;
        if (credential != null) {
          regionId = credential.regionId;
          prod = credential.prod;
        }
      } else {
        // Get PROD and regionId from active ProvisionedTenant
        ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
        if (tenant != null) {
          regionId = tenant.regionId;
          prod = tenant.prod;
        }
      }

      if (regionId != null) {
        // construct a map with the provisioned tenants of the region
        final DeviceStorageMap mapToPersist = new DeviceStorageMap();
        List<ProvisionedTenant> tenantsFromDiscovery = ProvisionedTenantStore.getTenantsForRegion(prod, regionId);
        putIntoMap("PROVISIONED_TENANT_STORE_KEY", tenantsFromDiscovery, mapToPersist);

        // add the saved serial numbers of the region
        HashMap<String, String> serialMap = CertUtil.getOtherEnvSerialNumbers(prod, regionId);
        putIntoMap("CERT_SERIAL_NUMBERS_KEY", serialMap, mapToPersist);

        // finally, bring the SSO possible flag over as well.
        if (deviceMap.containsKey("IS_POSSIBLE_KEY"))
          mapToPersist.put("IS_POSSIBLE_KEY", deviceMap.get("IS_POSSIBLE_KEY"));

        Logger.debug("DeviceStorageUtil", "Writing regional device map: " + toMaskedString(mapToPersist));

        // check to see if there's been an authenticated session established
        if (!isLoggedIn && !IonAuthnApplication.isLoggedInState()) {
          // we're not logged in, so update is purely local
          if (listener != null)
            listener.onResult(true);
          return;
        }
        // encodedPath replaces any path already on the region URL, giving
        // /devices/{deviceId}/items/DEVICE_STORAGE. appendPath encodes the device id.
        String url = Uri.parse(IonSecurityRequestHelper.getRegionUrl(prod, regionId))
                .buildUpon()
                .encodedPath("/devices")
                .appendPath(getDeviceId())
                .appendPath("items")
                .appendPath("DEVICE_STORAGE")
                .build()
                .toString();

        // we're logged in, so perform the server save
        IonJsonRequest<JsonObject> request = new IonJsonRequest<JsonObject>("Device KeyValue Put",
                Request.Method.PUT,
                url,
                new CernResponseListenerImpl<CernResponse<JsonObject>>() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                    final DeviceStorageMap oldDeviceMap = deviceMap;
                    Logger.warning("DeviceStorageUtil", "onErrorResponse() of set device storage");
                    if (listener != null) {
                      listener.onResult(false);
                    }
                  }

                  @Override
                  public void onNoContent(CernResponse<JsonObject> response) {
                    final DeviceStorageMap oldDeviceMap = deviceMap;
                    Logger.debug("DeviceStorageUtil", "onResponse() of set device storage");
                    // Success clears mapDirty. onErrorResponse leaves it set, so the next
                    // refreshDeviceMap sends the map again.
                    mapDirty = false;
                    if (listener != null) {
                      listener.onResult(true);
                    }
                  }

                  @Override
                  public void onResponse(CernResponse<JsonObject> response) {
                    final DeviceStorageMap oldDeviceMap = deviceMap;
                    Logger.debug("DeviceStorageUtil", "onResponse() of set device storage");
                    mapDirty = false;
                    if (listener != null) {
                      listener.onResult(true);
                    }
                  }
                },
                new Gson().toJson(mapToPersist).getBytes(Charsets.UTF_8),
                JsonObject.class,
                IonApplication.getInstance()
        );
        request.addHeader("Accept", "application/json");
        request.addHeader("Content-Type", "application/json");

        IonApplication.getInstance().getQueue().add(request);
      } else if (listener != null) {
        // couldn't save device map due to no active region present. This is a non-network error
        listener.onResult(false);
      }
    } else {
      // A local-only save keeps the map marked unsaved, so refreshDeviceMap sends it later.
      mapDirty = true;

      if (listener != null) {
        // map is saved to file system
        listener.onResult(true);
      }
    }
  }

  /**
   * Gets a unique, device-specific ID.
   *
   * @return A unique, device-specific ID.
   */
  @SuppressLint("HardwareIds")
  public static String getDeviceId() {
    Logger.debug("DeviceStorageUtil", "getDeviceId");
    // If we've read and cached the device ID already, return it.
    if (deviceId == null) {
      // Otherwise read it fresh from system settings.
      deviceId = Settings.Secure.getString(IonApplication.getInstance().getContentResolver(),
              Settings.Secure.ANDROID_ID);
    }
    return deviceId;
  }

  public static boolean isLegacySdk() {
    // Q is API level 29, so Android 10 and older count as legacy.
    return (sdkVersion <= Build.VERSION_CODES.Q);
  }

  public static String toMaskedString(DeviceStorageMap deviceMap) {
    // Null and empty maps both log as "EMPTY".
    String ret = "EMPTY";
    if (deviceMap != null) {
      if (!deviceMap.isEmpty()) {
        // Masking is applied to the clone returned here, not to deviceMap.
        DeviceStorageMap newMap = (DeviceStorageMap) deviceMap.clone();

        Type serialMapType = new TypeToken<HashMap<String, String>>(){}.getType();
        HashMap<String, String> serialNumbers = (HashMap<String, String>) newMap.getObject("CERT_SERIAL_NUMBERS_KEY", serialMapType);
        if (serialNumbers != null && !serialNumbers.isEmpty()) {
          for (Map.Entry<String, String> entry : serialNumbers.entrySet()) {
            // This keeps the first four characters; for example, "12AB34CD" logs as "12AB*****".
            // Each serial must have at least four characters, or substring throws.
            entry.setValue(entry.getValue().substring(0, 4) + "*****");
          }
        }
        newMap.putObject("CERT_SERIAL_NUMBERS_KEY", serialNumbers);
        ret = newMap.toString();
      }
    }
    return ret;
  }

  // SDK version to use for determining if we're using legacy or new features
  public static int sdkVersion = Build.VERSION.SDK_INT;

  static final class KeyValueInquiryListener extends CernResponseListenerImpl<CernResponse<DeviceStorageMap>> {

    public final boolean prod;

    public final String regionId;

    public final DeviceStorageListener listener;

    public KeyValueInquiryListener(boolean prod, String regionId, DeviceStorageListener listener) {
      this.prod = prod;
      this.regionId = regionId;
      this.listener = listener;
    }

    @Override
    public void onResponse(CernResponse<DeviceStorageMap> response) {
      final DeviceStorageMap returnedDeviceMap = response.data;
      final DeviceStorageMap oldDeviceMap = deviceMap;
      Logger.debug("DeviceStorageUtil", "Device KeyValue Inquiry succeeded.  Device Info retrieved: "
          + toMaskedString(returnedDeviceMap));
      applyDeviceMap(returnedDeviceMap, prod, regionId);
      if (listener != null)
        listener.onResult(true);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      final DeviceStorageMap oldDeviceMap = deviceMap;
      // On failure, the cached file (or an empty map) stands in, and false tells the caller not to
      // treat it as fresh.
      Logger.log(Log.ERROR, "DeviceStorageUtil", "Device KeyValue Inquiry failed", error);

      // fall back to the cached map
      deviceMap = DeviceStorageFileUtil.readDeviceStorageFile();
      if (deviceMap == null)
        deviceMap = new DeviceStorageMap();
      // pass false so that the caller knows this device storage should not propagate any
      // assumptions about this updated map.
      if (listener != null)
        listener.onResult(false);
    }

    @Override
    public void onNoContent(CernResponse<DeviceStorageMap> response) {
      final DeviceStorageMap oldDeviceMap = deviceMap;
      Logger.info("DeviceStorageUtil", "Device KeyValue Inquiry succeeded, but has no content");
      // No content means the server holds nothing for the region, so an empty map replaces the
      // local one.
      applyDeviceMap(new DeviceStorageMap(), prod, regionId);
      if (listener != null)
        listener.onResult(true);
    }

    @Override
    public void onRequestFinished() {
      requestInProgress = false;
    }
  }

  @Instrumented
  public static class RetrieveMapJsonRequest extends IonJsonRequest<DeviceStorageMap> {
    public final boolean forwardErrors;

    public RetrieveMapJsonRequest(String tag,
                                  int method,
                                  String url,
                                  CernResponseListener<CernResponse<DeviceStorageMap>> cernResponseListener,
                                  byte[] requestBody,
                                  Class<DeviceStorageMap> clazz,
                                  Context context,
                                  boolean forwardErrors) {
      // requestBody is not passed on, so this request is always sent without a body.
      super(tag, method, url, cernResponseListener, null, clazz, context);
      this.forwardErrors = forwardErrors;
    }

    @Override
    public void deliverError(VolleyError error) {
      // hand errors straight to the listener if requested
      if (forwardErrors) {
        cernResponseListener.onErrorResponse(error);
        return;
      }
      // 404 response means there is no match for this region.
      if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
        if (cernResponseListener != null) {
          cernResponseListener.onNoContent(null);
          cernResponseListener.onRequestFinished();
        }
        return;
      }
      super.deliverError(error);
    }

      @Override
      public DeviceStorageMap parseResponseBody(NetworkResponse response) throws VolleyError {
        // Parse failures return null rather than raising an error.
        DeviceStorageMap deviceStorageMap = null;
        try {
          // The device map is returned as a JSON string in the "value" entry, so that contained value needs to be extracted
          final Gson gson = new Gson();
          final Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();
          // convert to a map of the response entries
          Map<String, String> map = gson.fromJson(new InputStreamReader(new ByteArrayInputStream(response.data),
                          HttpHeaderParser.parseCharset(response.headers)),
                  mapType);
          String jsonDeviceMap = null;
          if (map != null) {
            jsonDeviceMap = map.get("value");
          }

          // If there is no "value" entry, null is returned. A "value" that parses to JSON null
          // gives an empty map. For example, {"value":"{\"IS_POSSIBLE_KEY\":\"true\"}"} yields one
          // entry with the text "true".
          if (jsonDeviceMap != null) {
            Type type = new TypeToken<LinkedTreeMap<String, String>>(){}.getType();
            LinkedTreeMap<String, String> mapToReturn = gson.fromJson(jsonDeviceMap, type);

            deviceStorageMap = new DeviceStorageMap();
            if (mapToReturn != null) {
              for (String key : mapToReturn.keySet()) {
                deviceStorageMap.put(key, mapToReturn.get(key));
              }
            }
          }
        }
        catch (JsonSyntaxException | UnsupportedEncodingException e) {
          // this exception can be assumed to mean there is no json payload to parse here.
        }

        return deviceStorageMap;
      }
  }

  /**
   * Special subclass of CountDownLatch used to collect results from a ProvisionedTenant Discovery call over a number of
   * regions. Note that this latch's count must be set to the number of EnvRegionItems to be discovered.
   */
  public static class DiscoveryCountDownLatch extends CountDownLatch {
    /**
     * The three maps and ssoPossible are written from response callbacks under the latch's monitor
     * and read after await. Region keys are the same EnvRegionItem objects handed to
     * DiscoveryThread.
     */
    public final HashMap<RegionUtil.EnvRegionItem, List<ProvisionedTenant>> tenantsByRegion = new HashMap<>();

    public final HashMap<RegionUtil.EnvRegionItem, Boolean> resultsByRegion = new HashMap<>();

    public final HashMap<String, String> serialsByKey = new HashMap<>();

    public boolean ssoPossible = false;

    /**
     * @param count the number of regions to discover.
     */
    public DiscoveryCountDownLatch(int count) {
      super(count);
    }

    /**
     * @param r The region that is being queried
     * @param b a boolean indicating success or failure in contacting the region service.
     */
    public synchronized void setRegionResult(RegionUtil.EnvRegionItem r, Boolean b) {
      resultsByRegion.put(r, b);
    }
  }

  /**
   * acts as queue for dispatching get requests serially against a list of EnvRegItems. implemented as a subclass of
   * thread so as to run asynchronously
   */
  static class DiscoveryThread extends Thread {
    public final DeviceStorageUtil util;
    public final RegionUtil.EnvRegionItem[] items;
    public final DiscoveryCountDownLatch latch;

    public DiscoveryThread(DeviceStorageUtil util, RegionUtil.EnvRegionItem[] items, DiscoveryCountDownLatch latch) {
      this.util = util;
      this.items = items;
      this.latch = latch;
    }

    @Override
    public void run() {
      // Requests are only queued here. They run on the request queue and may answer in any order.
      for (RegionUtil.EnvRegionItem item : items) {
        final DeviceStorageMap oldDeviceMap = deviceMap;
        String url = Uri.parse(IonSecurityRequestHelper.getRegionUrl(item.prod, item.regionId))
                .buildUpon()
                .encodedPath("/devices")
                .appendPath(getDeviceId())
                .appendPath("items")
                .appendPath("DEVICE_STORAGE")
                .build()
                .toString();
        final Request<CernResponse<DeviceStorageMap>> request = new RetrieveMapJsonRequest("Device KeyValue Inquiry",
                Request.Method.GET,
                url,
                new DiscoveryResponseListener(util, latch, item),
                null,
                DeviceStorageMap.class,
                IonApplication.getInstance(),
                true
        );
        // Caching is off, so each discovery reads from the server rather than reusing an earlier
        // response.
        request.setShouldCache(false);
        IonApplication.getInstance().getQueue().add(request);
      }
    }
  }

  /**
   * Collects the device map information of a single region into the discovery latch.
   */
  @Instrumented
  static class DiscoveryResponseListener extends CernResponseListenerImpl<CernResponse<DeviceStorageMap>> {
    // the DiscoveryCountDownLatch being used to collect results
    public final DiscoveryCountDownLatch latch;
    // the region being queried
    public final RegionUtil.EnvRegionItem item;

    public DiscoveryResponseListener(DeviceStorageUtil util, DiscoveryCountDownLatch latch, RegionUtil.EnvRegionItem item) {
      this.latch = latch;
      this.item = item;
    }

    @Override
    public void onResponse(CernResponse<DeviceStorageMap> response) {
      final DeviceStorageMap oldDeviceMap = deviceMap;
      Logger.debug("DeviceStorageUtil", "Provisioned Discovery Inquiry succeeded");
      DeviceStorageMap returnedDeviceMap = response.data;

      // stuff the provisioned tenants of this region into the latch
      List<ProvisionedTenant> returnedTenants = ProvisionedTenantStore.getTenantsFromMap(returnedDeviceMap);
      synchronized (latch) {
        ArrayList<ProvisionedTenant> regionTenants = new ArrayList<>();
        for (ProvisionedTenant tenant : returnedTenants) {
          // Tenants for other environments or regions in the returned map are dropped, and so are
          // null entries. Region ids are compared ignoring case.
          if (tenant != null && tenant.prod == item.prod && tenant.regionId.equalsIgnoreCase(item.regionId)) {
            regionTenants.add(tenant);
          }
        }
        latch.tenantsByRegion.put(item, regionTenants);
      }

      // get cert serial info for this region
      // returnedDeviceMap contains only the values for a single item, so we just need to pass in the appropriate keys based on item.
      final String serial = CertUtil.getSerialNumberFromMap(item.prod, item.regionId, returnedDeviceMap);

      // store it into the latch
      synchronized (latch) {
        // The key format matches applyDiscoveryResults; for example, prod region "7" gives
        // "PROD_7".
        latch.serialsByKey.put((item.prod ? "PROD_" : "NON_PROD_") + item.regionId, serial);
      }

      if (returnedDeviceMap != null && returnedDeviceMap.containsKey("IS_POSSIBLE_KEY")) {
        Type type = (new TypeToken<Boolean>(){}).getType();
        boolean ssoPossible;
        try {
          String json = returnedDeviceMap.get("IS_POSSIBLE_KEY");
          if (json != null) {
            ssoPossible = (Boolean) new Gson().fromJson(json, type);
          } else {
            ssoPossible = false;
          }
        } catch (JsonSyntaxException e) {
          Logger.debug("DeviceStorageUtil", "Device Map discovery json error for key IS_POSSIBLE_KEY" + e.getMessage());
          ssoPossible = false;
        }
        synchronized (latch) {
          // The flag is OR-ed across regions, so one region reporting SSO possible is enough.
          latch.ssoPossible = latch.ssoPossible || ssoPossible;
        }
      }

      // stuff the item, along with its flag into the hashmap
      latch.setRegionResult(item, true);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      final DeviceStorageMap oldDeviceMap = deviceMap;
      Logger.log(Log.ERROR, "DeviceStorageUtil", "Provisioned Discovery Inquiry failed", error);
      latch.setRegionResult(item, false);
    }

    @Override
    public void onNoContent(CernResponse<DeviceStorageMap> response) {
      final DeviceStorageMap oldDeviceMap = deviceMap;
      Logger.info("DeviceStorageUtil", "Provisioned Discovery Inquiry succeeded, but has no content");
      // No content still counts as a success, but it leaves no tenants or serial in the latch for
      // this region. applyDiscoveryResults then clears any tenants and serial the device holds for
      // it.
      latch.setRegionResult(item, true);
    }

    @Override
    public void onRequestFinished() {
      requestInProgress = false;
      // The latch count equals the number of requests, so each request must count down exactly
      // once. When every region has finished, await returns before its 10 second limit.
      latch.countDown();
    }
  }
}
