package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.utils.AppUtils;

/**
 * Checkable Two Line List Item
 *
 * @param <T> The object that this list item is a representation of
 */
public class CheckableTwoLineListItem<T> extends BaseListItem<T> implements IRequiredFields {
	/**
	 * The line 2 item
	 */
	private final String mLine2;
	/**
	 * Whether this item is selected
	 */
	private boolean mSelected;
	/**
	 * Whether the checkbox may be checked or unchecked
	 */
	private boolean mCheckable = true;
	/**
	 * The value this item was created with
	 */
	private final T mOriginalValue;
	/**
	 * Whether each line is truncated
	 */
	private boolean mTruncateLines = true;
	/**
	 * Flag to determine if the required identifier should be shown for the view
	 */
	private final boolean mShowRequiredInd;
	/**
	 * The change listener that has been implemented by the client that is using this item
	 */
	private CheckableTwoLineListItemSelectedListener<T> mCallback;

	/**
	 * @param context   the context used to create this list item
	 * @param value     the object that this list item is a representation of
	 * @param line1Text the text to display in the first line of the list item
	 * @param line2Text the text to display in the second line of the list item
	 */
	public CheckableTwoLineListItem(Context context, T value, String line1Text, String line2Text) {
		// Defaults to not required.
		this(context, value, line1Text, line2Text, false);
	}

	/**
	 * @param context           the context used to create this list item
	 * @param value             the object that this list item is a representation of
	 * @param line1Text         the text to display in the first line of the list item
	 * @param line2Text         the text to display in the second line of the list item
	 * @param isRequiredToCheck whether the list item is required to be checked or not
	 */
	public CheckableTwoLineListItem(Context context, T value, String line1Text, String line2Text,
	                                boolean isRequiredToCheck) {
		super(AppUtils.defaultField(context, line1Text).toString(), value);
		mShowRequiredInd = isRequiredToCheck;
		mLine2 = line2Text;
		mOriginalValue = value;
	}

	@Override
	public void bindViewHolder(IItem.ViewHolder viewHolder) {
		// Nothing is bound when the view has no resources.
		if (viewHolder.itemView.getResources() == null)
			return;
		// Requires a holder created by createViewHolder.
		ViewHolder innerViewHolder = (ViewHolder)viewHolder;
		// The check box shows only when a selection listener is set.
		innerViewHolder.mCheck.setVisibility(mCallback == null ? View.GONE : View.VISIBLE);
		innerViewHolder.mLine1.setText(AppUtils.formatTextFromHTML(getTitle()));
		innerViewHolder.mLine1.setSingleLine(mTruncateLines);
		innerViewHolder.mLine2.setText(AppUtils.formatTextFromHTML(mLine2));
		innerViewHolder.mLine2.setSingleLine(mTruncateLines);
		// Detach any listener left from a previous binding before restoring the checked state.
		innerViewHolder.mCheck.setOnCheckedChangeListener(null);
		innerViewHolder.mCheck.setChecked(mSelected);
		innerViewHolder.mCheck.setEnabled(mCheckable);
		// Only listen for user gestures if the item is explicitly checkable and the current CheckableTwoLineListItem is configured
		// to enable the check mode and callback
		if (mCheckable && mCallback != null)
			innerViewHolder.mCheck.setOnCheckedChangeListener((checkBox, isChecked) -> {
				if (mCallback != null) {
					// Updated before the callback, so the item already reflects the box when the
					// callback reads it.
					mSelected = checkBox.isChecked();
					mCallback.onItemChecked(CheckableTwoLineListItem.this, checkBox.isChecked());
				}
			});
		else
			innerViewHolder.mCheck.setOnCheckedChangeListener(null);
		// Show the required icon if required, otherwise the chevron icon
		innerViewHolder.mChevron.setImageDrawable(ContextCompat.getDrawable(innerViewHolder.itemView.getContext(),
																																				mShowRequiredInd
																																						? R.drawable.icon_required
																																						: R.drawable.icon_chevron));
		// The required icon always shows. Otherwise the chevron shows only when it is not hidden
		// and the item is clickable.
		innerViewHolder.mChevron.setVisibility(
				(mShowRequiredInd) || (mShowChevron && isItemClickable()) ? ViewGroup.VISIBLE : ViewGroup.GONE);
		// Called last so the base background and click listener are applied after the item's own
		// views.
		super.bindViewHolder(viewHolder);
	}

	@Override
	public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent)
			throws IllegalArgumentException, NullPointerException {
		// Not attached, because the RecyclerView adds the row itself.
		return new ViewHolder(
				layoutInflater.inflate(R.layout.checkable_two_line_list_item, parent, false));
	}

	/**
	 * Enables or disables the check box on this item.
	 *
	 * @param selectable whether or not checkable capabilities can be enabled
	 * @return this object (for calling methods in the builder pattern
	 */
	public CheckableTwoLineListItem<T> setCheckable(boolean selectable) {
		mCheckable = selectable;
		// Rebinds so the check box enabled state updates.
		invalidate();
		return this;
	}

	/**
	 * Sets a listener to trigger when this item is selected
	 *
	 * @param listener the listener to register
	 * @return this object (for chaining methods)
	 */
	public CheckableTwoLineListItem<T> setSelectionListener(CheckableTwoLineListItemSelectedListener<T> listener,
	                                                        boolean startSelected) {
		mCallback = listener;
		// Replaces the current selection state with startSelected.
		mSelected = startSelected;
		invalidate();
		return this;
	}

	/**
	 * Set whether or not each line is truncated
	 *
	 * @return this object (for calling methods in the builder pattern
	 */
	public CheckableTwoLineListItem<T> setTruncateLines(boolean truncate) {
		mTruncateLines = truncate;
		// Rebinds so both lines pick up the new truncation.
		invalidate();
		return this;
	}

	@Override
	public boolean hasSatisfiedRequiredField() {
		return !isRequiredField();
	}

	public boolean isRequiredField() {
		return mShowRequiredInd;
	}

	/**
	 * The view holder for this item, holding:
	 * <ul> <li> {@link ViewHolder#mLine1} </li> <li> {@link ViewHolder#mLine2} </li> <li> {@link ViewHolder#mCheck} </li> </ul>
	 */
	public static class ViewHolder extends IItem.ViewHolder {
		/**
		 * The check box used to indicate selection
		 */
		public final CheckBox mCheck;
		/**
		 * The first line of text in a two line list item
		 */
		public final TextView mLine1;
		/**
		 * The second line of text in a two line list item
		 */
		public final TextView mLine2;
		/**
		 * Chevron to indicate that we can navigate to another view to add/remove/alter a given object.
		 * This indicates navigation only, see {@link CheckableTwoLineListItem#setCheckable(boolean)} to check for selection only.
		 */
		public final ImageView mChevron;

		/**
		 * @param rootView the top level view for this ViewHolder
		 * @throws IllegalArgumentException if rootView is null
		 * @throws NullPointerException     if any of the views that this view holder needs are not found
		 */
		public ViewHolder(View rootView) throws IllegalArgumentException, NullPointerException {
			super(rootView);
			// Initialize views
			mCheck = (CheckBox)rootView.findViewById(R.id.item_check);
			mLine1 = (TextView)rootView.findViewById(R.id.line1TextView);
			mLine2 = (TextView)rootView.findViewById(R.id.line2TextView);
			mChevron = (ImageView)rootView.findViewById(R.id.chevron);
			// Verify views
			if (mCheck == null || mLine1 == null || mLine2 == null || mChevron == null)
				throw new NullPointerException("ViewHolder failed to find all views");
			// Adjust the check box size
			AppUtils.expandTouchArea(mCheck, 50);
		}
	}

	/**
	 * Triggered when the check box on this item has changed
	 *
	 * @param <T> the type of object that this checkable item has contains
	 */
	public interface CheckableTwoLineListItemSelectedListener<T> {
		/**
		 * Called with the new checked state, after the item's own selection has been updated.
		 */
		void onItemChecked(CheckableTwoLineListItem<T> item, boolean checked);
	}
}
