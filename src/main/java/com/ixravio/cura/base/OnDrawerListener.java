package com.ixravio.cura.base;

/**
 * Callback to send to any Fragment in the package to handle selections on the Drawer.<br/>
 * The invocation order is as follows.<br/>
 * 1) {@link #onDrawerItemSelected(Object)} is called when the Drawer item is selected.<br/>
 * 2) {@link #closeDrawer()} is called to close the drawer navigation.<br/>
 * 3) The drawer closes.<br/>
 * 4) {@link #onSelectionSuccess()} is called.
 */
public interface OnDrawerListener
{
	/**
	 * Enables or disables a drawer indicator
	 * @param enable whether to enable or disable the indicator
	 */
	void setDrawerIndicatorEnabled(boolean enable);

	/**
	 * Sets the drawer for how it should be locked
	 * @param mode DrawerLayout lock mode.
	 */
	void setDrawerLockMode(int mode);

	/**
	 * Checks if the drawer is in an open state
	 * @return boolean if the drawer is open
	 */
	boolean isDrawerOpen();

	/**
	 * This should close the DrawerLayout that the item belongs to if necessary.
	 */
	void closeDrawer();

	/**
	 * @param selectedItem an Object that the Drawer defines as whatever was selected in the Drawer.
	 */
	void onDrawerItemSelected(Object selectedItem);

	/**
	 * Called when the drawer has verified that it closed and the selected item is not null.
	 */
	void onSelectionSuccess();
}
