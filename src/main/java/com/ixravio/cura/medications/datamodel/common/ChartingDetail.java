package com.ixravio.cura.medications.datamodel.common;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Result field information.
 */
public class ChartingDetail<T, U, V> implements Serializable {
    public String chartingDetailId;
    public boolean required;
    public T value;
    public boolean valid;

    public EntryRules<U, V> entryRules;

    /**
     * Determines if Charting Detail is Chartable or not.
     *
     * @return boolean Chartability.
     */
    public boolean isChartable() {
        // True only for a non-null, non-empty chartingDetailId.
        return !TextUtils.isEmpty(chartingDetailId);
    }
}
