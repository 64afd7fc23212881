package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.UserSearch;
import com.ixravio.cura.medications.datamodel.common.Position;
import com.ixravio.cura.medications.datamodel.common.SearchProvider;
import com.ixravio.cura.medications.datamodel.response.UserSearchResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.CuraPrsnlScannedProcessor;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.PersonnelResponse;
import com.ixravio.cura.ui.elements.CursorAdapterLoader;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.TextTwoLineListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

/**
 * <p>
 * An {@link ICuraFragment} subclass which displays a list of users based on the user
 * input, and lets a user be selected from the list or by scanning.
 * </p>
 *
 * @param <T> An optional type parameter representing any extra data that needs to be passed along
 *            to the selection callbacks via this fragment
 */
public class UserSearchFragment<T extends Serializable> extends CuraAuthnFragment implements
        CuraPrsnlScannedProcessor.OnPrsnlScannedListener,
        CursorRecyclerAdapter.OnItemClickListener<TextTwoLineListItem<SearchProvider>> {

    /**
     * The key for persisting the search string
     */
    private final static String CURA_USER_SEARCH_QUERY = "CURA_USER_SEARCH_QUERY";

    /**
     * Key for the action to execute when a user is selected
     */
    private final static String CURA_USER_SELECTED_ACTION = "CURA_USER_SELECTED_ACTION";

    /**
     * Key for an optional list of user ids that should never get populated in search
     */
    private final static String CURA_USER_EXCLUDED_USERS = "CURA_USER_EXCLUDED_USERS";

    /**
     * Key for an optional extra data to pass through within this fragment to {@link OnUserSelectedAction}
     */
    private final static String CURA_USER_EXTRA_DATA = "CURA_USER_EXTRA_DATA";

    /**
     * A set of user IDs that will not be loaded as part of a search
     */
    private final HashSet<String> mExcludedUsers = new HashSet<>();

    /**
     * The database helper used to access the searchable users table
     */
    private transient ProviderSearchDbHelper mProviderDatabaseHelper;

    /**
     * The adapter that binds the cursor data to the user list
     */
    private transient CursorRecyclerAdapter<SearchProvider, TextTwoLineListItem<SearchProvider>> mCursorAdapter;

    /**
     * The callback that calls back into the main activity with the result of a selected user
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * The callback that provides control over the drawer in the main activity
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * The callback that allows a scanned prsnl card to notify the scanning activity to clear its toast
     */
    private transient ScanManager.ScanResetListener mScanListener;

    /**
     * The action to execute when a user is selected
     */
    private OnUserSelectedAction<T> mUserSelectedAction;

    /**
     * A view holder for the user interface elements
     */
    public transient ViewHolder mViewHolder;

    /**
     * A count down timer used to introduce a pause between input and search execution
     */
    private final LoadTimer<T> mRequestCountDownTimer = new LoadTimer<>(this, 500, 500);

    /**
     * The current user search query
     */
    private String mSearchQuery;

    /**
     * The object that an activity can pass along to the user selection action for extra
     * functionality.
     */
    private T mExtraData;

    /**
     * Required Constructor
     */
    public UserSearchFragment() {
        TAG = "UserSearchFragment";
        mCheckpointName = "CURA_MEDS_USERSEARCH_READ";

        //cache is valid for 5 minutes
        setDefaultCacheLookback(300);
    }

    /**
     * The post selection behavior of the UserSearchFragment
     */
    public interface OnUserSelectedAction<M extends Serializable> extends Serializable {
        /**
         * Called when a user has been selected by a user
         *
         * @param ionActivity the ionActivity to use as a base context
         * @param user        the provider that was selected
         * @param callback    the parent activity, which has access to the fragment
         *                    mechanism
         * @param extraData   any extra data passed along from the user search fragment
         * @param listener    the listener to notify when the selection action is complete
         */
        void onUserSelected(IonActivity ionActivity,
                            SearchProvider user,
                            ICuraFragment.OnFragmentSelected callback,
                            M extraData,
                            OnUserSelectedCompleteListener listener);

        /**
         * Called when a scanned user is excluded from being chosen
         *
         * @param user        the provider that was scanned
         * @param ionActivity the activity from which the scan occurred
         */
        void onExcludedUserScanned(SearchProvider user, IonActivity ionActivity);
    }

    /**
     * Interface definition that an activity can use to
     * get called when a selection has been made by the
     * post selection action. This callback
     * is not meant to notify requestors of when a
     * request returns from the back end, but will
     * notify when an action related to a selected
     * user has complete
     */
    public interface OnUserSelectedCompleteListener extends Serializable {
        /**
         * Raised when a selection attempt has completed.
         *
         * @param success true if the selection was successful, otherwise false.
         */
        void onUserSelectedComplete(boolean success);
    }

    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs) {
        Logger.info(TAG, "GetData");
        final boolean empty;
        // mSearchQuery is shared with CursorThreadOperator, which reads it on the loader thread.
        // Every read and write takes this lock.
        synchronized (this) {
            empty = TextUtils.isEmpty(mSearchQuery);
        }
        // An empty query sends no request. It goes down the no-content path, which clears the wait
        // cursor and empties the list.
        if (empty) {
            onNoContentResponse(null, UserSearchResponse.class);
            return;
        }

        super.getData(dataArgs);
        // The wait cursor is cleared again by each of the response, error, failure and no-content
        // callbacks, and by onStop.
        mResponseProcessor.setActionBarWaitCursor(true);

        final UserSearch searchRequest = new UserSearch();
        synchronized (this) {
            searchRequest.userName = mSearchQuery;
        }

        // request via the Requestor
        final CuraResponseListener listener =
                new CuraResponseListener(null, TAG,
                        mCheckpointName, UserSearchResponse.class,
                        mResponseProcessor, getActivity(),
                        true, mCheckpointName);

        JsonRequestor.sendRequest(
                listener,
                this,
                getCacheLookback(),
                false,
                searchRequest,
                true);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity must implement OnFragmentSelected. The drawer and scan-reset interfaces are
        // optional and stay null when the activity lacks them.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        mCallback = (ICuraFragment.OnFragmentSelected) activity;
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }

        if (activity instanceof ScanManager.ScanResetListener) {
            mScanListener = (ScanManager.ScanResetListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // register to listen to the scanning processor
        final ScanProcessor scanProcessor = ScanManager.getScanProcessor(16);
        if (scanProcessor instanceof CuraPrsnlScannedProcessor) {
            ((CuraPrsnlScannedProcessor) scanProcessor).setListener(this);
        }
        // The processor id used here matches onResume's registration and the unregistration in
        // onPause.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(16);
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        synchronized (this) {
            // A restored query keeps the list visible. Without one, the scan tip is shown.
            showSearch(!TextUtils.isEmpty(mSearchQuery));
        }
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public boolean onBackPressed() {
        final boolean hasQuery;
        synchronized (this) {
            hasQuery = !TextUtils.isEmpty(mSearchQuery);
            // The query is cleared inside the lock before setQuery runs. setQuery passes through
            // onQueryTextChange with empty text, which then fetches and clears the list.
            if (hasQuery) {
                mSearchQuery = null;
            }
        }

        if (hasQuery) {
            mViewHolder.mSearchView.setQuery("", false);
            // requestFocus followed by clearFocus makes the focus listener fire with false.
            // showSearch(false) then shows the scan tip, because the query is now empty.
            mViewHolder.mSearchView.requestFocus();
            mViewHolder.mSearchView.clearFocus();
            return true;
        } else {
            // With no query, the back press is handled by the base class.
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // When the activity is finishing, initialize is skipped. mCursorAdapter stays null, so
        // onCreateView returns the bare layout too.
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        // register for back press to clear query
        setHasBackPressAction(true);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final View root = inflater.inflate(R.layout.user_search_fragment, container, false);
        // This early return avoids using the adapter and view holder that were never set up.
        if (getActivity().isFinishing()) {
            return root;
        }

        mViewHolder = new ViewHolder(root);
        synchronized (this) {
            // This restores the query saved in onSaveInstanceState. Passing false means nothing is
            // submitted.
            mViewHolder.mSearchView.setQuery(mSearchQuery, false);
        }

        // handle item clicks
        mCursorAdapter.setOnItemClickListener(this);

        //recycler view stuff
        mViewHolder.mUserList.setHasFixedSize(true);//performance increase
        mViewHolder.mUserList.setAdapter(mCursorAdapter);
        mViewHolder.mUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewHolder.mUserList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // search input text change listener
        mViewHolder.mSearchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                // immediately stop any load that is scheduled
                mRequestCountDownTimer.cancel();

                //Request from the server when either query is empty or the query grew by more than one character
                final boolean fetchRemote;
                synchronized (UserSearchFragment.this) {
                    // A server request is needed when either side is empty or the text grew by two
                    // or more characters at once, as a paste does. Typing one more character, or
                    // deleting, only filters the local table. Example: "smi" to "smit" filters
                    // locally; "smi" to "smith" asks the server.
                    boolean fetch = TextUtils.isEmpty(mSearchQuery) || TextUtils.isEmpty(newText);
                    if (!fetch) {
                        fetch = (mSearchQuery.length() + 1) < newText.length();
                    }

                    fetchRemote = fetch;
                    mSearchQuery = newText;
                }

                if (fetchRemote) {
                    getData(IDataRetriever.DataArgs.NONE);
                } else {
                    // The local table is filtered at once, and the server is asked again once
                    // typing pauses for 500 ms. Every keystroke cancels that pending request
                    // first, so only the last pause triggers one.
                    mCursorAdapter.requeryCursor();
                    mRequestCountDownTimer.start();
                }

                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // immediately stop any load that is scheduled
                mRequestCountDownTimer.cancel();

                //load the results for the submitted query
                getData(IDataRetriever.DataArgs.NONE);
                AppUtils.hideKeyboard(getActivity());
                setActionBarExpanded(true);
                // Returning true marks the submit as handled.
                return true;
            }
        });

        // The list is shown while the search view has focus. On losing focus it is hidden only
        // when the query is empty.
        mViewHolder.mSearchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> showSearch(hasFocus));

        mViewHolder.mUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // hide keyboard while scrolling
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(getActivity());
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        // Closing the helper discards the in-memory table along with it.
        if (mProviderDatabaseHelper != null) {
            mProviderDatabaseHelper.close();
        }

        setHasBackPressAction(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mCallback is not cleared here and keeps its last activity.
        mDrawerCallback = null;
        mScanListener = null;
    }

    @Override
    public void onErrorResponse(final VolleyError error, final Class responseClass) {
        // Errors are logged only. The user gets no prompt and the list keeps its current rows.
        mResponseProcessor.setActionBarWaitCursor(false);
        Logger.debug(TAG, "Search for user returned an error with no prompt to the user.");
    }

    @Override
    public void onFailedResponse(final Class responseClass, final boolean isErrorFromCache) {
        mResponseProcessor.setActionBarWaitCursor(false);
        Logger.debug(TAG, "Search for user failed with no prompt to the user.");
    }

    @Override
    public void onNoContentResponse(@Nullable final CernResponse cernResponse, @Nullable final Class responseClass) {
        mResponseProcessor.setActionBarWaitCursor(false);
        super.onNoContentResponse(cernResponse, responseClass);

        // Called with no data, so the table is emptied and the list ends up blank.
        mCursorAdapter.executeAsyncDataUpdate();
        setFragmentVisibility(true);
    }

    @Override
    public void onPause() {
        // Unregistering keeps scans from reaching a paused fragment. The activity is also told to
        // reset its scan state.
        ScanProcessor scanProcessor = ScanManager.getScanProcessor(16);
        if (scanProcessor instanceof CuraPrsnlScannedProcessor) {
            ((CuraPrsnlScannedProcessor) scanProcessor).setListener(null);
        }
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
        super.onPause();
    }

    @Override
    public void onPrsnlScanned(final PersonnelResponse personnel) {

        //ensure that we have something to work with
        if (personnel == null) {
            return;
        }

        //map the response to the model object
        final SearchProvider user = new SearchProvider();
        // A Position is always created so that consumers can read positionCode.display without a
        // null check.
        user.positionCode = new Position();
        user.positionCode.display = personnel.positionDisplay;
        user.providerId = personnel.id;
        user.providerNameFullFormatted = personnel.fullName;
        user.firstName = personnel.firstName;
        user.lastName = personnel.lastName;

        //ensure that the scanned user is allowed to be selected
        //if not then inform the listener and short-circuit
        if (mExcludedUsers.contains(user.providerId)) {
            mUserSelectedAction.onExcludedUserScanned(user, getIonActivity());
            return;
        }

        selectUser(user);
    }

    @Override
    public void onResponse(final Object data) {
        mResponseProcessor.setActionBarWaitCursor(false);
        super.onResponse(data);
        Logger.info(TAG, "onResponse");

        final UserSearchResponse response = (UserSearchResponse) data;

        //set the updated cursor data query
        mCursorAdapter.executeAsyncDataUpdate(response.providerList);

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(UserSearchFragment.class);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        synchronized (this) {
            outState.putString(CURA_USER_SEARCH_QUERY, mSearchQuery);
        }
    }

    @Override
    public void onStop() {
        mResponseProcessor.setActionBarWaitCursor(false);
        super.onStop();

        //cancel any in process countdown timer
        // immediately stop any load that is scheduled
        mRequestCountDownTimer.cancel();

    }

    @Override
    public void setActionBarWaitCursor(final boolean show) {
        RequestorUtils.showActionBarWaitCursor(getActivity(), this, show);
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getActivity() != null) {
            final AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
            final ActionBar actionBar = parentActivity.getSupportActionBar();

            if (actionBar != null) {
                // set the title of the personnel search
                actionBar.setTitle(R.string.personnel_title);
            }
        }
    }

    /**
     * Creates the arguments bundle used to construct an instance of this fragment
     *
     * @param userSelectedAction the action to execute when a user is selected.  Must not be null
     * @param excludedUsers      a list of users that is to be excluded (invisible) from the search results.  May be null.
     * @param extraData          any extra data to be passed along to the user selection action via the parent activity.  May be null.
     * @param <M>                any extra data that should be attached to the fragment.
     * @return a new bundle object
     * @throws IllegalArgumentException if {@param userSelectedAction} is null
     */
    public static <M extends Serializable> Bundle buildArguments(@NonNull final OnUserSelectedAction<M> userSelectedAction, @Nullable final HashSet<String> excludedUsers, @Nullable final M extraData)
            throws IllegalArgumentException {

        //validate our args
        if (userSelectedAction == null) {
            // The action is the only required argument. A null set of excluded users or null extra
            // data is accepted.
            throw new IllegalArgumentException("UserSearchFragment userSelectedAction must be provided.");
        }

        final Bundle args = new Bundle();
        args.putSerializable(CURA_USER_SELECTED_ACTION, userSelectedAction);
        args.putSerializable(CURA_USER_EXCLUDED_USERS, excludedUsers);
        args.putSerializable(CURA_USER_EXTRA_DATA, extraData);

        return AppUtils.createCleanBundle(args);
    }

    /**
     * Initializes the fragment
     *
     * @param savedInstanceState the saved instance state.  Will be null the first time initialize has been called
     * @throws IllegalArgumentException if the fragment is not passed its arguments or a user selected action
     */
    private void initialize(final Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            synchronized (this) {
                mSearchQuery = savedInstanceState.getString(CURA_USER_SEARCH_QUERY);
            }
        }

        final Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException(TAG + " arguments must be supplied");
        }

        //get the UserSelectedAction object.  This may not be null
        final Serializable selectedAction = arguments.getSerializable(CURA_USER_SELECTED_ACTION);
        if (selectedAction == null) {
            throw new IllegalArgumentException("The OnUserSelectedAction object must be supplied");
        }
        mUserSelectedAction = (OnUserSelectedAction<T>) selectedAction;

        //get the excluded users
        mExcludedUsers.clear();
        final HashSet<String> excludedUserStrings = (HashSet<String>) arguments.getSerializable(CURA_USER_EXCLUDED_USERS);
        if (excludedUserStrings != null) {
            mExcludedUsers.addAll(excludedUserStrings);
        }

        //get the extra data if any.  May be null
        if (arguments.getSerializable(CURA_USER_EXTRA_DATA) != null) {
            mExtraData = (T) arguments.getSerializable(CURA_USER_EXTRA_DATA);
        }

        // Each initialization opens a new in-memory database with an empty table.
        mProviderDatabaseHelper = new ProviderSearchDbHelper(getActivity());

        mCursorAdapter = new CursorRecyclerAdapter<>(getActivity(),
                new TextTwoLineListItem<>("", ""),
                new CursorRecyclerAdapter.ListItemFromCursor<SearchProvider, TextTwoLineListItem<SearchProvider>>() {
                    @Override
                    public SearchProvider convertCursorToObject(@NonNull final Cursor cursor) {
                        return ProviderSearchDbHelper.convertCursorToProvider(cursor);
                    }

                    @Override
                    public TextTwoLineListItem<SearchProvider> populateListItemFromObject(@NonNull final SearchProvider record) {
                        // positionCode is never null here, because convertCursorToProvider always
                        // sets it.
                        return new TextTwoLineListItem<>(record.providerNameFullFormatted, record.positionCode.display, record);
                    }
                },
                new CursorAdapterLoader(getActivity(),
                        new CursorThreadOperator(this)

                ),
                LoaderManager.getInstance(this)
        );
    }

    /**
     * @param data the provider that was selected by the user
     */
    private void selectUser(@NonNull final SearchProvider data) {
        // The pending delayed search is cancelled so it cannot refresh the list after a user has
        // been chosen.
        mRequestCountDownTimer.cancel();
        AppUtils.hideKeyboard(getActivity());
        // The completion listener holds the fragment only weakly. The action may keep it without
        // keeping the fragment alive.
        this.mUserSelectedAction.onUserSelected(getIonActivity(), data, mCallback, mExtraData, new UserSelectedCompleteListener(this));
    }

    /**
     * Hide or show the list view depending on whether
     * the search view is expanded or not
     */
    private void showSearch(final boolean searching) {
        if (searching) {
            mViewHolder.mScanText.setVisibility(View.GONE);
            mViewHolder.mUserList.setVisibility(View.VISIBLE);
        } else {
            final boolean empty;
            synchronized (this) {
                empty = TextUtils.isEmpty(mSearchQuery);
            }

            // When not searching and a query is present, visibility is left unchanged so the
            // results stay on screen.
            if (empty) {
                // expand the search view if it is not already expanded and we are not presently searching
                setActionBarExpanded(true);
                mViewHolder.mScanText.setVisibility(View.VISIBLE);
                mViewHolder.mUserList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(final IItem.ViewHolder holder, final TextTwoLineListItem<SearchProvider> item) {
        mRequestCountDownTimer.cancel();
        this.selectUser(item.getData());
    }

    /**
     * A view holder for the key view components of the user search fragment
     */
    public static class ViewHolder {
        /**
         * Holds the method search control
         */
        public final SearchView mSearchView;

        /**
         * Holds the prsnl scanning tip
         */
        public final TextView mScanText;

        /**
         * Holds the list of users
         */
        public final RecyclerView mUserList;

        /**
         * The view that is the root view of this fragment
         */
        public final View mRootView;

        /**
         * Creates the view holder and initializes with the view specifics
         *
         * @param root the root view of this view holder
         * @throws IllegalArgumentException if {@param root} is null
         * @throws NullPointerException     if some of the view elements cannot be resolved
         */
        public ViewHolder(@NonNull final View root) throws IllegalArgumentException, NullPointerException {

            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = root;

            mSearchView = root.findViewById(R.id.user_search_searchview);
            mScanText = root.findViewById(R.id.user_search_scan_text);
            mUserList = root.findViewById(R.id.user_search_user_list);

            //validate all objects were found
            if (mSearchView == null
                    || mScanText == null
                    || mUserList == null) {
                // Every view must exist in the layout. A missing one fails here rather than on
                // first use.
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    /**
     * The UserSelectedCompleteListener that is responsible for interacting with the user search fragment once it returns
     */
    public static class UserSelectedCompleteListener implements OnUserSelectedCompleteListener {

        /**
         * A weak reference, because this listener is Serializable and handed to the caller's
         * action, which may outlive the fragment.
         */
        private final WeakReference<UserSearchFragment> mUserSearchFragment;

        private UserSelectedCompleteListener(final UserSearchFragment fragment) {
            mUserSearchFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onUserSelectedComplete(final boolean success) {

            // On failure nothing happens, and the user stays on the search screen.
            if (success) {
                final UserSearchFragment fragment = mUserSearchFragment.get();

                if (fragment == null || fragment.getActivity() == null) {
                    Logger.debug(UserSelectedCompleteListener.class.getSimpleName(), "UserSearchFragment is out of scope in onUserSelectedComplete.");
                    return;
                }

                // The back-press action is turned off first. Otherwise onBackPressed would only
                // clear the query instead of leaving the fragment.
                fragment.setHasBackPressAction(false);
                fragment.getActivity().onBackPressed();
            }
        }
    }

    /**
     * An asynchronous thread that runs cursor updates on a separate thread than the UI thread.
     * This thread is responsible for querying the database for results
     */
    @Instrumented
    public static class CursorThreadOperator implements CursorAdapterLoader.OnPerformThreadedOperation {

        /**
         * The columns to pull from the cursor.  This is related to mapping the DB provider cursor
         * to a usable provider object
         */
        private final String[] mColumns = new String[]{
                "_id",
                "providerid",
                "fullname",
                "firstName",
                "lastName",
                "position"};

        /**
         * The weak reference to the parent user search fragment
         */
        private final WeakReference<UserSearchFragment> mWeakUserSearchFragment;

        /**
         * Constructor.
         *
         * @param fragment a reference to the parent user search fragment
         */
        private CursorThreadOperator(@NonNull final UserSearchFragment fragment) {
            mWeakUserSearchFragment = new WeakReference<>(fragment);
        }

        @Override
        public Cursor onPerformThreadedCursorUpdate() {

            final UserSearchFragment fragment = mWeakUserSearchFragment.get();
            if (fragment == null) {
                // Once the fragment has been collected, no cursor is produced.
                return null;
            }

            final String searchQuery;
            // Starting values: a null selArgs[0] means no filter at all, and an empty selArgs[1]
            // or [2] means that name part was not given.
            final String[] selArgs = new String[3];
            selArgs[0] = null;
            selArgs[1] = "";
            selArgs[2] = "";

            //get the search query from the parent fragment
            synchronized (fragment) {
                if (!TextUtils.isEmpty(fragment.mSearchQuery)) {
                    // Leading and trailing asterisks are removed before building LIKE patterns.
                    // Example: "**smi*" becomes "smi". A query of only asterisks becomes empty and
                    // is treated like no query.
                    searchQuery = fragment.mSearchQuery.replaceAll("(^\\*+)|(\\*+$)", "");
                } else {
                    searchQuery = null;
                }
            }

            //if the query is null or empty then all results in the table are returned.
            //otherwise the full name select arg is always set.
            if (searchQuery != null && !searchQuery.isEmpty()) {
                // selArgs[0] always filters the full name once there is text. selArgs[1] and [2]
                // hold first and last name patterns, and stay empty unless the text splits into
                // exactly two parts.
                selArgs[0] = "%" + searchQuery + "%";
                selArgs[1] = "";
                selArgs[2] = "";

                //when searching for names by a first and last name, the input may contain a space
                if (searchQuery.contains(" ") && !searchQuery.contains(",")) {
                    // The text is trimmed first and split on the first space only. "John Smith Jr"
                    // gives "John" and "Smith Jr". "John " trims to a single token and falls back
                    // to full name only.
                    final String[] requestTokens = searchQuery.trim().split(" ", 2);
                    if (requestTokens.length == 2) {
                        selArgs[1] = "%" + requestTokens[0].trim() + "%";
                        selArgs[2] = "%" + requestTokens[1].trim() + "%";
                    }
                } else {
                    //When searching by last name and first name the input is comma separated.
                    final String[] requestTokens = searchQuery.split(",");
                    // Any other count of comma parts leaves first and last empty. "Smith," splits
                    // to one part because Java drops trailing empty strings. "a,b,c" splits to
                    // three parts.
                    if (requestTokens.length == 2) {
                        // A blank half such as in "Smith, " still gives "%%", which matches any
                        // non-null value. The search then narrows on the other name only.
                        selArgs[1] = "%" + requestTokens[1].trim() + "%";
                        selArgs[2] = "%" + requestTokens[0].trim() + "%";
                    }
                }
            }

            //query the data.  Only query by first name/last name if they were provided - otherwise
            //fallback to full name
            Cursor cursor = null;
            try {
                final SQLiteDatabase db = fragment.mProviderDatabaseHelper.getReadableDatabase();
                // The OR clause needs all three arguments bound, so it is used only when a first
                // or last pattern exists. Otherwise only the full name filter is applied.
                if (selArgs[0] != null && (!selArgs[1].isEmpty() || !selArgs[2].isEmpty())) {
                    final String fullNameClause = "fullname LIKE ? ";
                    final String firstNameClause = "firstName LIKE ?";
                    final String lastNameClause = "lastName LIKE ?";
                    cursor = (db instanceof SQLiteDatabase)?
                        SQLiteInstrumentation.query(db,
                            ProviderSearchDbHelper.TABLE_USER_SEARCH,
                            mColumns,
                            fullNameClause + " OR ( " + firstNameClause + " AND " + lastNameClause + " )",
                            selArgs,
                            null,
                            null,
                            ProviderSearchDbHelper.COLUMN_PROVIDER_FULL_NAME + " ASC"
                        ): db.query(ProviderSearchDbHelper.TABLE_USER_SEARCH,
                            mColumns,
                            fullNameClause + " OR ( " + firstNameClause + " AND " + lastNameClause + " )",
                            selArgs,
                            null,
                            null,
                            ProviderSearchDbHelper.COLUMN_PROVIDER_FULL_NAME + " ASC"
                        );
                } else {
                    // With no search text there is no WHERE clause and every cached row is
                    // returned, ordered by full name.
                    final String columnClause = selArgs[0] == null ? null : "fullname LIKE ?";
                    final String[] selection = selArgs[0] == null ? null : new String[]{selArgs[0]};
                    cursor =  (db instanceof SQLiteDatabase)?
                        SQLiteInstrumentation.query(db, ProviderSearchDbHelper.TABLE_USER_SEARCH,
                                                    mColumns, columnClause,
                                                    selection, null, null,
                                                    ProviderSearchDbHelper.COLUMN_PROVIDER_FULL_NAME + " ASC"
                        ): db.query(ProviderSearchDbHelper.TABLE_USER_SEARCH,
                                    mColumns, columnClause,
                                    selection, null, null,
                                    ProviderSearchDbHelper.COLUMN_PROVIDER_FULL_NAME + " ASC"
                        );
                }
            } catch (IllegalStateException e) {
                Logger.log(Log.DEBUG, CursorThreadOperator.class.getCanonicalName(), "failed to update DB cursor", e);
            }

            return cursor;
        }

        @Override
        public boolean onPerformThreadedDataUpdate(final Object... data) {

            final UserSearchFragment fragment = mWeakUserSearchFragment.get();
            if (fragment == null) {
                return false;
            }

            //first, create the write db
            try {
                final SQLiteDatabase db = fragment.mProviderDatabaseHelper.getWritableDatabase();
                //clear the old data
                if (db instanceof SQLiteDatabase)
                    SQLiteInstrumentation.execSQL(db, "DELETE FROM " + ProviderSearchDbHelper.TABLE_USER_SEARCH);
                else db.execSQL("DELETE FROM " + ProviderSearchDbHelper.TABLE_USER_SEARCH);

                //ensure that the data is what we wanted, namely a list of providers
                if (data == null
                        || data.length == 0
                        || !(data[0] instanceof List)) {
                    return true;
                }

                //when filling out the table make sure not to add any excluded user
                for (final SearchProvider provider : (List<SearchProvider>) data[0]) {
                    // Excluded users are filtered here, when rows are inserted, so they never
                    // reach the list. Null entries are skipped.
                    if (provider != null
                            && !fragment.mExcludedUsers.contains(provider.providerId)) {
                        final ContentValues cv = new ContentValues();
                        cv.put(ProviderSearchDbHelper.COLUMN_PROVIDER_ID, provider.providerId);
                        cv.put(ProviderSearchDbHelper.COLUMN_PROVIDER_FULL_NAME, provider.providerNameFullFormatted);
                        cv.put(ProviderSearchDbHelper.COLUMN_PROVIDER_FIRST_NAME, provider.firstName);
                        cv.put(ProviderSearchDbHelper.COLUMN_PROVIDER_LAST_NAME, provider.lastName);
                        // The position column stays null when a provider has no position code.
                        // convertCursorToProvider still builds a Position, so the list item never
                        // sees a null positionCode.
                        if (provider.positionCode != null) {
                            cv.put(ProviderSearchDbHelper.COLUMN_PROVIDER_POSITION, provider.positionCode.display);
                        }

                        if (db instanceof SQLiteDatabase)
                            SQLiteInstrumentation.insert(db, ProviderSearchDbHelper.TABLE_USER_SEARCH, null, cv);
                        else db.insert(ProviderSearchDbHelper.TABLE_USER_SEARCH, null, cv);
                    }
                }
            } catch (IllegalStateException e) {
                Logger.log(Log.DEBUG, CursorThreadOperator.class.getCanonicalName(), "failed to update database", e);
            }

            return true;
        }
    }

    /**
     * The timer responsible for requesting the search data once the delay has elapsed
     *
     * @param <T> an optional type parameter representing any extra data that needs to be passed along
     *            to the selection callbacks via this fragment
     */
    public static class LoadTimer<T extends Serializable> extends CountDownTimer {

        /**
         * The fragment to load once the timer has completed
         */
        private final WeakReference<UserSearchFragment<T>> mWeakFragment;

        /**
         * Constructor
         *
         * @param activity          the UserSearchFragment to reference
         * @param millisInFuture    the number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval the interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private LoadTimer(@NonNull final UserSearchFragment<T> activity, final long millisInFuture, final long countDownInterval) {
            // 500 ms delay with a 500 ms tick interval. onTick does nothing, so only onFinish
            // matters.
            super(millisInFuture, countDownInterval);

            mWeakFragment = new WeakReference<>(activity);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            //This no-op implementation is for completeness.
        }

        @Override
        public void onFinish() {
            // getData reads the current mSearchQuery, so the request uses the latest text, not the
            // text typed when the timer started.
            final UserSearchFragment<T> activity = mWeakFragment.get();

            if (activity != null) {
                activity.getData(IDataRetriever.DataArgs.NONE);
            }
        }
    }

    /**
     * A basic object helper used to handle a locally cached user database which integrates with the local
     * full-text search to provide a searchable view
     */
    @Instrumented
    public static final class ProviderSearchDbHelper extends SQLiteOpenHelper {

        /**
         * The name of the searchable users table
         */
        private final static String TABLE_USER_SEARCH = "PROVIDER_FTS";
        private final static String COLUMN_PROVIDER_ID = "providerid";
        private final static String COLUMN_PROVIDER_FULL_NAME = "fullname";
        private final static String COLUMN_PROVIDER_FIRST_NAME = "firstName";
        private final static String COLUMN_PROVIDER_LAST_NAME = "lastName";
        private final static String COLUMN_PROVIDER_POSITION = "position";

        /**
         * Constructor
         *
         * @param ctx a context to inject in the base class constructor
         */
        private ProviderSearchDbHelper(@NonNull final Context ctx) {
            // With a null name SQLiteOpenHelper keeps the database in memory. Each helper starts
            // with an empty table, and its contents are lost when it is closed in onDestroy.
            super(ctx, null, null, 1);

            //we open the database here so that it is available for all other utilities that
            //employ the SQLite cursor utilities.
            this.getWritableDatabase();
        }

        @Override
        public void onCreate(@NonNull final SQLiteDatabase db) {
            // An fts3 virtual table is used, and the queries above match against it with LIKE.
            final String SQL_CREATE_MEDS = "CREATE VIRTUAL TABLE "
                    + TABLE_USER_SEARCH + " USING fts3("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_PROVIDER_ID + " TEXT UNIQUE,"
                    + COLUMN_PROVIDER_FULL_NAME + " TEXT,"
                    + COLUMN_PROVIDER_FIRST_NAME + " TEXT,"
                    + COLUMN_PROVIDER_LAST_NAME + " TEXT,"
                    + COLUMN_PROVIDER_POSITION + " TEXT)";
            if (db instanceof SQLiteDatabase)
                SQLiteInstrumentation.execSQL(db,SQL_CREATE_MEDS);
            else db.execSQL(SQL_CREATE_MEDS);
        }

        @Override
        public void onUpgrade(@NonNull final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            if (db instanceof SQLiteDatabase)
                SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_USER_SEARCH);
            else db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_SEARCH);
            onCreate(db);
        }

        @Override
        public void onDowngrade(@NonNull final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // A version change in either direction drops and recreates the table. No cached rows
            // are migrated.
            onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * Converts a cursor object to a search provider object
         *
         * @param cursor the cursor object to convert.  This cursor's current position will be used
         * @return the {@link SearchProvider} object with the current cursor data
         */
        @NonNull
        private static SearchProvider convertCursorToProvider(@NonNull final Cursor cursor) {
            final SearchProvider provider = new SearchProvider();

            // The column indexes follow the order of CursorThreadOperator.mColumns: 1 is
            // providerid, 2 is fullname and 5 is position. Reordering that array breaks this
            // mapping. First and last names are not read back.
            provider.providerId = cursor.getString(1);
            provider.providerNameFullFormatted = cursor.getString(2);
            provider.positionCode = new Position();
            provider.positionCode.display = cursor.getString(5);

            return provider;
        }
    }
}
