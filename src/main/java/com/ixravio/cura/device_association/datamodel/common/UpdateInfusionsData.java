/*
 * Serializable value object compared by infusionId, activityId and orderType, so it can serve in
 * hash sets and as map keys.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.google.common.base.Objects;

import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;

import java.io.Serializable;
import java.util.Arrays;

public class UpdateInfusionsData implements Serializable {
    public String infusionId;
    public String activityId;
    public OrderType orderType;

    @Override
    public boolean equals(Object o)
    {
       if (this == o) return true;
       // The getClass check means a subclass instance never equals a base instance.
       if ((o == null) || (getClass() != o.getClass()))
         return false;

        UpdateInfusionsData that = (UpdateInfusionsData) o;
        // Guava's Objects.equal treats two nulls as equal; enums compare by reference.
        return
               Objects.equal(infusionId, that.infusionId) &&
               Objects.equal(activityId, that.activityId) &&
               orderType == that.orderType;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields that equals compares.
        return Arrays.hashCode(new Object[] {infusionId, activityId, orderType});
    }
}
