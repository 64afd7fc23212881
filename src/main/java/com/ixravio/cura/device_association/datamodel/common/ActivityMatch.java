/*
 * Serializable record naming an activity and whether it matched perfectly; both fields start
 * unset.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;

public class ActivityMatch implements Serializable {
    public String activityId = null;
    public boolean perfectMatch = false;
}
