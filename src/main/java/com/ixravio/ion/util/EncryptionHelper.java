package com.ixravio.ion.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AtomicFile;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;
import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Helps the Application obtain salt and seed values
 */
public final class EncryptionHelper
{
    /*
     * Log Tag.
     */
    public static final String LOG_TAG = "EncryptionHelper";

    /**
     * One SecureRandom is shared by both methods, so every salt and seed comes from the same
     * generator.
     */
    public static final SecureRandom random = new SecureRandom();

    /**
     * Returns the salt byte[] stored for one particular user, creating and storing a new random
     * one when none exists yet. Created using a cryptographically secure Pseudo Random Number
     * Generator to later be used in number generation for encryption
     * 
     * @param userId
     *            the user id the salt file belongs to
     * @param context
     *            the context from android
     * @return byte[] random 8 byte array as a salt, or null if the salt file could not be read or written
     */
    public static byte[] getOrCreateSalt(String userId, Context context)
    {
        // One salt file per user in the app's private files directory, named "<userId>_salt". Once
        // written, its bytes are returned unchanged on every later call.
        AtomicFile salt = new AtomicFile(new File(context.getFilesDir(), userId + "_salt"));
        byte[] bytesRead = null;

        // Only the base file is checked. If it exists but cannot be read, null is returned and no
        // new salt replaces it.
        if(salt.getBaseFile().exists())
        {

            try
            {
                bytesRead = salt.readFully();
            }
            catch(IOException e)
            {
                Logger.log(Log.ERROR, LOG_TAG, "Could not read the salt file.", e);
            }

        }
        else
        {
            // 8 bytes = 64 random bits.
            byte[] bytes = new byte[8];
            random.nextBytes(bytes);

            FileOutputStream fos = null;
            try
            {
                fos = salt.startWrite();
                fos.write(bytes);
                salt.finishWrite(fos);
                // Returned only after finishWrite succeeds, so a salt that was never stored is
                // never handed out and later regenerated differently.
                bytesRead = bytes;
            }
            catch(IOException e)
            {
                // Discards the partial write so no truncated salt remains, and the next call tries
                // to create one again.
                salt.failWrite(fos);
                Logger.log(Log.ERROR, LOG_TAG, "Could not write to the salt file.", e);
            }

        }

        return bytesRead;
    }

    /**
     * Returns the seed stored for one particular user, creating and storing a new random one
     * when none exists yet. Created using a cryptographically secure Pseudo Random Number
     * Generator to later be used in number generation for encryption
     *
     * @param userId
     *            the user id the seed file belongs to
     * @param context
     *            the context from the android system
     * @return the fixed prefix followed by the seed value, or null if the seed could not be read or written
     */
    public static String getOrCreateSeed(String userId, Context context)
    {
        String seedValue = null;

        AtomicFile seedFile = new AtomicFile(new File(context.getFilesDir(), userId + "_seed"));

        if(seedFile.getBaseFile().exists())
        {
            try
            {
                seedValue = new String(seedFile.readFully(), Charsets.UTF_8);
            }
            catch(IOException e)
            {
                Logger.log(Log.ERROR, LOG_TAG, "Could not read the seed file.", e);
            }

        }
        else
        {
            // 65 random bits in base 32: 2^65 = 32^13, so the text is at most 13 characters and
            // may be shorter when the leading bits are zero.
            seedValue = new BigInteger(65, random).toString(32);
            FileOutputStream fos = null;
            try
            {
                fos = seedFile.startWrite();
                fos.write(seedValue.getBytes());
                seedFile.finishWrite(fos);
            }
            catch(IOException e)
            {
                seedFile.failWrite(fos);
                Logger.log(Log.ERROR, LOG_TAG, "Could not write to the seed file.", e);
                // Reset so a seed that was never stored is not returned. Null is then returned
                // below.
                seedValue = null;
            }
        }

        // Fixed prefix prepended to the seed value
        String defaultFailedSeed = "1152" + "Unable to read salt file" + "24582.0";

        // No seed could be read or stored, so no seed is returned.
        if(seedValue == null)
        {
            return null;
        }

        return defaultFailedSeed + seedValue;
    }

    /**
     * Returns the key material of this device, used for data kept outside the app's own storage
     * (the SD card of legacy devices). It comes from the device's identifiers, so it stays the same
     * when the app is reinstalled.
     *
     * @return the device key bytes
     */
    @SuppressLint("HardwareIds")
    public static byte[] getDeviceGeneratedKey()
    {
        Context context = IonApplication.getInstance();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (androidId + Build.MANUFACTURER + Build.MODEL).getBytes(Charsets.UTF_8);
    }
}
