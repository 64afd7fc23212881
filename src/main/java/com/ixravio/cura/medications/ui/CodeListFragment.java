package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SearchView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CursorAdapterLoader;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IItem;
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
 * Lists codes to pick from. The code list supports searching, free text and comments.
 */
public class CodeListFragment<T extends Serializable> extends CuraAuthnFragment implements ActionMode2Option.Callback {
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String ALLOW_COMMENT = "CURA_MEDICATIONS_CODE_LIST_ALLOW_COMMENT";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String AVAILABLE_CODES = "CURA_MEDICATIONS_CODE_LIST_AVAILABLE_CODES";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String CODE_SELECTED = "CURA_MEDICATIONS_CODE_LIST_CODE_SELECTED";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String COMMENT = "CURA_MEDICATIONS_CODE_LIST_COMMENT";
    /**
     * Key of the search query in the saved instance state.
     */
    private static final String CODE_SEARCH_QUERY = "CURA_CODE_SEARCH_QUERY";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String EXTRA_DATA = "CURA_MEDICATIONS_CODE_LIST_EXTRA_DATA";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String FREETEXT_CODES = "CURA_MEDICATIONS_CODE_LIST_FREETEXT_CODES";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String FREETEXT_SELECTED = "CURA_MEDICATIONS_CODE_LIST_FREETEXT_SELECTED";
    private static final String FREETEXT_TEXT = "CURA_MEDICATIONS_CODE_LIST_FREE_TEXT";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String ITEM_SELECTION_OPTIONAL = "CURA_MEDICATIONS_CODE_LIST_SELECTION_OPTIONAL";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)} to determine
     * the original activity id the code list started with.
     */
    private static final String ORIGINAL_ACTIVITY_ID = "CURA_MEDICATIONS_CODE_LIST_ORIGINAL_ACTIVITY_ID";
    /**
     * Key meant to be embedded in the bundle via {@link #buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, OnSaveAction)},
     * so that the code list header can display the correct text.
     */
    private static final String TITLE = "CURA_MEDICATIONS_CODE_LIST_TITLE_TEXT";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(boolean, boolean, java.lang.String, java.lang.String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, java.lang.String, CodeListFragment.OnSaveAction)}
     */
    private static final String RETAIN_SERVER_FREETEXT = "CURA_MEDICATIONS_CODE_LIST_RETAIN_SERVER_FREETEXT";
    /**
     * Key is meant to be embedded in a bundle by calling {@link CodeListFragment#buildArguments(String, String, com.ixravio.cura.medications.datamodel.common.ChartingCode, com.ixravio.cura.medications.datamodel.common.ChartingDetail, com.ixravio.cura.medications.ui.CodeListFragment.OnSaveAction)}
     */
    private static final String SAVE_ACTION = "CURA_MEDICATIONS_CODE_LIST_SAVE_ACTION";
    /**
     * Holds the database behind the threaded text search.
     */
    private transient CodeSearchDbHelper mCodeDatabaseHelper;
    /**
     * Action mode offering the save and cancel options.
     */
    public transient ActionMode2Option mActionMode2Option;
    /**
     * Is a comment supported by the responding code list?
     */
    private boolean mAllowComment;
    /**
     * Whether freetext is selected. Used when no list of freetext codes was given.
     */
    private boolean mFreetextSelected;
    /**
     * Extra data passed through this code list to the save action.
     */
    private T mExtraData;
    /**
     * Field for the freetext of a freetext code.
     */
    private EditTextListItem mFreeTextItem;
    /**
     * The server given list of codes.
     */
    private List<Code> mAvailableCodes;
    /**
     * Ids of the codes that take freetext.
     */
    private List<String> mFreetextCodes;
    /**
     * Whether the selected code may be null.
     */
    private boolean mItemSelectionOptional;
    /**
     * The currently selected code.
     * It is a localized value of {@link #CODE_SELECTED}
     */
    private Code mSelectedCode;
    /**
     * Activity id the code list started with; restored in {@link #leaveFragment(boolean)}.
     */
    private String mOriginalActivityId;
    /**
     * Whether to leave the fragment once the save completes.
     */
    private boolean mSaving;
    /**
     * Header shown above the freetext field.
     */
    private TextListItem mOtherHeader;
    /**
     * Field for the comment.
     */
    private EditTextListItem mCommentsItem;
    /**
     * Holds the search query
     */
    private String mSearchQuery;
    /**
     * Reference to this activities drawer.
     */
    transient private OnDrawerListener mDrawerCallback;
    /**
     * Adapts the available codes and headers into a listview.
     */
    private transient CursorRecyclerAdapter<Code, ChoiceIndicatorListItem<Code>> mCursorAdapter;
    /**
     * Footer items shown after the codes.
     */
    private final ArrayList<IListItem> mFooterItems = new ArrayList<>();
    /**
     * Determines whether the server given free text is restored when a freetext code is selected.
     */
    private boolean mRetainServerFreetext = true;
    /**
     * Holds the views of the layout.
     */
    private transient ViewHolder mViewHolder;
    /**
     * Listen to changes to the layout to give the user the most view area to work their search.
     */
    private CodeListGlobalLayout<T> mGlobalLayoutListener;
    /**
     * Reference to the actions taken if the user selects a code.
     */
    private transient OnSaveAction<T> mOnSaveAction;
    /**
     * Title
     */
    private String mTitle;
    /**
     * Whether the selected code is among the listed codes.
     */
    private boolean mSelectedCodeVisible;

    public CodeListFragment() {
        // The tag and checkpoint name are set before any lifecycle call; onCreateView logs its
        // checkpoint under this name.
        TAG = "CodeListFragment";
        mCheckpointName = "CURA_MEDS_CODES_READ";
    }

    /**
     * Adds the footer items that are not codes: the freetext, the comment or a notice that there is nothing to show.
     */
    private void displayNonCodeViews() {
        Logger.info(TAG, "displayNonCodeViews");
        // Without an activity, the strings cannot be read, so the selection is cleared and the
        // footer is left as it was.
        if (getActivity() == null) {
            Logger.error(TAG, "Illegal state encountered");
            mSelectedCode = null;
        } else {
            mFooterItems.clear();
            // An empty or null code list shows only the notice, with no freetext or comment
            // fields.
            if (mAvailableCodes == null || mAvailableCodes.isEmpty()) {
                mFooterItems.add(new TextListItem(getString(R.string.no_item_to_display))
                        .setItemClickable(false));
            } else {
                mViewHolder.mCodeListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
                // A single code is selected automatically only when nothing was selected before,
                // so a restored or given selection is kept.
                if (mSelectedCode == null && mAvailableCodes.size() == 1) {
                    final Code currentCode = mAvailableCodes.get(0);
                    //A single code is selected automatically when comments are allowed or when it is freetext.
                    if (mAllowComment || isCodeFreetext(currentCode)) {
                        mSelectedCode = currentCode;
                    }
                }

                if (isCodeFreetext(mSelectedCode)) {
                    mFooterItems.add(mOtherHeader);
                    mFooterItems.add(mFreeTextItem);
                }

                if (mAllowComment) {
                    mFooterItems.add(new TextListItem(getString(R.string.comments_header), R.layout.header_item)
                            .setItemClickable(false));
                    mFooterItems.add(mCommentsItem);
                }
            }

            mCursorAdapter.setFooterItems(mFooterItems);
        }
    }

    /**
     * @return the listener that handles a click on a code
     */
    private CursorRecyclerAdapter.OnItemClickListener<ChoiceIndicatorListItem<Code>> getOnItemClickListener() {
        return (viewHolder, item) -> onItemClicked(viewHolder, item);
    }

    private void initializeCursorAdapter(final Bundle savedInstanceState) {
        // The query is restored before the first load, so the initial cursor is already filtered
        // by it.
        if (savedInstanceState != null) {
            synchronized (this) {
                mSearchQuery = savedInstanceState.getString(CODE_SEARCH_QUERY);
            }
        }

        // The helper must exist before the adapter's loader runs, because the loader reads it
        // through the fragment.
        mCodeDatabaseHelper = new CodeSearchDbHelper(getActivity());
        mCursorAdapter = new CursorRecyclerAdapter<>(getActivity(),
                new ChoiceIndicatorListItem<>("", null, false),
                new CursorRecyclerAdapter.ListItemFromCursor<Code, ChoiceIndicatorListItem<Code>>() {
                    @Override
                    public Code convertCursorToObject(final Cursor cursor) {
                        return CodeSearchDbHelper.convertCursorToCode(cursor);
                    }

                    @Override
                    public ChoiceIndicatorListItem<Code> populateListItemFromObject(final Code toBePopulated) {
                        final ChoiceIndicatorListItem<Code> choiceIndicatorListItem = new ChoiceIndicatorListItem<>(toBePopulated.display, toBePopulated, false);
                        choiceIndicatorListItem.setChecked(isCurrentlySelectedItem(toBePopulated));
                        return choiceIndicatorListItem;
                    }
                },
                new CursorAdapterLoader(getActivity(), new CursorThreadOperator(CodeListFragment.this)),
                LoaderManager.getInstance(CodeListFragment.this));

        mCursorAdapter.setQualifiedObjectsOnUpdateListener(new CursorRecyclerAdapter.QualifiedObjectsOnUpdateListener<Code>() {
            @Override
            public void totalQualified(int total) {
                // The positive option follows whether the selected code is listed.
                mSelectedCodeVisible = total > 0;
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public boolean isQualifiedObject(Code object) {
                return isCurrentlySelectedItem(object);
            }
        });

        // The list is written into the search table off the UI thread, and the cursor is then
        // loaded from that table.
        mCursorAdapter.executeAsyncDataUpdate(mAvailableCodes);
    }

    /**
     * @param object the code to check
     * @return whether the code has the id of the selected code
     */
    private boolean isCurrentlySelectedItem(final Code object) {
        // Codes are matched by id, not by identity, so a code rebuilt from a cursor row still
        // counts as selected.
        return mSelectedCode != null && object.id.equals(mSelectedCode.id);
    }

    /**
     * Code selection has to be updated each time an item is selected
     *
     * @param codeListItem the clicked item, holding its code
     */
    private void onItemClicked(IItem.ViewHolder normalViewHolder, ChoiceIndicatorListItem codeListItem) {
        final Code previouslySelected = mSelectedCode;
        final Code updatedSelectedCode = mSelectedCode = (Code) codeListItem.getData();
        // The selected code is listed, so the button options can be enabled
        mSelectedCodeVisible = true;

        // Clicking the selected code again clears it only when selection is optional; otherwise
        // the click reselects the same code.
        if (mItemSelectionOptional && updatedSelectedCode.equals(previouslySelected)) {
            // Clicking the selected code again clears the selection
            mSelectedCode = null;
        }

        // Unless freetext or a comment is still to be entered, the selection is saved and the fragment left.
        if ((mFreetextCodes != null && refreshAfterUpdate(previouslySelected)) || mAllowComment) {

        } else {
            mSaving = true;
        }

        performUpdate();
    }

    /**
     * The options menu has to update each time the freetext or the comment changes.
     */
    private void refreshOptionsMenu(final IItem headerItem) {
        getActivity().invalidateOptionsMenu();
    }

    private void performUpdate() {
        IonActivity ionActivity = this.getIonActivity();

        if (ionActivity != null) {
            // With a freetext code list, nothing is saved until mSaving is set by a click or the
            // save option. Without the list (the charting code path), every change is handed to
            // the save action at once, and the fragment is left only if mSaving is set.
            if (!mSaving && mFreetextCodes != null) {
                return;
            }

            mOnSaveAction.onSave(ionActivity, mExtraData, mSelectedCode,
                    isCodeFreetext(mSelectedCode) ? mFreeTextItem.getTitle() : null,
                    mAllowComment ? mCommentsItem.getTitle() : null,
                    new SaveCompleteListener(this));
        } else {
            // Without an IonActivity nothing is saved, and the save request is dropped so a later
            // completion does not leave the fragment.
            mSaving = false;
        }
    }

    /**
     * Shows or hides the freetext footer items for the selected code.
     *
     * @param previouslySelected the code selected before the update, or null.
     * @return whether the selected code is freetext.
     */
    private boolean refreshAfterUpdate(final Code previouslySelected) {
        boolean refreshedAfterUpdate = false;
        //If the selected code is freetext, then add the other header and free text bar (If they haven't already been added)
        if (isCodeFreetext(mSelectedCode)) {

            // The contains check keeps the header and field from being added twice. Inserting them
            // at 0 and 1 keeps them above the comment items.
            if (!mFooterItems.contains(mFreeTextItem)) {
                mFooterItems.add(0, mOtherHeader);
                mFooterItems.add(1, mFreeTextItem);
            }

            // The FieldIds cast relies on mFreetextSelected being true only in the charting code
            // path, which is the only one that passes FieldIds as extra data.
            if (mFreetextSelected && mRetainServerFreetext) {
                //Restore the freetext the server gave
                mFreeTextItem.setTitle(((FieldIds) mExtraData).mFreetextChartingDetail.value);
            }
            refreshedAfterUpdate = true;
        } else {
            mFooterItems.remove(mOtherHeader);
            mFooterItems.remove(mFreeTextItem);

            // The freetext field has just been removed, so the keyboard is hidden and focus is
            // cleared from it.
            AppUtils.hideKeyboard(getActivity());
            mViewHolder.mCodeListView.clearChildFocus(mViewHolder.mCodeListView.getFocusedChild());

            if (mAllowComment) {
                setActionBarExpanded(true);
            }
        }

        //Dynamic changes have to be applied each time our list removes headers/footers
        mCursorAdapter.setFooterItems(mFooterItems);


        getActivity().invalidateOptionsMenu();

        if (refreshedAfterUpdate) {
            /** When free text is involved, we normally want the user to be able to see their notes.
             * If the user only has 2 or less items in the footer, it is safe to collapse the app bar.
             */

            mViewHolder.mCodeListView.scrollToPosition(mCursorAdapter.getItemCount() - 1);

            // Reselecting the same freetext code expands the action bar again. A new freetext
            // selection collapses it only when the footer is short and the list can scroll.
            if (mSelectedCode != null && mSelectedCode.equals(previouslySelected)) {
                setActionBarExpanded(true);
            } else if (mFooterItems.size() < 3) {
                if (mViewHolder.mCodeListView.canScrollVertically(-1) ||
                        mViewHolder.mCodeListView.canScrollVertically(1)) {
                    setActionBarExpanded(false);
                }
            }
        }

        return refreshedAfterUpdate;
    }

    /**
     * Determine whether the selected {@link Code} is freetext, using the list of freetext codes provided by the server or just the
     * provided server boolean. See comment inside method
     *
     * @param selectedCode The selectedCode to check
     * @return true if the selected {@link Code} is a freetext, false if it isn't
     */
    public boolean isCodeFreetext(final Code selectedCode) {
        boolean codeIsFreetext = false;

        if (selectedCode != null) {
            if (mFreetextCodes != null) {
                // With a list, a code is freetext only if its id is in the list, so an empty list
                // means no code is freetext. Without a list, any non-null code counts as freetext
                // while mFreetextSelected is set.
                codeIsFreetext = mFreetextCodes.contains(selectedCode.id);
            } else {
                /** Without a list of freetext codes, the freetext selection that was given is used.
                 */
                codeIsFreetext = mFreetextSelected;
            }
        }

        return codeIsFreetext;
    }


    /**
     * Leave the fragment using the back stack.
     */
    public void leaveFragment(final boolean revertRetainedActivity) {

        synchronized (this) {
            mSearchQuery = null;
        }

        mSelectedCode = null;
        mFreeTextItem.setTitle("");
        mCommentsItem.setTitle("");

        // The original activity id is restored only on request (a cancel) and only when both ids
        // are present. A completed save leaves the retained id as it is.
        if (revertRetainedActivity && mOriginalActivityId != null &&
                (ActivityUpdater.getRetainedActivityId() != null)) {
            ActivityUpdater.retainActivityId(mOriginalActivityId);
        }

        final ComponentActivity activity = getActivity();

        if (activity == null) {
            Logger.debug(SaveCompleteListener.class.getSimpleName(), "CodeListFragment is no longer attached to an activity.");
        } else {
            AppUtils.hideKeyboard(activity);
            // Leaving is done by a back press, which pops this fragment off the back stack.
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // The layout listener is added on each resume and removed in onPause, so it never stays
        // registered while paused.
        mViewHolder.mCodeListView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        getActivity().invalidateOptionsMenu();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(CodeListFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        final boolean hadQuery;
        synchronized (this) {
            // The first back press only clears a non-empty search query. Only a press with no
            // query falls through to the normal back handling.
            hadQuery = !TextUtils.isEmpty(mSearchQuery);

            if (hadQuery) {
                mSearchQuery = null;
            }
        }

        if (hadQuery) {
            // Clearing the text fires onQueryTextChange, which stores the empty query and
            // requeries the full list.
            mViewHolder.mSearchView.setQuery("",
                    false);
            return true;
        }

        return super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setHasBackPressAction(true);
        super.onCreate(savedInstanceState);

        // A finishing activity skips all setup; onCreateView checks the same condition and skips
        // using the missing fields.
        if (getActivity().isFinishing()) {
            return;
        }

        final Bundle argumentsBundle = getArguments();

        if (argumentsBundle == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }


        // Saved state, when present, wins for the selection, freetext, comment, flags and extra
        // data. The codes, freetext ids, comment allowance, save action, title and original
        // activity id always come from the arguments.
        final Bundle providedBundle = (savedInstanceState == null) ? argumentsBundle : savedInstanceState;

        mFreetextSelected = providedBundle.getBoolean(FREETEXT_SELECTED);
        mItemSelectionOptional = providedBundle.getBoolean(ITEM_SELECTION_OPTIONAL);
        mSelectedCode = (Code) providedBundle.getSerializable(CODE_SELECTED);
        final String freetext = providedBundle.getString(FREETEXT_TEXT);
        // The comment defaults to an empty string because the builder stores it only when comments
        // are allowed.
        final String comment = providedBundle.getString(COMMENT, "");

        // A missing entry leaves mExtraData unchanged instead of setting it to null.
        if (providedBundle.getSerializable(EXTRA_DATA) != null) {
            mExtraData = (T) providedBundle.getSerializable(EXTRA_DATA);
        }

        mAvailableCodes = (List<Code>) argumentsBundle.getSerializable(AVAILABLE_CODES);
        mFreetextCodes = (List<String>) argumentsBundle.getSerializable(FREETEXT_CODES);
        // The value defaults to true when the key is absent, matching the field's initial value.
        mRetainServerFreetext = argumentsBundle.getBoolean(RETAIN_SERVER_FREETEXT, true);
        mOtherHeader = (TextListItem) new TextListItem<>(getString(R.string.other_text_header), R.layout.header_item).setItemClickable(false);
        // Each text change invalidates the options menu, so the save option is re-evaluated
        // against the freetext.
        mFreeTextItem = new EditTextListItem<>(freetext, getString(R.string.other_text_hint), 1, false, item -> refreshOptionsMenu(item));
        mFreeTextItem.requestFocus(true);

        mCommentsItem = new EditTextListItem<>(comment, getString(R.string.comment_text_hint), 1, false, item -> refreshOptionsMenu(item));
        mAllowComment = argumentsBundle.getBoolean(ALLOW_COMMENT);
        mOnSaveAction = (OnSaveAction<T>) argumentsBundle.getSerializable(SAVE_ACTION);
        mTitle = argumentsBundle.getString(TITLE);
        mOriginalActivityId = argumentsBundle.getString(ORIGINAL_ACTIVITY_ID);
        // The action mode offers the save and cancel options.

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), this, mTitle, getString(R.string.save));

        mGlobalLayoutListener = new CodeListGlobalLayout<>(this);

        initializeCursorAdapter(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        final View rootView = inflater.inflate(R.layout.code_list_fragment, container, false);
        if (getActivity().isFinishing()) {
            return rootView;
        }

        mViewHolder = new ViewHolder(rootView);

        // The search field is shown only for lists of 15 codes or more.
        if (mAvailableCodes != null && mAvailableCodes.size() >= 15) {
            mViewHolder.mSearchView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mSearchView.setVisibility(View.GONE);
        }

        mCursorAdapter.setOnItemClickListener(getOnItemClickListener());
        mViewHolder.mCodeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewHolder.mCodeListView.setAdapter(mCursorAdapter);
        mViewHolder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                AppUtils.hideKeyboard(getActivity());
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                synchronized (CodeListFragment.this) {
                    mSearchQuery = newText;
                }

                mCursorAdapter.requeryCursor();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        mViewHolder.mCodeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Starting a drag hides the keyboard so that more of the list is visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(getActivity());
                }
            }
        });

        // This must run after the adapter is attached, because it sets the adapter's footer items
        // and adds the list decoration.
        displayNonCodeViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mCodeDatabaseHelper != null) {
            // Closing the helper discards the in-memory search table.
            mCodeDatabaseHelper.close();
        }

        setHasBackPressAction(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mDrawerCallback = null;
        super.onDetach();
    }

    @Override
    public void onNegativeClicked() {
        leaveFragment(true);
    }

    @Override
    public void onPause() {
        mViewHolder.mCodeListView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onPause();
    }

    @Override
    public void onPositiveClicked() {
        mSaving = true;
        performUpdate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(FREETEXT_SELECTED, mFreetextSelected);
        outState.putBoolean(ITEM_SELECTION_OPTIONAL, mItemSelectionOptional);
        outState.putSerializable(CODE_SELECTED, mSelectedCode);
        outState.putString(FREETEXT_TEXT, mFreeTextItem.getTitle());
        outState.putString(COMMENT, mCommentsItem.getTitle());
        outState.putSerializable(EXTRA_DATA, mExtraData);

        synchronized (this) {
            outState.putString(CODE_SEARCH_QUERY, mSearchQuery);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // The action mode is hidden whenever the fragment stops; setupActionBar shows it again
            // when needed.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (mActionMode2Option != null) {
            if (mViewHolder != null) {
                // Save is enabled only while the selected code is listed, unless a selection is
                // optional and none is made, and only when one of these holds: selection is
                // optional, no freetext field is shown, or the freetext is not empty.
                mActionMode2Option.enablePositiveOption((mSelectedCodeVisible || mItemSelectionOptional && mSelectedCode == null) &&
                        (mItemSelectionOptional || !mFooterItems.contains(mFreeTextItem) || !TextUtils.isEmpty(mFreeTextItem.getTitle())));
            }

            // The action mode is shown only when the drawer is closed and there is a comment or
            // freetext field to confirm. Otherwise, a click on a code is enough to save.
            if ((mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()) && (mAllowComment || mFooterItems.contains(mFreeTextItem))) {
                mActionMode2Option.showActionMode(this);
            } else {
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        if (getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(mTitle);
            }
        }
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean enable) {
    }

    /**
     * The argument builder allows other activities to launch this fragment with the appropriate properties.
     *
     * @param freetextSelected      Whether or not free text was selected
     * @param retainServerFreetext  whether the server freetext is restored when a freetext code is selected
     * @param allowComment          Whether or not a comment is allowed
     * @param itemSelectionOptional Whether or not codes are allowed to be null
     * @param title                 the title.
     * @param originalActivityId    The activity id the code list started with, restored through
     *                              {@link com.ixravio.cura.medications.utils.ActivityUpdater#retainActivityId(String)}
     * @param availableCodes        The codes available to the list
     * @param freetextCodes         The ids of the freetext codes in the list; when null the freetext selection decides.
     * @param selectedCode          The currently selected code.
     * @param freetext              The supplied freetext.
     * @param comment               The supplied comment, kept only when comments are allowed.
     * @param extraData             Extra data passed through the code list to the save action.
     * @param saveAction            The actions to perform on saving.
     * @return                      The bundle to be supplied to the constructor.
     */

    private static <S extends Serializable, A extends List<Code> & Serializable, B extends List<String> & Serializable> Bundle buildArguments(
            final boolean freetextSelected,
            final boolean retainServerFreetext,
            final boolean allowComment,
            final boolean itemSelectionOptional,
            final String title,
            final String originalActivityId,
            final A availableCodes,
            final B freetextCodes,
            final Code selectedCode,
            final String freetext,
            final String comment,
            final S extraData,
            final OnSaveAction<S> saveAction) {

        Bundle bundle = new Bundle();

        bundle.putString(TITLE, title);
        bundle.putString(ORIGINAL_ACTIVITY_ID, originalActivityId);
        bundle.putBoolean(FREETEXT_SELECTED, freetextSelected);
        bundle.putBoolean(RETAIN_SERVER_FREETEXT, retainServerFreetext);
        bundle.putBoolean(ALLOW_COMMENT, allowComment);

        bundle.putSerializable(AVAILABLE_CODES, availableCodes);
        bundle.putSerializable(FREETEXT_CODES, freetextCodes);

        bundle.putSerializable(CODE_SELECTED, selectedCode);
        bundle.putString(FREETEXT_TEXT, freetext);

        bundle.putSerializable(EXTRA_DATA, extraData);
        bundle.putSerializable(SAVE_ACTION, saveAction);
        bundle.putBoolean(ITEM_SELECTION_OPTIONAL, itemSelectionOptional);

        // The comment is stored only when comments are allowed and it is not null; onCreate reads
        // a missing comment as empty.
        if (allowComment && comment != null) {
            bundle.putString(COMMENT, comment);
        }

        return AppUtils.createCleanBundle(bundle);
    }

    /**
     * Builds the arguments from a list of codes and a list of freetext code ids.
     */
    public static <S extends Serializable, A extends List<Code> & Serializable, B extends List<String> & Serializable> Bundle buildArguments(
                                       final boolean allowComment,
                                       final boolean itemSelectionOptional,
                                       final String title,
                                       final A availableCodes,
                                       final B freetextCodes,
                                       final Code selectedCode,
                                       final String freetext,
                                       final S extraData,
                                       final OnSaveAction<S> saveAction) {

        // A null freetext id list becomes an empty list, so in this path mFreetextCodes is never
        // null. No code is then freetext unless it is listed, and saving waits for a click or the
        // save option.
        return buildArguments(false, true, allowComment, itemSelectionOptional, title, null, availableCodes, freetextCodes == null ? new ArrayList<String>() : freetextCodes, selectedCode, freetext, null, extraData, saveAction);
    }

    /**
     * Builds the arguments from a charting code and its optional freetext detail.
     */
    public static Bundle buildArguments(final boolean retainServerFreetext,
                                        final boolean allowComment,
                                        final String title,
                                        final String originalActivityId,
                                        final ChartingCode chartingCode,
                                        final ChartingDetail<String, Long, Void> freetextChartingDetail,
                                        final String comment,
                                        final OnSaveAction<FieldIds> saveAction) {

        ArrayList<Code> availableCodes = chartingCode.id.entryRules.values;
        Code selectedCode = null;

        for (final Code code : availableCodes) {
            // The selected code is the entry whose id equals the charting code's value; with no
            // match, nothing is selected.
            if (code.id.equals(chartingCode.id.value)) {
                selectedCode = code;
                break;
            }
        }

        final boolean freetextSelected = freetextChartingDetail != null;
        // Selection is optional unless the code is required or a required freetext detail is
        // present. For example, an optional code with a required freetext detail is not optional.
        final boolean itemSelectionOptional = !chartingCode.id.required && !(freetextSelected && freetextChartingDetail.required);

        FieldIds extraData = new FieldIds(originalActivityId, chartingCode, freetextChartingDetail);
        // Null freetext ids make mFreetextSelected decide which codes take freetext. The detail's
        // value becomes the starting freetext.
        return buildArguments(freetextSelected, retainServerFreetext, allowComment, itemSelectionOptional, title, originalActivityId, availableCodes, null, selectedCode,
                freetextSelected ? freetextChartingDetail.value : null, comment, extraData, saveAction);
    }

    public static Bundle buildArguments(final String title,
                                        final String originalActivityId,
                                        final ChartingCode chartingCode,
                                        final ChartingDetail<String, Long, Void> freetextChartingDetail,
                                        final OnSaveAction<FieldIds> saveAction) {

        // This overload retains server freetext and disallows comments.
        return buildArguments(true, false, title, originalActivityId, chartingCode, freetextChartingDetail, null, saveAction);
    }

    public static Bundle buildArguments(final String title,
                                        final ChartingCode chartingCode,
                                        final OnSaveAction<FieldIds> saveAction) {

        return buildArguments(title, null, chartingCode, null, saveAction);
    }

    public interface OnSaveCompleteListener extends Serializable {

        /**
         * When the save action has completed, the calling logic is expected to use this interface method.
         *
         * @param success            whether the save succeeded.
         * @param activityId         the associated id supplied with the origin for saving.
         * @param chartingCode       the chartingDetail that was saved to the identifier, or that was never modified.
         * @param freetextChartingDetail the freetext value that was saved against the activity, or that was never modified (but retrieved from the server).
         */
        void onSaveComplete(final boolean success,
                            final String activityId,
                            final ChartingCode chartingCode,
                            final ChartingDetail<String, Long, Void> freetextChartingDetail);
    }

    public interface OnSaveAction<M extends Serializable> extends Serializable {

        /**
         * Save the supplied parameters for persistence.
         *
         * @param ionActivity     the activity that decorates our operating context.
         * @param extraData       any additional data that should be associated with our save.
         * @param selectedCode    code that is currently selected as part of our save parameters.
         * @param freetextValue   freetext value that is a component of the save.
         * @param commentValue    comment that could be supplied with the save parameters.
         * @param onSaveCompleteListener how the calling logic should provide the result of the save.
         */
        void onSave(final IonActivity ionActivity, final M extraData, final Code selectedCode, final String freetextValue, final String commentValue, final OnSaveCompleteListener onSaveCompleteListener);
    }

    @Instrumented
    public static final class CodeSearchDbHelper extends SQLiteOpenHelper {

        /**
         * No name, so the database is kept in memory.
         */
        private static final String DATABASE_NAME = null;
        private static final int DATABASE_VERSION = 1;

        private CodeSearchDbHelper(final Context context) {
            // With a null name, SQLiteOpenHelper keeps the database in memory. Its rows last only
            // until the helper is closed in onDestroy.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Opening the database here runs onCreate, so CODE_FTS exists before the loader first
            // inserts or queries.
            this.getWritableDatabase();
        }

        /**
         * Used to convert the records within the FTS db back into a {@link Code}.
         *
         * @return the code of the cursor's current row
         */
        private static Code convertCursorToCode(final Cursor cursor) {
            final Code code = new Code();
            // Indexes 1 and 2 follow the order of mColumns in CursorThreadOperator (_id, id,
            // display, sequence). Reordering that array changes which columns are read here.
            code.id = cursor.getString(1);
            code.display = cursor.getString(2);
            return code;
        }

        @Override
        public void onCreate(final SQLiteDatabase sqLiteDatabase) {
            // Both branches run the same statement. The first one routes it through the New Relic
            // instrumentation wrapper.
            if (sqLiteDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, "CREATE VIRTUAL TABLE CODE_FTS USING fts3(_id INTEGER PRIMARY KEY," +
                        "id TEXT UNIQUE," +
                        "sequence LONG," +
                        "display TEXT)");
            } else {
                sqLiteDatabase.execSQL("CREATE VIRTUAL TABLE CODE_FTS USING fts3(_id INTEGER PRIMARY KEY," +
                        "id TEXT UNIQUE," +
                        "sequence LONG," +
                        "display TEXT)");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade drops and recreates the table like an upgrade does. Losing rows is
            // harmless because they are rebuilt from the code list on each load.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
            if (sqLiteDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS CODE_FTS");
            } else {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS CODE_FTS");
            }
            onCreate(sqLiteDatabase);
        }
    }

    @Instrumented
    public static class CursorThreadOperator implements CursorAdapterLoader.OnPerformThreadedOperation {

        private final WeakReference<CodeListFragment> mWeakCodeListFragment;
        private final String[] mColumns = new String[]{BaseColumns._ID, "id", "display", "sequence"};

        @Override
        public Cursor onPerformThreadedCursorUpdate() {
            // The fragment is held weakly so the background loader does not keep it alive. Once
            // the fragment is collected, no cursor is produced.
            final CodeListFragment codeListFragment = mWeakCodeListFragment.get();

            if (codeListFragment == null) {
                //The fragment is gone
                return null;
            }

            Cursor searchCursor = null;

            final String[] selectionArgs = new String[1];
            // mSearchQuery is written on the UI thread and read here on the loader thread. Every
            // access locks the fragment instance, and this lock must match those.
            synchronized (codeListFragment) {
                if (!TextUtils.isEmpty(codeListFragment.mSearchQuery)) {
                    // Leading and trailing asterisks are stripped before the query is wrapped in
                    // LIKE wildcards. For example "**asp*" becomes "asp" and matches on "%asp%". A
                    // query made only of asterisks becomes empty and leaves the list unfiltered.
                    final String filteredQuery = codeListFragment.mSearchQuery.replaceAll("(^\\*+)|(\\*+$)", "");
                    final boolean hasSearchQuery = !filteredQuery.isEmpty();

                    if (hasSearchQuery) {
                        selectionArgs[0] = '%' + filteredQuery + '%';
                    }
                }
            }

            try {

                final SQLiteDatabase searchDatabase = codeListFragment.mCodeDatabaseHelper.getReadableDatabase();

                if (searchDatabase instanceof SQLiteDatabase) {
                    searchCursor = SQLiteInstrumentation.query(
                            searchDatabase,
                            "CODE_FTS",
                            mColumns,
                            selectionArgs[0] == null ? null : "display LIKE ? OR id < 0",
                            selectionArgs[0] == null ? null : selectionArgs,
                            null,
                            null,
                            "sequence, display ASC");
                } else {
                    searchCursor = searchDatabase.query(
                            "CODE_FTS",
                            mColumns,
                            selectionArgs[0] == null ? null : "display LIKE ? OR id < 0",
                            selectionArgs[0] == null ? null : selectionArgs,
                            null,
                            null,
                            "sequence, display ASC");
                }
            } catch (final IllegalStateException ise) {
                Logger.log(Log.DEBUG, CursorThreadOperator.class.getCanonicalName(), "failed to update DB cursor", ise);
            }

            return searchCursor;
        }

        @Override
        public boolean onPerformThreadedDataUpdate(final Object... data) {
            final CodeListFragment codeListFragment = mWeakCodeListFragment.get();

            if (codeListFragment == null) {
                //The fragment is gone
                return false;
            }

            if (codeListFragment.getActivity() == null) {
                return false;
            }

            try {
                final SQLiteDatabase searchDatabase = codeListFragment.mCodeDatabaseHelper.getWritableDatabase();
                if (searchDatabase instanceof SQLiteDatabase) {
                    // The table is emptied before every load, so it only ever mirrors the latest
                    // list passed to executeAsyncDataUpdate.
                    SQLiteInstrumentation.execSQL(searchDatabase, "DELETE FROM CODE_FTS");
                } else {
                    searchDatabase.execSQL("DELETE FROM CODE_FTS");
                }

                // Rows are loaded only when exactly one List argument is passed. Any other
                // argument leaves the table empty, and true is still returned.
                if (data != null && data.length == 1 && data[0] instanceof List) {
                    final List<Code> tempObject = (List<Code>) data[0];
                    int length = tempObject.size();

                    for (int i = 0; i < length; i++) {
                        final Code code = tempObject.get(i);

                        if (code != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("id", code.id);
                            cv.put("display", code.display);
                            // The sequence is the list index i, counted before null codes are
                            // skipped. A null at index 2 therefore leaves a gap (0, 1, 3), but the
                            // relative order is unchanged.
                            cv.put("sequence", i);

                            if (searchDatabase instanceof SQLiteDatabase) {
                                SQLiteInstrumentation.insert(searchDatabase, "CODE_FTS", null, cv);
                            } else {
                                searchDatabase.insert("CODE_FTS", null, cv);
                            }
                        }
                    }
                }

            } catch (IllegalStateException ise) {
                Logger.log(Log.DEBUG, CursorThreadOperator.class.getCanonicalName(), "failed to update database", ise);
            }

            // True is returned even when the database threw. The failure is only logged.
            return true;
        }

        private CursorThreadOperator(final CodeListFragment codeListFragment) {
            mWeakCodeListFragment = new WeakReference<>(codeListFragment);
        }
    }

    public static class ViewHolder {

        public final SearchView mSearchView;
        public final ViewGroup mRootView;
        public final RecyclerView mCodeListView;

        public ViewHolder(final View rootView) throws IllegalArgumentException, NullPointerException {
            if (rootView == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = (ViewGroup) rootView;
            mSearchView = (SearchView) rootView.findViewById(R.id.code_search_searchview);
            mCodeListView = (RecyclerView) rootView.findViewById(R.id.code_list);

            // The layout must contain both views; a missing one fails here instead of at first
            // use.
            if (mSearchView == null || mCodeListView == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    public static class SaveCompleteListener implements OnSaveCompleteListener {
        private final WeakReference<CodeListFragment> mCodeListFragment;

        private SaveCompleteListener(final CodeListFragment codeListFragment) {
            mCodeListFragment = new WeakReference<>(codeListFragment);
        }

        /**
         * Null and empty strings count as the same freetext.
         */
        private static boolean isFreetextReasonEqual(final String one, final String two) {
            if (TextUtils.isEmpty(one) && TextUtils.isEmpty(two)) {
                return true;
            }

            return Objects.equals(one, two);
        }

        @Override
        public void onSaveComplete(final boolean success,
                                   final String activityId,
                                   final ChartingCode chartingCode,
                                   final ChartingDetail<String, Long, Void> freetextChartingDetail) {
            // A failed save changes nothing here.
            if (success) {
                final CodeListFragment codeListFragment = mCodeListFragment.get();

                if (codeListFragment == null) {
                    Logger.debug(SaveCompleteListener.class.getSimpleName(), "CodeListFragment is out of scope in onSaveComplete.");
                } else {
                    // State is only refreshed from the server result in the charting code path,
                    // where the extra data is FieldIds.
                    if (chartingCode != null && codeListFragment.mExtraData instanceof FieldIds) {
                        codeListFragment.mFreetextSelected = freetextChartingDetail != null;
                        codeListFragment.mItemSelectionOptional = !chartingCode.id.required && !(codeListFragment.mFreetextSelected && freetextChartingDetail.required);
                        codeListFragment.mExtraData = new FieldIds(activityId, chartingCode, freetextChartingDetail);

                        final boolean footItemsContainsFreeText = codeListFragment.mFooterItems.contains(codeListFragment.mFreeTextItem);

                        //The server returned freetext that the list does not show yet, so the fragment is not left.
                        if (!footItemsContainsFreeText && freetextChartingDetail != null) {
                            // The server returned freetext that is not shown yet, so the fragment
                            // stays open for it to be edited.
                            codeListFragment.mSaving = false;
                        }

                        final String incorrectFreeText = codeListFragment.mFreeTextItem.getTitle();

                        //The saved code or freetext differs from what is selected, so save again.
                        if ((chartingCode.id.value == null && codeListFragment.mSelectedCode != null) ||
                                (chartingCode.id.value != null && codeListFragment.mSelectedCode == null) ||
                                ((chartingCode.id.value != null && !chartingCode.id.value.equals(codeListFragment.mSelectedCode.id)) ||
                                        (footItemsContainsFreeText && freetextChartingDetail != null &&
                                                ((incorrectFreeText == null && !TextUtils.isEmpty(freetextChartingDetail.value)) ||
                                                        !isFreetextReasonEqual(incorrectFreeText, freetextChartingDetail.value))))) {

                            codeListFragment.performUpdate();
                            return;
                        }

                        // Invalid freetext keeps the fragment open so it can be corrected.
                        if (freetextChartingDetail != null && !freetextChartingDetail.valid) {
                            codeListFragment.mSaving = false;
                        }

                        // Passing null means the freetext field is shown or hidden for the new
                        // state without being treated as a reselection.
                        codeListFragment.refreshAfterUpdate(null);
                    }

                    if (codeListFragment.mSaving) {
                        codeListFragment.mSaving = false;
                        codeListFragment.leaveFragment(false);
                    }
                }

            }
        }
    }

    /**
     * Carries the activity id and the charting values last known from the server, and is passed to
     * the save action as extra data.
     */
    public static class FieldIds implements Serializable {
        public final String mActivityId;
        public final ChartingCode mChartingCode;
        public final ChartingDetail<String, Long, Void> mFreetextChartingDetail;

        private FieldIds(final String activityId, final ChartingCode chartingCode, final ChartingDetail<String, Long, Void> freetextChartingDetail) {
            mActivityId = activityId;
            mChartingCode = chartingCode;
            mFreetextChartingDetail = freetextChartingDetail;
        }
    }

    public static final class CodeListGlobalLayout<M extends Serializable> implements ViewTreeObserver.OnGlobalLayoutListener {

        private static final String TAG = CodeListGlobalLayout.class.getSimpleName();
        private final WeakReference<CodeListFragment<M>> mCodeListFragmentWeakReference;
        private boolean mInitializedOriginal;

        private CodeListGlobalLayout(final CodeListFragment<M> codeListFragment) {
            mCodeListFragmentWeakReference = new WeakReference<>(codeListFragment);
        }

        @Override
        public void onGlobalLayout() {
            // The scroll-to-selection runs only once, on the first layout in which code rows
            // exist. Later layouts keep whatever scroll position the user has.
            if (mInitializedOriginal) {
                return;
            }

            CodeListFragment<M> codeListFragment = mCodeListFragmentWeakReference.get();

            if (codeListFragment == null) {
                Logger.debug(TAG, "Fragment is out of scope so global layout should have been removed.");
                return;
            }

            int totalItems = codeListFragment.mCursorAdapter.getItemCount();
            // Take into account footer items, we only want all code items for the assessment.
            int total = totalItems - codeListFragment.mFooterItems.size();

            // The flag is not set yet, so a later layout retries once the codes are loaded.
            if (total == 0) {
                // No code items are laid out yet
                return;
            }

            mInitializedOriginal = true;
            final int totalItemsFound = total;

            for (int i = 0; i < totalItemsFound; i++) {
                Code code = codeListFragment.mCursorAdapter.getObject(i);

                if (code != null && codeListFragment.isCurrentlySelectedItem(code)) {

                    int currentPosition = i;
                    // totalItems still includes the footer. With 20 items, a selection at row 3
                    // scrolls to row 7, showing four rows past it. A selection at row 17 (above
                    // 15) scrolls to the last item, 19, instead.
                    final int minTotalItemsToSelectedItem = totalItems - 5;

                    if (minTotalItemsToSelectedItem < currentPosition) {
                        currentPosition = totalItems - 1;
                    } else {
                        currentPosition += 4;
                    }

                    codeListFragment.mViewHolder.mCodeListView.scrollToPosition(currentPosition);
                    boolean hideActionBar = codeListFragment.isCodeFreetext(codeListFragment.mSelectedCode) &&
                            codeListFragment.mFooterItems.size() < 3;

                    // The action bar is collapsed only when the selection is a freetext code with
                    // fewer than three footer items, or when it is one of the last two codes.
                    if (!hideActionBar && i < totalItemsFound - 2) {
                        return;
                    }

                    // Collapsing is done only when the list can scroll; a list that fits on screen
                    // keeps its action bar.
                    if (codeListFragment.mViewHolder.mCodeListView.canScrollVertically(-1) ||
                            codeListFragment.mViewHolder.mCodeListView.canScrollVertically(1)) {
                        codeListFragment.setActionBarExpanded(false);
                    }

                    return;
                }
            }
        }
    }

    /*
     * These static forward methods let the helper listener classes reach this fragment's private
     * handlers.
     */
    public static void onChoiceItemClicked(final CodeListFragment<?> fragment, final IItem.ViewHolder viewHolder, final ChoiceIndicatorListItem codeListItem) {
        fragment.onItemClicked(viewHolder, codeListItem);
    }

    public static void refreshOptionsMenuOnItem(final CodeListFragment<?> fragment, final IItem headerItem) {
        fragment.refreshOptionsMenu(headerItem);
    }
}
