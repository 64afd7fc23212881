package com.ixravio.ion.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;

import java.io.File;
import java.io.IOException;

/**
 * Utility class for checking if SDCard is available and getting the default storage directory
 */
public final class SDCardUtil
{
    /**
     * Check if the MMC storage is available
     * 
     * @param errorResource
     *            the resource id of a message to be displayed if external storage is not available
     * @throws IOException
     *             if media is not available
     */
    public static void checkExternalStorage(int errorResource) throws IOException
    {
        // Get the SDCard state.
        String sdState = android.os.Environment.getExternalStorageState();
        // If the SDCard exists, it will have the mounted state.
        if(android.os.Environment.MEDIA_MOUNTED.equals(sdState))
        {
            Logger.debug("SDCardUtil", "getStorageFile: external storage available, proceeding: " + sdState);
        }
        else
        {
            String msg = "getStorageFile: external storage not available! Throwing IOException. State: " + sdState;
            Logger.error("SDCardUtil", msg);
            // Only positive ids trigger a toast; pass 0 to throw without any UI.
            if(errorResource > 0)
            {
                Looper l = Looper.getMainLooper();

                // A Toast must be shown from the main thread. Off it, the toast is posted there
                // and may appear after the exception below has been thrown.
                if(Looper.myLooper() == l)
                {
                    Toast.makeText(IonApplication.getInstance(), errorResource, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Show the toast on the main thread
                    Handler handler = new Handler(l);
                    handler.post(() -> Toast.makeText(IonApplication.getInstance(), errorResource, Toast.LENGTH_LONG).show());
                }
            }
            // Thrown for every state other than mounted, including read-only.
            throw new IOException("Media is not available or ready");
        }
    }

    /**
     * Get File object for the default storage directory
     */
    public static File getStorageDir()
    {
        // Returns the path whether or not storage is mounted; checkExternalStorage does the
        // availability check.
        return Environment.getExternalStoragePublicDirectory(".vendordata");
    }

}
