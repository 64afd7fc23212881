package com.ixravio.cura.vitals.utils;

import com.ixravio.cura.utils.CapabilitiesAndFeatures;

/**
 * Utility class for methods that vitals needs for it's capabilities and features.
 */
public final class Utils {

    /**
     * @return whether the vitals charting feature is enabled
     */
    public static boolean canChartVitals() {
        // Reads the "android/can_chart_vitals" feature key; returns false when that feature is
        // disabled.
        return CapabilitiesAndFeatures.isFeatureEnabled("android/can_chart_vitals");
    }
}
