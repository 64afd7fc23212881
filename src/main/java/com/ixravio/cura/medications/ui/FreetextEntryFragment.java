/*
 * Shows one free-text value for a medication activity, either as a read-only list row or as an
 * editable row that can be saved back. buildArguments packs the settings into a Bundle. onCreate
 * unpacks that Bundle into fields and builds a one-item adapter, and onCreateView attaches the
 * adapter to a RecyclerView. In editable mode an ActionMode2Option supplies Save and Cancel:
 * onPositiveClicked sends the text through ActivityUpdater, and InternalUpdateCompleteListener
 * leaves the screen when the update succeeds. Typed text survives recreation because
 * onSaveInstanceState stores it and onCreate reads it back.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;

/**
 * Fragment that displays a screen to free-text.
 */
public class FreetextEntryFragment extends CuraAuthnFragment implements ActionMode2Option.Callback {

    /**
     * Bundle keys. ENTERED_FREETEXT is used only for saved instance state; the others are for the
     * arguments written by buildArguments.
     */
    private static final String CURA_FREETEXT_ENTRY_EDITABLE = "CURA_FREETEXT_ENTRY_EDITABLE";
    private static final String CURA_FREETEXT_ENTRY_ENTERED_FREETEXT =
        "CURA_FREETEXT_ENTRY_ENTERED_FREETEXT";
    private static final String CURA_FREETEXT_ENTRY_TITLE_TEXT = "CURA_FREETEXT_ENTRY_TITLE_TEXT";
    private static final String CURA_FREETEXT_ENTRY_FREETEXT = "CURA_FREETEXT_ENTRY_FREETEXT";
    private static final String CURA_FREETEXT_ENTRY_CHAR_LIMIT =
        "CURA_FREETEXT_ENTRY_CHAR_LIMIT";
    private static final String CURA_FREETEXT_ENTRY_ACTIVITY_ID =
        "CURA_FREETEXT_ENTRY_ACTIVITY_ID";
    private static final String CURA_FREETEXT_ENTRY_CHARTING_DETAIL_ID =
        "CURA_FREETEXT_ENTRY_CHARTING_DETAIL_ID";

    /**
     * Set in onCreateView; setupActionBar checks it for null before deciding whether Save is
     * enabled.
     */
    private transient RecyclerView mListView;
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Created only in editable mode; it supplies both the text that is saved and the edited flag
     * that enables Save.
     */
    private EditTextListItem mFreetextItem;

    /**
     * Created only when editable, so the null checks in onStop and setupActionBar mean read-only
     * mode.
     */
    private transient ActionMode2Option mActionMode2Option;
    /**
     * Set in onAttach only when the host activity implements OnDrawerListener, and cleared again
     * in onDetach.
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Initial text from the arguments; the update listener sets it to null after a successful
     * save.
     */
    private String mOriginalFreetext;
    private String mActivityId;
    private String mChartingDetailId;
    private String mTitle;
    private boolean mEditable;

    /**
     * TAG is an inherited field, and each fragment class assigns its own name to it here.
     */
    public FreetextEntryFragment() {
        TAG = "FreetextEntryFragment";
    }

    /**
     * Builds a bundle for this Fragment.
     * @param editable Whether or not this is editable
     * @param title The title for the screen
     * @param freetext Free-text
     * @param charLimit Character limit on the freetext
     * @param activityId The activity id
     * @param chartingDetailId The charting detail id
     * @return The resulting Bundle
     */
    public static Bundle buildArguments(final boolean editable, final String title,
        final String freetext, final long charLimit, final String activityId, final String chartingDetailId) {
        // A charting detail id is required only when editable, so a read-only screen may pass
        // null. The freetext itself may also be null.
        if (title == null || activityId == null || (editable && chartingDetailId == null)) {
            throw new IllegalArgumentException("Title, activity id, and charting detail id must "
                + "be supplied");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(CURA_FREETEXT_ENTRY_EDITABLE, editable);
        bundle.putString(CURA_FREETEXT_ENTRY_TITLE_TEXT, title);
        bundle.putString(CURA_FREETEXT_ENTRY_FREETEXT, freetext);
        // A limit of zero or less is left out of the Bundle, so getLong in onCreate reads 0 and no
        // length filter is installed.
        if (charLimit > 0) {
            bundle.putLong(CURA_FREETEXT_ENTRY_CHAR_LIMIT, charLimit);
        }
        bundle.putString(CURA_FREETEXT_ENTRY_ACTIVITY_ID, activityId);
        bundle.putString(CURA_FREETEXT_ENTRY_CHARTING_DETAIL_ID, chartingDetailId);
        return AppUtils.createCleanBundle(bundle);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, mDrawerCallback stays null and
        // setupActionBar skips all drawer handling.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(FreetextEntryFragment.class);
        // In editable mode the soft keyboard is toggled so the focused text row can be typed into
        // at once.
        if (mEditable) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onCreate(final Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // A finishing activity skips all setup, which leaves mAdapter null; onCreateView checks
        // the same condition before it uses the adapter.
        if (getActivity().isFinishing()) {
            return;
        }

        Bundle arguments = getArguments();

        // Argument check
        if (arguments == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        mEditable = arguments.getBoolean(CURA_FREETEXT_ENTRY_EDITABLE, false);
        mTitle = arguments.getString(CURA_FREETEXT_ENTRY_TITLE_TEXT);
        mOriginalFreetext = arguments.getString(CURA_FREETEXT_ENTRY_FREETEXT);
        // Reads 0 when buildArguments stored no limit.
        long mCharLimit = arguments.getLong(CURA_FREETEXT_ENTRY_CHAR_LIMIT);
        mActivityId = arguments.getString(CURA_FREETEXT_ENTRY_ACTIVITY_ID);
        mChartingDetailId = arguments.getString(CURA_FREETEXT_ENTRY_CHARTING_DETAIL_ID);

        mAdapter = new ListArrayRecyclerAdapter(getActivity());

        if (mEditable) {
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), this, mTitle,
                getString(R.string.save));
            mFreetextItem = new EditTextListItem<String>(mOriginalFreetext,
                getString(R.string.value_text_hint), 1,
                false, item -> getActivity().invalidateOptionsMenu());
            // The filter is built from the raw limit but installed only when the limit is
            // positive, so 0 never becomes a zero-length cap. Example: a charLimit of 200 allows
            // at most 200 characters.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter((int) mCharLimit);

            if (mCharLimit > 0) {
                mFreetextItem.setInputFilters(filters);
            }
            mFreetextItem.requestFocus(true);
            // After recreation, the text saved by onSaveInstanceState is passed to setTitle in
            // place of the original, including null when blank input was saved.
            if (onSavedInstanceState != null) {
                mFreetextItem.setTitle(
                    onSavedInstanceState.getString(CURA_FREETEXT_ENTRY_ENTERED_FREETEXT, null));
            }
            mAdapter.add(mFreetextItem);
        } else {
            mAdapter.add(new TextListItem(mOriginalFreetext).setItemClickable(false));
        }
        mAdapter.setHasStableIds(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        // The view is inflated before the finishing check, so a view is still returned when
        // onCreate skipped setup.
        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        if (getActivity().isFinishing()) {
            return mListView;
        }

        if (mListView == null) {
            throw new IllegalArgumentException("Could not create view or Arguments are null");
        }
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        return mListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    /**
     * Cancel hides the keyboard and goes back without sending any update.
     */
    @Override
    public void onNegativeClicked() {
        ComponentActivity activity = getActivity();
        AppUtils.hideKeyboard(activity);
        activity.onBackPressed();
    }

    @Override
    public void onPositiveClicked() {
        // When no IonActivity is available, the click does nothing.
        IonActivity activity = getIonActivity();
        if (activity == null) {
            return;
        }
        AppUtils.hideKeyboard(activity);

        // Blank or whitespace-only text is sent as null; any other text is sent untrimmed.
        // Example: "  " becomes null, while " abc " is sent as " abc ".
        ActivityUpdater.update(activity,
                new InternalUpdateCompleteListener(this),
                mActivityId,
                mChartingDetailId,
                mFreetextItem.getTitle() == null || TextUtils.isEmpty(mFreetextItem.getTitle().trim())
                ? null
                : mFreetextItem.getTitle(),
                true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only editable mode has a text row to save, and it uses the same blank-to-null rule as
        // onPositiveClicked.
        if (mEditable) {
            outState.putString(CURA_FREETEXT_ENTRY_ENTERED_FREETEXT,
                mFreetextItem.getTitle() == null || TextUtils.isEmpty(mFreetextItem.getTitle().trim())
                ? null
                : mFreetextItem.getTitle());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null in read-only mode; otherwise the Save/Cancel bar is hidden whenever the fragment
        // stops.
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
    }

    @Override
    public void setupActionBar() {
        // If drawer listener was provided, allow it to handle its side of setupActionBar
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (mActionMode2Option != null) {
            // Save is enabled only once the text row reports an edit. The check is skipped while
            // the list is not yet created or is GONE.
            if (mListView != null && mListView.getVisibility() != View.GONE) {
                boolean isPositiveEnabled = mFreetextItem != null && mFreetextItem.isEdited();
                mActionMode2Option.enablePositiveOption(isPositiveEnabled);
            }

            // An open drawer hides the Save/Cancel bar; otherwise the bar is shown.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(mTitle);
            }
        }
    }

    /**
     * After a successful update, clears the original freetext and leaves the screen.
     */
    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        /**
         * Weak, so the listener does not keep the fragment reachable while the update runs.
         */
        private final WeakReference<FreetextEntryFragment> mFreetextEntryFragment;

        @Override
        public void onUpdateComplete(final boolean isSuccessful,
            final MedicationActivity medicationActivity) {
            // A failed update does nothing here, which leaves the user on the screen with the
            // entered text.
            if (isSuccessful) {
                FreetextEntryFragment freetextEntryFragment = mFreetextEntryFragment.get();

                if (freetextEntryFragment == null) {
                    Logger.debug(InternalUpdateCompleteListener.class.getSimpleName(),
                        "FreetextEntryFragment is out of scope in onSaveComplete.");
                    return;
                }

                ComponentActivity activity = freetextEntryFragment.getActivity();

                if (activity == null) {
                    Logger.debug(InternalUpdateCompleteListener.class.getSimpleName(),
                        "FreetextEntryFragment is no longer attached to an activity.");
                    return;
                }

                // Clears the original text, then uses the activity's back handling to leave the
                // screen.
                freetextEntryFragment.mOriginalFreetext = null;
                activity.onBackPressed();
            }
        }

        /**
         * Private, so only the enclosing fragment can create it, which it does in
         * onPositiveClicked.
         */
        private InternalUpdateCompleteListener(final FreetextEntryFragment freetextEntryFragment) {
            this.mFreetextEntryFragment = new WeakReference<>(freetextEntryFragment);
        }
    }
}
