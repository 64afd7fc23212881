package com.ixravio.cura.utils;

import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains convenience methods to evaluate enablement of capabilities and features.
 */
public final class CapabilitiesAndFeatures {

    /**
     * This method determines if the given {@code capabilityName} is enabled.
     *
     * @param capabilityName Name of the capability.
     * @return {@code true} if capability is enabled, {@code false} otherwise.
     */
    public static boolean isCapabilityEnabled(String capabilityName) {
        Object value = getCapability(capabilityName);
        // Only a Boolean true counts as enabled. A "true" string or 1 counts as disabled.
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * This method returns the value of the given {@code capabilityName}.
     *
     * @param capabilityName Name of capability.
     * @return Value of the given {@code capabilityName}
     */
    public static Object getCapability(String capabilityName) {
        // Null when there is no authentication response, no capabilities map, or no such key.
        AuthnResponse authnResponseDTO = IonAuthnSessionUtils.getAuthnResponse();
        if (authnResponseDTO == null) {
            return null;
        }

        HashMap<String, Object> capabilities = authnResponseDTO.getCapabilities();
        return capabilities == null ? null : capabilities.get(capabilityName);
    }

    /**
     * This method determines if the given {@code featureName} is enabled.
     *
     * @param featureName Name of the feature.
     * @return {@code true} if feature is enabled, {@code false} otherwise.
     */
    public static boolean isFeatureEnabled(String featureName) {
        AuthnResponse authnResponseDTO = IonAuthnSessionUtils.getAuthnResponse();
        if (authnResponseDTO == null) {
            return false;
        }

        // A missing map, missing key or null value all count as disabled.
        Map<String, Boolean> features = authnResponseDTO.getFeatures();
        if (features == null) {
            return false;
        }
        Boolean value = features.get(featureName);
        // The null check guards the unboxing.
        return value != null && value;
    }
}
