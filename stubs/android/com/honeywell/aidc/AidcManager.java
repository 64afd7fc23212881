/*
 * Stand-in for Honeywell's scanner SDK (com.honeywell.aidc, a device library served by no
 * registry): only the members HoneywellSetup calls. There is no Honeywell scanner service here:
 * the manager is handed over at once and its reader reads nothing.
 */
package com.honeywell.aidc;

import android.content.Context;

public final class AidcManager {

    public interface CreatedCallback {
        void onCreated(AidcManager aidcManager);
    }

    private AidcManager() {
    }

    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new AidcManager());
    }

    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }

    public void close() {
    }
}
