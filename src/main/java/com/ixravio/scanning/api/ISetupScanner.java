package com.ixravio.scanning.api;

import android.content.Context;

import java.security.InvalidParameterException;

/**
 * A scanner back-end of the scanning service: one per device family, chosen by manufacturer.
 */
public interface ISetupScanner {

    /**
     * Releases the scanner; called when the service is destroyed.
     */
    void destroy();

    /**
     * Enables or disables the scanner.
     *
     * @param context only the scanning service may pass itself here
     * @throws InvalidParameterException when the context is not the scanning service
     */
    void enableScanner(Context context, boolean enable) throws InvalidParameterException;

    /**
     * @return the audio stream the cautionary sound plays on
     */
    int getDeviceAudioStream();

    /**
     * Applies the symbology settings of a fresh {@link com.ixravio.scanning.datamodel.ScannerConfig}.
     */
    void updateSymbologyList(Context context);
}
