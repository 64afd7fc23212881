package com.ixravio.ion.provisioning;

/**
 * Reads what an access code says about itself.
 */
public final class AccessCodeUtil {

    private AccessCodeUtil() {
    }

    /**
     * The region of an access code that names it as a "{@code <regionId>-<code>}" prefix.
     *
     * @throws IllegalArgumentException when the code carries no region; the server is then asked
     */
    public static String decodeRegion(String accessCode) {
        if (accessCode != null) {
            int dash = accessCode.indexOf('-');
            if (dash > 0) {
                String region = accessCode.substring(0, dash);
                if (region.chars().allMatch(Character::isDigit)) {
                    return region;
                }
            }
        }
        throw new IllegalArgumentException("The access code carries no region");
    }
}
