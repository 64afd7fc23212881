package com.ixravio.cura.scanning;

import android.content.Context;

import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.ion.security.IonActivity;

/**
 * The base class for scan processors. To implement your own scan logic for a particular driver type, extend this class and 
 * specify an instance of the class in ScanManager.setScanProcessor method.
 */
public abstract class ScanProcessor {
    /**
     * Callback method to be invoked when a scan is received by the scanning components.
     *   
     * @param activity the activity that the processor can use to proceed with the processing of the scan response
     * @param response the response from the driver
     */
    public abstract void onBarcodeReceived(IonActivity activity, ScanViewResponse response);

    /**
     * Checks if the appropriate driver is enabled.
     *   
     * @param context the context
     * @return {@code true} if the driver is enabled
     */
    public abstract boolean isEnabled(Context context);
}
