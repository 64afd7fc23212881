package com.ixravio.ion.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import text.StringConcat;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.DeviceStorageMap;
import com.ixravio.ion.security.DeviceStorageUtil;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Objects;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.FileUtils;

/**
 * Utility that provides static methods for getting the client certificate and the SSL socket factory to be used in various parts of
 * the application.
 */
@Instrumented
public final class CertUtil {

    private static final String TAG = "CertUtil"; //$NON-NLS-1$
    private static final String CERTIFICATE_ALIAS = "ixravio certificate"; //$NON-NLS-1$

    public static HashMap<String, CertInfo> prodCertCache;
    public static HashMap<String, CertInfo> nonProdCertCache;

    private CertUtil() {
        // this class does not need to be instantiated
    }

    /**
     * A null certData does nothing and leaves certInfo unchanged. Otherwise the bytes must be
     * Base64 text of a PKCS#12 store.
     */
    public static void loadCertificate(byte[] certData, CertInfo certInfo) throws GeneralSecurityException {
        if (certData != null) {
            try {
                byte[] skimmedBytes = Base64.decode(certData, Base64.DEFAULT);

                KeyStore keyStore = null;

                // get the public and the private key from the certificate
                ByteArrayInputStream bais = new ByteArrayInputStream(skimmedBytes);
                keyStore = KeyStore.getInstance("pkcs12");
                char[] password = getKeystorePassword().toCharArray();
                // A wrong password or corrupt data fails here and is wrapped below, so
                // certInfo.keyStore is not assigned.
                keyStore.load(bais, password);

                if (keyStore.getKey(CERTIFICATE_ALIAS, password) != null) {
                    certInfo.keyStore = keyStore;
                } else {
                    // This is caught by the catch below and rethrown wrapped like every other
                    // failure.
                    throw new UnrecoverableKeyException("Key store not valid");
                }
            } catch (IOException | IllegalArgumentException | GeneralSecurityException e) {
                Logger.log(Log.ERROR, TAG, "Exception while decrypting data in CertificateUtils:getClientCertificate()", //$NON-NLS-1$
                        e);
                throw new GeneralSecurityException("CertificateUtils:getClientCertificate()", e);
            }
        }
    }

    /**
     * Used for removing certificate from SD card and device storage for provided environment and region
     */
    public static synchronized void deleteClientCertFromDevice(boolean isProduction, String region) {
        Logger.debug(TAG, "deleteClientCertFromDevice"); //$NON-NLS-1$

        if (DeviceStorageUtil.isLegacySdk()) {
            try {
                if (!getCertFile(isProduction, region).delete()) {
                    Logger.error(TAG, "failed to delete certificate"); //$NON-NLS-1$
                }
            } catch (IOException e) {
                Logger.log(Log.ERROR, TAG, "failed to delete certificate: ", e); //$NON-NLS-1$
            }
        }
        Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
        HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                deviceStorageType, DeviceStorageUtil.deviceMap);
        if (serialNumbers != null) {
            String key = isProduction ? "PROD_" : "NON_PROD_";
            serialNumbers.remove(key + region);
        }

        deviceStorageUtil.putValue("CERT_SERIAL_NUMBERS_KEY", serialNumbers, true);

        if (isProduction) {
            if (prodCertCache != null) {
                // A null entry makes getCertInfo build a fresh CertInfo, so the next lookup
                // reloads from storage.
                prodCertCache.put(region, null);
            }
        } else if (nonProdCertCache != null) {
            nonProdCertCache.put(region, null);
        }
        IonAuthnApplication.getInstance().invalidateRequestQueue();
    }

    /**
     * Recursively delete everything in {@code dir}.
     */
    public static void deleteRecursively(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                // listFiles returns null on an I/O error, which becomes a NullPointerException
                // here. Failed deletes are ignored, so a directory may be left in place.
                for (File child : Objects.requireNonNull(dir.listFiles())) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        //noinspection ResultOfMethodCallIgnored
                        child.delete();
                    }
                }
            }
            //noinspection ResultOfMethodCallIgnored
            dir.delete();
        }
    }

    /**
     * Get the file that the client certificate for the given environment (prod or non-prod) and region is located in.
     *
     * @param productionEnvironment Whether or not to retrieve the production environment
     * @param region                The region
     * @return the certificate file
     * @throws IOException if we don't have access to the SD Card or the directories can't be created
     */
    public static File getCertFile(boolean productionEnvironment, String region) throws IOException {
        Logger.debug(TAG, "getCertFile for env/regions"); //$NON-NLS-1$

        SDCardUtil.checkExternalStorage(R.string.sd_card_not_available);

        File certDirBase = SDCardUtil.getIxravioStorageDir();

        if (!certDirBase.exists()) {
            boolean successfullyCreated = certDirBase.mkdir(); // create the parent directory if it does not exist
            if (successfullyCreated) {
                // noinspection ResultOfMethodCallIgnored
                new File(certDirBase.getAbsolutePath() + "/.nomedia").createNewFile();
            } else {
                throw new IOException("Could not make directory"); //$NON-NLS-1$
            }
        }
        certDirBase = new File(certDirBase, "/v2" + (productionEnvironment ? "/prod" : "/nonprod") + "/" + region);
        if (!certDirBase.exists()) {
            final boolean created = certDirBase.mkdirs();
            if (!created) {
                throw new IOException("Could not make needed certificate directories"); //$NON-NLS-1$
            }
        }

        return new File(certDirBase, "/clientcert.p12");
    }

    /**
     * Never returns null. A missing or nulled entry is replaced by an empty CertInfo that is
     * stored in the cache.
     */
    public static CertInfo getCertInfo(boolean isProduction, String region) {
        CertInfo info;
        if (isProduction) {
            if (prodCertCache == null) {
                prodCertCache = new HashMap<>();
            }
            info = prodCertCache.get(region);
            if (info == null) {
                info = new CertInfo();
                prodCertCache.put(region, info);
            }
        } else {
            if (nonProdCertCache == null) {
                nonProdCertCache = new HashMap<>();
            }
            info = nonProdCertCache.get(region);
            if (info == null) {
                info = new CertInfo();
                nonProdCertCache.put(region, info);
            }
        }

        return info;
    }

    /**
     * Returns the hex serial number of the client certificate for the provided region/environment
     */
    public static synchronized String getCertificateSerialNumber(boolean isProduction, String region) {
        Logger.debug(TAG, "getCertificateSerialNumber"); //$NON-NLS-1$
        CertInfo certInfo = getCertInfo(isProduction, region);

        // check if we have the serial number loaded previously (in memory)
        if (certInfo.serialNumber == null) {
            try {
                // Reuses the cached key store when one is present; otherwise it loads from
                // storage.
                certInfo.keyStore = getClientCertificate2(isProduction, region);
                if (certInfo.keyStore != null) {
                    X509Certificate certificate = (X509Certificate) certInfo.keyStore.getCertificate(CERTIFICATE_ALIAS);
                    if (certificate != null) {
                        // Hex form, e.g. serial 255 becomes "ff". A null result is not cached, so
                        // it is retried on every call.
                        certInfo.serialNumber = certificate.getSerialNumber().toString(16);
                    }
                }
            } catch (GeneralSecurityException e) {
                Logger.log(Log.ERROR, TAG, "Error reading client cert", e);
            }
        }

        return certInfo.serialNumber;
    }

    /**
     * This method will get the client certificate for the provided region/environment
     *
     * @throws GeneralSecurityException if the certificate can't be decrypted or loaded
     */
    @SuppressLint("TrulyRandom")
    public static synchronized KeyStore getClientCertificate2(boolean isProduction, String region) throws GeneralSecurityException {
        Logger.debug(TAG, "getClientCertificate");//$NON-NLS-1$

        CertInfo certInfo = getCertInfo(isProduction, region);

        // check if we have the certificate loaded previously (in memory)
        // if not, read it from the SD card and decrypt it with the device key on legacy devices,
        // otherwise take it from device storage
        if (certInfo.keyStore == null) {
            if (DeviceStorageUtil.isLegacySdk()) {
                Logger.debug(TAG, "No certificate cached in memory. Trying disk.");//$NON-NLS-1$
                byte[] encryptedCertData = readFromDirectory(isProduction, region);
                if (encryptedCertData != null) {
                    try {
                        Encryption encryptionUtil = new Encryption(EncryptionHelper.getDeviceGeneratedKey());
                        loadCertificate(encryptionUtil.decrypt(encryptedCertData), certInfo);
                    } catch (EncryptionException e) {
                        Logger.log(Log.ERROR, TAG, "Exception while decrypting data in CertificateUtils:getClientCertificate()", //$NON-NLS-1$
                                e);
                        throw new GeneralSecurityException("CertificateUtils:getClientCertificate()", e);
                    }
                }
            } else {
                Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
                HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                        deviceStorageType, DeviceStorageUtil.deviceMap);
                if (serialNumbers != null) {
                    String serialKey = isProduction ? "PROD_" : "NON_PROD_";
                    // Keys look like "PROD_east" or "NON_PROD_east". The stored value is handed to
                    // loadCertificate as Base64 PKCS#12 data.
                    serialKey = serialNumbers.get(serialKey + region);
                    if (serialKey != null) {
                        loadCertificate(serialKey.getBytes(), certInfo);
                    }
                }
            }
        }
        return certInfo.keyStore;
    }

    /*Returns the stored certificate data: decrypted from the SD card on legacy devices, otherwise from device storage*/
    public static synchronized String readSerialNumber(boolean isProduction, String region) {
        String serialNumberStr = null;
        if (DeviceStorageUtil.isLegacySdk()) {
            byte[] encryptedCertData = readFromDirectory(isProduction, region);
            if (encryptedCertData != null) {
                try {
                    Encryption encryptionUtil = new Encryption(EncryptionHelper.getDeviceGeneratedKey());
                    // Decoded with the platform default charset. On a decryption failure the error
                    // is logged and null is returned.
                    serialNumberStr = new String(encryptionUtil.decrypt(encryptedCertData));
                } catch (EncryptionException e) {
                    Logger.log(Log.ERROR, TAG, "Exception while decrypting data in CertificateUtils:getClientCertificate()", //$NON-NLS-1$
                            e);
                }
            }
        } else {
            Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
            HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                    deviceStorageType, DeviceStorageUtil.deviceMap);
            if (serialNumbers != null) {
                String key = isProduction ? "PROD_" : "NON_PROD_";
                serialNumberStr = serialNumbers.get(key + region);
            }
        }
        return serialNumberStr;
    }

    /**
     * Returns an SSLSocketFactory which uses the stored client certificate, or null if there is none.
     */
    public static synchronized SSLSocketFactory createSslSocketFactory(boolean isProduction, String region) {
        Logger.debug(TAG, "getSSLSocketFactory"); //$NON-NLS-1$
        // A null region gives null without touching storage.
        if (region != null) {
            try {
                KeyStore keyStore = getClientCertificate2(isProduction, region);
                if (keyStore != null) {
                    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    // Must be the same password loadCertificate used to open the store.
                    keyManagerFactory.init(keyStore, getKeystorePassword().toCharArray());

                    SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
                    // Null trust managers mean the platform's default trust store checks the
                    // server.
                    context.init(keyManagerFactory.getKeyManagers(), null, null);

                    Logger.debug(TAG, "getSSLSocketFactory returning client cert backed socket factory"); //$NON-NLS-1$
                    return context.getSocketFactory();
                }
            } catch (GeneralSecurityException e) {
                Logger.error(TAG, "Exception getting certificate: " + e.getMessage()); //$NON-NLS-1$
            }
        }

        Logger.debug(TAG, "getSSLSocketFactory return null"); //$NON-NLS-1$
        return null;
    }

    public static HashMap<String, String> getOtherEnvSerialNumbers(boolean useProd, String region) {
        HashMap<String, String> domainMap;
        domainMap = new HashMap<>();
        Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
        HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                deviceStorageType,
                DeviceStorageUtil.deviceMap);
        if (serialNumbers != null) {
            String key = useProd ? "PROD_" : "NON_PROD_";
            String serialNumber = serialNumbers.get(key + region);
            key = useProd ? "PROD_" : "NON_PROD_";

            domainMap.put(key + region, serialNumber);
        }
        return domainMap;
    }

    /**
     * Return the password to the keystore.
     */
    public static String getKeystorePassword() {
        // Both loading the PKCS#12 data and initialising the key manager depend on this exact
        // value.
        return androidx.appcompat.widget.a_2.a(StringConcat.concat("50441722270045013174457", "184978507").toString(), 9);
    }

    public static boolean hasAnyClientCerts() {
        boolean anyCert = false;
        if (DeviceStorageUtil.isLegacySdk()) {
            Logger.debug(TAG, "hasAnyClientCerts"); //$NON-NLS-1$
            try {
                SDCardUtil.checkExternalStorage(R.string.sd_card_not_available);
            } catch (IOException e) {
                Logger.error(TAG, "Exception checking SDCardMounted: " + e.getMessage()); //$NON-NLS-1$
                // Unavailable storage on a legacy SDK returns false without checking the
                // device-storage map.
                return false;
            }

            File parent = SDCardUtil.getIxravioStorageDir();

            if (parent.exists()) {
                // has any V2 certs
                File v2Dir = new File(parent, "/v2");
                if (v2Dir.exists()) {
                    //prod
                    File prodDir = new File(v2Dir, "/prod");
                    if (prodDir.exists()) {
                        File[] existingSubDirs = prodDir.listFiles(File::isDirectory);
                        if (existingSubDirs != null) {
                            for (File subDir : existingSubDirs) {
                                File prodCert = new File(subDir, "/clientcert.p12");
                                if (prodCert.exists()) {
                                    anyCert = true;
                                    break;
                                }
                            }
                        }
                    }

                    //non-prod
                    if (!anyCert) {
                        File nonprodDir = new File(v2Dir, "/nonprod");
                        if (nonprodDir.exists()) {
                            File[] existingSubDirs = nonprodDir.listFiles(File::isDirectory);
                            if (existingSubDirs != null) {
                                for (File subDir : existingSubDirs) {
                                    File nonprodCert = new File(subDir, "/clientcert.p12");
                                    if (nonprodCert.exists()) {
                                        anyCert = true;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        if (!anyCert) {
            Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
            HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                    deviceStorageType, DeviceStorageUtil.deviceMap);
            // Any entry counts, whatever its environment or region.
            anyCert = (serialNumbers != null && !serialNumbers.isEmpty());
        }
        return anyCert;
    }

    /**
     * Returns whether or not a client certificate already exists for the current environment settings.
     */
    public static boolean hasClientCert(boolean isProduction, String region) {
        boolean hasCert;

        if (DeviceStorageUtil.isLegacySdk()) {
            Logger.debug(TAG, "hasClientCert"); //$NON-NLS-1$
            try {
                // On legacy SDKs this actually decrypts and loads the certificate, which also
                // caches it. A failure counts as no certificate.
                hasCert = region != null && getClientCertificate2(isProduction, region) != null;
            } catch (GeneralSecurityException e) {
                hasCert = false;
            }
        } else {
            Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
            HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                    deviceStorageType, DeviceStorageUtil.deviceMap);
            String serialNumber = null;
            if (serialNumbers != null) {
                String key = isProduction ? "PROD_" : "NON_PROD_";
                serialNumber = serialNumbers.get(key + region);
            }
            // Here only the presence of a stored value is checked, not whether it loads.
            hasCert = serialNumber != null;
        }

        return hasCert;
    }

    /**
     * A null value does nothing. This replaces the whole stored map and touches neither the file
     * nor the in-memory cache.
     */
    public static void saveSerialNumber(String serialNumber, boolean isProduction, String region) {
        if (serialNumber != null) {
            Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
            HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                    deviceStorageType, DeviceStorageUtil.deviceMap);
            if (serialNumbers == null) {
                serialNumbers = new HashMap<>();
            }
            String key = isProduction ? "PROD_" : "NON_PROD_";
            serialNumbers.put(key + region, serialNumber);
            DeviceStorageUtil.getInstance().putValue("CERT_SERIAL_NUMBERS_KEY", serialNumbers, true);
        }
    }

    public static String getSerialNumberFromMap(boolean isProduction, String region, DeviceStorageMap response) {
        String serialNumber = null;
        HashMap<String, String> resultMap = null;
        try {
            if (response != null) {
                Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                String jsonString = response.get("CERT_SERIAL_NUMBERS_KEY");
                if (jsonString != null) {
                    // Malformed JSON is logged and gives null, just like a missing key or
                    // response.
                    resultMap = GsonInstrumentation.fromJson(new Gson(), jsonString, deviceStorageType);
                }
            }

        } catch (JsonSyntaxException e) {
            Logger.debug(TAG, "Device Storage json error for key " + e.getMessage());
        }
        if (resultMap != null) {
            String key = isProduction ? "PROD_" : "NON_PROD_";
            serialNumber = resultMap.get(key + region);
        }
        return serialNumber;

    }

    /**
     * Method that reads an encrypted byte array from the client certificate file
     */
    public static byte[] readFromDirectory(boolean isProduction, String region) {
        Logger.debug(TAG, "readFromDirectory:"); //$NON-NLS-1$
        byte[] result = null;
        try {
            // A missing file and any I/O error, including unavailable storage, both give null.
            File certFile = getCertFile(isProduction, region);
            if (certFile.exists()) {
                result = FileUtils.readFileToByteArray(certFile);
            }
        } catch (IOException e) {
            Logger.log(Log.DEBUG, TAG, "readFromDirectory: Exception reading from directory: ", e); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * The maps are emptied but kept. Later lookups create fresh entries and reload from storage.
     */
    public static void clearCaches() {
        if (prodCertCache != null) {
            prodCertCache.clear();
        }
        if (nonProdCertCache != null) {
            nonProdCertCache.clear();
        }
    }

    /**
     * Method that saves a client cert to the sdcard (legacy devices only) and to device storage
     */
    public static synchronized void saveClientCertificate2(String serialNumber, boolean isProduction, String region) throws GeneralSecurityException {

        Logger.debug(TAG, "saveClientCertificate: entering"); //$NON-NLS-1$

        try {
            // Null or empty input returns without writing anything.
            if (NullCheckUtils.isNullOrEmpty(serialNumber)) {
                return;
            }

            if (DeviceStorageUtil.isLegacySdk()) {
                // Dropping the cached key store forces the next getClientCertificate2 to read the
                // newly written file.
                getCertInfo(isProduction, region).keyStore = null;
                Encryption encryptionUtil = new Encryption(EncryptionHelper.getDeviceGeneratedKey());
                writeToDirectory(encryptionUtil.encrypt(serialNumber.getBytes(Charsets.UTF_8)), isProduction, region);
            }
            // If the file write fails, the exception skips this step, so the device-storage map is
            // left unchanged.
            Type deviceStorageType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
            HashMap<String, String> serialNumbers = deviceStorageUtil.getValue("CERT_SERIAL_NUMBERS_KEY",
                    deviceStorageType, DeviceStorageUtil.deviceMap);
            if (serialNumbers == null) {
                serialNumbers = new HashMap<>();
            }
            String key = isProduction ? "PROD_" : "NON_PROD_";
            serialNumbers.put(key + region, serialNumber);
            deviceStorageUtil.putValue("CERT_SERIAL_NUMBERS_KEY", serialNumbers, true);
        } catch (EncryptionException | IOException e) {
            Logger.log(Log.ERROR, TAG, "Exception while encrypting data in CertificateUtils:saveClientCertificate(): ", e); //$NON-NLS-1$
            throw new GeneralSecurityException("CertificateUtils:saveClientCertificate()", e);
        }
        Logger.debug(TAG, "saveClientCert finished"); //$NON-NLS-1$

    }

    public static void writeToDirectory(byte[] encryptedCert, boolean isProduction, String region) throws IOException {
        Logger.debug(TAG, "writeToDirectory"); //$NON-NLS-1$
        Logger.debug(TAG, "writeToDirectory: entry"); //$NON-NLS-1$

        // Checked before getCertFile so that no directories are created when media is absent.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.debug(TAG, "writeToDirectory: external storage not available! Throwing IOException"); //$NON-NLS-1$
            throw new IOException("Media is not available or ready");
        }

        File cert = getCertFile(isProduction, region);
        // Overwrites any existing certificate for this environment and region.
        FileUtils.writeByteArrayToFile(cert, encryptedCert);
    }

    public static class CertInfo {
        public String serialNumber;
        public KeyStore keyStore;

        /**
         * Private, so instances only come from getCertInfo. Both fields start null and are filled
         * lazily.
         */
        private CertInfo() {
        }
    }
}
