package com.ixravio.cura.charting.navigator.utils;

import com.ixravio.cura.utils.CapabilitiesAndFeatures;

/**
 * Provides utility methods for the charting navigator app
 */
public final class Utils {
    private static final String feature = "android/charting_navigator";
    private static final String capability = "nursing/charting_navigator";

    /**
     * Returns true if the device matches the feature and capability required to access the charting navigator feature.
     *
     * @return True if the feature and capability are true, false otherwise
     */
    public static boolean canChartChartingNavigator() {
        // The feature flag is read only when the capability is enabled. Both must be true.
        boolean hasCapability = CapabilitiesAndFeatures.isCapabilityEnabled(capability);
        return hasCapability && CapabilitiesAndFeatures.isFeatureEnabled(feature);
    }
}
