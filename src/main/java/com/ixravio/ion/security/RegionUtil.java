/*
 * Holds value types for environment regions. The class itself can't be instantiated and only
 * carries the nested EnvRegionItem.
 */
package com.ixravio.ion.security;

import java.util.Objects;

/**
 * The regions the device's storage is discovered in.
 */
public final class RegionUtil {

    private RegionUtil() {
    }

    /**
     * A region of the prod or non-prod environment.
     */
    public static class EnvRegionItem {
        public final boolean prod;
        public final String regionId;

        public EnvRegionItem(boolean prod, String regionId) {
            this.prod = prod;
            this.regionId = regionId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof EnvRegionItem)) {
                return false;
            }
            EnvRegionItem that = (EnvRegionItem) o;
            // Equal only when both the environment flag and the region id match, with two null ids
            // counting as equal. Together with hashCode this makes items usable as map and set
            // keys.
            return prod == that.prod && Objects.equals(regionId, that.regionId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(prod, regionId);
        }

        @Override
        public String toString() {
            // For example, prod true with region id eu gives PROD_eu.
            return (prod ? "PROD_" : "NON_PROD_") + regionId;
        }
    }
}
