/*
 * Serializable pair of the starting personnel's id and its issuer.
 */
package com.ixravio.cura.device_association.legacy.datamodel.common;

import java.io.Serializable;

/**
 * POJO for DevicePersonnel
 */

public class DevicePersonnel implements Serializable
{
    public String start_prsnl_id;
    public String start_prsnl_issuer;
}
