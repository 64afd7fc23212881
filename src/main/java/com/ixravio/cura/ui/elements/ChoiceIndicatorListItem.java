package com.ixravio.cura.ui.elements;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

/**
 * A list item that can be selected (checked/deselected), shown with a single or multiple choice indicator.
 *
 * @param <T> The object that this list item is a representation of
 */
public class ChoiceIndicatorListItem<T> extends BaseListItem<T> {
	private boolean mChecked;
	private final boolean mMultiSelect;

	public ChoiceIndicatorListItem(String title, T data, boolean multiSelect) {
		super(title, data);
		mMultiSelect = multiSelect;
	}

	@Override
	public void bindViewHolder(IItem.ViewHolder holder) {
		// The layout root must be a CheckedTextView, or this cast fails.
		CheckedTextView view = (CheckedTextView)holder.itemView;
		// Setup the choice indicator from the theme
		TypedArray a = view.getContext()
		                   .obtainStyledAttributes(new int[] { mMultiSelect ? android.R.attr.listChoiceIndicatorMultiple
		                                                                    : android.R.attr.listChoiceIndicatorSingle });
		// The multiple or single choice indicator comes from the theme. It is placed at the start
		// side, so it follows layout direction.
		view.setCompoundDrawablesRelativeWithIntrinsicBounds(a.getDrawable(0), null, null, null);
		// Recycled only after the drawable has been read. The TypedArray must not be used
		// afterwards.
		a.recycle();
		view.setChecked(mChecked);
		view.setText(getTitle());
		super.bindViewHolder(holder);
	}

	@Override
	public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent)
			throws IllegalArgumentException, NullPointerException {
		return new IItem.ViewHolder(
				layoutInflater.inflate(R.layout.choice_indicator_list_item, parent, false));
	}

	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * Sets the checked flag for this field
	 *
	 * @param checked whether or not this field is checked
	 */
	public ChoiceIndicatorListItem<T> setChecked(boolean checked) {
		mChecked = checked;
		// Rebinds so the indicator shows the new state.
		invalidate();
		return this;
	}
}
