package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ActualMaxChartingDetail;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.ChartingMeasurement;
import com.ixravio.cura.medications.datamodel.common.Diluent;
import com.ixravio.cura.medications.datamodel.common.EntryRules;
import com.ixravio.cura.medications.datamodel.common.Ingredient;
import com.ixravio.cura.medications.datamodel.common.Measurement;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationChartingDetails;
import com.ixravio.cura.medications.ui.elements.VolumetricRateOptionListItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueUnitEntryListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.filters.DecimalDigitsInputFilter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment responsible for displaying the ingredient detail views and allow the user to make updates to the objects.
 * Numerous instantiating methods are provided for the expected types of detail object along with the expected args per
 * type.  Using any supplied method key elements in the arguments for proper initialization.
 */
public class IngredientDetailFragment extends CuraAuthnFragment implements ActionMode2Option.Callback
{
    private DetailsTitleListItem mHeaderItem;
    private ValueUnitEntryListItem<String> mSingleValueItem;
    private ValueUnitEntryListItem<String> mChartingDetailAndCodeListItem;
    private transient ListArrayRecyclerAdapter mAdapter;
    /**
     * When this flag or mSaving is set, either a no-change submit or a successful update leaves
     * the screen. Clearing both keeps the user on the screen after a response.
     */
    private boolean mFinalValueChanged;
    private boolean mSaving;
    /**
     * Holds the field that last took focus and may have an unsent edit. For INGREDIENT and
     * INGREDIENT_RATE, updateAndSubmit compares only this field against the model. NONE means
     * there is nothing to compare unless saving or a final value was entered.
     */
    private LastChangedIngredientField mNeedsVerifyField = LastChangedIngredientField.NONE;
    private ChartingDetail<BigDecimal, BigDecimal, Void> mSingleChartingDetail;
    private DetailObjectType mDetailObjectType;
    private Ingredient mIngredient;
    private Diluent mAdditionalDiluent;
    private ChartingDetailAndCode mInfuseOver;
    private boolean mEditable = true;
    private String mTitle;
    private String mSingleUnitDisplay;
    private ChartingMeasurement mVolumetricRateOption;
    private List<VolumetricRateOptionListItem> mVolumetricRateOptionListItems;
    private String mActivityId;
    private transient OnDrawerListener mDrawerCallback;
    private transient ActionMode2Option mActionMode2Option;
    private ValueUnitEntryListItem.ItemStateChangedListener mItemStateChangedListener;

    /**
     * Used to represent a ChartingDetail and ChartingCode combo
     */
    public static class ChartingDetailAndCode implements Serializable
    {
        private final ChartingDetail<BigDecimal, BigDecimal, Void> chartingDetail;
        private final ChartingCode chartingCode;
        /**
         * This is null for dose wrappers. It is set only for infuse over wrappers.
         */
        private final BigDecimal actualMaxValue;

        /**
         * The constructor is private, so only this fragment builds wrappers. The class is
         * Serializable so a wrapper can be stored in the arguments and in saved state.
         */
        private ChartingDetailAndCode(final ChartingDetail<BigDecimal, BigDecimal, Void> chartingDetail,
                                      final ChartingCode chartingCode, final BigDecimal actualMaxValue)
        {
            this.chartingDetail = chartingDetail;
            this.chartingCode = chartingCode;
            this.actualMaxValue = actualMaxValue;
        }

        public BigDecimal getActualMaxValue()
        {
            return this.actualMaxValue;
        }

        public ChartingCode getChartingCode()
        {
            return this.chartingCode;
        }

        public ChartingDetail<BigDecimal, BigDecimal, Void> getChartingDetail()
        {
            return this.chartingDetail;
        }
    }

    /**
     * Used to notify the last field that was updated/changed.
     */
    public enum LastChangedIngredientField
    {
        /**
         * Used to indicate that no field is pending verification.
         */
        NONE,
        /**
         * Used to indicate that the Dose field was updated/changed.
         */
        DOSE,
        /**
         * Used to indicate that the Dose Unit field was updated/changed.
         */
        DOSE_UNIT,
        /**
         * Used to indicate that the Volume or Rate field was updated/changed.
         */
        VOLUME_OR_RATE,
        /**
         * Used to indicate that the Volume or Rate Unit field was updated/changed.
         */
        VOLUME_OR_RATE_UNIT,
        /**
         * Used to indicate that the Infuse Over Value field was updated/changed.
         */
        INFUSE_OVER,
        /**
         * Used to indicate that the Infuse Over Unit field was updated/changed.
         */
        INFUSE_OVER_UNIT
    }

    /**
     * Used to notify that type of detail ingredient detail object.
     */
    public enum DetailObjectType
    {
        /**
         * Used to indicate that the fragment is to handle a ingredient object.
         */
        INGREDIENT,
        /**
         * Used to indicate that the fragment is to handle a diluent object.
         */
        ADDITIONAL_DILUENT,
        /**
         * Used to indicate that the fragment is to handle a total volume object.
         */
        TOTAL_VOLUME,
        /**
         * Used to indicate that the fragment is to handle a volumetric rate ChartingDetail.
         */
        VOLUMETRIC_RATE,
        /**
         * Used to indicate that the fragment is to handle a ingredient's rate ChartingDetail.
         */
        INGREDIENT_RATE,
        /**
         * Used to indicate that the fragment is to handle a infuse over object.
         */
        INFUSE_OVER
    }

    /**
     * Receives the result of an activity update and passes it on to the fragment, if it is still attached.
     */
    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener
    {
        /**
         * The listener holds the fragment weakly, so a pending request does not keep it alive. A
         * result that arrives after the fragment is gone or detached is dropped.
         */
        private final String TAG = InternalUpdateCompleteListener.class.getSimpleName();
        private final WeakReference<IngredientDetailFragment> mIngredientDetailFragment;

        private InternalUpdateCompleteListener(final IngredientDetailFragment ingredientDetailFragment)
        {
            mIngredientDetailFragment = new WeakReference<>(ingredientDetailFragment);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity)
        {
            final IngredientDetailFragment fragment = mIngredientDetailFragment.get();

            if(fragment == null)
            {
                Logger.debug(TAG, "IngredientDetailFragment is out of scope in onUpdateComplete.");
                return;
            }

            if(fragment.getActivity() == null)
            {
                Logger.debug(TAG, "IngredientDetailFragment is no longer attached to an activity");
                return;
            }

            // A failed update redisplays the last known model values. This replaces what the user
            // typed with the stored values.
            if(!success)
            {
                fragment.mSaving = false;
                fragment.mFinalValueChanged = false;
                fragment.displayDetails();
            }
            else
            {
                fragment.verifyAndMessageUpdate(medicationActivity);
            }
        }
    }

    /**
     * Util method to build required arguments for detail fragment.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param detailObjectType - The {@link DetailObjectType} of detail being handled.
     * @param chartingDetail - A {@link ChartingDetail} that is either being modified or an existing non-modifiable one
     * whose details should be displayed.
     * @param valueOptions - The possible selections for the value view.
     * @param unitDisplay - The unit associated with the detail.
     * @param activityId - Athe activity id associated with this detail object.
     * @return Bundle - Required arguments for detail fragment.
     */
    public static Bundle buildArguments(final boolean editable, final DetailObjectType detailObjectType,
                                        final ChartingDetail<BigDecimal, BigDecimal, Void> chartingDetail,
                                        final ChartingMeasurement valueOptions,
                                        final String unitDisplay, final String activityId)
    {
        // The cast to Serializable makes this call go to the private overload. Without it the call
        // would resolve to this method again and recurse without end.
        return buildArguments(editable, detailObjectType, (Serializable)chartingDetail, valueOptions, unitDisplay,
                activityId);
    }

    /**
     * Util method to build required arguments for detail fragment.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param detailObjectType - The {@link DetailObjectType} of detail being handled.
     * @param chartingDetail - A {@link ChartingDetail} that is either being modified or an existing non-modifiable one
     * whose details should be displayed.
     * @param unitDisplay - The unit to be displayed for the detail.
     * @param activityId - The activity id associated with this detail object.
     * @return Bundle - Required arguments for detail fragment.
     */
    public static Bundle buildArguments(final boolean editable, final DetailObjectType detailObjectType,
                                        final ChartingDetail<BigDecimal, BigDecimal, Void> chartingDetail,
                                        final String unitDisplay, final String activityId)
    {
        // Both casts steer this call to the private overload. The null value options mean no
        // volumetric rate option list is built for this detail.
        return buildArguments(editable, detailObjectType, (Serializable)chartingDetail, (ChartingMeasurement)null,
                unitDisplay, activityId);
    }

    /**
     * Generates the required arguments for modifying an {@link Ingredient} rate.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param ingredient - Ingredient whose rate is to be modified.
     * @param activityId - The activity id associated with this detail object.
     * @return Bundle - Required bundle arguments for displaying a modifiable ingredient rate.
     */
    public static Bundle buildDoseRateArguments(final boolean editable, final Ingredient ingredient,
                                                final String activityId)
    {
        return buildArguments(editable, DetailObjectType.INGREDIENT_RATE, ingredient, null, null, activityId);
    }

    /**
     * Sets up the selection list for a selectable single and charting detail and code pair.
     *
     * @param chartingDetail - unit {@link ChartingDetail} for the selection.
     * @return {@link List} containing all the possible unit selections.
     */
    private List<SerializablePair<String, String>> buildSelectionListFromValues(
            final ChartingDetail<String, Void, Code> chartingDetail)
    {
        // Null is returned when not editable, when the detail is not chartable, or when it has no
        // entry values. An empty list is never returned.
        if(!mEditable || chartingDetail == null || !chartingDetail.isChartable())
        {
            return null;
        }

        EntryRules<Void, Code> entryRules = chartingDetail.entryRules;

        if(entryRules == null || entryRules.values == null || entryRules.values.isEmpty())
        {
            return null;
        }

        List<SerializablePair<String, String>> selectionList =
                new ArrayList<>();

        for(Code code : chartingDetail.entryRules.values)
        {
            // Each pair holds the display text first and the code id second. The second entry is
            // what unit changes compare and send.
            selectionList.add(new SerializablePair<>(code.display, code.id));
        }

        return selectionList;
    }

    /**
     * Display the ingredient, volume, and diluent specific detail.
     */
    private void displayDetails()
    {
        String label = null;
        ChartingCode volumeUnit = null;
        ChartingDetailAndCode chartingDetailAndCode = getChartingDetailAndCode();
        ChartingDetail<BigDecimal, BigDecimal, Void> singleChartingDetail = getSingleChartingDetail();

        switch(mDetailObjectType)
        {
            case INGREDIENT:
                // The header is built once from the first ingredient. Later redisplays keep it
                // even after mIngredient is replaced by an update.
                if(mHeaderItem == null)
                {
                    mHeaderItem =
                            (DetailsTitleListItem)new DetailsTitleListItem(mIngredient.ingredientTitle,
                                    mIngredient.ingredientDetailDisplay).setItemClickable(false);
                }
                label = getString(R.string.volume);
                volumeUnit = mIngredient.volumeUnit;
                break;
            case INGREDIENT_RATE:
                label = getString(R.string.rate);
                volumeUnit = mIngredient.doseRateUnit;
                break;
            case ADDITIONAL_DILUENT:
                if(mHeaderItem == null)
                {
                    mHeaderItem =
                            (DetailsTitleListItem)new DetailsTitleListItem(mAdditionalDiluent.ingredientMnemonic,
                                    mAdditionalDiluent
                                            .ingredientDetailDisplay).setItemClickable(false);
                }
                label = getString(R.string.volume);
                break;
            case TOTAL_VOLUME:
                label = getString(R.string.volume);
                break;
            case VOLUMETRIC_RATE:
                label = getString(R.string.rate);
                break;
            case INFUSE_OVER:
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // This is a final copy so the anonymous listeners can capture it. It is null for
        // ADDITIONAL_DILUENT, TOTAL_VOLUME and VOLUMETRIC_RATE. Those types show
        // mSingleUnitDisplay as plain text with no selection list, so the unit callbacks must not
        // fire for them.
        final ChartingCode singleChartingCodeUnit = volumeUnit;

        if(singleChartingDetail != null)
        {
            boolean enabled = mEditable && singleChartingDetail.isChartable();
            if(mSingleValueItem == null)
            {
                ValueUnitEntryListItem.EntryChangedListener<String> entryChangedListener =
                        new ValueUnitEntryListItem.EntryChangedListener<String>()
                                {
                                    @Override
                                    public void onFinalValueChanged(final BigDecimal value)
                                    {
                                        // The flag is set before submitting. If nothing differs,
                                        // updateAndSubmit leaves at once; otherwise
                                        // verifyAndMessageUpdate leaves after a successful
                                        // response. The pending field is cleared afterwards so the
                                        // next focus starts fresh.
                                        mFinalValueChanged = true;
                                        updateAndSubmit();
                                        mNeedsVerifyField = LastChangedIngredientField.NONE;
                                    }

                                    @Override
                                    public void onValueChanged(final BigDecimal value)
                                    {
                                        // Typing recomputes which volumetric rate option matches
                                        // the entered number, so the checked option follows the
                                        // entry.
                                        setChecked();
                                    }

                                    @Override
                                    public void onUnitChanged(final String unitId)
                                    {
                                        if(singleChartingCodeUnit == null)
                                        {
                                            throw new IllegalStateException(
                                                    "Received unit changed callback when unit cannot be changed.");
                                        }
                                        else
                                        {
                                            // The pending field is switched to the unit just long
                                            // enough for updateAndSubmit to compare the unit. It
                                            // is reset afterwards so a later focus change does not
                                            // resend it.
                                            mNeedsVerifyField =
                                                    LastChangedIngredientField.VOLUME_OR_RATE_UNIT;
                                            updateAndSubmit();
                                            mNeedsVerifyField = LastChangedIngredientField.NONE;
                                        }
                                    }
                                };

                // The required indicator starts on when the unit is not valid, or when a value is
                // present but marked invalid. The unit pair carries no id here, so updates for
                // this item's unit rely on the selection list.
                mSingleValueItem =
                        (ValueUnitEntryListItem<String>)new ValueUnitEntryListItem<String>(label,
                                singleChartingDetail.value, singleChartingDetail.entryRules.numDecimal, getString(
                                R.string.unit), new SerializablePair<>(
                                singleChartingCodeUnit == null ? mSingleUnitDisplay
                                        : singleChartingCodeUnit.display, null), enabled,
                                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                                new InputFilter[] {new DecimalDigitsInputFilter(-1,
                                        singleChartingDetail.entryRules.numDecimal.intValue())},
                                singleChartingCodeUnit == null ? null : buildSelectionListFromValues(
                                        singleChartingCodeUnit.id), getActivity(),
                                singleChartingDetail.required, !DetailUtils.isFieldValid(
                                singleChartingCodeUnit) || singleChartingDetail.value != null
                                && !singleChartingDetail.valid).setItemClickable(enabled);

                mSingleValueItem.setOnItemStateChangedListener(mItemStateChangedListener);
                mSingleValueItem.setOnEntryChangedListener(entryChangedListener);

                // The option items are built once, together with the first single value item.
                // After a VOLUMETRIC_RATE update only their checked state is recomputed from the
                // entered value.
                if(mVolumetricRateOption != null)
                {
                    mVolumetricRateOptionListItems = new ArrayList<>();
                    // Each measurement option becomes one list item. All of them are enabled or
                    // disabled together, following whether the option detail is chartable.
                    for(Measurement measurementOption : mVolumetricRateOption.id.entryRules.values)
                    {
                        VolumetricRateOptionListItem volumetricRateOptionListItem =
                                new VolumetricRateOptionListItem(getActivity(), measurementOption);

                        volumetricRateOptionListItem.setEnabled(mVolumetricRateOption.id.isChartable());
                        mVolumetricRateOptionListItems.add(volumetricRateOptionListItem);
                    }
                }

                mSingleValueItem.setOnFocusChangedListener(new ValueUnitEntryListItem.FocusChangedListener()
                {
                    @Override
                    public void onValueFocus()
                    {
                        // Moving focus onto this value first submits whatever edit the previously
                        // focused field holds. Only then is this field marked as pending. The
                        // guard stops a refocus of the same field from sending it again.
                        if(mNeedsVerifyField != LastChangedIngredientField.VOLUME_OR_RATE)
                        {
                            updateAndSubmit();
                            mNeedsVerifyField = LastChangedIngredientField.VOLUME_OR_RATE;
                        }
                    }

                    @Override
                    public void onUnitFocus()
                    {
                        if(singleChartingCodeUnit == null)
                        {
                            throw new IllegalStateException(
                                    "Received unit focus callback when unit cannot be changed.");
                        }
                        else
                        {
                            // The pending value edit is submitted before the unit selection opens.
                            // The pending field is left as it was.
                            updateAndSubmit();
                        }
                    }
                });
            }
            else
            {
                // Later redisplays refresh only the value and the indicator. The label, unit,
                // enabled state and option list from the first build are kept.
                mSingleValueItem.setValue(singleChartingDetail.value);
                mSingleValueItem.showRequiredInd(
                        singleChartingDetail.value != null && !singleChartingDetail.valid);
            }
        }

        if(chartingDetailAndCode != null)
        {
            switch(mDetailObjectType)
            {
                case INGREDIENT:
                    displayValueEntryListItem(chartingDetailAndCode.getChartingDetail(),
                            chartingDetailAndCode
                                    .getChartingCode(), LastChangedIngredientField.DOSE,
                            LastChangedIngredientField.DOSE_UNIT,
                            getString(R.string.dose));
                    break;
                case INFUSE_OVER:
                    displayValueEntryListItem(chartingDetailAndCode.getChartingDetail(),
                            chartingDetailAndCode
                                    .getChartingCode(), LastChangedIngredientField.INFUSE_OVER,
                            LastChangedIngredientField.INFUSE_OVER_UNIT, getString(R.string.infuse_over));
                    break;
                default:
                    break;
            }
        }

        populateCurItems();
    }

    /**
     * Helper to display a value entry list item
     *
     * @param chartingDetail - The source {@link ChartingDetail}
     * @param chartingCode - The source {@link ChartingCode}
     * @param dynamicField - The LastChangedIngredientField meant to reflect the updates to the dynamic value field.
     * @param dynamicUnitField - The LastChangedIngredientField meant to reflect the updates to the dynamic unit field.
     */
    private void displayValueEntryListItem(final ChartingDetail<BigDecimal, BigDecimal, Void> chartingDetail,
                                           final ChartingCode chartingCode,
                                           final LastChangedIngredientField dynamicField,
                                           final LastChangedIngredientField dynamicUnitField,
                                           final String dynamicLabel)
    {
        // With no unit code, no dose or infuse over item is created or refreshed.
        if(chartingCode == null)
        {
            return;
        }

        final boolean enabled = mEditable && chartingDetail.isChartable();
        // This is only ever true for INFUSE_OVER. The result both turns on the required indicator
        // and supplies the error text.
        final boolean maxInfuseOverExceeded = isMaxInfuseOverExceeded();

        if(mChartingDetailAndCodeListItem == null)
        {
            mChartingDetailAndCodeListItem =
                    (ValueUnitEntryListItem<String>)new ValueUnitEntryListItem<String>(dynamicLabel,
                            chartingDetail.value, chartingDetail.entryRules.numDecimal,
                            getString(R.string.unit), new SerializablePair<>(
                            chartingCode.display != null ? chartingCode.display : "",
                            chartingCode.id.value), enabled, InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL, new InputFilter[] {new DecimalDigitsInputFilter(-1,
                            chartingDetail.entryRules.numDecimal.intValue())},
                            buildSelectionListFromValues(chartingCode.id), getActivity(), chartingDetail.required,
                            !DetailUtils.isFieldValid(chartingCode) || chartingDetail.value != null && !chartingDetail.valid
                                    || maxInfuseOverExceeded,
                            maxInfuseOverExceeded ? getString(R.string.max_infuse_over_exceeded) : null)
                            .setItemClickable(
                                    enabled);

            mChartingDetailAndCodeListItem.setOnEntryChangedListener(
                    new ValueUnitEntryListItem.EntryChangedListener<String>()
                    {
                        @Override
                        public void onFinalValueChanged(final BigDecimal value)
                        {
                            mFinalValueChanged = true;
                            updateAndSubmit();
                            mNeedsVerifyField = LastChangedIngredientField.NONE;
                        }

                        @Override
                        public void onValueChanged(final BigDecimal value)
                        {

                        }

                        @Override
                        public void onUnitChanged(final String unitId)
                        {
                            mNeedsVerifyField = dynamicUnitField;
                            updateAndSubmit();
                            mNeedsVerifyField = LastChangedIngredientField.NONE;
                        }
                    });

            mChartingDetailAndCodeListItem.setOnItemStateChangedListener(mItemStateChangedListener);
            mChartingDetailAndCodeListItem.setOnFocusChangedListener(
                    new ValueUnitEntryListItem.FocusChangedListener()
                    {
                        @Override
                        public void onValueFocus()
                        {
                            if(mNeedsVerifyField != dynamicField)
                            {
                                updateAndSubmit();
                                mNeedsVerifyField = dynamicField;
                            }
                        }

                        @Override
                        public void onUnitFocus()
                        {
                            updateAndSubmit();
                        }
                    });
        }
        else
        {
            // On redisplay, the precision, value, unit, indicator and error text are all refreshed
            // from the updated detail.
            mChartingDetailAndCodeListItem.setPrecision(chartingDetail.entryRules.numDecimal,
                    new InputFilter[] {new DecimalDigitsInputFilter(-1, chartingDetail.entryRules.numDecimal)});
            mChartingDetailAndCodeListItem.setValue(chartingDetail.value);
            mChartingDetailAndCodeListItem.setUnit(
                    new SerializablePair<>(chartingCode.display != null ? chartingCode.display : "",
                            chartingCode.id.value));
            mChartingDetailAndCodeListItem.showRequiredInd(
                    chartingDetail.value != null && !chartingDetail.valid || maxInfuseOverExceeded);
            mChartingDetailAndCodeListItem.setErrorText(
                    maxInfuseOverExceeded ? getString(R.string.max_infuse_over_exceeded) : null);
        }
    }

    /**
     * Retrieves the proper {@link ChartingDetailAndCode} associated with this detail object. If the
     * detail object type is a INGREDIENT or INFUSE_OVER, the supplied object will be wrapped in a
     * ChartingDetailAndCode. Any other detail object type that does not support the type will have
     * null returned instead.
     *
     * @return {@link ChartingDetailAndCode} to use if the detail object is supported.
     * Null, otherwise.
     */
    private ChartingDetailAndCode getChartingDetailAndCode()
    {
        switch(mDetailObjectType)
        {
            case INGREDIENT:
                // A new wrapper is built on every call from the current mIngredient. Its actual
                // max is null, so no max check applies to the dose.
                return new ChartingDetailAndCode(mIngredient.dose, mIngredient.doseUnit, null);
            case INFUSE_OVER:
                return mInfuseOver;
            default:
                return null;
        }
    }

    /**
     * Retrieves the single {@link ChartingDetail} associated with this detail object type.
     * This should only be called for values that do not contain a ChartingDetailAndCode primary value.
     *
     * @return {@link ChartingDetail} for detail object.
     */
    private ChartingDetail<BigDecimal, BigDecimal, Void> getSingleChartingDetail()
    {
        // INFUSE_OVER has no single detail and returns null. Callers use that null to skip the
        // single value item.
        switch(mDetailObjectType)
        {
            case INGREDIENT:
                return mIngredient.volume;
            case INGREDIENT_RATE:
                return mIngredient.doseRate;
            case ADDITIONAL_DILUENT:
                return mAdditionalDiluent.volume;
            case TOTAL_VOLUME:
            case VOLUMETRIC_RATE:
                return mSingleChartingDetail;
            case INFUSE_OVER:
                return null;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in.");
        }
    }

    /**
     * Utility method to check if Infuse Over value is past its actual max value
     *
     * @return If max infuse over value was exceeded or not
     */
    private boolean isMaxInfuseOverExceeded()
    {
        // The type check comes first, so mInfuseOver is read only for INFUSE_OVER, the only type
        // for which it is set.
        return mDetailObjectType == DetailObjectType.INFUSE_OVER &&
                DetailUtils.isMaxInfuseOverExceeded(mInfuseOver.getChartingDetail(), mInfuseOver.getActualMaxValue());
    }

    /**
     * Sends an update when an enabled, unchecked volumetric rate option is tapped.
     * @param holder - The view holder
     * @param listItem - The list item the user tapped
     */
    private void handleVolumetricRateItemClick(IItem.ViewHolder holder, IListItem listItem)
    {
        // The exact class is compared, so the section header, the entry items and any subclass of
        // the option item are ignored.
        if(listItem.getClass() != VolumetricRateOptionListItem.class)
        {
            return;
        }

        VolumetricRateOptionListItem volumetricRateOptionListItemToUpdate = (VolumetricRateOptionListItem)listItem;

        // A tap on the option that is already checked, or on a disabled one, sends nothing. The
        // selected option's id is sent as the new value of the volumetric rate option detail.
        if(volumetricRateOptionListItemToUpdate.isEnabled() && !volumetricRateOptionListItemToUpdate.isChecked())
        {
            sendActivityUpdate(mVolumetricRateOption.id.chartingDetailId, ((Measurement)volumetricRateOptionListItemToUpdate.getData()).id,
                    false);
        }
    }

    /**
     * Prepares all the cur items to be displayed properly.
     */
    private void populateCurItems()
    {
        List<IListItem> curItems = new ArrayList<>();
        boolean needsVerifyNone = mNeedsVerifyField == LastChangedIngredientField.NONE;

        if(mVolumetricRateOptionListItems != null)
        {
            setChecked();

            curItems.add(new TextListItem(getString(R.string.volumetric_rate_option_header),
                    R.layout.section_header_text_item).setItemClickable(false));

            for(VolumetricRateOptionListItem volumetricRateOptionListItem : mVolumetricRateOptionListItems)
            {
                curItems.add(volumetricRateOptionListItem);
            }
        }

        ChartingDetailAndCode chartingDetailAndCode = getChartingDetailAndCode();

        if(mChartingDetailAndCodeListItem != null && chartingDetailAndCode != null && chartingDetailAndCode
                .getChartingDetail() != null)
        {
            // The dose or infuse over item keeps focus while it is the pending field. With nothing
            // pending, it also takes focus when its required value is not yet satisfied.
            boolean elementFocus = mNeedsVerifyField == LastChangedIngredientField.DOSE ||
                    mNeedsVerifyField == LastChangedIngredientField.INFUSE_OVER;
            mChartingDetailAndCodeListItem.requestFocus(elementFocus ||
                    (needsVerifyNone && !mChartingDetailAndCodeListItem.hasSatisfiedRequiredField()));

            // After the dose or infuse over item is found unsatisfied, the single value item no
            // longer takes focus for that reason. Only the first unsatisfied field is focused.
            needsVerifyNone = needsVerifyNone && mChartingDetailAndCodeListItem.hasSatisfiedRequiredField();
            curItems.add(mChartingDetailAndCodeListItem);
        }

        if(mSingleValueItem != null && getSingleChartingDetail() != null)
        {
            // With no dose or infuse over item, the single value item takes focus on first
            // display.
            boolean focusOnInit =
                    mChartingDetailAndCodeListItem == null || mNeedsVerifyField == LastChangedIngredientField.VOLUME_OR_RATE;
            mSingleValueItem.requestFocus(focusOnInit || (needsVerifyNone && !mSingleValueItem.hasSatisfiedRequiredField()));
            curItems.add(mSingleValueItem);
        }

        // The header is placed first, and only when there is at least one item to show under it.
        if(mHeaderItem != null && !curItems.isEmpty())
        {
            curItems.add(0, mHeaderItem);
        }

        mAdapter.replaceAll(curItems);
        // The click listener is set again on every populate. Only volumetric rate option taps act
        // on it.
        mAdapter.setOnItemClickListener((holder, listItem) -> handleVolumetricRateItemClick(holder, listItem));
    }

    private void retainAndLeave()
    {
        // Retain the activity id before leaving this screen.
        ActivityUpdater.retainActivityId(mActivityId);

        ComponentActivity activity = getActivity();

        // The activity reference was captured before going back, so the keyboard can still be
        // hidden through it afterwards.
        activity.onBackPressed();
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Prepare and perform a request to update a chartingDetail for medications with given value.
     *
     * @param chartingDetailId - Value of the chartingDetailId to update.
     * @param value - New value for the charting detail, or null.
     * @param isDeletion boolean to flag if update corresponds to a deletion
     */
    private void sendActivityUpdate(final String chartingDetailId, final String value,
                                    final boolean isDeletion)
    {

        // A new weakly held listener is passed for every request.
        ActivityUpdater.update(getIonActivity(), new InternalUpdateCompleteListener(this),
                mActivityId, chartingDetailId, value, isDeletion);
    }

    private void setChecked()
    {
        if(mVolumetricRateOptionListItems != null && mSingleValueItem != null)
        {
            for(VolumetricRateOptionListItem volumetricRateOptionListItem : mVolumetricRateOptionListItems)
            {
                // The option value must be a decimal string, or the BigDecimal constructor throws
                // NumberFormatException. An option shows checked when its value equals the number
                // currently in the entry.
                volumetricRateOptionListItem.setChecked(DetailUtils.isBigDecimalEqual(
                        new BigDecimal(((Measurement)volumetricRateOptionListItem.getData()).value),
                        mSingleValueItem.getData().first));
            }
        }
    }

    /**
     * This sets the Title of this detail fragment.
     */
    private void setTitle()
    {
        // A null type is tolerated here, so the title is simply left unchanged.
        if(mDetailObjectType == null)
        {
            return;
        }

        switch(mDetailObjectType)
        {
            case INGREDIENT:
                mTitle = getString(R.string.details_ingredient_header);
                break;
            case INGREDIENT_RATE:
                mTitle = getString(R.string.dose);
                break;
            case ADDITIONAL_DILUENT:
                mTitle = getString(R.string.details_diluent_title);
                break;
            case TOTAL_VOLUME:
                mTitle = getString(R.string.details_total_volume_title);
                break;
            case VOLUMETRIC_RATE:
                mTitle = getString(R.string.rate);
                break;
            case INFUSE_OVER:
                mTitle = getString(R.string.infuse_over);
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }
    }

    /**
     * Checks if the dose values were correctly entered by the user, and if so an update is initiated.
     */
    private void updateAndSubmit()
    {
        // Without an activity the update cannot be sent, so nothing happens.
        if(getIonActivity() == null)
        {
            return;
        }

        String fieldToUpdate = null;
        String newFieldValue = null;

        switch(mDetailObjectType)
        {
            case INGREDIENT:
                // Without a save, a final value or a pending field, there is nothing to compare
                // for these types. The types below always compare their single value.
                if(!mSaving && !mFinalValueChanged && mNeedsVerifyField == LastChangedIngredientField.NONE)
                {
                    return;
                }

                // Only the one pending field is compared, so each call sends at most one charting
                // detail. A value typed into a field that no longer counts as pending is not sent
                // from here.
                switch(mNeedsVerifyField)
                {
                    case DOSE_UNIT:
                        String unitId = mChartingDetailAndCodeListItem.getData().second;
                        if(!Objects.equals(mIngredient.doseUnit.id.value, unitId))
                        {
                            fieldToUpdate = mIngredient.doseUnit.id.chartingDetailId;
                            newFieldValue = unitId;
                        }
                        break;
                    case DOSE:
                        BigDecimal value = mChartingDetailAndCodeListItem.getData().first;
                        if(!DetailUtils.isBigDecimalEqual(value, mIngredient.dose.value))
                        {
                            fieldToUpdate = mIngredient.dose.chartingDetailId;
                            // toPlainString keeps the value free of exponent notation. For
                            // example, a BigDecimal of 1E+2 is sent as "100".
                            newFieldValue = value == null ? null : value.toPlainString();
                        }
                        break;
                    case VOLUME_OR_RATE_UNIT:
                        unitId = mSingleValueItem.getData().second;
                        if(!Objects.equals(mIngredient.volumeUnit.id.value, unitId))
                        {
                            fieldToUpdate = mIngredient.volumeUnit.id.chartingDetailId;
                            newFieldValue = unitId;
                        }
                        break;
                    case VOLUME_OR_RATE:
                        value = mSingleValueItem.getData().first;
                        if(!DetailUtils.isBigDecimalEqual(value, mIngredient.volume.value))
                        {
                            fieldToUpdate = mIngredient.volume.chartingDetailId;
                            newFieldValue = value == null ? null : value.toPlainString();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case INGREDIENT_RATE:
                if(!mSaving && !mFinalValueChanged && mNeedsVerifyField == LastChangedIngredientField.NONE)
                {
                    return;
                }

                switch(mNeedsVerifyField)
                {
                    case VOLUME_OR_RATE_UNIT:
                        String unitId = mSingleValueItem.getData().second;
                        if(!Objects.equals(mIngredient.doseRateUnit.id.value, unitId))
                        {
                            fieldToUpdate = mIngredient.doseRateUnit.id.chartingDetailId;
                            newFieldValue = unitId;
                        }
                        break;
                    case VOLUME_OR_RATE:
                        BigDecimal value = mSingleValueItem.getData().first;
                        if(!DetailUtils.isBigDecimalEqual(value, mIngredient.doseRate.value))
                        {
                            fieldToUpdate = mIngredient.doseRate.chartingDetailId;
                            newFieldValue = value == null ? null : value.toPlainString();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // These types compare the single value on every call, regardless of mNeedsVerifyField.
            case ADDITIONAL_DILUENT:
                BigDecimal value = mSingleValueItem.getData().first;
                if(!DetailUtils.isBigDecimalEqual(value, mAdditionalDiluent.volume.value))
                {
                    fieldToUpdate = mAdditionalDiluent.volume.chartingDetailId;
                    newFieldValue = value == null ? null : value.toPlainString();
                }
                break;
            case TOTAL_VOLUME:
            case VOLUMETRIC_RATE:
                value = mSingleValueItem.getData().first;
                if(!DetailUtils.isBigDecimalEqual(value, mSingleChartingDetail.value))
                {
                    fieldToUpdate = mSingleChartingDetail.chartingDetailId;
                    newFieldValue = value == null ? null : value.toPlainString();
                }
                break;
            case INFUSE_OVER:
                switch(mNeedsVerifyField)
                {
                    case INFUSE_OVER_UNIT:
                        ChartingDetailAndCode chartingDetailAndCode = mInfuseOver;
                        ChartingCode chartingCode = chartingDetailAndCode.getChartingCode();
                        String unit = mChartingDetailAndCodeListItem.getData().second;
                        if(!Objects.equals(chartingCode.id.value, unit))
                        {
                            fieldToUpdate = chartingCode.id.chartingDetailId;
                            newFieldValue = unit;
                        }
                        break;
                    case INFUSE_OVER:
                        chartingDetailAndCode = mInfuseOver;
                        ChartingDetail<BigDecimal, BigDecimal, Void> chartingDetail =
                                chartingDetailAndCode.getChartingDetail();
                        value = mChartingDetailAndCodeListItem.getData().first;
                        if(!DetailUtils.isBigDecimalEqual(value, chartingDetail.value))
                        {
                            fieldToUpdate = chartingDetail.chartingDetailId;
                            newFieldValue = value == null ? null : value.toPlainString();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // When a change is found, it is sent and any leaving happens in verifyAndMessageUpdate
        // after the response. When nothing differs but the user saved or entered a final value,
        // there is nothing to wait for, so the screen is left now.
        if(fieldToUpdate != null)
        {
            sendActivityUpdate(fieldToUpdate, newFieldValue, false);
        }
        else if(mSaving || mFinalValueChanged)
        {
            retainAndLeave();
        }
    }

    /**
     * Updates the infuse over value and unit from the result of the updated activity.
     *
     * @param updatedActivity The {@link MedicationActivity} resulting from a successful
     * activity update request.
     * @return boolean indicating if the infuse over value and unit were present.
     */
    private boolean updateInfuseOverState(final MedicationActivity updatedActivity)
    {
        if(mDetailObjectType != DetailObjectType.INFUSE_OVER)
        {
            // Only INFUSE_OVER details hold infuse over state. Any other type throws.
            throw new IllegalArgumentException("Invalid detail object type when " +
                    "updating infuse over state.");
        }

        MedicationChartingDetails chartingDetails = updatedActivity.chartingDetails;
        ActualMaxChartingDetail updatedInfuseOver = chartingDetails.infuseOver;

        // All three must be present to rebuild the wrapper. The actual max is carried along for
        // the exceeded check.
        if(updatedInfuseOver != null && updatedInfuseOver.value != null && chartingDetails.infuseOverUnit != null)
        {
            mInfuseOver = new ChartingDetailAndCode(updatedInfuseOver.value,
                    chartingDetails.infuseOverUnit, updatedInfuseOver.actualMaxValue);
            return true;
        }

        return false;
    }

    /**
     * Replaces the current ingredient with the matching ingredient from the updated activity.
     *
     * @param updatedActivity The {@link MedicationActivity} resulting from a successful
     */
    private void updateIngredientState(final MedicationActivity updatedActivity)
    {
        if(mDetailObjectType != DetailObjectType.INGREDIENT
                && mDetailObjectType != DetailObjectType.INGREDIENT_RATE)
        {
            // Only ingredient-based types hold an ingredient to replace.
            throw new IllegalArgumentException("Unsupported type of detail object " +
                    "when updating ingredient state.");
        }

        // The ingredient is matched by ingredientSequence. If no ingredient in the result matches,
        // mIngredient keeps its previous state.
        for(Ingredient updatedIngredient : updatedActivity.chartingDetails.ingredients)
        {
            if(Objects.equals(updatedIngredient.ingredientSequence, mIngredient.ingredientSequence))
            {
                mIngredient = updatedIngredient;
                break;
            }
        }
    }

    /**
     * Applies the result of the updated activity to this detail object, shows any maintain concentration
     * message, and then either leaves the screen or displays the details again.
     *
     * @param updatedActivity The {@link MedicationActivity} resulting from a successful
     * activity update request.
     */
    private void verifyAndMessageUpdate(final MedicationActivity updatedActivity)
    {
        // Keep the activity id up to date.
        mActivityId = updatedActivity.id;
        // Only ingredient types refresh the ingredient and may show a concentration message.
        if(mDetailObjectType == DetailObjectType.INGREDIENT ||
                mDetailObjectType == DetailObjectType.INGREDIENT_RATE)
        {
            updateIngredientState(updatedActivity);

            if(mDetailObjectType == DetailObjectType.INGREDIENT)
            {
                // If any of volume, volume unit, dose or dose unit is not valid after the update,
                // the final value flag is dropped so the screen stays open. A pending save still
                // leaves.
                if(mFinalValueChanged && (!DetailUtils.isFieldValid(mIngredient.volume) ||
                        !DetailUtils.isFieldValid(mIngredient.volumeUnit) ||
                        !DetailUtils.isFieldValid(mIngredient.dose) ||
                        !DetailUtils.isFieldValid(mIngredient.doseUnit)))
                {
                    mFinalValueChanged = false;
                }

                if(mIngredient.maintainConcentrationState != null)
                {
                    switch(mIngredient.maintainConcentrationState)
                    {
                        // Both flags are cleared so the screen stays open behind the concentration
                        // message.
                        case INCORRECT_CONCENTRATION:
                        {
                            mFinalValueChanged = false;
                            mSaving = false;
                            DialogUtils.showAcknowledgeMessage(getIonActivity(),
                                    null, R.string.user_calculated_volume_maintain_title,
                                    getString(R.string.user_calculated_volume_maintain),
                                    android.R.string.ok);
                            break;
                        }
                        case VOLUME_RECALCULATED:
                        {
                            mFinalValueChanged = false;
                            mSaving = false;
                            DialogUtils.showAcknowledgeMessage(getIonActivity(),
                                    null, R.string.auto_calculate_volume_maintain_title,
                                    getString(R.string.auto_calculate_volume_maintain),
                                    android.R.string.ok);
                            break;
                        }
                        // The flags are left unchanged here, so a pending save or final value
                        // still leaves after the message is shown.
                        case DIFFERENT_CONCENTRATIONS_SCANNED:
                        {
                            DialogUtils.showAcknowledgeMessage(getIonActivity(),
                                    null, R.string.auto_calculate_volume_unable_to_calculate_title,
                                    getString(R.string.auto_calculate_volume_different_concentration_scanned),
                                    android.R.string.ok);
                            break;
                        }
                        case NOT_ALL_INGREDIENTS_SCANNED:
                        {
                            DialogUtils.showAcknowledgeMessage(getIonActivity(),
                                    null, R.string.auto_calculate_volume_unable_to_calculate_title,
                                    getString(R.string.auto_calculate_volume_ingredient_not_scanned),
                                    android.R.string.ok);
                            break;
                        }
                    }
                }
            }
        }
        else if(mDetailObjectType == DetailObjectType.INFUSE_OVER)
        {
            // The result has no usable infuse over value and unit, so there is nothing to
            // redisplay and the screen is left.
            if(!updateInfuseOverState(updatedActivity))
            {
                retainAndLeave();
                return;
            }

            // The screen stays open after an over-limit value so the max exceeded error is shown.
            // This happens even when the user pressed save.
            if(isMaxInfuseOverExceeded())
            {
                mFinalValueChanged = false;
                mSaving = false;
            }
        }
        else if(mDetailObjectType == DetailObjectType.VOLUMETRIC_RATE)
        {
            // Both are replaced from the result. On redisplay, the single item takes the new value
            // and the existing option items recompute their checked state from it.
            mSingleChartingDetail = updatedActivity.chartingDetails.rateInMlPerHour;
            mVolumetricRateOption = updatedActivity.chartingDetails.volumetricRateOption;
        }

        if(mSaving || mFinalValueChanged)
        {
            retainAndLeave();
        }
        else
        {
            displayDetails();
        }
    }

    /**
     * Not used by this fragment.
     */
    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean enabled)
    {

    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // The drawer callback is optional. Every use checks it for null.
        if(activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener)activity;
        }
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();
        setDataRetrieved(true);
        setFragmentVisibility(true);

        getActivity().invalidateOptionsMenu();

        notifyResponseReceivedListeners(IngredientDetailFragment.class);
    }

    @Override
    public void onCreate(final Bundle bundle)
    {
        // A finishing activity skips all setup. The adapter and model stay null, and onCreateView
        // returns early to match.
        if(getActivity().isFinishing())
        {
            super.onCreate(bundle);
            return;
        }

        Bundle arguments = getArguments();
        if(arguments == null)
        {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        mAdapter = new ListArrayRecyclerAdapter(getActivity());

        mDetailObjectType =
                (DetailObjectType)arguments.getSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_OBJECT_TYPE");
        if(mDetailObjectType == null)
        {
            throw new IllegalArgumentException(
                    "Detail object must be passed in the arguments to this fragment");
        }

        mEditable = arguments.getBoolean("CURA_MEDICATIONS_INGREDIENT_DETAIL_EDITABLE_FLAG");

        mSingleUnitDisplay = arguments.getString("CURA_MEDICATIONS_INGREDIENT_DETAIL_UNIT_DISPLAY");
        mVolumetricRateOption = (ChartingMeasurement)arguments.getSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_VALUE_OPTIONS");

        Serializable modifyObject;

        // Saved state takes precedence over the arguments. onSaveInstanceState stores the model as
        // updated by later responses, while the arguments hold the object as first passed in.
        if(bundle != null)
        {
            modifyObject = bundle.getSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT");
        }
        else
        {
            modifyObject = arguments.getSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT");
        }

        if(modifyObject == null)
        {
            throw new IllegalArgumentException(
                    "object to modify must be passed in the arguments to this fragment");
        }
        switch(mDetailObjectType)
        {
            case INGREDIENT:
            case INGREDIENT_RATE:
                mIngredient = (Ingredient)modifyObject;
                break;
            case ADDITIONAL_DILUENT:
                mAdditionalDiluent = (Diluent)modifyObject;
                break;
            case TOTAL_VOLUME:
            case VOLUMETRIC_RATE:
                mSingleChartingDetail = (ChartingDetail)modifyObject;
                break;
            case INFUSE_OVER:
                mInfuseOver = (ChartingDetailAndCode)modifyObject;
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // The activity id is saved only when editable. A restored read-only fragment therefore has
        // a null id.
        if(bundle != null)
        {
            mActivityId = bundle.getString("CURA_MEDICATIONS_INGREDIENT_DETAIL_ACTIVITY_ID");
        }
        else
        {
            mActivityId = arguments.getString("CURA_MEDICATIONS_INGREDIENT_DETAIL_ACTIVITY_ID");
        }

        // Any populated or edited change re-runs onCreateOptionsMenu. This lets the remove option
        // appear or disappear with the entry's edited state.
        mItemStateChangedListener = new ValueUnitEntryListItem.ItemStateChangedListener()
        {
            @Override
            public void onItemPopulatedStateChanged(final boolean enabled)
            {
                DetailUtils.safeInvalidateOptionsMenu(getActivity());
            }

            @Override
            public void onItemEditedStateChanged(final boolean edited)
            {
                DetailUtils.safeInvalidateOptionsMenu(getActivity());
            }
        };

        // The title must be set before ActionMode2Option is created, because mTitle is passed to
        // it.
        setTitle();

        mActionMode2Option = new ActionMode2Option((AppCompatActivity)getActivity(),
                this, mTitle, getString(R.string.save));

        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        // Remove is offered only for an editable additional diluent whose entry is unedited, and
        // only while no drawer is open.
        if(mEditable && mDetailObjectType == DetailObjectType.ADDITIONAL_DILUENT && mSingleValueItem != null
                && !mSingleValueItem.isEdited() && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()))
        {
            inflater.inflate(R.menu.remove_item, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle bundle)
    {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View recyclerViewNonScrollContainer =
                inflater.inflate(R.layout.recycler_view_non_scroll_container, container, false);

        // When finishing, the view is returned without details or an adapter.
        if(getActivity().isFinishing())
        {
            return (RecyclerView)recyclerViewNonScrollContainer;
        }

        if(recyclerViewNonScrollContainer == null)
        {
            throw new IllegalArgumentException("Could not create view");
        }

        RecyclerView recyclerView = (RecyclerView)recyclerViewNonScrollContainer;

        // The adapter built in onCreate is filled before it is attached to the view.
        displayDetails();

        recyclerView.setHasFixedSize(true);
        // the adapter has already been created when the fragment was created. So just set the adapter on the view here
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView,
                                             final int newState)
            {
                // The keyboard closes as soon as the user starts dragging the list.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    AppUtils.hideKeyboard(getActivity());
                }
            }
        });

        return recyclerView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The reference is dropped so the detached fragment does not keep the activity.
        mDrawerCallback = null;
    }

    @Override
    public void onNegativeClicked()
    {
        // Cancel discards the diluent reference and goes back without sending anything.
        mAdditionalDiluent = null;
        ComponentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null)
        {
            AppUtils.hideKeyboard(fragmentActivity);
            fragmentActivity.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if(item.getItemId() == R.id.remove_item)
        {
            // mSaving makes verifyAndMessageUpdate leave after a successful deletion. A deletion
            // sends a null value.
            mSaving = true;
            sendActivityUpdate(mAdditionalDiluent.id.chartingDetailId, null, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveClicked()
    {
        // Setting mSaving gets past the early return in updateAndSubmit. It then either leaves now
        // or after the update response.
        mSaving = true;
        updateAndSubmit();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        switch(mDetailObjectType)
        {
            case INGREDIENT:
            case INGREDIENT_RATE:
                // The current model, including any state replaced by updates, is stored so that
                // onCreate restores it in preference to the arguments.
                savedInstanceState.putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT",
                        mIngredient);
                break;
            case ADDITIONAL_DILUENT:
                savedInstanceState.putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT",
                        mAdditionalDiluent);
                break;
            case TOTAL_VOLUME:
            case VOLUMETRIC_RATE:
                savedInstanceState
                        .putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT",
                                mSingleChartingDetail);
                break;
            case INFUSE_OVER:
                savedInstanceState
                        .putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT",
                                mInfuseOver);
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // Read-only details do not save the activity id.
        if(mEditable)
        {
            savedInstanceState.putString("CURA_MEDICATIONS_INGREDIENT_DETAIL_ACTIVITY_ID", mActivityId);
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The Save action mode is hidden whenever the fragment stops.
        if(mActionMode2Option != null)
        {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setupActionBar()
    {
        if(mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if(mEditable && mActionMode2Option != null)
        {
            if(mDrawerCallback != null && mDrawerCallback.isDrawerOpen())
            {
                mActionMode2Option.hideActionMode(true, this);
            }
            else
            {
                // The Save action shows when either visible entry item has been edited. It hides
                // otherwise, and always while the drawer is open.
                boolean isEdited = mSingleValueItem != null && getSingleChartingDetail() != null
                        && mSingleValueItem.isEdited();
                ChartingDetailAndCode chartingDetailAndCode = getChartingDetailAndCode();
                // The dose or infuse over item counts only while a wrapper exists for the current
                // type.
                isEdited = mChartingDetailAndCodeListItem != null && chartingDetailAndCode != null ?
                        isEdited || mChartingDetailAndCodeListItem.isEdited() : isEdited;

                if(isEdited)
                {
                    mActionMode2Option.showActionMode(this);
                    mActionMode2Option.enablePositiveOption(true);
                }
                else
                {
                    mActionMode2Option.hideActionMode(true, this);
                }
            }
        }

        // The title is applied only when there is an activity with a support action bar.
        if(getActivity() == null || ((AppCompatActivity)getActivity()).getSupportActionBar() == null)
        {
            return;
        }

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // The title is recomputed from the detail type before it is applied to the action bar.
        setTitle();
        actionBar.setTitle(mTitle);
    }

    /**
     * Util method to build required arguments for detail fragment.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param detailObjectType - The {@link DetailObjectType} of detail being handled.
     * @param modifyObject - The object that is modifiable if the editable flag is true. The proper object to provide
     * for each detail object type:
     * DetailObjectType.INGREDIENT - An {@link Ingredient}
     * DetailObjectType.ADDITIONAL_DILUENT - A {@link Diluent}
     * DetailObjectType.TOTAL_VOLUME - A {@link ChartingDetail}
     * DetailObjectType.INGREDIENT_RATE - An {@link Ingredient}
     * DetailObjectType.INFUSE_OVER - A {@link ChartingDetailAndCode}
     * DetailObjectType.VOLUMETRIC_RATE - A {@link ChartingDetail}
     * @param valueOptions - The possible option selections for a {@link ChartingDetail} that is to be displayed as
     * a value option selection (such as the VOLUMETRIC_RATE.)
     * @param activityId - Required if the editable flag is provided. This should be the activity id that modifies
     * this detail object.
     * @param unitDisplay - The actual unit text to display.
     * @return Bundle - Required arguments for detail fragment.
     */
    private static Bundle buildArguments(final boolean editable,
                                         final DetailObjectType detailObjectType,
                                         final Serializable modifyObject,
                                         final ChartingMeasurement valueOptions,
                                         final String unitDisplay, final String activityId)
            throws IllegalArgumentException
    {
        // An activity id is required only for editable details. The value options and unit display
        // may be null.
        if(modifyObject == null || detailObjectType == null
                || (editable && activityId == null))
        {
            throw new IllegalArgumentException(
                    "modifyObject, detailObjectType, and activity id must all be supplied*");
        }

        Bundle arguments = new Bundle();
        arguments.putBoolean("CURA_MEDICATIONS_INGREDIENT_DETAIL_EDITABLE_FLAG", editable);
        arguments.putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_OBJECT_TYPE", detailObjectType);
        arguments.putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT", modifyObject);
        // A null value options entry means no volumetric rate option list is built.
        arguments.putSerializable("CURA_MEDICATIONS_INGREDIENT_DETAIL_VALUE_OPTIONS", valueOptions);
        arguments.putString("CURA_MEDICATIONS_INGREDIENT_DETAIL_UNIT_DISPLAY", unitDisplay);
        arguments.putString("CURA_MEDICATIONS_INGREDIENT_DETAIL_ACTIVITY_ID", activityId);

        return AppUtils.createCleanBundle(arguments);
    }

    /**
     * Generates the required arguments for modifying an {@link Diluent}.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param diluent - Additional Diluent to be modified.
     * @param activityId - The activity id associated with this detail object.
     * @return Bundle - Required bundle arguments for displaying a modifiable diluent.
     */
    public static Bundle buildArguments(final boolean editable, final Diluent diluent,
                                        final String activityId)
    {
        // The diluent supplies its own unit display text, since a diluent has no selectable unit
        // code.
        return buildArguments(editable, DetailObjectType.ADDITIONAL_DILUENT, diluent, null, diluent.volumeUnitDisplay,
                activityId);
    }

    /**
     * Generates the required arguments for modifying an {@link Ingredient}.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param ingredient - Ingredient to be modified.
     * @param activityId - The activity id associated with this detail object.
     * @return Bundle - Required bundle arguments for displaying a modifiable ingredient.
     */
    public static Bundle buildArguments(final boolean editable, final Ingredient ingredient,
                                        final String activityId)
    {
        return buildArguments(editable, DetailObjectType.INGREDIENT, ingredient, null, null, activityId);
    }

    /**
     * Generates the required arguments for modifying an {@link ActualMaxChartingDetail}'s value.
     *
     * @param editable - Flag to indicate if fields should be editable
     * @param actualMaxChartingDetail - ActualMaxChartingDetail to be modified.
     * @param unit - The {@link ChartingCode} associated with the detail.
     * @param activityId - The activity id associated with this detail object.
     * @return Bundle - Required bundle arguments for displaying a modifiable actual max charting detail value.
     */
    public static Bundle buildArguments(final boolean editable,
                                        final ActualMaxChartingDetail actualMaxChartingDetail,
                                        final ChartingCode unit, final String activityId)
    {
        // The actual max is kept in the wrapper so an over-limit infuse over value can be flagged.
        return buildArguments(editable, DetailObjectType.INFUSE_OVER,
                new ChartingDetailAndCode(actualMaxChartingDetail.value, unit, actualMaxChartingDetail.actualMaxValue),
                null, null, activityId);
    }

    /*
     * These static forward methods let the helper listener classes reach this fragment's private
     * handlers.
     */
    public static void handleItemClick(final IngredientDetailFragment fragment, final IItem.ViewHolder holder, final IListItem listItem)
    {
        fragment.handleVolumetricRateItemClick(holder, listItem);
    }
}
