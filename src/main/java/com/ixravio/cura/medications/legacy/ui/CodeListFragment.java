package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SearchView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.f.a.a.FreeTextChangeListener;
import b.b.c.f.a.a.ItemClickListener;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CursorAdapterLoader;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fragment that handles displaying code selection options. <br>
 * <br>
 * Arguments must be constructed using the provided builder factory method {@link CodeListFragment#buildArguments(boolean, boolean, boolean, String, CodeCache.CodeListType, Code, String, Serializable, CodeListFragment.OnSaveAction)}.
 * <br>
 * This class utilized {@link ActionMode2Option} to handle the selections that can be made by user. <br>
 * <p>
 * The {@link Serializable} model passed to this fragment should be used if the calling Activity or Fragment needs to provide additional data to use upon
 * saving any modifications to the selection.
 * <br>
 * <h3>{@link com.ixravio.cura.base.IResponseReceivedListener}</h3>
 * On resume, the fragment notifies the response received listeners with {@link CodeListFragment} as the {@link Class}.
 * </p>
 */
public class CodeListFragment<T extends Serializable> extends CuraAuthnFragment implements ActionMode2Option.Callback {

    private static final String CURA_MEDICATIONS_CODE_LIST = "CURA_MEDICATIONS_CODE_LIST";

    private static final String CURA_MEDICATIONS_CODE_LIST_TITLE_TEXT = "CURA_MEDICATIONS_CODE_LIST_TITLE_TEXT";
    private static final String CURA_MEDICATIONS_CODE_LIST_EXTRA_DATA = "CURA_MEDICATIONS_CODE_LIST_EXTRA_DATA";
    private static final String CURA_MEDICATIONS_CODE_LIST_SAVE_ACTION = "CURA_MEDICATIONS_CODE_LIST_SAVE_ACTION";
    private static final String CURA_MEDICATIONS_CODE_LIST_SELECTION_OPTIONAL = "CURA_MEDICATIONS_CODE_LIST_SELECTION_OPTIONAL";
    private static final String CURA_MEDICATIONS_CODE_LIST_ALLOW_FREE_TEXT = "CURA_MEDICATIONS_CODE_LIST_ALLOW_FREE_TEXT";
    private static final String CURA_MEDICATIONS_CODE_LIST_ALLOW_COMMENT = "CURA_MEDICATIONS_CODE_LIST_ALLOW_COMMENT";
    private static final String CURA_MEDICATIONS_CODE_LIST_FREE_TEXT = "CURA_MEDICATIONS_CODE_LIST_FREE_TEXT";
    private static final String CURA_MEDICATIONS_CODE_LIST_COMMENT = "CURA_MEDICATIONS_CODE_LIST_COMMENT";
    private static final String CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED = "CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED";
    private static final String CURA_CODE_SEARCH_QUERY = "CURA_CODE_SEARCH_QUERY";

    public interface OnSaveCompleteListener extends Serializable {
        /**
         * Notify the completion of any processing activities in the {@link CodeListFragment.OnSaveAction}
         *
         * @param success If true, processing was completed successfully, false otherwise.
         */
        void onSaveComplete(boolean success);
    }

    /**
     * An interface that is used to allow information processing to be performed upon hitting the associated action bar option.<br>
     *
     * @param <M> model to be returned to the caller of the framework if the encapsulated data inside of {@link OnSaveAction} requires that
     */
    public interface OnSaveAction<M extends Serializable> extends Serializable {
        void onSave(IonActivity checkPointActivity, M returnModel, Code selectedCode, String freeTextContent, String comments, OnSaveCompleteListener saveCompleteListener);
    }


    //View Holder for retrieving views in the onCreateView to save and restore.
    public transient ViewHolder mViewHolder;
    public static class ViewHolder {
        public final ViewGroup mRootView;
        public final SearchView mSearchView;
        public final RecyclerView mCodeListView;

        /**
         * This throws IllegalArgumentException for a null root and NullPointerException if either
         * view is missing. A root that isn't a ViewGroup fails the cast.
         */
        public ViewHolder (View root) throws IllegalArgumentException, NullPointerException{
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = (ViewGroup) root;
            mSearchView = root.findViewById(R.id.code_search_searchview);
            mCodeListView = root.findViewById(R.id.code_list);

            //Make sure we were able to retrieve the views.
            if (mSearchView == null || mCodeListView == null) {
                //Should not happen.
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    /**
     * This is true once the loaded rows include the selected code. It is set by the adapter's
     * totalQualified callback.
     */
    public boolean mSelectedCodeVisible;

    /** The current display title text */
    public String mTitle;
    /** Allow free text to be selected */
    public boolean mAllowFreeText;
    /** Allow comment text to be entered */
    public boolean mAllowComment;
    /** A list of CodedItems that should be displayed. */
    public ArrayList<Code> mCodeList;
    /** currently, selected code */
    public Code mSelectedCode;
    /** currently entered free text */
    public EditTextListItem<Serializable> mFreeTextItem;
    /** current entered comment */
    public EditTextListItem<Serializable> mCommentsItem;
    /** header shown above the free text input */
    public TextListItem<Serializable> mOtherHeader;
    /** The extra data model that may be provided for each call to system to associate to the action. */
    public T mExtraData;
    /** The action to be taken on selection action bar item. */
    public transient OnSaveAction<T> mOnSaveAction;
    /** If this is true, then item selection to an existing record is optional (ie. Allow freetext or Comments for saving purpose) */
    public boolean mItemSelectionOptional;

    public transient ActionMode2Option mActionMode2Option;
    public transient OnDrawerListener mDrawerCallback;
    public transient CursorRecyclerAdapter<Code, ChoiceIndicatorListItem<Code>> mCursorAdapter;
    /** Helper for the in-memory database used for search updates. */
    public transient CodeSearchDbHelper mCodeDatabaseHelper;
    /** A list of ready to display items that are below the cursor adapter list */
    public final ArrayList<IListItem> mFooterItems = new ArrayList<>();
    /** The global layout listener that will adjust the scroll to the selected item when ready. */
    public CodeListGlobalLayout<T> mGlobalLayoutListener;
    /** The current search query. Access only while synchronized on this fragment. */
    public String mSearchQuery;


    /**
     * The checkpoint name is what onCreateView logs on load.
     */
    public CodeListFragment() {
        TAG = CodeListFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_CODES_READ";
    }

    /**
     * Used to construct the arguments passed to the fragment to display data.
     * The code list for the given type will be automatically added.
     *
     * @param allowFreeText Allow the user to select a "Other" option to enter free text.
     * @param allowComment Allow the user to make a comment.
     * @param itemSelectionOptional If true, then the save operation may have not selection, otherwise a selection at the time of startup of this view must be made.
     * @param title The title of this fragment.
     * @param codeListType The enumerated CodeListType value that indicates which code list to retrieve. Must not be null.
     * @param selection The currently selected code.
     * @param freeText The currently field if an other selection is made.
     * @param returnModel The model that may be needed for the save operation. This can be any object need to support the save operation that the calling activity will utilize.
     * @param onSaveAction The action class that has timely access to provide a method of completing the writing of data when the action bar option is selected. <b>Note:</b> This object must be also serializable and should NOT contain any "handles" to any services.
     * @param <S> Genericized Type that is the model that will be used in the save operation.
     * @return Returns a bundle that contains the arguments.
     */
    public static <S extends Serializable> Bundle buildArguments(final boolean allowFreeText, final boolean allowComment, final boolean itemSelectionOptional, final String title,
                                                                    final CodeCache.CodeListType codeListType, final Code selection, final String freeText, final S returnModel, final OnSaveAction<S> onSaveAction) {
        // A null type throws NullPointerException before the code cache is consulted.
        Objects.requireNonNull(codeListType, "CodeListType passed cannot be null");
        return buildArguments(allowFreeText, allowComment, itemSelectionOptional, title, CodeCache.getCodeList(codeListType), selection, freeText, returnModel, onSaveAction);
    }

    /**
     * Used to construct the arguments passed to the fragment to display data.
     * @param allowFreeText Allow the user to select a "Other" option to enter free text.
     * @param allowComment Allow the user to make a comment.
     * @param itemSelectionOptional If true, then the save operation may have not selection, otherwise a selection at the time of startup of this view must be made.
     * @param title The title of this fragment.
     * @param parentModel The list of codes to display.
     * @param selection The currently selected code.
     * @param freeText The currently field if an other selection is made.
     * @param returnModel The model that may be needed for the save operation. This can be any object need to support the save operation that the calling activity will utilize.
     * @param onSaveAction The action class that has timely access to provide a method of completing the writing of data when the action bar option is selected.
     * @param <A> Genericized Type that is the serializable list of codes.
     * @param <S> Genericized Type that is the model that will be used in the save operation.
     * @return Returns a bundle that contains the arguments.
     */
    public static <S extends Serializable, A extends List<Code> & Serializable> Bundle buildArguments(final boolean allowFreeText, final boolean allowComment, final boolean itemSelectionOptional, final String title,
                                                                       final A parentModel, final Code selection, final String freeText,
                                                                       final S returnModel, final OnSaveAction<S> onSaveAction) {
        final Bundle args = new Bundle();

        args.putString(CURA_MEDICATIONS_CODE_LIST_TITLE_TEXT, title);
        args.putBoolean(CURA_MEDICATIONS_CODE_LIST_ALLOW_FREE_TEXT, allowFreeText);
        args.putBoolean(CURA_MEDICATIONS_CODE_LIST_ALLOW_COMMENT, allowComment);
        args.putSerializable(CURA_MEDICATIONS_CODE_LIST, parentModel);
        args.putSerializable(CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED, selection);
        args.putString(CURA_MEDICATIONS_CODE_LIST_FREE_TEXT, freeText);
        args.putSerializable(CURA_MEDICATIONS_CODE_LIST_EXTRA_DATA, returnModel);
        args.putSerializable(CURA_MEDICATIONS_CODE_LIST_SAVE_ACTION, onSaveAction);
        args.putBoolean(CURA_MEDICATIONS_CODE_LIST_SELECTION_OPTIONAL, itemSelectionOptional);

        return AppUtils.createCleanBundle(args);
    }

    @Override
    public boolean onBackPressed(){
        // The query is checked and cleared under the lock shared with the loader thread. The first
        // back press with a search active only empties the search and consumes the event. The next
        // one goes to the base class.
        final boolean hasQuery;
        synchronized (this) {
            hasQuery = !TextUtils.isEmpty(mSearchQuery);
            if (hasQuery) {
                mSearchQuery = null;
            }
        }
        if(hasQuery){
            // Setting an empty query fires onQueryTextChange, which stores "" and requeries so the
            // full list returns.
            mViewHolder.mSearchView.setQuery("",false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.setHasBackPressAction(true);
        super.onCreate(savedInstanceState);
        // bail if the activity isFinishing
        if (getLifecycleActivity().isFinishing()) {
            return;
        }

        final Bundle args = getArguments();
        //Catch if someone throws this in for no reason.
        if (args == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        Code selection = (Code) args.getSerializable(CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED);
        String freeText = args.getString(CURA_MEDICATIONS_CODE_LIST_FREE_TEXT);
        String comments = "";

        //If a savedInstance exists, then override anything we have.
        if (savedInstanceState == null) {
            //Set code selected before checking saved bundle.
            mSelectedCode = selection;
        } else {
            // The saved state wins over the arguments, even when it holds null, so a selection
            // cleared before recreation stays cleared. The code list and options always come from
            // the arguments.
            mSelectedCode = (Code)savedInstanceState.getSerializable(CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED);

            freeText = savedInstanceState.getString(CURA_MEDICATIONS_CODE_LIST_FREE_TEXT);
            comments = savedInstanceState.getString(CURA_MEDICATIONS_CODE_LIST_COMMENT);

        }

        mCodeList = (ArrayList<Code>) args.getSerializable(CURA_MEDICATIONS_CODE_LIST);

        // setup the TextListItem for "Other"s prompt
        mOtherHeader = (TextListItem<Serializable>) new TextListItem<Serializable>(getString(R.string.other_text_header),
                R.layout.header_item)
                .setItemClickable(false);

        //Create the list item for the free text
        mFreeTextItem = new EditTextListItem<>(freeText, getString(R.string.other_text_hint), 1,
                false, new FreeTextChangeListener(this));
        mFreeTextItem.requestFocus(true);

        //Create the list item for the comment text
        mCommentsItem = new EditTextListItem<>(comments, getString(R.string.comment_text_hint), 1,
                false, new FreeTextChangeListener(this));

        mAllowComment = args.getBoolean(CURA_MEDICATIONS_CODE_LIST_ALLOW_COMMENT);
        mAllowFreeText = args.getBoolean(CURA_MEDICATIONS_CODE_LIST_ALLOW_FREE_TEXT);
        if (args.getSerializable(CURA_MEDICATIONS_CODE_LIST_EXTRA_DATA) != null) {
            //noinspection unchecked
            mExtraData = (T) args.getSerializable(CURA_MEDICATIONS_CODE_LIST_EXTRA_DATA);
        }

        mOnSaveAction = (OnSaveAction<T>) args.getSerializable(CURA_MEDICATIONS_CODE_LIST_SAVE_ACTION);
        mItemSelectionOptional = args.getBoolean(CURA_MEDICATIONS_CODE_LIST_SELECTION_OPTIONAL);

        mTitle = args.getString(CURA_MEDICATIONS_CODE_LIST_TITLE_TEXT);
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), this, mTitle, getString(R.string.save));

        mGlobalLayoutListener = new CodeListGlobalLayout<>(this);

        initializeCursorAdapter(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        final View rootView = inflater.inflate(R.layout.code_list_fragment, container, false);

        // bail if the activity is finishing
        if (getLifecycleActivity().isFinishing()) {
            return rootView;
        }

        mViewHolder = new ViewHolder(rootView);

        // Determine if there are enough items to warrant showing a search option
        if (mCodeList != null && mCodeList.size() >= 15) {
            mViewHolder.mSearchView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mSearchView.setVisibility(View.GONE);
        }

        //Setup the cursor adapter
        mCursorAdapter.setOnItemClickListener(getOnItemClickListener());

        mViewHolder.mCodeListView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mViewHolder.mCodeListView.setAdapter(mCursorAdapter);

        mViewHolder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so the SearchView does nothing
                // further.
                AppUtils.hideKeyboard(getLifecycleActivity());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                synchronized (CodeListFragment.this) {
                    mSearchQuery = newText;
                }
                // Every keystroke requeries. Returning false leaves the SearchView free to do its
                // default handling.
                mCursorAdapter.requeryCursor();
                return false;
            }
        });
        mViewHolder.mCodeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard is dismissed as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(getLifecycleActivity());
                }
            }
        });
        displayNonCodeViews();
        return rootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // mDrawerCallback stays null unless the activity implements OnDrawerListener. Every drawer
        // check then skips it.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean isEnabled) {
        //Overridden to ensure that this doesn't ever get toggled.
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // This is paired with the removal in onPause, so the listener is attached only while
        // resumed.
        mViewHolder.mCodeListView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        getLifecycleActivity().invalidateOptionsMenu();

        this.setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(CodeListFragment.class);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // The list itself isn't saved because it comes back from the arguments. The search query
        // is saved here and restored in initializeCursorAdapter.
        super.onSaveInstanceState(bundle);
        bundle.putSerializable(CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED, mSelectedCode);
        bundle.putString(CURA_MEDICATIONS_CODE_LIST_FREE_TEXT, mFreeTextItem.getTitle());
        bundle.putString(CURA_MEDICATIONS_CODE_LIST_COMMENT, mCommentsItem.getTitle());
        //Save the search string.
        synchronized (this) {
            bundle.putString(CURA_CODE_SEARCH_QUERY, mSearchQuery);
        }

        //Don't save anything about the list, for it has been provided by the original parenting fragment and is being resourced from there

    }

    @Override
    public void onPause() {
        mViewHolder.mCodeListView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // The action mode is hidden whenever the fragment stops, so it doesn't stay over other
            // screens.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void onPositiveClicked() {

        final IonActivity checkPointActivity = getIonActivity();
        if (checkPointActivity == null) {
            return;
        }

        // Free text is sent only when it is allowed and the selected code is the free-text code.
        // Otherwise null is sent. Comments are null unless allowed.
        mOnSaveAction.onSave(checkPointActivity, mExtraData,
                mSelectedCode,
                mAllowFreeText && mSelectedCode != null && CodeCache.isCodeFreetext(mSelectedCode) ? mFreeTextItem.getTitle() : null,
                mAllowComment ? mCommentsItem.getTitle() : null, new SaveCompleteListener(this));
    }

    @Override
    public void onNegativeClicked() {
        leaveFragment(true);
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if (mActionMode2Option != null) {
            if(mViewHolder != null) {
                // Save needs the selected code to be among the loaded rows, unless a selection is
                // optional and none is made. It also needs one of the following: a selection is
                // optional, the free-text input isn't shown, or the free text is non-empty. With a
                // selection made, mSelectedCodeVisible starts false, so Save stays disabled until
                // the loader reports.
                mActionMode2Option.enablePositiveOption((mSelectedCodeVisible || mItemSelectionOptional && mSelectedCode == null) && ( mItemSelectionOptional
                        || !mFooterItems.contains(mFreeTextItem)
                        || !TextUtils.isEmpty(mFreeTextItem.getTitle()) ) );

            }
            // The action mode is hidden while the drawer is open. It is also hidden when there is
            // neither a comment nor a free-text input to confirm.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()
                    || !mAllowComment && !mFooterItems.contains(mFreeTextItem)) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }
        if (getLifecycleActivity() != null && ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(mTitle);
        }
    }

    @Override
    public void onDetach() {
        mDrawerCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (mCodeDatabaseHelper != null) {
            mCodeDatabaseHelper.close();
        }
        super.onDestroy();
    }

    /**
     * The display text of each code might not be unique, so compare by code id.
     *
     * @param currentCode The current code in checking from the database cursor.
     * @return Returns true if the code in the list item being checked is the code selected by the user, otherwise let's return false.
     */
    public final boolean isCurrentlySelectedItem(final Code currentCode) {
        // The display text can repeat, so codes are matched by id. currentCode and its id must be
        // non-null. A null mSelectedCode matches nothing.
        return mSelectedCode != null && currentCode.id.equals(mSelectedCode.id);
    }

    /**
     * Perform any views that need to be shown to the user for code selection.
     */
    public final void displayNonCodeViews() {
        Logger.debug(TAG, "displayNonCodeViews");
        // If the code cache isn't loaded or the fragment is detached, the selection is dropped and
        // the footer is left as it was.
        if (getLifecycleActivity() == null || !CodeCache.isCached()) {
            Logger.error(TAG, "Illegal state encountered");
            mSelectedCode = null;
            return;
        }
        //Fresh start in case they have removed them.
        mFooterItems.clear();

        //First, let's check the list to see if we have or not.
        if (mCodeList == null || mCodeList.isEmpty()) {
            mFooterItems.add(new TextListItem<Serializable>(getString(R.string.no_item_to_display)).setItemClickable(false));
        } else {
            mViewHolder.mCodeListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
            //If the list says only one item is there, let's just auto select it for the user.
            if (mSelectedCode == null && mCodeList.size() == 1) {
                final Code singleSelection = mCodeList.get(0);
                final boolean isFreeText = mAllowFreeText && CodeCache.isCodeFreetext(singleSelection);
                if (mAllowComment || isFreeText) {
                    mSelectedCode = singleSelection;
                }
            }

            //Let's show the free text first
            if (mAllowFreeText && mSelectedCode != null && CodeCache.isCodeFreetext(mSelectedCode)) {
                // The header goes in just before the input, so the two always appear together.
                mFooterItems.add(mOtherHeader);
                //Add the list item for the free text
                mFooterItems.add(mFreeTextItem);

            }

            //Finish off with the wrap up.
            if (mAllowComment) {
                mFooterItems.add(new TextListItem<Serializable>(getString(R.string.comments_header), R.layout.header_item).setItemClickable(false));
                mFooterItems.add(mCommentsItem);
            }
        }

        mCursorAdapter.setFooterItems(mFooterItems);

    }

    public final void initializeCursorAdapter(final Bundle state) {

        // The restored query is set before the adapter and loader exist, so the first cursor query
        // is already filtered.
        if(state != null) {
            synchronized (this) {
                mSearchQuery = state.getString(CURA_CODE_SEARCH_QUERY);
            }
        }

        mCodeDatabaseHelper = new CodeSearchDbHelper(getLifecycleActivity());

        //Setup the cursor adapter
        mCursorAdapter = new CursorRecyclerAdapter<>(
                getLifecycleActivity(),
                new ChoiceIndicatorListItem<>("", null, false),
                new CursorRecyclerAdapter.ListItemFromCursor<Code, ChoiceIndicatorListItem<Code>>() {
                    @Override
                    public Code convertCursorToObject(final Cursor cursor) {
                        return CodeSearchDbHelper.convertCursorToCode(cursor);
                    }

                    @Override
                    public ChoiceIndicatorListItem<Code> populateListItemFromObject(final Code object) {
                        final ChoiceIndicatorListItem<Code> item = new ChoiceIndicatorListItem<>(object.display, object, false);
                        item.setChecked(isCurrentlySelectedItem(object));
                        return item;
                    }
                },
                new CursorAdapterLoader(getLifecycleActivity(), new CursorThreadOperator(this)),
                LoaderManager.getInstance(this)
        );
        mCursorAdapter.setQualifiedObjectsOnUpdateListener(
                new CursorRecyclerAdapter.QualifiedObjectsOnUpdateListener<Code>() {
                    @Override
                    public void totalQualified(final int total) {
                        // The total counts rows matching the selected code. A search that filters
                        // the selection out disables Save.
                        mSelectedCodeVisible = total > 0;
                        getLifecycleActivity().invalidateOptionsMenu();
                    }

                    @Override
                    public boolean isQualifiedObject(final Code object) {
                        return isCurrentlySelectedItem(object);
                    }
                }
        );

        // This fills the search table from mCodeList. The two arguments are exactly what
        // onPerformThreadedDataUpdate checks for.
        mCursorAdapter.executeAsyncDataUpdate(mCodeList, mAllowFreeText);

    }

    public final CursorRecyclerAdapter.OnItemClickListener<ChoiceIndicatorListItem<Code>> getOnItemClickListener() {
        return new ItemClickListener(this);
    }

    /**
     * This clears the query, selection and both inputs. With hideKeyboard false it only resets
     * state. With true it also hides the keyboard and sends a back press to the activity.
     */
    public void leaveFragment(boolean hideKeyboard) {
        synchronized (this) {
            mSearchQuery = null;
        }
        //Removing the code selection will reset this and trigger the button to be hidden.
        mSelectedCode = null;

        //clear the text inputs so that they will be clear the next time.
        mFreeTextItem.setTitle("");
        mCommentsItem.setTitle("");

        if (hideKeyboard) {
            ComponentActivity activity = getLifecycleActivity();
            if (activity == null) {
                Logger.debug(SaveCompleteListener.class.getSimpleName(), "CodeListFragment is no longer attached to an activity.");
                return;
            }

            AppUtils.hideKeyboard(activity);
            activity.onBackPressed();
        }
    }

    /** A common save complete listener */
    public static class SaveCompleteListener implements OnSaveCompleteListener {
        /**
         * The weak reference keeps a pending save from holding the fragment. If the fragment is
         * gone when the save completes, the result is only logged.
         */
        public final WeakReference<CodeListFragment> mCodeListFragment;

        private SaveCompleteListener(final CodeListFragment codeListFragment){
            mCodeListFragment = new WeakReference<>(codeListFragment);
        }

        @Override
        public void onSaveComplete(final boolean wasSuccessful){
            // A failed save leaves the fragment open with the selection and text intact so the
            // user can retry.
            if(wasSuccessful){
                CodeListFragment fragment = mCodeListFragment.get();
                if(fragment == null){
                    Logger.debug(SaveCompleteListener.class.getSimpleName(), "CodeListFragment is out of scope in onSaveComplete.");
                    return;
                }

                fragment.leaveFragment(true);
            }
        }
    }


    /* Cursor Adapter Loader Thread Operator */
    @Instrumented
    public static class CursorThreadOperator implements CursorAdapterLoader.OnPerformThreadedOperation{
        public final WeakReference<CodeListFragment> mWeakCodeListFragment;
        /**
         * The column order matters. convertCursorToCode reads id at index 1 and display at index
         * 2, so any reordering here must be matched there.
         */
        public final String[] mColumns = {"_id",
                "id",  // 1
                "display",  // 2
                "sequence", // 3
                "freetext" // 4
        };

        private CursorThreadOperator(final CodeListFragment fragment){
            mWeakCodeListFragment = new WeakReference<>(fragment);
        }

        @Override
        public Cursor onPerformThreadedCursorUpdate() {
            final CodeListFragment fragment = mWeakCodeListFragment.get();
            if(fragment == null) {
                // A null cursor is returned when the fragment is gone or the database query fails.
                return null;
            }

            String searchQuery;

            //Performs search using a pattern match against the display name.
            final String[] search = new String[1];
            // This is the same monitor the UI thread holds when it writes mSearchQuery. The query
            // is read and turned into a pattern inside the lock, so this background thread sees
            // one consistent value.
            synchronized (fragment) {
                if (!TextUtils.isEmpty(fragment.mSearchQuery)) {
                    // Only leading and trailing asterisks are stripped, so "**ab*" becomes "ab"
                    // and the pattern is "%ab%". A query made only of asterisks leaves an empty
                    // string, so no filter is applied and every row is returned.
                    searchQuery = fragment.mSearchQuery.replaceAll("(^\\*+)|(\\*+$)", "");
                    if(!searchQuery.isEmpty()) {
                        search[0] = "%" + searchQuery + "%";
                    }
                }
            }

            //Query the table, filtered by the search when one is given.
            Cursor cursor;
            try {
                final SQLiteDatabase db = fragment.mCodeDatabaseHelper.getReadableDatabase();
                cursor = SQLiteInstrumentation.query(db,
                        "CODE_FTS",
                        mColumns,
                        search[0] == null ? null : "display LIKE ? OR id < 0",
                        search[0] == null ? null : search,
                        null,
                        null,
                        "freetext, sequence, display ASC");
            }catch(IllegalStateException e){
                Logger.log(Log.DEBUG, CursorThreadOperator.class.getCanonicalName(), "failed to update DB cursor", e);
                cursor = null;
            }

            return cursor;
        }

        @Override
        public boolean onPerformThreadedDataUpdate(final Object... parameters) {
            final CodeListFragment fragment = mWeakCodeListFragment.get();
            if(fragment == null) {
                return false;
            }

            if(fragment.getLifecycleActivity() == null){
                return false;
            }

            final SQLiteDatabase db;
            try {
                db = fragment.mCodeDatabaseHelper.getWritableDatabase();
                //Remove all info and re-insert the one needed. This will remove all older potential sets.
                SQLiteInstrumentation.execSQL(db, "DELETE FROM CODE_FTS");

                // The parameters must be exactly a List followed by a Boolean, as passed by
                // executeAsyncDataUpdate(mCodeList, mAllowFreeText). Anything else, including a
                // null list, leaves the table empty after the delete above.
                if (parameters != null &&
                        parameters.length == 2 &&
                        parameters[0] instanceof List &&
                        parameters[1] instanceof Boolean){
                    final List list = (List) parameters[0];
                    final boolean allowFreeText = (Boolean) parameters[1];

                    for( int i = 0; i < list.size(); ++i) {
                        final Code item = (Code) list.get(i);

                        if (item == null) {
                            continue;
                        }

                        final ContentValues values = new ContentValues();

                        values.put("id", item.id);
                        values.put("display", item.display);
                        // The sequence is the index in the given list, so skipped null entries
                        // leave gaps. For example, [a, null, b] stores 0 for a and 2 for b.
                        // Ordering still follows the list.
                        values.put("sequence", i);
                        // A row is flagged only when free text is allowed. Otherwise free-text
                        // codes sort among the others by their sequence.
                        values.put("freetext", allowFreeText && CodeCache.isCodeFreetext(item));
                        SQLiteInstrumentation.insert(db, "CODE_FTS", null, values);
                    }
                }
            }catch(IllegalStateException e){
                Logger.log(Log.DEBUG, CursorThreadOperator.class.getCanonicalName(), "failed to update database", e);
            }


            // This returns true even when the database work above threw. It returns false only
            // when the fragment is gone or detached.
            return true;
        }
    }

    /** Global Layout listener to adjust the scroll to the current selected object. */
    public static final class CodeListGlobalLayout<M extends Serializable> implements ViewTreeObserver.OnGlobalLayoutListener {
        public static final String TAG = CodeListGlobalLayout.class.getSimpleName();
        public final WeakReference<CodeListFragment<M>> mCodeListFragmentWeakReference;
        public boolean mInitializedOriginal;

        private CodeListGlobalLayout(final CodeListFragment<M> codeListFragment){
             mCodeListFragmentWeakReference = new WeakReference<>(codeListFragment);
        }

        @Override
        public void onGlobalLayout() {
            // The scroll adjustment runs only once per listener instance. Later layout passes,
            // such as after a search, leave the user's scroll position alone.
            if(mInitializedOriginal) {
                return;
            }

            final CodeListFragment<M> codeListFragment= mCodeListFragmentWeakReference.get();
            if(codeListFragment == null){
                Logger.debug(TAG, "Fragment is out of scope so global layout should have been removed.");
                return;
            }

            final int count = codeListFragment.mCursorAdapter.getItemCount();

            int iItem = 0;
            // The footer items follow the cursor rows in the adapter, so they are subtracted. For
            // example, a count of 12 with 4 footer items gives 8 cursor rows. With 0 rows,
            // mInitializedOriginal stays false so the next layout pass tries again.
            final int cursorRows = count - codeListFragment.mFooterItems.size();
            if(cursorRows == 0){
                return;
            }
            mInitializedOriginal = true;
            for(; iItem < cursorRows; ++iItem) {
                final Code object = codeListFragment.mCursorAdapter.getObject(iItem);
                if (object != null && codeListFragment.isCurrentlySelectedItem(object)) {

                    //move to the view that is displaying the code or footer header so that it is central to screen.
                    int scrollPos  = iItem + 4;
                    //Near the end of the list, scroll to the last item instead.
                    if(count - 5 < iItem){
                        scrollPos = count-1;
                    }

                    codeListFragment.mViewHolder.mCodeListView.scrollToPosition(scrollPos);


                    //Selected free text item whose input is shown in the footer.
                    boolean selectedFreeText = codeListFragment.mAllowFreeText && CodeCache.isCodeFreetext(object) && (codeListFragment.mFooterItems.size() < 3);
                    //Otherwise the action bar is left alone unless the selection is among the last rows.
                    if(!selectedFreeText && iItem < cursorRows - 2){
                        return;
                    }

                    //Scroll up or down will cause the title event State to change.
                    if(codeListFragment.mViewHolder.mCodeListView.canScrollVertically(-1) || codeListFragment.mViewHolder.mCodeListView.canScrollVertically(1)) {
                        codeListFragment.setActionBarExpanded(false);
                    }
                    return;
                }
            }

        }
    }

    //End Cursor Adapter Loader Thread Operator

    /* Helper class for performing the search for code objects */
    @Instrumented
    public static final class CodeSearchDbHelper extends SQLiteOpenHelper{
        private CodeSearchDbHelper(final Context context) {
            // A null name makes SQLiteOpenHelper keep the database in memory, so each helper
            // starts empty and its contents vanish when it is closed. The writable open runs
            // onCreate now, so CODE_FTS exists before the loader thread first uses it.
            super(context,null, null, 1);
            //Force this to create the database.
            getWritableDatabase();
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            SQLiteInstrumentation.execSQL(db, "CREATE VIRTUAL TABLE CODE_FTS USING fts3(_id INTEGER PRIMARY KEY,id TEXT UNIQUE,sequence LONG,display TEXT,freetext INTEGER)");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS CODE_FTS");
            onCreate(db);
        }

        @Override
        public void onDowngrade(final SQLiteDatabase db,final int oldVersion,final int newVersion) {
            // The default SQLiteOpenHelper downgrade throws. Routing it to onUpgrade drops and
            // recreates the table instead.
            onUpgrade(db, oldVersion, newVersion);
        }

        public static Code convertCursorToCode(final Cursor cursor){
            final Code code = new Code();
            // Only id and display are copied back into the Code. Sequence and freetext exist in
            // the table for ordering only.
            code.id = cursor.getString(1);
            code.display = cursor.getString(2);
            return code;
        }
    }
}
