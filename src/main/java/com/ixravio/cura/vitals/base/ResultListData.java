/*
 * Turns one vitals Result into the display strings that a list row or detail screen reads: a
 * title, one or two values with their normalcy flags, a status, a relative timestamp, and a plain
 * and a detailed reference range. Everything is computed once in the constructor and then served
 * by getters. Blood pressure results split into systolic (first value) and diastolic (second
 * value); other results fill only the first. Range building runs last because it compares against
 * the placeholder loaded from resources, and it writes a missing range display and unit back onto
 * the passed Result.
 */
package com.ixravio.cura.vitals.base;

import android.content.Context;
import android.text.TextUtils;

import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.vitals.R;
import com.ixravio.cura.vitals.datamodel.common.BloodPressureResult;
import com.ixravio.cura.vitals.datamodel.common.ReferenceRange;
import com.ixravio.cura.vitals.datamodel.common.Result;

import java.io.Serializable;

/**
 * Parent class that contains ListView data for either results or vitals details
 */
public class ResultListData<T> implements Serializable {
    /**
     * The Result passed in, not a copy. buildRangeStrings fills its normalReferenceRangeDisplay
     * and unit when they are empty, so anyone else holding that Result sees those changes.
     */
    private final Result mResult;
    /**
     * Payload of any type supplied by the caller. Java serialization of this object needs it to be
     * serializable when it is non-null.
     */
    private final T mExtraData;
    private final String mTitle;
    private final String mStatus;
    private final String mValue1;
    private final String mValue2;
    /**
     * These two are set by buildRangeStrings rather than assigned directly in the constructor,
     * which is why they are not final.
     */
    private String mRange;
    private String mDetailedRange;
    private final String mNormalcy1;
    private final String mNormalcy2;
    /**
     * Placeholder text loaded from value_default. While ranges are built it also acts as the
     * sentinel meaning that a bound was not given.
     */
    private final String mDefaultValue;
    private final String mTimestamp;

    /**
     * Requires a non-null result, since display is read directly. mResult is assigned first
     * because the value and normalcy builders read it. buildRangeStrings must run after
     * mDefaultValue is loaded, because getRange and the detailed-range check compare against that
     * placeholder.
     */
    public ResultListData(Context context, Result result, T extraData) {
        mResult = result;
        // A missing display name becomes an empty title rather than null.
        mTitle = result.display == null ? "" : result.display;
        mExtraData = extraData;
        mValue1 = buildValue1String();
        mNormalcy1 = buildNormalcy1String();
        mValue2 = buildValue2String();
        mNormalcy2 = buildNormalcy2String();
        mStatus = result.result_status;
        mDefaultValue = context.getString(R.string.value_default);
        // Formatted once from date_time and stored, so the text stays as it was at construction
        // time.
        mTimestamp = TimeCalculator.getTodayYesterdayDateTimeString(context, result.date_time);
        buildRangeStrings(context);
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public Result getResult() {
        return mResult;
    }

    public T getExtraData() {
        return mExtraData;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue1() {
        return mValue1;
    }

    public String getValue2() {
        return mValue2;
    }

    /**
     * For blood pressure, the first normalcy comes from the systolic reading, otherwise from the
     * result itself. It is null when the systolic part is absent.
     */
    public String buildNormalcy1String() {
        String normalcy1 = null;
        if (mResult instanceof BloodPressureResult) {
            BloodPressureResult bloodPressureResult = (BloodPressureResult) mResult;
            if (bloodPressureResult.systolic != null) {
                normalcy1 = bloodPressureResult.systolic.normalcy;
            }
        } else {
            if (mResult != null) {
                normalcy1 = mResult.normalcy;
            }
        }
        return normalcy1;
    }

    /**
     * Only blood pressure results have a second normalcy, taken from the diastolic reading. Any
     * other result, or a missing diastolic part, yields null.
     */
    public String buildNormalcy2String() {
        String normalcy2 = null;
        if (mResult instanceof BloodPressureResult) {
            BloodPressureResult bloodPressureResult = (BloodPressureResult) mResult;
            if (bloodPressureResult.diastolic != null) {
                normalcy2 = bloodPressureResult.diastolic.normalcy;
            }
        }
        return normalcy2;
    }

    public String getNormalcy1() {
        return mNormalcy1;
    }

    public String getNormalcy2() {
        return mNormalcy2;
    }

    /**
     * Same split as the normalcy builders: the systolic value for blood pressure, the result's own
     * value otherwise, and null when missing.
     */
    public String buildValue1String() {
        String value1 = null;
        if (mResult instanceof BloodPressureResult) {
            BloodPressureResult bloodPressureResult = (BloodPressureResult) mResult;
            if (bloodPressureResult.systolic != null && bloodPressureResult.systolic.value != null) {
                value1 = bloodPressureResult.systolic.value;
            }
        } else {
            if (mResult != null) {
                value1 = mResult.value;
            }
        }
        return value1;
    }

    /**
     * Returns the diastolic value for blood pressure, and null for any other result or when the
     * diastolic part or its value is missing.
     */
    public String buildValue2String() {
        String value2 = null;
        if (mResult instanceof BloodPressureResult) {
            BloodPressureResult bloodPressureResult = (BloodPressureResult) mResult;
            if (bloodPressureResult.diastolic != null && bloodPressureResult.diastolic.value != null) {
                value2 = bloodPressureResult.diastolic.value;
            }
        }
        return value2;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Example for a non-blood-pressure result with bounds 60 and 100 and unit bpm: getRange
     * formats 60 and 100 through result_range. That text is wrapped with parenthesis, combined
     * with bpm through result_range_detailed, and then trimmed.
     */
    public void buildRangeStrings(Context context) {
        if (TextUtils.isEmpty(mResult.normalReferenceRangeDisplay)) {
            // Written onto the Result, so a later wrapper built from the same Result finds it
            // non-empty and reuses this text instead of recomputing it.
            mResult.normalReferenceRangeDisplay = getRange(context);
        }

        mRange = mResult.normalReferenceRangeDisplay;

        if (TextUtils.isEmpty(mResult.unit)) {
            // For results that are not blood pressure, getBloodPressureUnit returns null, so an
            // empty unit is replaced by null.
            mResult.unit = getBloodPressureUnit();
        }

        // A range equal to the placeholder counts as no range, so the detailed range is just the
        // unit, which may be null.
        if (TextUtils.isEmpty(mRange) || mRange.equals(mDefaultValue)) {
            mDetailedRange = mResult.unit;
        } else if (mResult.unit == null) {
            // With no unit, the range is shown on its own.
            mDetailedRange = mRange;
        } else {
            // Blood pressure ranges built by getRange already wrap each component in parentheses,
            // so only other results are wrapped here.
            String range = mResult instanceof BloodPressureResult ? mRange : context.getString(R.string.parenthesis, mRange);
            mDetailedRange = context.getString(R.string.result_range_detailed, range, mResult.unit).trim();
        }
    }

    /**
     * Prefers the diastolic unit and falls back to the systolic one. Returns null when neither has
     * a unit or the result is not blood pressure.
     */
    public String getBloodPressureUnit() {
        if (mResult instanceof BloodPressureResult) {
            BloodPressureResult bpResult = (BloodPressureResult) mResult;
            if (bpResult.diastolic != null && !TextUtils.isEmpty(bpResult.diastolic.unit)) {
                return bpResult.diastolic.unit;
            } else if (bpResult.systolic != null && !TextUtils.isEmpty(bpResult.systolic.unit)) {
                return bpResult.systolic.unit;
            }
        }
        return null;
    }

    public String getRange() {
        return mRange;
    }

    public String getDetailedRange() {
        return mDetailedRange;
    }

    /**
     * Gets the range of the result based on the result's properties.
     *
     * @return the range text.
     */
    public String getRange(Context context) {
        // This local shadows the field of the same name. The field itself is assigned in
        // buildRangeStrings.
        String mRange = null;
        // Each bound starts as the placeholder, meaning not given, and an empty string from the
        // data is treated the same way.
        String systolicLow = mDefaultValue;
        String systolicHigh = mDefaultValue;
        String diastolicLow = mDefaultValue;
        String diastolicHigh = mDefaultValue;
        if (mResult instanceof BloodPressureResult) {
            BloodPressureResult bpResult = (BloodPressureResult) mResult;
            if (bpResult.systolic != null && bpResult.systolic.normalReferenceRange != null) {
                systolicLow = !TextUtils.isEmpty(bpResult.systolic.normalReferenceRange.lowValue) ? bpResult.systolic.normalReferenceRange.lowValue : systolicLow;
                systolicHigh = !TextUtils.isEmpty(bpResult.systolic.normalReferenceRange.highValue) ? bpResult.systolic.normalReferenceRange.highValue : systolicHigh;
            }
            if (bpResult.diastolic != null && bpResult.diastolic.normalReferenceRange != null) {
                diastolicLow = !TextUtils.isEmpty(bpResult.diastolic.normalReferenceRange.lowValue) ? bpResult.diastolic.normalReferenceRange.lowValue : diastolicLow;
                diastolicHigh = !TextUtils.isEmpty(bpResult.diastolic.normalReferenceRange.highValue) ? bpResult.diastolic.normalReferenceRange.highValue : diastolicHigh;
            }
            // A blood pressure range is built only if at least one of the four bounds is present.
            // Otherwise the local stays null and the placeholder is returned.
            if (!systolicLow.equals(mDefaultValue) || !systolicHigh.equals(mDefaultValue) || !diastolicLow.equals(mDefaultValue) || !diastolicHigh.equals(mDefaultValue)) {
                String systolic = mDefaultValue;
                String diastolic = mDefaultValue;
                if (!systolicLow.equals(mDefaultValue) || !systolicHigh.equals(mDefaultValue)) {
                    // With only a high bound the high string is used, with only a low bound the
                    // low string, and with both the result_range pair. Example: an empty systolic
                    // low and a high of 140 give the high string formatted with 140, wrapped in
                    // parenthesis.
                    String systolicRange = systolicLow.equals(mDefaultValue) ? context.getString(R.string.high, systolicHigh) : (systolicHigh.equals(mDefaultValue) ? context.getString(R.string.low, systolicLow) : context.getString(R.string.result_range, systolicLow, systolicHigh));
                    systolic = context.getString(R.string.parenthesis, systolicRange);
                }
                if (!diastolicLow.equals(mDefaultValue) || !diastolicHigh.equals(mDefaultValue)) {
                    String diastolicRange = diastolicLow.equals(mDefaultValue) ? context.getString(R.string.high, diastolicHigh) : (diastolicHigh.equals(mDefaultValue) ? context.getString(R.string.low, diastolicLow) : context.getString(R.string.result_range, diastolicLow, diastolicHigh));
                    diastolic = context.getString(R.string.parenthesis, diastolicRange);
                }
                // Each part is either its wrapped range or the bare placeholder, as for a
                // diastolic reading with no bounds. Both parts are combined through
                // result_bloodpressure_range.
                mRange = context.getString(R.string.result_bloodpressure_range, systolic, diastolic);
            }

        } else if (mResult != null) {
            String range = null;
            String low = mDefaultValue;
            String high = mDefaultValue;
            if (mResult.normalReferenceRange != null) {
                low = !TextUtils.isEmpty(mResult.normalReferenceRange.lowValue) ? mResult.normalReferenceRange.lowValue : low;
                high = !TextUtils.isEmpty(mResult.normalReferenceRange.highValue) ? mResult.normalReferenceRange.highValue : high;
            }
            // Same one-sided choice as for blood pressure, but without parentheses, which
            // buildRangeStrings adds when a unit exists. Example: a low of 3.5 with an empty high
            // gives the low string formatted with 3.5.
            if (!low.equals(mDefaultValue) || !high.equals(mDefaultValue)) {
                if (low.equals(mDefaultValue)) {
                    range = context.getString(R.string.high, high);
                } else if (high.equals(mDefaultValue)) {
                    range = context.getString(R.string.low, low);
                } else {
                    range = context.getString(R.string.result_range, low, high);
                }
            }
            mRange = range;
        }
        // Never returns null. With no bounds the placeholder text is returned, and
        // buildRangeStrings then treats that as no range.
        return mRange == null ? context.getString(R.string.value_default) : mRange;
    }
}
