/*
 * Deprecated bundle describing one medication administration task, linking its order details,
 * ingredients, last administration and a Joda DateTime.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.joda.time.DateTime;

@Deprecated
public class MedAdminTask implements Serializable {

    /**
     * Classifies the task; the taskClassType field holds one of these four values, or null until
     * it is assigned.
     */
    @Deprecated
    public enum TaskClassType {
        CONTINUOUS,
        UNSCHEDULED,
        PRN,
        SCHEDULED
    }

    public TaskClassType taskClassType;
    public LastMedicationAdministration lastMedicationAdministration;
    public long taskId;
    public BigDecimal totalVolumeInMl;
    public ArrayList<Ingredient> ingredients;
    public DateTime taskDtTm;
    public OrderDetails orderDetails;
    public String medAdminDisplayLine;
}
