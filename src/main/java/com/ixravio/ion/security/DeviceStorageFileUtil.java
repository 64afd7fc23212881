/*
 * Keeps the device storage map as JSON in the device_map file under the app's files/devices
 * folder; reads and writes both reach that file through getDeviceStorageFile. Both log any
 * IOException at debug level and carry on.
 */
package com.ixravio.ion.security;

import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

@Instrumented
public class DeviceStorageFileUtil {

  /**
   * Creates the folder, an empty .nomedia marker and an empty device_map file when they are
   * missing, then returns the device_map path.
   */
  public static File getDeviceStorageFile() throws IOException {
    Logger.debug("DeviceStorageFileUtil", "getDeviceStorageFile for env/regions");
    final File deviceStorageFolder = new File(
        IonApplication.getInstance().getApplicationContext().getFilesDir() + "/devices");
    if (!deviceStorageFolder.exists()) {
      deviceStorageFolder.mkdir();
    }
    final File nomedia = new File(deviceStorageFolder, ".nomedia");
    if (!nomedia.exists()) {
      nomedia.createNewFile();
    }
    final File deviceMap = new File(deviceStorageFolder, "device_map");
    if (!deviceMap.exists()) {
      deviceMap.createNewFile();
    }
    return deviceMap;
  }

  public static DeviceStorageMap readDeviceStorageFile() {
    DeviceStorageMap deviceStorageMap = null;
    try {
      final byte[] fileBytes = FileUtils.readFileToByteArray(getDeviceStorageFile());
      // An empty file, such as one just created, or an IOException yields null instead of a map.
      if (fileBytes.length > 0) {
        // Decoding uses the platform default charset, the same one that getBytes in
        // writeDeviceStorageFile uses.
        final String content = new String(fileBytes);

        deviceStorageMap = GsonInstrumentation.fromJson(new Gson(), content,
            new DeviceStorageMapTypeToken().getType());
      }
    } catch (final IOException ex) {
      Logger.log(Log.DEBUG, "DeviceStorageFileUtil", "readDeviceStorageFile error ", ex);
    }
    return deviceStorageMap;
  }

  public static void writeDeviceStorageFile(final DeviceStorageMap deviceStorageMap) {
    try {
      final File deviceStorageFile = getDeviceStorageFile();
      // A null map writes nothing and leaves the old file contents in place; otherwise the whole
      // file is replaced.
      if (deviceStorageMap != null) {
        final String content = GsonInstrumentation.toJson(new Gson(), deviceStorageMap);
        if (content != null) {
          FileUtils.writeByteArrayToFile(deviceStorageFile, content.getBytes());
        }
      }
    } catch (final IOException ex) {
      Logger.log(Log.DEBUG, "DeviceStorageFileUtil", "writeDeviceStorageFile error ", ex);
    }
  }

  /**
   * The subclass captures DeviceStorageMap as a generic type, so Gson can build that type from
   * JSON.
   */
  static final class DeviceStorageMapTypeToken extends TypeToken<DeviceStorageMap> {
    public DeviceStorageMapTypeToken() {
    }
  }
}
