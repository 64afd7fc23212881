package com.ixravio.cura.base;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixravio.cura.requestor.IResponseReceivedListener;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.ILogoutListener;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonAuthnActivity;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An abstract base class for all authenticated Cura activities. This activity contains an easy to use method for transitioning between fragments
 * contained within this activity. This makes it simple for activities to transition to other fragments contained within the same activity. The alternative
 * of having the user navigate back to the parent activity is slower and more cumbersome for the user and implementer of Curamore.
 */
public abstract class CuraAuthnActivity extends IonAuthnActivity implements IRetrieverContext, IResponseReceivedListener, ICuraFragment.OnFragmentSelected,
		ILogoutListener, ICuraFragmentLifecycleHandler, ICuraToolbarHandler, ICuraFIBHandler {

	/**
	 * The appbar for this layout
	 */
	private transient AppBarLayout mAppBarLayout;

	/**
	 * Whether or not all fragments are allowed to show
	 */
	public boolean mCanShowFragments;

	/**
	 * The current fragment that we're looking at
	 */
	public Class<? extends Fragment> mCurrentFragment;

	/**
	 * Whether or not to hide the action toolbar.
	 */
	public boolean mHideActionToolbar;

	/**
	 * Whether or not the UI is visible. When false, do not display fragments or dialogs as overlays or otherwise (including activities.)
	 */
	public boolean mProcessResponses;

	/**
	 * The TAG, which is to be used for log messages.
	 */
	public String TAG = "CuraAuthnActivity";

	/**
	 * The fragment backstack.
	 */
	public final ArrayList<SerializablePair<Class<? extends Fragment>, Boolean>> mFragmentBackStack = new ArrayList<>();

	/**
	 * The message handler for the FIB.
	 */
	private final transient Handler mFIBMsgHandler = new Handler();

	/**
	 * The FIB to be used in this activity.
	 */
	private final transient AtomicReference<Button> mFIB = new AtomicReference<>();

	/**
	 * The Fragments that want Back Press Events
	 */
	private final HashSet<ICuraFragment> mBackPressFragments = new HashSet<>();

	/**
	 * Whether the activities active module should be set to this one on resume
	 * Defaults to true;
	 */
	private boolean mSetActiveModuleOnResume = true;

	/**
	 * The toolbar container for this Activity.
	 */
	private transient ViewGroup mToolbarContainer;

	/**
	 * The primary toolbar for this Activity.
	 */
	private transient Toolbar mToolbar;

	@Override
	public boolean canAllFragmentsShow() {
		return mCanShowFragments;
	}

	/**
	 * Retrieves the class of the most recent Fragment in the fragment back stack.
	 *
	 * @return The Fragment's class or null if no fragments were found.
	 */
	public @Nullable
	Class<? extends Fragment> getPreviousFragment() {
		// The scan runs from the top of the stack and skips incognito entries (second == true). It
		// returns null if the stack is empty or every entry is incognito.
		synchronized (mFragmentBackStack) {
			// get the most recent fragment
			for (int i = mFragmentBackStack.size() - 1; i >= 0; i--) {
				SerializablePair<Class<? extends Fragment>, Boolean> pair = mFragmentBackStack.get(i);
				// the first non-incognito fragment in the back stack is the
				// most recent
				if (!pair.second) {
					return pair.first;
				}
			}
		}
		return null;
	}

	public Fragment navigateToFragment(Class<? extends Fragment> fragmentToSwitchTo, Bundle args, int fragmentId, boolean addToBackStack,
			boolean clearBackStack) {
		// Navigation is refused while responses are not processed, which covers after onPause and
		// after onSaveInstanceState. Null is returned.
		if (!processResponses()) {
			Logger.debug(TAG, "Can not navigate to a fragment when activity is in the current state");
			return null;
		}
		synchronized (mFragmentBackStack) {
			if (fragmentToSwitchTo == null) {
				Logger.debug(TAG, "Can not navigate to a null fragment, please pass the class of the fragment you wish to switch to.");
				return null;
			}

			// Staying on the same class without clearing returns the existing instance. No
			// transaction runs and the back stack is unchanged.
			if (!clearBackStack && fragmentToSwitchTo == mCurrentFragment) {
				// we are already on the correct fragment and we don't want to start a new one
				return getSupportFragmentManager().findFragmentById(fragmentId);
			}

			// attempt to hide the keyboard, it may or may not be visible
			AppUtils.hideKeyboard(this);

			// This is the index of the most recent entry for the target class. It stays -1 when
			// clearing, so the push branch below runs in that case too.
			int fragmentExistsIndex = -1;
			// pop all fragments above the fragmentToSwitchTo
			if (!clearBackStack) {
				for (int i = mFragmentBackStack.size() - 1; i >= 0; i--) {
					if (fragmentToSwitchTo.equals(mFragmentBackStack.get(i).first)) {
						fragmentExistsIndex = i;
						break;
					}

				}
			}
			// The toolbar and FIB are reset before switching. These empty arguments never throw,
			// even when no container or FIB has been set.
			setToolbar(null);
			if (mAppBarLayout != null) {
				mAppBarLayout.setExpanded(true);
			}
			setFIBDisplay(0, null, null);

			// store the current fragment instance
			Fragment currentFrag = getSupportFragmentManager().findFragmentById(fragmentId);

			Fragment fragment = ActivityUtils
					.doFragmentNavigation(this, fragmentId, fragmentToSwitchTo, args, addToBackStack, clearBackStack);

			if (fragment != null) { // don't remove from backstack if the new fragment didn't create/wasn't re-added
				// If the target was not on the stack, the outgoing fragment's class is pushed,
				// flagged incognito if it reports so.
				if (fragmentExistsIndex == -1) {
					if (currentFrag != null) {
						mFragmentBackStack
								.add(new SerializablePair<Class<? extends Fragment>, Boolean>(currentFrag.getClass(), currentFrag instanceof ICuraIncognitoFragment && ((ICuraIncognitoFragment) currentFrag).isIncognito()));
					}

				}
				else {
					// The target's entry and everything above it are removed. For example,
					// switching to B on [A, B, C] finds index 1 and leaves [A].
					for (int i = mFragmentBackStack.size() - 1; i >= fragmentExistsIndex; i--) {
						mFragmentBackStack.remove(i);
					}
				}

				mCurrentFragment = fragmentToSwitchTo;

				// This is only called after a successful navigation, and still inside the back
				// stack lock.
				onNavigated(fragment);

			}

			return fragment;
		}
	}

	/**
	 * Notify anyone that wants to know about back presses to consume the event if they have handled it.
	 *
	 * @return true if the press was consumed
	 */
	public boolean notifyFragmentsOnBackPressed() {

		// The first visible registered fragment that consumes the press wins. HashSet order is
		// unspecified, so with several visible handlers the one asked first is not fixed.
		for (ICuraFragment fragment : mBackPressFragments) {
			if (fragment instanceof Fragment) {
				if (((Fragment) fragment).isVisible()) {
					if (fragment.onBackPressed()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onAuthnResume() {
		super.onAuthnResume();
		mProcessResponses = true;
		ActiveModuleManager.setActivityResumed(this, mSetActiveModuleOnResume, isPatientContextModule());
	}

	@Override
	public void onAuthnStart() {
		super.onAuthnStart();
		mProcessResponses = true;
		mCanShowFragments = true;
	}

	@Override
	public void onBackPressed() {
		// if the drawer is open and this activity supports a drawer, close it
		if (this instanceof OnDrawerListener) {
			// An open drawer is closed first, and that consumes the press.
			if (((OnDrawerListener) this).isDrawerOpen()) {
				((OnDrawerListener) this).closeDrawer();
				return;
			}
		}

		if (notifyFragmentsOnBackPressed()) {
			return;
		}

		Class<? extends Fragment> previousFragment = getPreviousFragment();
		if (previousFragment != null) {
			// The base onFragmentSelected does nothing, so this only navigates when a subclass
			// overrides it.
			onFragmentSelected(previousFragment, null, false, false);
		}
		else {
			// nothing left in the back stack, so either navigate up to another activity
			// or finish
			synchronized (mFragmentBackStack) {
				// Only incognito entries can remain here. They are dropped before leaving the
				// activity.
				mFragmentBackStack.clear();
			}
			onNavigateUp();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setToolbarContainer(null);
		ActivityUtils.addLogoutListener(this);
		forceOverflowMenu();
		if (savedInstanceState != null) {
			// The back stack is restored before super.onCreate, so it is in place before any
			// fragments are recreated. The keys must match onSaveInstanceState.
			synchronized (mFragmentBackStack) {
				//noinspection unchecked
				mCurrentFragment = (Class<? extends Fragment>) savedInstanceState.getSerializable("mCurrentFragment");
				@SuppressWarnings("unchecked") ArrayList<SerializablePair<Class<? extends Fragment>, Boolean>> savedList = (ArrayList<SerializablePair<Class<? extends Fragment>, Boolean>>) savedInstanceState
						.getSerializable("mFragmentBackStack");
				// If no list was saved, the current stack is kept as is.
				if (savedList != null) {
					mFragmentBackStack.clear();
					mFragmentBackStack.addAll(savedList);
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		ActivityUtils.removeLogoutListener(this);
		// Pending FIB hide runnables are dropped so they do not run after destroy.
		mFIBMsgHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onFragmentSelected(Class<? extends Fragment> fragmentClass, Bundle args) {
		onFragmentSelected(fragmentClass, args, false, false);
	}

	@Override
	public void onFragmentSelected(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack, boolean clearBackStack) {

	}

	@Override
	public void onPause() {
		super.onPause();
		mProcessResponses = false;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// With the toolbar hidden, mToolbar and mAppBarLayout stay null. setActionBarExpanded and
		// setActionBarExpansionLocked then throw.
		if (mHideActionToolbar) {
			return;
		}

		/*
		 * Tries to find the toolbar using an ID directly. If this fails, it attempts to find the default container (the "content" view) and if that fails it
		 * attempts to find the first child of that as it is usually the legacy toolbar. The last part handles the legacy toolbar, which was removed to
		 * support older Android versions in a cleaner way
		 */
		Toolbar toolbar = findViewById(R.id.actionbar_toolbar);
		this.mToolbar = toolbar;

		if (this.mToolbar != null) {
			ViewParent parent = toolbar.getParent();
			if (parent instanceof AppBarLayout) {
				this.mAppBarLayout = (AppBarLayout) parent;
			}
			setSupportActionBar(this.mToolbar);
			return;
		}

		// Each step below looks only at the first child: content, then an optional DrawerLayout,
		// LinearLayout, CoordinatorLayout and AppBarLayout, in that order.
		ViewGroup possibleContainer = findViewById(android.R.id.content);

		// descend into drawer layout drawer
		if (possibleContainer.getChildAt(0) instanceof DrawerLayout) {
			possibleContainer = (ViewGroup) possibleContainer.getChildAt(0);
		}

		// drop the holder layout when using a drawer layout
		if (possibleContainer.getChildAt(0) instanceof LinearLayout) {
			possibleContainer = (ViewGroup) possibleContainer.getChildAt(0);
		}

		// get the coordinator layout within the layout, containing the AppBarLayout
		if (possibleContainer.getChildAt(0) instanceof CoordinatorLayout) {
			possibleContainer = (ViewGroup) possibleContainer.getChildAt(0);
		}

		if (possibleContainer.getChildAt(0) instanceof AppBarLayout) {
			possibleContainer = (ViewGroup) possibleContainer.getChildAt(0);
			this.mAppBarLayout = (AppBarLayout) possibleContainer;
		}

		// A default toolbar is inflated and inserted at index 0, so the getChildAt(0) below picks
		// it up.
		if (!(possibleContainer.getChildAt(0) instanceof Toolbar)) {
			View defaultToolbar = getLayoutInflater().inflate(R.layout.actionbar_toolbar, possibleContainer, false);
			possibleContainer.addView(defaultToolbar, 0);
		}

		this.mToolbar = (Toolbar) possibleContainer.getChildAt(0);

		setSupportActionBar(this.mToolbar);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Responses are turned off before state is saved, because fragment transactions committed
		// after this point fail. navigateToFragment returns null until resume or start.
		this.mProcessResponses = false;
		synchronized (mFragmentBackStack) {
			outState.putSerializable("mCurrentFragment", mCurrentFragment);
			outState.putSerializable("mFragmentBackStack", mFragmentBackStack);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// don't show fragments when the activity is stopped (coming into the background)
		mCanShowFragments = false;
	}

	@Override
	public boolean processResponses() {
		return mProcessResponses;
	}

	@Override
	public void recreate() {
		// The activity is not rebuilt in place. It finishes and control goes to the active module.
		finish();
		ActiveModuleManager.gotoActiveModule(this);
	}

	/**
	 * If called with true, the appbar will be shown. If called with false, the appbar will be hidden. If no appbar exists, an exception is thrown. The desired
	 * view layout is something like a CoordinatorLayout containing a NestedScrollView with an AppBarLayout within the scroll view. If instead, you have
	 * implement a custom scrollable layout that wraps your toolbar, you must override this method and perform the show/hide hierarchy yourself.
	 *
	 * @param expanded A boolean indicating whether the appbar should expand or collapse
	 */
	@Override
	public void setActionBarExpanded(boolean expanded) {
		if (this.mAppBarLayout == null) {
			throw new IllegalStateException("No AppBarLayout has been set on this activity");
		}
		else {
			this.mAppBarLayout.setExpanded(expanded);
		}
	}

	/**
	 * When called with true, expansion will be locked so that it can't be scrolled or collapsed. When called with false, expansion can take place. WARNING!
	 * If the actionbar's layout_behavior has not been set to appbar_scrolling_view (through a style or directly on the actionbar, you'll be at a standstill.
	 * That means no scrolling or tapping will work without changes. This method's state can't be restored. Call recreate unless you have a better idea (and
	 * please make one as this will come up again.) This method will throw an exception if the layout params don't match or if no actionbar has been set.
	 *
	 * @param locked True if the toolbar should be locked (unable to shrink) and false otherwise.
	 */
	@Override
	public void setActionBarExpansionLocked(boolean locked) {
		if (this.mToolbar == null) {
			throw new IllegalStateException("No toolbar has been set on this activity");
		}
		// The cast requires the toolbar's parent to be an AppBarLayout. Only SCROLL_FLAG_SCROLL is
		// toggled, and other scroll flags are kept.
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
		int scrollFlags = params.getScrollFlags();
		params.setScrollFlags(locked ? scrollFlags & ~AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : scrollFlags | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
	}

	/**
	 * This can be used by a subclass before a call to super.onResume() to disable it from setting the active module to the module this class is registered
	 * to.
	 *
	 * @param setActiveModuleOnResume true if the activity needs to set it's module as active upon resume
	 */
	public void setActiveModuleOnResume(boolean setActiveModuleOnResume) {
		this.mSetActiveModuleOnResume = setActiveModuleOnResume;
	}

	@Override
	public void setFIBDisplay(int resId, String text, View.OnClickListener onClickListener) {
		synchronized (mFIB) {
			Button fib = mFIB.get();
			if (fib == null) {
				// With no FIB set, only the all-empty clearing call is allowed. Anything else
				// throws.
				if (resId != 0 || text != null || onClickListener != null) {
					throw new IllegalStateException("No FIB has been set on this activity");
				}
			}
			else {
				// Empty content hides the button. Non-empty content does not make it visible;
				// showFIB does that.
				if (resId == 0 && TextUtils.isEmpty(text)) {
					fib.setVisibility(View.GONE);
				}
				fib.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
				fib.setText(text);
				fib.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 * Sets the floating info button that should be displayed for the given activity.
	 *
	 * @param fib The button
	 */
	public void setFloatingInfoButton(Button fib) {
		synchronized (mFIB) {
			mFIB.set(fib);
		}
	}

	@Override
	public void setHasBackPressAction(ICuraFragment fragment, boolean hasBackPressAction) {
		// The set ignores duplicates, so registering twice needs only one removal.
		if (hasBackPressAction) {
			this.mBackPressFragments.add(fragment);
		}
		else {
			this.mBackPressFragments.remove(fragment);
		}
	}

	/**
	 * Set the result of this activity. where the result can be OK, Fail, or cancel Note: the types of results are defined by the constants:
	 * RESULT_CANCELED, RESULT_OK, RESULT_FIRST_USER
	 *
	 * @param result the result of the activity (CANCELED, OK, FAIL)
	 */
	public void setResultAndFinish(int result) {
		// The result is recorded through ActiveModuleManager, then the activity navigates up
		// rather than calling finish directly.
		ActiveModuleManager.setResultAndFinish(getIntent(), result);
		onNavigateUp();
	}

	@Override
	public void setToolbar(Toolbar toolbar) {
		if (mToolbarContainer == null) {
			if (toolbar != null) {
				throw new IllegalStateException("No toolbar container has been set on this activity");
			}
		}
		else {
			mToolbarContainer.removeAllViews();
			if (toolbar == null) {
				mToolbarContainer.setVisibility(View.GONE);
			}
			else {
				mToolbarContainer.addView(toolbar);
				mToolbarContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets up the container for a toolbar.
	 *
	 * @param container The container
	 */
	public void setToolbarContainer(ViewGroup container) {
		mToolbarContainer = container;
	}

	@Override
	public void showFIB(final boolean show) {
		synchronized (mFIB) {
			Button fib = mFIB.get();
			if (fib == null) {
				if (show) {
					throw new IllegalStateException("No FIB has been set on this activity");
				}
			}
			else {
				// With no icon and no text there is nothing to show, so neither showing nor hiding
				// animates.
				if (fib.getCompoundDrawablesRelative()[0] == null && TextUtils.isEmpty(fib.getText())) {
					return;
				}

				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fib.getLayoutParams();
				int gravity = params.gravity;
				// Get the location where the button currently is located
				// If the drawer is anchored on bottom, then use the bottommargin. Otherwise use the top margin.
				boolean anchoredOnBottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
				int defaultMargin = anchoredOnBottom ? params.bottomMargin : params.topMargin;
				// Challenge: Animate the drawer off of the screen without hard-coding. Solved by calculating translation based on gravity and height + margin.
				float translationY = (fib.getHeight() + defaultMargin) * (anchoredOnBottom ? 1 : -1);
				if (show) {
					if (fib.getVisibility() == View.VISIBLE) {
						return;
					}
					// The button jumps off-screen instantly, is made visible, then slides back in
					// over 300ms.
					fib.animate().translationY(translationY) // start off the screen
							.setDuration(0) // start instantly
							.setInterpolator(new LinearInterpolator()).setListener(null).start();
					fib.setVisibility(View.VISIBLE);

					fib.animate().translationY(0) // move back to orignal position
							.setDuration(300).setInterpolator(new LinearInterpolator()).setListener(null).start();
				}
				else {
					if (fib.getVisibility() == View.GONE) {
						return;
					}
					fib.animate().translationY(translationY).setDuration(300).setInterpolator(new LinearInterpolator())
							.setListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationCancel(Animator arg0) {
									// Do nothing
								}

								@Override
								public void onAnimationEnd(Animator arg0) {
									// Do nothing
								}

								@Override
								public void onAnimationEnd(Animator arg0, boolean arg1) {
									// Do nothing
								}

								@Override
								public void onAnimationRepeat(Animator arg0) {
									// Do nothing
								}

								@Override
								public void onAnimationStart(Animator arg0) {
									// post delayed to force the following runnable to run immediately after all Runnables posted before the transition
									// finishes
									mFIBMsgHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											// This runs 400ms after the 300ms slide starts, so it
											// lands after the slide ends. mFIB is re-read in case
											// the button was cleared meanwhile.
											synchronized (mFIB) {
												Button fibButton = mFIB.get();
												if (fibButton == null) {
													return;
												}
												fibButton.setVisibility(View.GONE);
											}
										}
									}, 400);
								}
							}).start();
				}
			}
		}
	}

	public boolean isPatientContextModule() {
		return false;
	}

	public void onCuraActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onLogout() {

	}

	public void onNavigated(Fragment fragment) {

	}
}
