package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Placeholder for the base list item with basic capabilities
 *
 * @param <T> The data object that this item holds
 */
public abstract class BaseListItem<T> extends BaseItem<T> implements IListItem<T> {
	/**
	 * Drawable to use instead of the {@link R.drawable#list_item_selector}
	 */
	public Drawable mCustomClickableBackground;
	/**
	 * Flag that indicates whether or not to flash the mView upon binding the mView to a viewholder, see {@link #flashItem()}
	 */
	private boolean mFlashItem;
	/**
	 * The listener fired when our view is clicked (set with {@link #setListItemClickListener(ListItemClickListener)})
	 */
	private ListItemClickListener mListItemClickListener;
	/**
	 * Holds the adapter attached to this item (if any)
	 */
	private WeakReference<? extends RecyclerView.Adapter<IItem.ViewHolder>> mArrayAdapter;
	/**
	 * Shown by default. Subclasses read it to decide whether the chevron is visible.
	 */
	public boolean mShowChevron = true;
	/**
	 * Request the item to be focused regardless of the visibility
	 */
	public boolean mFocusRequested;

	public BaseListItem() {}

	/**
	 * @param title the title of this base list item
	 */
	public BaseListItem(String title) {
		super(title);
	}

	/**
	 * @param title the title of this base list item
	 * @param data  the data of this base list item
	 */
	public BaseListItem(String title, T data) {
		super(title, data);
	}

	/**
	 * Some deriving classes of {@link BaseListItem} may use these fields, so the given {@link IItem.ViewHolder} is expected to contain the fields:
	 * <ul> <li> {@link IItem.ViewHolder#mOriginalBackground} </li> </ul>
	 *
	 * @param viewHolder the ViewHolder corresponding to the view of this item
	 */
	@Override
	public void bindViewHolder(IItem.ViewHolder viewHolder) {
		Drawable backgroundDrawable = null;
		// Clickable items get the custom or standard selector. Others get mOriginalBackground
		// back, so a recycled holder drops the selector left by a previous item.
		if (isItemClickable()) {
			// If the user supplied a custom drawable use it. Otherwise, default to the standard list item selector
			backgroundDrawable = mCustomClickableBackground;
			if (backgroundDrawable == null)
				backgroundDrawable = ContextCompat.getDrawable(viewHolder.itemView.getContext(),
																							 R.drawable.list_item_selector);
		} else {
			// Reset the item back to it's default background
			backgroundDrawable = viewHolder.mOriginalBackground;
		}
		if (mFlashItem) {
			// Cleared before animating, so the flash runs on one bind only. Later binds set the
			// plain background.
			mFlashItem = false;
			// Padding must be read before setBackground, which may change it.
			final int paddingTop = viewHolder.itemView.getPaddingTop();
			final int paddingBottom = viewHolder.itemView.getPaddingBottom();
			final int paddingLeft = viewHolder.itemView.getPaddingLeft();
			final int paddingRight = viewHolder.itemView.getPaddingRight();
			Drawable[] layers = new Drawable[2];
			Context context = viewHolder.itemView.getContext();
			// Layer 0 is the flash colour and layer 1 is the final background. The transition
			// fades from the first to the second.
			layers[0] = new ColorDrawable(ContextCompat.getColor(context, R.color.ContentActive));
			layers[1] = backgroundDrawable;
			TransitionDrawable transition = new TransitionDrawable(layers);
			transition.setCrossFadeEnabled(true);
			viewHolder.itemView.setBackground(transition);
			// Setting a new background may change the padding, so restore the original one
			// to avoid the mView jumping around.
			viewHolder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// Fades over 230 ms.
			transition.startTransition(230);
		} else {
			viewHolder.itemView.setBackground(backgroundDrawable);
		}
		if (mListItemClickListener != null)
			viewHolder.itemView.setOnClickListener(view -> {
				// Clickability is checked at click time, so a later setItemClickable takes effect
				// without a rebind.
				if (isItemClickable())
					mListItemClickListener.onListItemClicked(view);
			});
	}

	/**
	 * Request the item to be focused regardless of the visibility
	 *
	 * @param requestFocus whether to request focus
	 */
	public void requestFocus(boolean requestFocus) {
		mFocusRequested = requestFocus;
		// Rebinds so the change shows.
		invalidate();
	}

	/**
	 * Causes the background of this item to flash the next time it is bound
	 */
	public void flashItem() {
		mFlashItem = true;
		invalidate();
	}

	/**
	 * Allows a caller to hide the chevron
	 *
	 * @return the corresponding {@link IListItem} to allow call chaining
	 */
	@Override
	public IListItem<T> hideChevron() {
		this.mShowChevron = false;
		invalidate();
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void invalidate() {
		// Does nothing with no adapter or with a collected adapter. ListArrayRecyclerAdapter
		// refreshes only this item. Any other adapter refreshes everything.
		if (mArrayAdapter != null) {
			RecyclerView.Adapter<IItem.ViewHolder> adapter = mArrayAdapter.get();
			if (adapter != null) {
				if (adapter instanceof ListArrayRecyclerAdapter)
					((ListArrayRecyclerAdapter)adapter).notifyItemChanged(this);
				else
					adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setAdapter(RecyclerView.Adapter<IItem.ViewHolder> adapter) {
		// Held weakly so the item does not keep the adapter alive.
		mArrayAdapter = new WeakReference<>(adapter);
	}

	@Override
	public void setData(T data) {
		super.setData(data);
		// Rebinds so the new data shows.
		invalidate();
	}

	@Override
	public IListItem<T> setItemClickable(boolean itemClickable) {
		super.setBaseItemClickable(itemClickable);
		return this;
	}

	@Override
	public IListItem<T> setListItemClickListener(ListItemClickListener listener) {
		mListItemClickListener = listener;
		return this;
	}
}
