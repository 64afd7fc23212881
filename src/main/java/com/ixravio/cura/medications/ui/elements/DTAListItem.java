/*
 * Shows one charting element as a vitals result row and tracks whether the user still has to fill
 * it in. The static buildResultItem turns the element into a Result: it takes the acknowledge
 * response when one is asked for and present, then the view-only result, and otherwise the
 * element's own value, unit and range text. Binding picks one of three layouts: a bare title, a
 * filled value, or an empty row labelled required or optional. It then shows the time-ago text and
 * the icon strip. Required status comes from the first response type present.
 */
package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingElement;
import com.ixravio.cura.medications.datamodel.common.Comment;
import com.ixravio.cura.medications.datamodel.common.ResultChartingElement;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IRequiredFields;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.vitals.datamodel.common.ReferenceRange;
import com.ixravio.cura.vitals.datamodel.common.Result;
import com.ixravio.cura.vitals.ui.ResultListItem;

import java.util.ArrayList;
import java.util.Objects;

public class DTAListItem extends ResultListItem<ChartingElement> implements IRequiredFields
{
	private static final String TAG = "DTAListItem";
	private final boolean mTitleDTA;
	public final ChartingElement mChartingElement;

	public DTAListItem(Context context, ChartingElement chartingElement, boolean isTitleDTA)
	{
		// A plain row is not checkable and is built without the acknowledge response.
		this(context, buildResultItem(context, chartingElement, false), chartingElement, false, isTitleDTA);
	}

	/**
	 * Example: with acknowledge true and a null acknowledgeResponse, the view-only result is used,
	 * and when that is also null, the element's own fields fill the Result.
	 */
	public static Result buildResultItem(final Context context, final ChartingElement chartingElement, final boolean acknowledge)
	{
		final Result result = new Result();
		result.display = chartingElement.display;
		ResultChartingElement resultChartingElement;
		if (acknowledge && chartingElement.acknowledgeResponse != null)
		{
			resultChartingElement = chartingElement.acknowledgeResponse;
		}
		else
		{
			resultChartingElement = chartingElement.viewOnlyResultChartingElement == null ? null :
					chartingElement.viewOnlyResultChartingElement;
		}
		if (resultChartingElement != null)
		{
			populateFromResult(context, result, resultChartingElement);
		}
		else
		{
			populateFromChartingElement(result, chartingElement);
		}
		return result;
	}

	private static void populateFromChartingElement(final Result result, final ChartingElement chartingElement)
	{
		// Only the range display string is copied on this path, so no numeric normalReferenceRange
		// is set.
		result.normalReferenceRangeDisplay = chartingElement.normalReferenceRangeDisplay;
		result.value = chartingElement.value;
		if (chartingElement.unit != null)
		{
			result.unit = chartingElement.unit.display;
		}
	}

	private static void populateFromResult(final Context context, final Result result,
			final ResultChartingElement resultChartingElement)
	{
		// The value shown is the result's display text, not a raw number.
		result.value = resultChartingElement.display;
		result.unit = resultChartingElement.unit;
		result.result_modified_ind = resultChartingElement.modified;
		if (resultChartingElement.referenceRange != null)
		{
			result.normalReferenceRange = new ReferenceRange();
			result.normalReferenceRange.lowValue = resultChartingElement.referenceRange.lowValue;
			result.normalReferenceRange.highValue = resultChartingElement.referenceRange.highValue;
		}
		if (resultChartingElement.resultDateTime != null)
		{
			// The age is relative text computed from resultDateTime; without a date, age stays
			// unset and binding hides the time-ago view.
			result.age = TimeCalculator.getTimeAgo(context, resultChartingElement.resultDateTime);
			result.date_time = resultChartingElement.resultDateTime;
		}
		if (resultChartingElement.normalcy != null)
		{
			result.normalcy = resultChartingElement.normalcy.name();
		}
		result.result_status = resultChartingElement.status;

		// A null or empty comment list leaves hasComment and comments untouched; each comment is
		// copied into the vitals Comment type with its text, time and author.
		if (resultChartingElement.comments != null && !resultChartingElement.comments.isEmpty())
		{
			result.hasComment = true;
			result.comments = new ArrayList<>();

			for (Comment comment : resultChartingElement.comments)
			{
				com.ixravio.cura.vitals.datamodel.common.Comment vComment = new com.ixravio.cura.vitals.datamodel.common.Comment();
				vComment.commentText = comment.display;
				vComment.commentTime = comment.dateTime;
				vComment.authorName = comment.authorName;
				result.comments.add(vComment);
			}
		}
	}

	@Override
	public void bindViewHolder(IItem.ViewHolder holder)
	{
		super.bindViewHolder(holder);

		final Context context = holder.itemView.getContext();
		ViewHolder dtaViewHolder = (ViewHolder) holder;
		// A title row shows neither a value nor a required or optional label.
		if (mTitleDTA)
		{
			dtaViewHolder.mContainerValue.setVisibility(View.GONE);
			dtaViewHolder.mRequiredOptional.setVisibility(View.GONE);
		}
		else if (isPopulated())
		{
			dtaViewHolder.mContainerValue.setVisibility(View.VISIBLE);
			dtaViewHolder.mRequiredOptional.setVisibility(View.GONE);
		}
		else
		{
			dtaViewHolder.mContainerValue.setVisibility(View.GONE);
			dtaViewHolder.mRequiredOptional.setVisibility(View.VISIBLE);
			if (isRequiredField())
			{
				dtaViewHolder.mRequiredOptional.setText(
						AppUtils.formatTextFromHTML(
								AppUtils.setHtmlTextColor(context.getString(R.string.required),
										ContextCompat.getColor(context, R.color.ContentAttention), context)));
			}
			else
			{
				dtaViewHolder.mRequiredOptional.setText(
						AppUtils.formatTextFromHTML(
								AppUtils.setHtmlTextColor(context.getString(R.string.optional),
										ContextCompat.getColor(context, R.color.ContentTertiary), context)));
			}
		}

		//show the time ago only for view-only results that have an age
		final Result resultObject = getData().getResult();
		// The time-ago text appears only for view-only results with a non-empty age; with it, the
		// value is limited to one line, and without it, the value may wrap freely.
		if (resultObject == null || TextUtils.isEmpty(resultObject.age) || mChartingElement.viewOnlyResultChartingElement == null)
		{
			dtaViewHolder.mTimeAgoView.setVisibility(View.GONE);
			dtaViewHolder.mResult1ValueView.setMaxLines(Integer.MAX_VALUE);
		}
		else
		{
			dtaViewHolder.mTimeAgoView.setVisibility(View.VISIBLE);
			dtaViewHolder.mResult1ValueView.setMaxLines(1);
		}
		//show icons (commentView & modifiedView hidden/visible properly by base class)
		if (dtaViewHolder.mCommentView.getVisibility() == View.VISIBLE ||
				dtaViewHolder.mModifiedView.getVisibility() == View.VISIBLE )
		{
			// The base binding has already set the comment and modified icons, so this check must
			// follow super.bindViewHolder; the strip is hidden when both icons are.
			dtaViewHolder.mIcons.setVisibility(View.VISIBLE);
		}
		else
		{
			dtaViewHolder.mIcons.setVisibility(View.GONE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IItem.ViewHolder createViewHolder(LayoutInflater inflater, final ViewGroup parent) throws IllegalArgumentException, NullPointerException
	{
		View view = inflater.inflate(R.layout.dta_list_item, parent, false);
		Objects.requireNonNull(view, "View was not inflated");
		return new ViewHolder(view);
	}

	@Override
	public boolean hasSatisfiedRequiredField()
	{
		// An optional field is satisfied even when it is empty.
		return !isRequiredField() || isPopulated();
	}

	public boolean isPopulated()
	{
		// A row counts as filled when the bound data's first value is non-null.
		return getData().getValue1() != null;
	}

	public boolean isRequiredField()
	{
		// The first non-null response type decides; with none present, the field is optional.
		if (mChartingElement.freetextResponse != null)
		{
			return mChartingElement.freetextResponse.required;
		}
		if (mChartingElement.numericResponse != null)
		{
			return mChartingElement.numericResponse.required;
		}
		if (mChartingElement.alphaResponse != null)
		{
			return mChartingElement.alphaResponse.required;
		}

		return false;
	}

	public static class ViewHolder extends ResultListItem.ViewHolder
	{
		public final LinearLayout mContainerValue;
		public final TextView mRequiredOptional;

		public final LinearLayout mIcons;

		public ViewHolder(View root) throws IllegalArgumentException, NullPointerException
		{
			super(root);
			mContainerValue = (LinearLayout) root.findViewById(R.id.dta_container_value);
			mRequiredOptional = (TextView) root.findViewById(R.id.dta_required_optional);
			mIcons = (LinearLayout) root.findViewById(R.id.result_icons);

			// The layout must contain all three ids, or building the holder fails with
			// NullPointerException.
			if (mContainerValue == null || mRequiredOptional == null || mIcons == null)
			{
				throw new NullPointerException(TAG + " viewHolder failed to find all views");
			}
		}
	}

	/**
	 * The element is passed to the base as the row's data, and it is also kept in mChartingElement
	 * for the required and documented checks.
	 */
	public DTAListItem(final Context context, final Result item, final ChartingElement chartingElement, final boolean checkable, final boolean isTitleDTA) {
		super(context, item, checkable, chartingElement);
		mTitleDTA = isTitleDTA;
		mChartingElement = chartingElement;
	}
}
