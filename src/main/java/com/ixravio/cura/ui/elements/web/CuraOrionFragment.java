package com.ixravio.cura.ui.elements.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.R;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.OrionUtils;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.WebViewListenerBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for loading an Orion web module within Cura authentication.
 * <p/>
 * Implementations of this class provide the base URL loaded into mOrionWebView and the
 * default title.
 *
 * @see CuraAuthnFragment for a description of Cura's fragment lifecycle.
 */
public abstract class CuraOrionFragment extends CuraAuthnFragment {
    /**
     * Reference to the webview that will be loaded to display Orion content.
     */
    private IonWebView mOrionWebView;

    /**
     * Flag representing whether the module is loaded and logged in.
     */
    private boolean mLoggedInView;

    /**
     * Flag representing whether the Orion web page was successfully loaded.
     */
    private boolean mJSLoaded;

    /**
     * Reference to the OnDrawerListener held by the parent activity.
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Whether or not the positive option in the action mode is enabled.
     */
    private boolean mEnableActionMode;

    /**
     * The text displayed on the positive action button. If this is empty, the menu option is
     * not displayed.
     */
    private String mPositiveActionDisplay;

    /**
     * Proxy object for the action mode.
     */
    private transient ActionMode2Option mActionMode2Option;

    /**
     * Whether the web app handles the back press or not.
     */
    private boolean mWebviewHandleBackPress;

    /**
     * Title set by the web app, or null to use the default title.
     */
    private String mWebviewTitle;

    /**
     * Whether this is a base or modal Fragment.
     * Base Fragments enable the Drawer indicator and the home button. Modal views
     * don't have these actionbar elements.
     */
    private boolean mBaseModuleFragment = true;

    /**
     * Flag used to determine if the page is reloaded when the patient context changes.
     */
    public boolean mAutoReloadOnContextChange;

    private final WebViewListener mWebViewListener;

    private final SaveInstanceStateReceiver mSaveInstanceStateReceiver;

    private final NotificationReceiver mNotificationReceiver;

    private final Collection<JavascriptReceiver> mReceivers;

    /**
     * Saved web state that is handed back to the page once it has loaded.
     */
    private String mRestoredState;

    /**
     * Resource id of the menu displayed if there are menu items controlled by the WebView JS.
     */
    public Integer mJSControlledMenuId = null;

    /**
     * Associates the menu item resource ids to the corresponding menu element in the JS.
     */
    public SparseArray<String> mJSControlledMenuItems = new SparseArray<>();

    /**
     * Associates the JS elements to whether they should be showing or not.
     */
    public Map<String, Boolean> mDisplayMenuItems = new HashMap<>();

    /**
     * Standard constructor.
     */
    public CuraOrionFragment() {
        TAG = "CuraOrionFragment";
        mWebViewListener = new WebViewListener(this);
        mSaveInstanceStateReceiver = new SaveInstanceStateReceiver(this);
        mNotificationReceiver = new NotificationReceiver(this);

        mReceivers = new ArrayList<>();
        mReceivers.add(new NavigateBackReceiver(this));
        mReceivers.add(new SetPatientContextReceiver(this, new SetPatientContextReceiverCallback(this)));
        mReceivers.add(new ActionModeReceiver(this, new ActionModeReceiverCallback(this)));

        mReceivers.add(new ScreenTitleReceiver(this, new ScreenTitleReceiverCallback(this)));

        mReceivers.add(new MenuItemReceiver(this, new MenuItemReceiverCallback(this)));
        mReceivers.add(new NavigateDoneReceiver(this, new NavigateDoneReceiverCallback(this)));
    }

    /**
     * Called to properly clear out saved states related to JS from this Fragment.
     */
    private void clearJSStateInternal() {
        // Resets everything the page reported back. Every page-driven control then starts hidden
        // or disabled until the new page reports again.
        mJSLoaded = false;
        mWebviewHandleBackPress = false;
        mWebviewTitle = null;
        mEnableActionMode = false;
        mPositiveActionDisplay = null;
        // The subclass hook runs after the base fields are reset.
        clearJSState();
        Activity activity = getActivity();
        if (activity != null) {
            // Rebuilds the menu. onCreateOptionsMenu requires mJSLoaded, so the JS menu items
            // disappear.
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Retrieve the proper title for the title bar
     */
    private String getTitle() {
        // If there is no title from the webpage, then use the default one set by the fragment
        if (mWebviewTitle == null) {
            return this.getString(getDefaultTitle());
        } else {
            return mWebviewTitle;
        }
    }

    /**
     * Called when the user confirms that it is OK to exit out of the web module
     * @param dialogInterface The dialog callback
     * @param dialogId The clicked button
     */
    public static void onWorkInProgressConfirmed(CuraOrionFragment fragment, DialogInterface dialogInterface, int dialogId) {
        fragment.confirmWorkInProgressExit(dialogInterface, dialogId);
    }

    private void confirmWorkInProgressExit(DialogInterface dialogInterface, int dialogId) {
        // The work-in-progress flag and the back press action are cleared before the back press is
        // re-dispatched. Otherwise onBackPressed would show this dialog again.
        PatientContext.setWorkInProgress(mCheckpointName, false);
        setHasBackPressAction(false);
        getActivity().onBackPressed();
    }

    /**
     * Loads an Orion view into mOrionWebView.
     */
    private void loadOrionView() {
        Logger.debug(TAG, "loadOrionView");

        // Loads only once mLoggedInView has been set by an earlier onAuthnCreate or onCreateView
        // call, and only if no page is loaded yet. Callers that want a reload must clear mJSLoaded
        // first.
        if (!mJSLoaded && mLoggedInView) {
            clearJSStateInternal();

            // The listener is attached before loadUrl so that it sees this load's events.
            OrionUtils.configureWebView(this.getActivity(), mOrionWebView, mWebViewListener);
            mOrionWebView.loadUrl(getBaseViewURL());
        }
    }

    /**
     * Register all of the WebView JS receivers.
     */
    private void registerReceivers() {
        Logger.debug(TAG, "registerReceivers");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        for (JavascriptReceiver receiver : mReceivers) {
            receiver.registerIntentFilters(localBroadcastManager);
        }
        mSaveInstanceStateReceiver.registerIntentFilters(localBroadcastManager);
        mNotificationReceiver.registerIntentFilters(localBroadcastManager);
        // Called from onResume.
        mNotificationReceiver.restoreNotification();
    }

    /**
     * Unregister all of the WebView JS and lifecycle receivers.
     */
    private void unregisterReceivers() {
        Logger.debug(TAG, "unregisterReceivers");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        // unregisterReceiver removes every filter registered for that receiver.
        for (JavascriptReceiver receiver : mReceivers) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        localBroadcastManager.unregisterReceiver(mSaveInstanceStateReceiver);
        localBroadcastManager.unregisterReceiver(mNotificationReceiver);
        mNotificationReceiver.hideNotification();
    }

    /**
     * Add a new receiver to the receivers.
     * @param receiver to add.
     */
    public void addReceiver(JavascriptReceiver receiver) {
        // The new receiver is registered with the others in onResume.
        mReceivers.add(receiver);
    }

    /**
     * Returns the Orion web view.
     */
    public IonWebView getWebView() {
        return mOrionWebView;
    }

    /**
     * Returns true once the page has loaded and the JS can be communicated with.
     */
    public boolean isPageLoaded() {
        return mJSLoaded;
    }

    // Lifecycle Callbacks
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Activities without drawer support leave mDrawerCallback null, and setupActionBar then
        // skips the drawer handling.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
	}

    @Override
    public void onAuthnCreate() {
        super.onAuthnCreate();
        loadOrionView();

        mLoggedInView = true;
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        setDataRetrieved(true);

        setFragmentVisibility(true);

        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onBackPressed() {
        // The page takes over back presses only once it has loaded. onPageFinished enables this,
        // and setWebviewIgnoreBackPress disables it.
        if (mWebviewHandleBackPress && mJSLoaded) {
            NavigateBackReceiver.onBackPressed(mOrionWebView);
            return true;
        } else if (PatientContext.isWorkInProgress(mCheckpointName)) {
            Logger.info(TAG, "Work in progress on back pressed for " + mCheckpointName);
            getIonActivity().getDialogs().showAlertDialogWithButtons(getString(R.string.work_in_progress_title),
                    getString(R.string.work_in_progress),
                    getString(R.string.yes),
                    (dialogInterface, dialogId) -> confirmWorkInProgressExit(dialogInterface, dialogId),
                    getString(R.string.no),
                    null, null, null, null);
            // Returning true keeps the activity from handling the back press while the dialog is
            // up. Only the "yes" button leaves, through confirmWorkInProgressExit.
            return true;
        } else {
            Logger.debug(TAG, "WebView/JS not loaded, performing standard back press.");
            return false;
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Built here, once the subclass constructor has set mCheckpointName.
        mReceivers.add(new WorkInProgressReceiver(this, mCheckpointName));
		// While the activity is finishing, mActionMode2Option stays null. setupActionBar and
		// onStop check for that.
		if (this.getActivity().isFinishing()) {
			return;
		}
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) this.getActivity(),
                new ActionMode2Option.Callback() {
                    @Override
                    public void setDrawerHomeIndicatorEnabled(boolean enabled) {
                        // Intentionally empty.
                    }

                    @Override
                    public void onPositiveClicked() {
                        ActionModeReceiver.onPositiveClicked(mOrionWebView);
                    }

                    @Override
                    public void onNegativeClicked() {
                        // Forward to the activity's back press handling.
                        Activity activity = CuraOrionFragment.this.getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                },
                getTitle(),
                mPositiveActionDisplay
        );
        if (savedInstanceState != null) {
            // Empty strings are ignored. A stored state is handed to the page once, in
            // onPageFinished.
            String restoredState = savedInstanceState.getString("CURA_SAVED_WEB_STATE");
            if (!TextUtils.isEmpty(restoredState)) {
                mRestoredState = restoredState;
            }
        }
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // JS menu items appear only after the page has loaded.
        if (mJSControlledMenuId != null && mJSLoaded) {
            inflater.inflate(mJSControlledMenuId, menu);

            // Show or hide menu items inflated by the JS
            int menuItemSize = mJSControlledMenuItems.size();
            for (int i = 0; i < menuItemSize; i++) {
                int menuId = mJSControlledMenuItems.keyAt(i);
                MenuItem item = menu.findItem(menuId);
                Boolean show = mDisplayMenuItems.get(mJSControlledMenuItems.get(menuId));
                // Items the menu resource lacks, and items the page has not reported, keep the
                // visibility from the menu XML.
                if (item != null && show != null) {
                    item.setVisible(show);
                }
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        View view = inflater.inflate(R.layout.cura_orion_fragment, container, false);
        // When the activity is finishing, the empty layout is returned without a web view.
        if (this.getActivity().isFinishing()) {
			return view;
		}

        setHasBackPressAction(true);

        // The web view lives in a field and is reused when the view is recreated. Only onDestroy
        // destroys it.
        if (mOrionWebView == null) {
            mOrionWebView = new NestedScrollIonWebView(getActivity());
            mOrionWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }

        FrameLayout frameLayout = (FrameLayout) view;
        frameLayout.addView(mOrionWebView);

        loadOrionView();
        mLoggedInView = true;
        return view;
	}

	@Override
	public void onDestroy() {
        // The listener is detached before stopLoading and destroy, so teardown triggers no
        // callbacks into this fragment.
        mLoggedInView = false;
        mJSLoaded = false;
        if (mOrionWebView != null) {
            mOrionWebView.setWebViewListener(null);
            mOrionWebView.stopLoading();
            mOrionWebView.destroy();
        }

        setHasBackPressAction(false);

        super.onDestroy();
	}

	@Override
	public void onDestroyView() {
        FrameLayout frameLayout = (FrameLayout) getView();
        if (frameLayout != null) {
            // The web view is detached from the old layout so that onCreateView can add it to a
            // new one. addView fails for a view that still has a parent.
            frameLayout.removeView(mOrionWebView);
        }
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
        mDrawerCallback = null;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only ids mapped to a JS element are forwarded to the page. All others go to the
        // superclass.
        if (mJSControlledMenuId != null) {
            String elementId = mJSControlledMenuItems.get(item.getItemId());
            if (elementId != null) {
                MenuItemReceiver.onElementClicked(mOrionWebView, elementId);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // JS messages are received only between onResume and onPause.
        unregisterReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String state = mSaveInstanceStateReceiver.getInstanceStateData();
        // If the receiver has no state, nothing is saved, and onCreate restores nothing.
        if (state != null) {
            outState.putString("CURA_SAVED_WEB_STATE", state);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is called when hidden, as well as when finished, so make sure the UI is updated.
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Abstract function for baseURL that we have to pass in.
     * @return URL of the page to be loaded.
     */
    public abstract String getBaseViewURL();

    /**
     * @return The default title of the fragment or view/page if there is no title set for the page.
     */
    public abstract int getDefaultTitle();

    /**
     * Method called when a page has fully loaded and the JS is ready to be communicated with.
     */
    public void onPageLoaded() {
    }

    /**
     * A method to clear out any saved module specific JS state.
     */
    public void clearJSState() {
    }

    /**
     * Flag is used by modal Fragments to set whether they are a base Fragment or a modal one.
     * @param baseModuleFragment true if a base module fragment, false if a modal module fragment.
     */
    public void setBaseModuleFragment(final boolean baseModuleFragment) {
        mBaseModuleFragment = baseModuleFragment;
    }

    /**
    * Stops the web app from handling back presses.
    */
    public void setWebviewIgnoreBackPress() {
        mWebviewHandleBackPress = false;
    }

    /**
     * Called when the web app reports that its navigation is done.
     */
    public void onDoneNavigate() {
    }

    /**
     * Updates the drawer indicator, the action mode and the action bar for the current state.
     */
    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // Base fragments always show the drawer indicator. Modal ones show it only while the
            // drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mBaseModuleFragment || mDrawerCallback.isDrawerOpen());
        }

        if (mActionMode2Option != null) {
            // The title and the enabled state are not updated while the view is missing or GONE.
            if (getView() != null && getView().getVisibility() != View.GONE) {
                mActionMode2Option.setTitle(getTitle());
                // The positive option needs both the page's enable flag and a loaded page.
                mActionMode2Option.enablePositiveOption(mEnableActionMode && mJSLoaded);
            }

            // Decide whether the action mode positive button needs to be shown or not.
            if (!TextUtils.isEmpty(mPositiveActionDisplay) && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen())) {
                mActionMode2Option.setPositiveText(mPositiveActionDisplay);
                mActionMode2Option.showActionMode(this);
            } else {
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        if (this.getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Set the title and, for base fragments, enable the home button.
                actionBar.setTitle(getTitle());

                if (mBaseModuleFragment) {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }
            }
        }

        // Receivers are resumed only once the page can be talked to.
        if (mJSLoaded) {
            for (JavascriptReceiver receiver : mReceivers) {
                receiver.onResume();
            }
        }
    }

    /**
     * Listener for the load events of the Orion web view.
     */
    public static class WebViewListener extends WebViewListenerBase {
        /**
         * The fragment is held weakly. Each callback returns if the fragment has been collected.
         */
        private final WeakReference<CuraOrionFragment> mCuraOrionFragment;
        private boolean mLoadError = false;

        @Override
        public void onHttpStatusResponse(int statusCode) {
            super.onHttpStatusResponse(statusCode);
            // Any HTTP status response marks the load as failed. The flag stays set until
            // resetLoadSucceeded.
            mLoadError = true;
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment == null) return;
            fragment.clearJSStateInternal();
        }

        @Override
        public void onPageFinished() {
            super.onPageFinished();
            if (mLoadError) {
                Logger.debug("CuraOrionFragment", "Load error, don't support JS communication.");
                return;
            }
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            // Only the first finish after a load is handled, because mJSLoaded stays true until
            // cleared.
            if (fragment == null || fragment.mJSLoaded) return;

            // mJSLoaded is set before the state is restored and before onPageLoaded. The page and
            // subclasses then see isPageLoaded() as true.
            fragment.mJSLoaded = true;
            fragment.mWebviewHandleBackPress = true;
            Activity activity = fragment.getActivity();
            if (activity != null) {
                AppUtils.logCheckPoint(activity, fragment.mCheckpointName, "RESPONSE_WITH_CONTENT");
                activity.invalidateOptionsMenu();
            }
            SaveInstanceStateReceiver.onRestoreState(fragment.mOrionWebView, fragment.mRestoredState);
            // Cleared so that a later reload does not apply the same state again.
            fragment.mRestoredState = null;
            fragment.onPageLoaded();
        }

        @Override
        public void resetLoadSucceeded() {
            super.resetLoadSucceeded();
            mLoadError = false;
        }

        private WebViewListener(CuraOrionFragment fragment) {
            mCuraOrionFragment = new WeakReference<>(fragment);
        }

        @Override
        public boolean shouldOpenExternalLinkInCustomTab(String url) {
            return true;
        }
    }

    /**
     * Listen for patient context changes to reload if needed.
     */
    public static class SetPatientContextReceiverCallback implements SetPatientContextReceiver.Callback {
        private final WeakReference<CuraOrionFragment> mCuraOrionFragment;

        @Override
        public void onPatientContextChanged() {
            // If a subclass sets mAutoReloadOnContextChange to true, then
            // reload if the patient context is changed.
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment != null && fragment.mAutoReloadOnContextChange) {
                // Clearing mJSLoaded lets the loadOrionView guard pass. A reload still needs
                // mLoggedInView.
                fragment.mJSLoaded = false;
                fragment.loadOrionView();
            }
        }

        private SetPatientContextReceiverCallback(CuraOrionFragment fragment) {
            mCuraOrionFragment = new WeakReference<>(fragment);
        }
    }

    /**
     * Positive action text or enabled state changed.
     */
    public static class ActionModeReceiverCallback implements ActionModeReceiver.Callback {
        private final WeakReference<CuraOrionFragment> mCuraOrionFragment;

        @Override
        public void onShowPositiveText(String positiveText) {
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment == null) return;
            // Null text hides the button. The new value takes effect when the options menu is
            // rebuilt.
            fragment.mPositiveActionDisplay = positiveText;
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
        }

        @Override
        public void onPositiveEnabled(boolean enable) {
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment == null) return;
            // Stored until the options menu is rebuilt.
            fragment.mEnableActionMode = enable;
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
        }

        private ActionModeReceiverCallback(CuraOrionFragment fragment) {
            mCuraOrionFragment = new WeakReference<>(fragment);
        }
    }

    public static class ScreenTitleReceiverCallback implements ScreenTitleReceiver.Callback {
        private final WeakReference<CuraOrionFragment> mCuraOrionFragment;

        @Override
        public void onTitleText(String title) {
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment == null) return;
            fragment.mWebviewTitle = title;
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
        }

        private ScreenTitleReceiverCallback(CuraOrionFragment fragment) {
            mCuraOrionFragment = new WeakReference<>(fragment);
        }
    }

    public static class MenuItemReceiverCallback implements MenuItemReceiver.Callback {
        private final WeakReference<CuraOrionFragment> mCuraOrionFragment;

        @Override
        public void onItemVisible(Map<String, Boolean> menuDisplay) {
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment == null) return;
            // The whole map is replaced. Names missing from the latest message fall back to the
            // menu XML visibility.
            fragment.mDisplayMenuItems = menuDisplay;
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
        }

        private MenuItemReceiverCallback(CuraOrionFragment fragment) {
            mCuraOrionFragment = new WeakReference<>(fragment);
        }
    }

    public static class NavigateDoneReceiverCallback implements NavigateDoneReceiver.Callback {
        private final WeakReference<CuraOrionFragment> mCuraOrionFragment;

        @Override
        public void onDoneNavigate() {
            CuraOrionFragment fragment = mCuraOrionFragment.get();
            if (fragment == null) return;
            fragment.onDoneNavigate();
        }

        private NavigateDoneReceiverCallback(CuraOrionFragment fragment) {
            mCuraOrionFragment = new WeakReference<>(fragment);
        }
    }
}
