/*
 * Shows one DTA result as a result-list row. buildResultItem turns a DiscreteInfo into the Result
 * that the superclass displays, picking the value by chart type and adding a reference range and
 * unit. bindViewHolder then shows either the value container or a required or optional label,
 * based on isPopulated and isRequiredField. hasSatisfiedRequiredField combines those same two
 * checks for required-field validation, and both it and binding read the chart indicators through
 * mDTA.
 */
package com.ixravio.cura.medications.legacy.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.AlphaResponseDta;
import com.ixravio.cura.medications.legacy.datamodel.common.DiscreteInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.DiscreteTaskAssay;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IRequiredFields;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.cura.vitals.datamodel.common.ReferenceRange;
import com.ixravio.cura.vitals.datamodel.common.Result;
import com.ixravio.cura.vitals.ui.ResultListItem;

import java.util.Objects;

public class DTAListItem extends ResultListItem<DiscreteInfo> implements IRequiredFields
{
    public final static String TAG = DTAListItem.class.getSimpleName();
    /**
     * Source data used to read the chart indicators during binding and the required-field checks;
     * only the three-argument constructor assigns it.
     */
    public DiscreteInfo mDTA;

    public DTAListItem(Context context, DiscreteInfo inputData, boolean hideUnit)
    {
        // The Result is built inside the delegating call because an explicit constructor call must
        // come first, so mDTA can only be assigned after it returns.
        this(context, buildResultItem(inputData), inputData, hideUnit);
        mDTA = inputData;
    }

    public DTAListItem(Context context, Result inputItem, DiscreteInfo inputData, boolean hideUnit)
    {

        super(context, inputItem, hideUnit, inputData);
    }

    public static Result buildResultItem(DiscreteInfo inputData)
    {
        Result resultItem = new Result();
        DiscreteTaskAssay dta = inputData.discreteTaskAssayReferenceInfo;
        resultItem.display = dta.display;
        // Each supported chart type fills resultItem.value in its own way. Any other type throws
        // IllegalArgumentException, so callers may pass only alpha-response, free-text or numeric
        // DTAs.
        switch (dta.dtaResultChartType)
        {
            case ALPHARESPONSE:
                if (dta.dtaResultChartInfo != null && dta.dtaResultChartInfo.alphaResponseList != null
                    && inputData.alphaResponseValue != null)
                {
                    // Takes the display of the first response whose nomenclature id matches the
                    // chosen value. With no match, or a missing list or chosen value,
                    // resultItem.value stays null.
                    for (AlphaResponseDta alphaResponseDta : dta.dtaResultChartInfo.alphaResponseList)
                    {
                        if (alphaResponseDta.nomenclatureId == inputData.alphaResponseValue)
                        {
                            resultItem.value = alphaResponseDta.display;
                            break;
                        }
                    }
                }
                break;
            case FREETEXT:
                resultItem.value = inputData.freeTextValue;
                break;
            case NUMERIC:
                // A missing numeric value stays null and is not passed to stripTrailingZeros.
                resultItem.value = inputData.numericValue == null ? null : NumberUtils.stripTrailingZeros(inputData.numericValue);
                break;
            default:
                throw new IllegalArgumentException("Unsupported DTA " + dta.dtaResultChartType);
        }
        // A reference range is attached only when numeric reference data exists. Its bounds stay
        // null when there is no normal interval, and the unit is set independently of the bounds.
        if (dta.dtaResultChartInfo != null && dta.dtaResultChartInfo.numericReference != null)
        {
            resultItem.normalReferenceRange = new ReferenceRange();
            if (dta.dtaResultChartInfo.numericReference.normalNumericInterval != null)
            {
                resultItem.normalReferenceRange.lowValue = NumberUtils.stripTrailingZeros(dta.dtaResultChartInfo.numericReference.normalNumericInterval.lowValue);
                resultItem.normalReferenceRange.highValue = NumberUtils
                    .stripTrailingZeros(dta.dtaResultChartInfo.numericReference.normalNumericInterval.highValue);
            }
            if (dta.dtaResultChartInfo.numericReference.unitCode != null)
            {
                resultItem.unit = dta.dtaResultChartInfo.numericReference.unitCode.display;
            }
        }
        return resultItem;
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder inputViewHolder)
    {
        super.bindViewHolder(inputViewHolder);
        Context context = inputViewHolder.itemView.getContext();
        ViewHolder viewHolder = (ViewHolder) inputViewHolder;
        // A populated row shows its value and hides the indicator. An empty row hides the value
        // and shows "required" in the attention color or "optional" in the tertiary color,
        // rendered from HTML.
        if (isPopulated())
        {
            viewHolder.mContainerValue.setVisibility(View.VISIBLE);
            viewHolder.mRequiredOptional.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.mContainerValue.setVisibility(View.GONE);
            viewHolder.mRequiredOptional.setVisibility(View.VISIBLE);
            if (isRequiredField())
            {
                String requiredIndicator = AppUtils.setHtmlTextColor(context.getString(R.string.required), ContextCompat
                    .getColor(context, R.color.ContentAttention), context);
                viewHolder.mRequiredOptional.setText(AppUtils.formatTextFromHTML(requiredIndicator));
            }
            else
            {
                String optionalIndicator = AppUtils.setHtmlTextColor(context.getString(R.string.optional), ContextCompat
                    .getColor(context, R.color.ContentTertiary), context);
                viewHolder.mRequiredOptional.setText(AppUtils.formatTextFromHTML(optionalIndicator));
            }
        }
        // The time-ago text is hidden for DTAs flagged with the document indicator and shown
        // otherwise, whether or not the row is populated.
        viewHolder.mTimeAgo
            .setVisibility(mDTA.discreteTaskAssayReferenceInfo.dtaChartIndicators.documentIndicator ? View.GONE : View.VISIBLE);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inputInflator, ViewGroup inputParentView)
        throws IllegalArgumentException, NullPointerException
    {
        /* Inflate the view */
        View layout = inputInflator.inflate(R.layout.dta_list_item, inputParentView, false);
        // A null inflation result becomes a NullPointerException with a message, as the throws
        // clause declares.
        Objects.requireNonNull(layout, "View was not inflated");
        return new ViewHolder(layout);
    }

    @Override
    public boolean hasSatisfiedRequiredField()
    {
        // Optional fields always pass, and required fields pass only when populated: required and
        // empty gives false, optional and empty gives true.
        return !isRequiredField() || isPopulated();
    }

    public boolean isPopulated()
    {
        // Populated means at least one of the two values in the superclass's data is non-null.
        return getData().getValue1() != null || getData().getValue2() != null;
    }

    public boolean isRequiredField()
    {
        return mDTA.discreteTaskAssayReferenceInfo.dtaChartIndicators.requiredIndicator;
    }

    public static class ViewHolder extends ResultListItem.ViewHolder
    {
        public final TextView mRequiredOptional;
        public final LinearLayout mContainerValue;
        public final TextView mTimeAgo;

        public ViewHolder(View inputView) throws IllegalArgumentException, NullPointerException
        {
            super(inputView);
            mContainerValue = (LinearLayout) inputView.findViewById(R.id.dta_container_value);
            mRequiredOptional = (TextView) inputView.findViewById(R.id.dta_required_optional);
            // Reuses the time-ago view already found by the superclass, so only the two
            // DTA-specific views are looked up and null-checked here.
            mTimeAgo = mTimeAgoView;
            if (mContainerValue == null || mRequiredOptional == null)
            {
                throw new NullPointerException(TAG + " viewHolder failed to find all views");
            }
        }
    }
}
