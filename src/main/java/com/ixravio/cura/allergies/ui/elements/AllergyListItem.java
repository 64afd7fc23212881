package com.ixravio.cura.allergies.ui.elements;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.allergies.R;
import com.ixravio.cura.allergies.datamodel.PatientAllergies;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;

import java.util.Objects;

/**
 * A list item that represents an Allergy Record.
 */
public class AllergyListItem extends BaseListItem<PatientAllergies.Allergy> {

	/**
	 * An interface to be implemented by any individual wishing to receive callback information about AllergyListItem
	 * Objects.
	 */
	public interface AllergyListItemListener {

		void onItemClick(AllergyListItem item);
	}

	/**
	 * The ViewHolder that is associated with this list item.
	 */
	public static class ViewHolder extends IItem.ViewHolder {

		public final TextView mAllergyDisplayView;

		public final TextView mSeverityDisplayView;

		public final TextView mReactionsView;

		public final ImageView mChevron;

		/**
		 * Constructor for an AllergyListItem ViewHolder.
		 *
		 * @param view The view which the items views are nested in.
		 *
		 * @throws IllegalArgumentException Thrown when the view passed in is a bad args.
		 */
		public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
			super(view);
			mAllergyDisplayView = view.findViewById(R.id.allergyDisplayView);
			mSeverityDisplayView = view.findViewById(R.id.severityDisplayView);
			mReactionsView = view.findViewById(R.id.reactionsView);
			mChevron = view.findViewById(R.id.chevron);
			if (mAllergyDisplayView == null
					|| mSeverityDisplayView == null
					|| mReactionsView == null
					|| mChevron == null) {
				// Every view is checked here so that bindViewHolder can use the four fields
				// without null checks. A layout missing any of these ids fails at creation instead
				// of at bind.
				throw new NullPointerException("ViewHolder failed to find all views");
			}
		}

	}

	private final boolean mCanceled;

	private AllergyListItemListener mCallback;

	private final String mReactionValues;

	/**
	 * Constructor for an AllergyListItem.
	 *
	 * @param allergy The allergy data.
	 */
	public AllergyListItem(Context context, final PatientAllergies.Allergy allergy) {
		this(context, allergy, false);
	}

	/**
	 * Constructor for an AllergyListItem.
	 *
	 * @param allergy The allergy data.
	 */
	public AllergyListItem(Context context, final PatientAllergies.Allergy allergy, boolean canceled) {
		super(AppUtils.defaultField(context, allergy.display).toString(), allergy);
		mCanceled = canceled;
		// Reactions are formatted once, at construction. Later changes to the allergy's
		// reactions_list are not shown until a new item is built.
		mReactionValues = buildReactionList(context);
	}

	/**
	 * Builds the delineated list of all valid reaction display descriptions.
	 *
	 * @param context Context in which to build reaction list.
	 *
	 * @return The formatted list of reaction display values.
	 */
	private String buildReactionList(Context context) {
		// With no context, no text is built and the "no reactions" fallback is skipped too. The
		// reactions view then gets null text.
		if (context == null) {
			return null;
		}

		StringBuilder reactionsBuilder = null;
		PatientAllergies.Allergy allergy = getData();
		if (allergy != null && allergy.reactions_list != null && !allergy.reactions_list.isEmpty()) {
			for (String reaction : allergy.reactions_list) {
				// Null entries are skipped, and the delineator only goes between kept entries. For
				// example, ["Rash", null, "Hives"] gives "Rash", the delineator, then "Hives".
				if (reaction == null) {
					continue;
				}

				if (reactionsBuilder != null) {
					reactionsBuilder.append(context.getString(R.string.list_delineator)).append(reaction);
				}
				else {
					reactionsBuilder = new StringBuilder(reaction);
				}
			}
		}

		String reactions = (reactionsBuilder == null) ? null : reactionsBuilder.toString();
		// A null, empty or all-null reactions_list falls back to the allergy_no_reactions_recorded
		// string.
		if (reactions == null) {
			reactions = context.getString(R.string.allergy_no_reactions_recorded);
		}

		return reactions;
	}

	/**
	 * Internal Method to invoke the callback when the item is clicked.
	 *
	 * @param view The view which was selected.
	 */
	private void handleItemClick(View view) {
		if (mCallback != null) {
			mCallback.onItemClick(this);
		}
	}

	@Override
	public void bindViewHolder(IItem.ViewHolder holder) {
		ViewHolder viewHolder = (ViewHolder) holder;
		Context context = holder.itemView.getContext();

		viewHolder.mAllergyDisplayView.setText(getTitle());

		// If allergy is cancelled, text should be struck out and displayed in a lighter color.
		if (mCanceled) {
			// Flags are OR'd onto the existing paint flags, so any flags already set on the view
			// are kept.
			viewHolder.mAllergyDisplayView
					.setPaintFlags(viewHolder.mAllergyDisplayView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.mAllergyDisplayView.setTextColor(ContextCompat.getColor(context, R.color.ContentSecondary));
		}
		// Otherwise it should display as a normal allergy.
		else {
			viewHolder.mAllergyDisplayView.setPaintFlags((viewHolder.mAllergyDisplayView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.ANTI_ALIAS_FLAG);
			viewHolder.mAllergyDisplayView.setTextColor(ContextCompat.getColor(context, R.color.ContentPrimary));
		}

		final PatientAllergies.Allergy allergy = getData();
		if (allergy != null) {
			AppUtils.setResultFromNormalcy(AppUtils.ResultType.ALLERGY, allergy.severity_display, allergy.severity_meaning, viewHolder.mSeverityDisplayView, false);
		}
		else {
			AppUtils.setResultFromNormalcy(AppUtils.ResultType.ALLERGY, null, null, viewHolder.mSeverityDisplayView, false);
		}

		// This must follow setResultFromNormalcy, because it overrides the severity colour that
		// call applied.
		if (mCanceled) {
			viewHolder.mSeverityDisplayView.setTextColor(ContextCompat.getColor(context, R.color.ContentTertiary));
		}

		viewHolder.mReactionsView.setText(mReactionValues);
		// 200dp is converted to pixels for the current density. At density 2.0 this is 400 px.
		viewHolder.mReactionsView
				.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics()));

		// The click listener is only attached if a callback exists at bind time.
		if (mCallback != null) {
			holder.itemView.setOnClickListener((View v) -> handleItemClick(v));
		}
		viewHolder.mChevron.setVisibility(isItemClickable() && mShowChevron ? View.VISIBLE : View.GONE);
		super.bindViewHolder(viewHolder);
	}

	@Override
	public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException {
		View view = inflater.inflate(R.layout.allergy_list_item, parent, false);
		Objects.requireNonNull(view, "View was not inflated");
		return new ViewHolder(view);
	}

}
