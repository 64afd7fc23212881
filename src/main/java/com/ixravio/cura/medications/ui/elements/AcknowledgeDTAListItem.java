/*
 * Shows the acknowledge answer of a charting element as a checkable row titled acknowledge, built
 * from its acknowledgeResponse when that is present. The row is never treated as required, and it
 * hides the reference range. Its value turns grey once any response holds an answer.
 */
package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingElement;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.vitals.datamodel.common.Result;

public class AcknowledgeDTAListItem extends DTAListItem
{
	private final String mTitle;

	public AcknowledgeDTAListItem(Context context, ChartingElement chartingElement)
	{
		// A true acknowledge flag makes buildResultItem prefer acknowledgeResponse; the row is
		// checkable and is never a title row.
		super(context, buildResultItem(context, chartingElement, true), chartingElement, true, false);
		mTitle = context.getString(R.string.acknowledge);
	}

	@Override
	public void bindViewHolder(IItem.ViewHolder holder)
	{
		super.bindViewHolder(holder);
		DTAListItem.ViewHolder dtaViewHolder = (DTAListItem.ViewHolder) holder;
		dtaViewHolder.mRangeView.setVisibility(View.GONE);
		// Greys the value and removes its compound drawables once the user has documented an
		// answer.
		if (isDocumented())
		{
			Context context = holder.itemView.getContext();
			dtaViewHolder.mResult1ValueView.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
			dtaViewHolder.mResult1ValueView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
		final Result resultObject = getData().getResult();
		// This replaces the base decision: here only a null age hides the time, with no view-only
		// check.
		if (resultObject == null || resultObject.age == null)
		{
			dtaViewHolder.mTimeAgoView.setVisibility(View.GONE);
			dtaViewHolder.mResult1ValueView.setMaxLines(Integer.MAX_VALUE);
		}
		else
		{
			dtaViewHolder.mTimeAgoView.setVisibility(View.VISIBLE);
			dtaViewHolder.mResult1ValueView.setMaxLines(1);
		}
	}

	@Override
	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * Not a required field. This method overrides the super method
	 * @return false
	 */
	@Override
	public boolean isRequiredField()
	{
		return false;
	}

	/**
	 * Checks the ChartingElement for some documentation
	 * @return true if the ChartingElement has some user documentation
	 */
	private boolean isDocumented()
	{
		// The first non-null response type decides; a later type holding a value is not consulted.
		if (mChartingElement.freetextResponse != null)
		{
			return !TextUtils.isEmpty(mChartingElement.freetextResponse.value);
		}
		if (mChartingElement.numericResponse != null)
		{
			return mChartingElement.numericResponse.value != null;
		}
		if (mChartingElement.alphaResponse != null)
		{
			return !TextUtils.isEmpty(mChartingElement.alphaResponse.value);
		}

		return false;
	}
}
