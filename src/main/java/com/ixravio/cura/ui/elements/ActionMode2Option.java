package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * This class is an API to display a Custom ActionMode to the user.
 * Use this class when you want to replace the entire {@link ActionBar} with custom actions
 */
public class ActionMode2Option implements Serializable {
	public static final String TAG = ActionMode2Option.class.getSimpleName();
	/**
	 * Static, so ownership is shared by every instance: only the retriever that last showed an
	 * action mode may hide one. Weak, so a retriever that has been collected no longer blocks
	 * hiding.
	 */
	private static WeakReference<IDataRetriever> smOwner;
	/**
	 * Transient fields are not serialized. A deserialized copy keeps only the title, the positive
	 * text and the flags.
	 */
	private final transient AppCompatActivity mActivity;
	private final transient Callback mCallback;
	private boolean mHasInitialStateBeenSet; //< True if mOldDisplayOptions and mOldNavigationMode have been initialized
	private int mOldDisplayOptions; //< The display options to restore on the action bar when hiding
	private int mOldNavigationMode; //< The navigation mode to restore on the action bar when hiding
	private String mPositive;
	private boolean mPositiveEnabled;
	private String mTitle;
	private boolean mIsVisible;
	/**
	 * The view displayed in the ActionBar when this action mode is visible
	 */
	private transient View mActionModeView;

	/**
	 * Creates and sets up the ActionMode2Option.
	 * The positive action defaults to OK when no text is given for it.
	 * @param activity The AppCompatActivity associated with ActionMode
	 * @param callback The {@link Callback} that should handle events that occur while this action mode is visible
	 * @param title    The title to be displayed to the user
	 * @param positive The text of the positive action
	 */
	public ActionMode2Option(AppCompatActivity activity, Callback callback, String title, String positive) {
		// Final fields must be assigned on every path, so they are set before the early return.
		mActivity = activity;
		mCallback = callback;
		//defensive checks
		if (activity == null)
			return;
		// With a null activity, the title and positive text stay null.
		mTitle = title;
		if (TextUtils.isEmpty(positive))
			positive = mActivity.getString(android.R.string.ok);
		mPositive = positive;
	}

	public static class ViewHolder {
		public final ImageView mNegativeImage;
		public final TextView mPositiveText;
		public final TextView mTitleText;

		/**
		 * @param root the top level view for this ViewHolder
		 * @throws IllegalArgumentException if root is null
		 * @throws NullPointerException     if any of the views that this view holder needs are not found
		 */
		public ViewHolder(View root) throws IllegalArgumentException, NullPointerException {
			if (root == null)
				throw new IllegalArgumentException("root may not be null");
			//initialize views
			mPositiveText = (TextView)root.findViewById(R.id.actionmode_textview_positive);
			mNegativeImage = (ImageView)root.findViewById(R.id.actionmode_imageview_negative);
			mTitleText = (TextView)root.findViewById(R.id.actionmode_textview_title);
			//verify views
			if (mPositiveText == null || mNegativeImage == null || mTitleText == null)
				throw new NullPointerException("ViewHolder failed to find all views");
		}
	}

	/**
	 * Creates and sets up a action mode
	 *
	 * @param actionBar the action bar to be used to create and configure this view
	 */
	private void initActionMode(ActionBar actionBar) {
		/* Even if the context cannot be found we have to handle it gracefully */
		if (actionBar.getThemedContext() == null)
			return;
		LayoutInflater inflater =
				(LayoutInflater)actionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null)
			return;
		// When the action bar already has a custom view, the layout is attached to it and that
		// view is returned. Otherwise the inflated layout itself is returned.
		mActionModeView = inflater.inflate(R.layout.actionmode_2_options, (ViewGroup)actionBar.getCustomView());
		if (mActionModeView == null)
			return;
		//create view holder
		ViewHolder viewholder;
		// If views are missing, the error is logged and the view is left without a tag. The
		// setters that check for a null tag then skip it.
		try {
			viewholder = new ViewHolder(mActionModeView);
		}
		catch (IllegalArgumentException | NullPointerException e) {
			Logger.log(Log.ERROR, TAG, "Error while creating the view", e);
			return;
		}
		// The holder is kept as the tag so the setters can reach the views without looking them up
		// again.
		mActionModeView.setTag(viewholder);
		//initialize text
		if (!TextUtils.isEmpty(mTitle))
			viewholder.mTitleText.setText(mTitle);
		viewholder.mPositiveText.setText(mPositive);
		// Applies any enable state that was set before the view existed.
		viewholder.mPositiveText.setEnabled(mPositiveEnabled);
		// Wiring up click listeners
		viewholder.mPositiveText.setOnClickListener(view -> mCallback.onPositiveClicked());
		viewholder.mNegativeImage.setOnClickListener(view -> mCallback.onNegativeClicked());
	}

	public static void dispatchPositiveClick(ActionMode2Option actionMode, View view) {
		actionMode.mCallback.onPositiveClicked();
	}

	public static void dispatchNegativeClick(ActionMode2Option actionMode, View view) {
		actionMode.mCallback.onNegativeClicked();
	}

	/**
	 * Enable/disable the positive button for this action mode.
	 *
	 * @param enable whether or not the positive option is enabled
	 */
	public void enablePositiveOption(boolean enable) {
		// Stored first, so a view inflated later still picks up the state.
		mPositiveEnabled = enable;
		//defensive checks
		if (mActionModeView == null)
			return;
		ViewHolder viewHolder = ((ViewHolder)mActionModeView.getTag());
		if (viewHolder == null)
			return;
		viewHolder.mPositiveText.setEnabled(mPositiveEnabled);
	}

	/**
	 * Hides the Custom ActionMode, if the given IDataRetriever instance is the owner of smOwner.
	 *
	 * @param restoreNavigationMode true To restore to previous navigation mode.
	 * @param owner                 the IDataRetriever requesting to hide the Custom ActionMode
	 */
	public void hideActionMode(boolean restoreNavigationMode, IDataRetriever owner) {
		ActionBar actionBar = mActivity.getSupportActionBar();
		// Hiding before the first show does nothing, because no saved state exists to restore.
		if (actionBar == null || !mHasInitialStateBeenSet) //defensive check: the action mode must be shown first
			return;
		/* Only hide if this the same instance requesting */
		if (smOwner == null || smOwner.get() == null || smOwner.get() == owner) {
			actionBar.setCustomView(null);
			// Restores the saved options under the same mask that showActionMode overwrote.
			actionBar.setDisplayOptions(mOldDisplayOptions, 31);
			if (restoreNavigationMode)
				actionBar.setNavigationMode(mOldNavigationMode);
			mCallback.setDrawerHomeIndicatorEnabled(true);
			mIsVisible = false;
			// Clearing the owner lets any later caller hide.
			smOwner = null;
		}
	}

	/**
	 * Change the text for the positive option
	 *
	 * @param text the new text to display for the positive option
	 */
	public void setPositiveText(String text) {
		// Empty text is ignored and the current text is kept.
		if (text.isEmpty())
			return;
		mPositive = text;
		//defensive checks
		if (mActionModeView == null)
			return;
		ViewHolder viewHolder = ((ViewHolder)mActionModeView.getTag());
		if (viewHolder == null)
			return;
		viewHolder.mPositiveText.setText(mPositive);
	}

	/**
	 * Change the title of the ModeView
	 * @param title the new text to display in the title
	 */
	public boolean setTitle(String title) {
		if (TextUtils.isEmpty(title))
			return false;
		mTitle = title;
		if (mActionModeView != null)
			((ViewHolder)mActionModeView.getTag()).mTitleText.setText(mTitle);
		return true;
	}

	/**
	 * Displays the Custom ActionMode.
	 *
	 * @param owner the new owner of the Custom ActionMode
	 */
	public void showActionMode(IDataRetriever owner) {
		ActionBar actionBar = mActivity.getSupportActionBar();
		if (actionBar == null)
			return;
		//if the ActionMode has not been shown yet set the old state that it has saved
		if (!mHasInitialStateBeenSet) {
			// Captured only on the first show, so showing again never saves the custom view state
			// as the state to restore.
			mOldDisplayOptions = actionBar.getDisplayOptions();
			mOldNavigationMode = actionBar.getNavigationMode();
			mHasInitialStateBeenSet = true;
		}
		// A later show takes ownership, even from a different owner.
		smOwner = new WeakReference<>(owner);
		// Inflated once and reused across later shows and hides.
		if (mActionModeView == null) {
			initActionMode(actionBar);
		}
		mActivity.setProgressBarIndeterminateVisibility(false);
		// Forced to standard here. hideActionMode restores the old mode only when asked.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, 31);
		actionBar.setCustomView(mActionModeView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
		// Disabled while shown. hideActionMode always re-enables it.
		mCallback.setDrawerHomeIndicatorEnabled(false);
		mIsVisible = true;
	}

	/**
	 * {@link Callback} implementers must implement the required methods.
	 * This callback is passed from a client (ex. Fragment) to this action mode.
	 */
	public interface Callback {
		/**
		 * Receives false on show and true on hide.
		 */
		void setDrawerHomeIndicatorEnabled(boolean enable);
		void onPositiveClicked();
		void onNegativeClicked();
	}
}
