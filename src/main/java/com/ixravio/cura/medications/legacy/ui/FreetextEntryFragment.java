/*
 * Shows one free-text value as a single-row list, either editable under a contextual action bar
 * with Save and cancel, or read-only. buildArguments packs the inputs, and onCreate reads them
 * back to build the adapter row. onCreateView then attaches that adapter to a RecyclerView. In
 * editable mode, Save hands the text and the extra data to the supplied save action.
 * SaveCompleteListener calls back-press once the save succeeds. Text the user has typed survives
 * recreation through the saved instance state, and setupActionBar enables Save only after the row
 * reports an edit.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.FreetextChangeListener;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class FreetextEntryFragment<T extends Serializable> extends CuraAuthnFragment implements ActionMode2Option.Callback {

    /**
     * Bundle keys for the arguments written by buildArguments; ARG_FREETEXT_ENTERED_FREETEXT is
     * used only for the saved instance state.
     */
    @VisibleForTesting
    static final String ARG_FREETEXT_EDITABLE = "CURA_FREETEXT_ENTRY_EDITABLE";
    @VisibleForTesting
    static final String ARG_FREETEXT_TITLE = "CURA_FREETEXT_ENTRY_TITLE_TEXT";
    @VisibleForTesting
    static final String ARG_FREETEXT = "CURA_FREETEXT_ENTRY_FREETEXT";
    @VisibleForTesting
    static final String ARG_FREETEXT_CHAR_LIMIT = "CURA_FREETEXT_ENTRY_CHAR_LIMIT";
    @VisibleForTesting
    static final String ARG_FREETEXT_EXTRA_DATA = "CURA_FREETEXT_ENTRY_EXTRA_DATA";
    @VisibleForTesting
    static final String ARG_FREETEXT_SAVE_ACTION = "CURA_FREETEXT_ENTRY_SAVE_ACTION";
    @VisibleForTesting
    static final String ARG_FREETEXT_ENTERED_FREETEXT = "CURA_FREETEXT_ENTRY_ENTERED_FREETEXT";
    @VisibleForTesting
    public transient RecyclerView mListView;
    /**
     * Set only in editable mode; stays null for read-only text, and onStop and setupActionBar
     * check for that.
     */
    public transient ActionMode2Option mActionMode2Option;
    public transient OnDrawerListener mDrawerCallback;
    public String mTitle;
    /**
     * Text passed in through the arguments; set to null by SaveCompleteListener after a successful
     * save.
     */
    public String mOriginalFreetext;
    public boolean mEditable;
    public T mExtraData;
    public ListArrayRecyclerAdapter mAdapter;
    /**
     * Set only in editable mode; onPositiveClicked reads it without a null check, relying on Save
     * existing only in that mode.
     */
    public EditTextListItem mFreetextItem;
    /**
     * Comes from the arguments and is invoked by onPositiveClicked with the entered text.
     */
    public CodeListFragment.OnSaveAction<T> mOnSaveAction;

    public FreetextEntryFragment() {
        TAG = FreetextEntryFragment.class.getSimpleName();
    }

    /**
     * Note: Serializable object should be serializable all the way down to primitives.
     */
    public static <S extends Serializable> Bundle buildArguments(boolean editable, String title, String freetext, int charLimit,
                                                                 S extraData, CodeListFragment.OnSaveAction<S> onSaveAction) {
        // Only title and onSaveAction are required; freetext, extraData and a non-positive
        // charLimit are accepted.
        if (title == null || onSaveAction == null) {
            throw new IllegalArgumentException("Title and onSaveAction must be supplied");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_FREETEXT_EDITABLE, editable);
        bundle.putString(ARG_FREETEXT_TITLE, title);
        bundle.putString(ARG_FREETEXT, freetext);
        // A non-positive limit leaves the key absent, so onCreate reads 0 and applies no filter;
        // for example, -5 or 0 gives unlimited input.
        if (charLimit > 0) {
            bundle.putInt(ARG_FREETEXT_CHAR_LIMIT, charLimit);
        }
        bundle.putSerializable(ARG_FREETEXT_EXTRA_DATA, extraData);
        bundle.putSerializable(ARG_FREETEXT_SAVE_ACTION, onSaveAction);
        return AppUtils.createCleanBundle(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement OnDrawerListener leave the callback null, and setupActionBar
        // then skips all drawer handling.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        // Rebuild the action bar buttons.
        getLifecycleActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(FreetextEntryFragment.class);
        // Editable mode toggles the soft keyboard with an implicit show request, so the user can
        // type straight away.
        if (mEditable) {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity leaves every field unset; onCreateView also returns early in that
        // case.
        if (getLifecycleActivity().isFinishing()) {
            return;
        }
        final Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        mEditable = args.getBoolean(ARG_FREETEXT_EDITABLE, false);
        mTitle = args.getString(ARG_FREETEXT_TITLE);
        mOriginalFreetext = args.getString(ARG_FREETEXT);
        // If the incoming argument contains restriction for text limit, only then apply the filter.
        int charLimit = args.getInt(ARG_FREETEXT_CHAR_LIMIT);
        // Unchecked casts; the types match because buildArguments takes the extra data and save
        // action with the same type parameter.
        mExtraData = (T) args.getSerializable(ARG_FREETEXT_EXTRA_DATA);
        mOnSaveAction = (CodeListFragment.OnSaveAction<T>) args.getSerializable(ARG_FREETEXT_SAVE_ACTION);

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        if (mEditable) {
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), this, mTitle, getString(R.string.save));
            // The row starts with the original text and reports edits to a FreetextChangeListener
            // holding this fragment.
            mFreetextItem = new EditTextListItem(mOriginalFreetext, getString(R.string.value_text_hint),
                    EditorInfo.TYPE_CLASS_TEXT, false, new FreetextChangeListener(this));
            // For example, a limit of 100 installs a LengthFilter(100), so input past 100
            // characters is dropped.
            if (charLimit > 0) {
                InputFilter[] filterArray = new InputFilter[1];
                int maxLength = charLimit;
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                mFreetextItem.setInputFilters(filterArray);
            }
            mFreetextItem.requestFocus(true);
            // Restores text from onSaveInstanceState, which stores null for blank input, so the
            // row title may be set to null.
            if (savedInstanceState != null) {
                mFreetextItem.setTitle(savedInstanceState.getString(ARG_FREETEXT_ENTERED_FREETEXT, null));
            }
            mAdapter.add(mFreetextItem);
        } else {
            // The read-only row is not clickable, and no action mode exists, so Save can never
            // appear.
            mAdapter.add(new TextListItem(mOriginalFreetext).setItemClickable(false));
        }
        mAdapter.setHasStableIds(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated before the finishing check so that a view is returned in every case.
        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);
        if (getLifecycleActivity().isFinishing()) {
            return mListView;
        }
        if (mListView == null) {
            throw new IllegalArgumentException("Could not create view or Arguments are null");
        }
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return mListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onNegativeClicked() {
        Activity activity = getLifecycleActivity();
        // Hides the keyboard before navigating back on cancel.
        AppUtils.hideKeyboard(activity);
        activity.onBackPressed();
    }

    @Override
    public void onPositiveClicked() {
        // Without an IonActivity the save is skipped silently.
        IonActivity ionActivity = getIonActivity();
        if (ionActivity == null) {
            return;
        }
        // Blank text (null, empty or only whitespace) is sent as null, and other text is sent
        // untrimmed; for example, "  " gives null and " abc " stays " abc ".
        mOnSaveAction.onSave(ionActivity, mExtraData, null,
                mFreetextItem.getTitle() == null || TextUtils.isEmpty(mFreetextItem.getTitle().trim()) ?
                        null : mFreetextItem.getTitle(), null, new SaveCompleteListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle toSaveInstanceState) {
        super.onSaveInstanceState(toSaveInstanceState);
        // Only editable mode has a text row to preserve; blank input is stored as null, as in
        // onPositiveClicked.
        if (mEditable) {
            toSaveInstanceState.putString(ARG_FREETEXT_ENTERED_FREETEXT, mFreetextItem.getTitle() == null ||
                    TextUtils.isEmpty(mFreetextItem.getTitle().trim()) ? null : mFreetextItem.getTitle());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null in read-only mode; hides the contextual bar when the fragment stops.
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(boolean drawerHomeEnabled) {
        // Do Nothing.
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator is always disabled while this screen is shown.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if (mActionMode2Option != null) {
            // Save is enabled only when the row reports an edit, and this is skipped while the
            // list view is missing or GONE.
            if (mListView != null && mListView.getVisibility() != View.GONE) {
                mActionMode2Option.enablePositiveOption(mFreetextItem != null && mFreetextItem.isEdited());
            }
            // Hide the contextual action bar if the drawer is visible.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(mTitle);
            }
        }
    }

    /**
     * Listener that is called when the save operation is complete.
     */
    public static class SaveCompleteListener implements CodeListFragment.OnSaveCompleteListener {

        /**
         * A weak reference does not stop the fragment from being garbage-collected while a save is
         * outstanding.
         */
        public final WeakReference<FreetextEntryFragment> mFreetextEntryFragment;

        /**
         * @param fragment Fragment where the save operation is being performed.
         */
        public SaveCompleteListener(FreetextEntryFragment fragment) {
            mFreetextEntryFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSaveComplete(boolean saveSuccessful) {
            // A collected fragment or a detached one is only logged, and nothing further happens.
            FreetextEntryFragment freetextEntryFragment = mFreetextEntryFragment.get();
            if (freetextEntryFragment == null) {
                Logger.debug(SaveCompleteListener.class.getSimpleName(), "FreetextEntryFragment is out of scope in onSaveComplete.");
                return;
            }
            Activity activity = freetextEntryFragment.getLifecycleActivity();
            if (activity == null) {
                Logger.debug(SaveCompleteListener.class.getSimpleName(), "FreetextEntryFragment is no longer attached to an activity.");
                return;
            }
            // After a failed save nothing changes, and the user stays on the screen with the text.
            // After a successful one the original text is cleared, the keyboard is hidden and the
            // activity navigates back.
            if (saveSuccessful) {
                freetextEntryFragment.mOriginalFreetext = null;
                AppUtils.hideKeyboard(activity);
                activity.onBackPressed();
            }
        }
    }
}
