/*
 * Serializable snapshot of one medication task and its order: ids, task class, update counters,
 * status, display lines, comments, patient weight, last charted IV and administration, order
 * details, volumetric rate, total volume and ingredients. Besides plain public fields, it offers a
 * lazily built, cached list of the clinically significant ingredients.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class MedAdminTask implements Serializable {

    public enum TaskClassType {
        CONTINUOUS,
        UNSCHEDULED,
        PRN,
        SCHEDULED,
    }

    public long taskId;
    public long orderId;
    public long templateOrderId;
    public long encntrId;
    public long personId;
    public long referenceTaskId;
    public long synonymId;

    public long latestActionSequence;

    public TaskClassType taskClassType;

    public int orderUpdtCnt;
    public int taskUpdtCnt;

    public int actionSequence;

    public long catalogTypeCd;

    public LegacyCode taskStatusCode;

    public String clinicalDisplayLine;
    public String medAdminDisplayLine;

    public Comments comments;

    public PatientWeight patientWeight;
    public LastChartedIvInfo lastChartedIvInfo;

    public long activityTypeCd;

    public OrderDetails orderDetails;

    public DateTime taskDtTm;

    public VolumetricRate volumetricRate;

    public com.ixravio.cura.medications.legacy.datamodel.common.LastMedicationAdministration lastMedicationAdministration;

    public java.math.BigDecimal totalVolumeInMl;

    public java.util.ArrayList<Ingredient> ingredients;

    public String orderEnteredByPrsnlName;
    public LegacyCode catalogCode;

    /**
     * Builds the subset on the first call, keeping each ingredient whose clinicallySignificant
     * flag is set in list order, then returns that same list; for [A significant, B not, C
     * significant] it gives [A, C]. ingredients must be non-null on the first call, and later
     * changes to ingredients are not reflected because the cache is never rebuilt.
     */
    public ArrayList<Ingredient> getClinicallySignificantIngredients() {
        // Null means not built yet; an empty result is cached as an empty list and kept.
        if (mClinicallySignificantIngredients == null) {
            mClinicallySignificantIngredients = new ArrayList<>();
            for (Ingredient ingredient : ingredients) {
                if (ingredient.clinicallySignificant) {
                    mClinicallySignificantIngredients.add(ingredient);
                }
            }
        }

        // Returns the cached list itself, so a caller's edits change what later calls see.
        return mClinicallySignificantIngredients;
    }

    // Cached subset of ingredients flagged as clinically significant, built on first access.
    private java.util.ArrayList<Ingredient> mClinicallySignificantIngredients;
}
