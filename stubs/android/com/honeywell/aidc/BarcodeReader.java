/*
 * Stand-in for Honeywell's scanner SDK (com.honeywell.aidc, a device library served by no
 * registry): only the members HoneywellSetup calls. It keeps the properties written and the
 * listeners added; with no scanner here, no event is ever sent to them.
 */
package com.honeywell.aidc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BarcodeReader {

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    private final Map<String, Object> mProperties = new HashMap<>();
    private final List<BarcodeListener> mListeners = new ArrayList<>();
    private boolean mClaimed;

    BarcodeReader() {
    }

    public void claim() {
        mClaimed = true;
    }

    public void release() {
        mClaimed = false;
    }

    public void close() {
        mClaimed = false;
        mListeners.clear();
    }

    public void addBarcodeListener(BarcodeListener listener) {
        mListeners.add(listener);
    }

    public void setProperties(Map<String, Object> properties) {
        mProperties.putAll(properties);
    }

    public void setProperty(String name, String value) {
        mProperties.put(name, value);
    }
}
