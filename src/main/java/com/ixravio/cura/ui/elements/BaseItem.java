package com.ixravio.cura.ui.elements;

/**
 * All {@link IItem} objects should extend this class
 *
 * @param <T> The data object that this item holds
 */
public abstract class BaseItem<T> implements IItem<T> {
	/**
	 * The view type that will be used in the recycler view
	 */
	private int mViewType;
	/**
	 * A optional piece of data attached to this base item
	 */
	private T mData;
	/**
	 * The title of this item
	 */
	public String mTitle;
	/**
	 * Items are clickable unless turned off.
	 */
	public boolean mIsItemClickable = true;

	public BaseItem() {

	}

	/**
	 * @param title the title of this base item
	 */
	public BaseItem(String title) {
		mTitle = title;
	}

	/**
	 * @param title the title of this base item
	 * @param data  the data of this base item
	 */
	public BaseItem(String title, T data) {
		mTitle = title;
		mData = data;
	}

	/**
	 * Gets the underlying object
	 *
	 * @return the underlying object associated with this item (optional)
	 */
	@Override
	public T getData() {
		// Null when the item was built without data.
		return mData;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public int getViewType() {
		return mViewType;
	}

	@Override
	public int getViewVariation() {
		// override this if you need a view variation
		return 0;
	}

	@Override
	public boolean isItemClickable() {
		return mIsItemClickable;
	}

	/**
	 * Sets the underlying object
	 *
	 * @param data the new underlying object
	 */
	public void setData(T data) {
		mData = data;
	}

	/**
	 * Returns this for chaining. BaseListItem wraps it so the chain returns an IListItem.
	 */
	public IItem<T> setBaseItemClickable(boolean itemClickable) {
		mIsItemClickable = itemClickable;
		return this;
	}

	/**
	 * Sets the title for this item.
	 *
	 * @param title the new title
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Changing the view type directly is <b>not</b> supported and may result in unexpected behavior. This value is
	 * used by the {@link ListArrayRecyclerAdapter}.
	 *
	 * @param viewType the view type to set for this item
	 */
	@Override
	public void setViewType(int viewType) {
		mViewType = viewType;
	}
}
