package com.ixravio.cura.medications.legacy.datamodel.legacy;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.util.ArrayList;

public class LegacyMedAdminRoute implements Serializable {
    /**
     * This enum is used to determine whether this route requires a site.
     */
    public enum SiteRequired {
        /**
         * The field doc numbers these 0, 1 and 2, which matches ordinal(); reordering the
         * constants would make those numbers wrong.
         */
        NOT_AVAILABLE,
        OPTIONAL,
        REQUIRED
    }

    /**
     * Coded route for this object.
     */
    public LegacyCode routeCode;

    /**
     * Enumeration for whether or not this code requires a site.
     * 0 - NOT_AVAILABLE
     * 1 - OPTIONAL
     * 2 - REQUIRED
     */
    public SiteRequired siteRequired;
    /**
     * List of compatible site codes
     */
    public ArrayList<LegacyCode> compatibleSiteCodeList;
}
