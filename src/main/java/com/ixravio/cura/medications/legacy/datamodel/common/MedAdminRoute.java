/*
 * Serializable route option: its code, allowed site codes, intake and infusion-management flags,
 * and whether a site is required.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class MedAdminRoute implements Serializable {

    public enum SiteRequired {
        NOT_AVAILABLE,
        OPTIONAL,
        REQUIRED,
    }

    /**
     * Uses the common Code type, not the LegacyCode used by most classes here.
     */
    public com.ixravio.cura.datamodel.common.Code routeCode;
    public java.util.ArrayList<com.ixravio.cura.datamodel.common.Code> compatibleSiteCodeList;
    public boolean contributesToIntake;
    public boolean usedWithInfusionManagement;
    public SiteRequired siteRequired;
}
