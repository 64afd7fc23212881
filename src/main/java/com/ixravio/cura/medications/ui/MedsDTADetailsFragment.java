/*
 * Shows one charting element of a medication activity as a RecyclerView list: a title row, then a
 * value row that is either read-only text or, when editable, a free-text or numeric entry.
 * buildArguments packs the element, the activity and the editable flag into a bundle. onCreate
 * reads that bundle and builds mCurItems, and onCreateView then hands that same list to the
 * adapter, so onCreate must run first. Edits to the entry rows invalidate the options menu, and
 * setupActionBar enables the save option only while a row is edited. onPositiveClicked
 * range-checks numeric input and sends the value through ActivityUpdater, whose weakly held
 * listener goes back once the update succeeds.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingElement;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueUnitEntryListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.filters.DTADecimalInputFilter;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 *
 * A fragment for viewing and editing the details of a DTA.
 */
public class MedsDTADetailsFragment extends CuraAuthnFragment implements ActionMode2Option.Callback {

    //state
    /**
     *  Argument key for the medication activity
     */
    private final static String CURA_MEDICATIONS_DTA_DETAIL_MED_ACTIVITY = "CURA_MEDICATIONS_DTA_DETAIL_MED_ACTIVITY";

    /**
     *  Argument key for the medications DTA detail editable state
     */
    private final static String CURA_MEDICATIONS_DTA_DETAIL_EDITABLE = "CURA_MEDICATIONS_DTA_DETAIL_EDITABLE";

    /**
     * Read from the arguments in onCreate. It decides whether the entry rows, the action mode and
     * the soft keyboard are set up, and it makes onCreate throw for alpha, acknowledge and
     * view-only elements.
     */
    private boolean mEditable;

    /**
     * The medication activity being edited.
     */
    private MedicationActivity mMedicationActivity;

    /**
     * The charting element we are creating details for.
     */
    private ChartingElement mChartingElement;

    /**
     * Rows shown by the list, filled in onCreate in order: title first, then one value row.
     * onCreateView passes this same list instance to the adapter.
     */
    private final transient ArrayList<IListItem> mCurItems = new ArrayList<IListItem>();

    //configuration
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Set in onCreateView. setupActionBar checks it for null and for GONE before it changes the
     * save option.
     */
    private transient RecyclerView mListView;

    /**
     * Created only when editable, so onStop and setupActionBar do no action mode work for
     * read-only screens.
     */
    private transient ActionMode2Option mActionMode2Option;

    //items
    private ValueUnitEntryListItem<BigDecimal> mValueUnitEntryListItem;

    /**
     * Set only for an editable free-text element. onPositiveClicked reads its title as the entered
     * text.
     */
    private EditTextListItem mFreeTextItem;

    public MedsDTADetailsFragment() {
        super();

        TAG = MedsDTADetailsFragment.class.getSimpleName();
    }

    /**
     * Builds a bundle for use in displaying this list with default configuration
     *
     * @param chartingElement                           The DTA data being displayed
     * @param medicationActivity                        The details regarding the event that spawned the orders
     * @param editable whether or not to display the ui for editing the DTA
     * @return the bundle
     */
    public static Bundle buildArguments(final ChartingElement chartingElement, final MedicationActivity medicationActivity, final boolean editable) {
        // Both objects are required because onCreate rejects missing ones anyway. The editable
        // flag is a plain boolean and always has a value.
        if (chartingElement == null || medicationActivity == null) {
            throw new IllegalArgumentException("ChartingElement and MedicationActivity must be supplied");
        }

        Bundle args = new Bundle();
        // Stored under a literal key instead of a constant. onCreate reads it back with the same
        // literal, so the two strings must stay identical.
        args.putSerializable("CuraBundleParameter", chartingElement);
        args.putSerializable(CURA_MEDICATIONS_DTA_DETAIL_MED_ACTIVITY, medicationActivity);
        args.putBoolean(CURA_MEDICATIONS_DTA_DETAIL_EDITABLE, editable);

        return AppUtils.createCleanBundle(args);
    }

    /**
     * Called by the editable free-text item on each item action. It forces the host to rebuild its
     * menu so the save option can follow the item's edited state.
     */
    private void invalidateMenuOnItemAction(final IItem updatedItem) {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onAttach(final Activity activity) {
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

        //Update activity action bar
        getActivity().invalidateOptionsMenu();

        //Notify response received listeners of success
        notifyResponseReceivedListeners(MedsDTADetailsFragment.class);

        // The keyboard is only offered when an entry row exists to receive focus.
        if (mEditable) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // If activity is finishing, don't bother allocating any resources
        final Activity activity = getActivity();
        // Returning here leaves every field null. onCreateView makes the same check and returns
        // the bare list without an adapter.
        if (activity.isFinishing()) {
            return;
        }

        mChartingElement = (ChartingElement) getArguments().getSerializable("CuraBundleParameter");
        mMedicationActivity = (MedicationActivity) getArguments().getSerializable(CURA_MEDICATIONS_DTA_DETAIL_MED_ACTIVITY);
        mEditable = getArguments().getBoolean(CURA_MEDICATIONS_DTA_DETAIL_EDITABLE);

        // Clears earlier rows so a repeated onCreate does not show the title and value twice.
        mCurItems.clear();

        if (mEditable) {
            // The action mode reports back to this fragment, which gets onPositiveClicked and
            // onNegativeClicked as the save and cancel actions.
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), this, getString(R.string.document_title), getString(R.string.save));
        }

        if (mChartingElement == null || mMedicationActivity == null) {
            throw new IllegalArgumentException("Arguments are not valid");
        }

        // Add details title info
        IListItem titleItem = new DetailsTitleListItem(mChartingElement.display, mChartingElement.normalReferenceRangeDisplay, 0).setItemClickable(false);
        mCurItems.add(titleItem);

        // The first non-null response type wins, checked in order: free text, numeric, then the
        // display-only types.
        if (mChartingElement.freetextResponse != null) {
            mFreeTextItem = null; // Initialize to null to simplify logic
            if (mEditable) {
                mFreeTextItem = new EditTextListItem<String>(mChartingElement.value, getString(R.string.value_text_hint), InputType.TYPE_CLASS_TEXT, false, this::invalidateMenuOnItemAction);

                if (mChartingElement.freetextResponse.entryRules != null) {
                    // For free text the entry rule's maxValue serves as a character limit. For
                    // example, 40 lets at most 40 characters be typed.
                    Long maxLength = mChartingElement.freetextResponse.entryRules.maxValue;
                    if (maxLength != null) { // Set input filter for max character length
                        mFreeTextItem.setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength.intValue())});
                    }
                }

                // The text field receives focus so the keyboard toggled in onAuthnResume has a
                // target.
                mFreeTextItem.requestFocus(true);

                mCurItems.add(mFreeTextItem);
            }
            else {
                IListItem valueItem = new TextListItem<String>(mChartingElement.value).setItemClickable(false);
                mCurItems.add(valueItem);
            }
        }
        else if (mChartingElement.numericResponse != null) {
            // The filter is given only the maximum and the number of decimals. The minimum is
            // enforced later in onPositiveClicked, when the user saves.
            final InputFilter[] numericFilters = new InputFilter[]{new DTADecimalInputFilter(mChartingElement.numericResponse.entryRules.maxValue, mChartingElement.numericResponse.entryRules.numDecimal)};

            // The row starts from the stored numeric value and is enabled for input only when the
            // screen is editable.
            mValueUnitEntryListItem = new ValueUnitEntryListItem<BigDecimal>(activity.getString(R.string.value), mChartingElement.numericResponse.value, -1, "", null, mEditable, InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL, numericFilters, null, activity);
            mValueUnitEntryListItem.setItemClickable(mEditable);

            // Numeric charting elements carry no unit here, which is why onUnitChanged treats any
            // unit callback as an error.
            mValueUnitEntryListItem.hideUnit();

            if (mEditable) {
                mValueUnitEntryListItem.requestFocus(true);
                // Both the edited and the populated state changes rebuild the menu, so the save
                // option follows what is typed.
                mValueUnitEntryListItem.setOnItemStateChangedListener(new ValueUnitEntryListItem.ItemStateChangedListener() {
                    @Override
                    public void onItemEditedStateChanged(final boolean newEditedState) {
                        getActivity().invalidateOptionsMenu();
                    }

                    @Override
                    public void onItemPopulatedStateChanged(final boolean newPopulatedState) {
                        getActivity().invalidateOptionsMenu();
                    }
                });

                mValueUnitEntryListItem.setOnEntryChangedListener(new ValueUnitEntryListItem.EntryChangedListener<BigDecimal>() {
                    @Override
                    public void onValueChanged(final BigDecimal newValueString) {
                    }

                    @Override
                    public void onUnitChanged(final BigDecimal newUnitString) {
                        // The unit is hidden, so a unit callback means the row is in a state this
                        // screen never sets up.
                        throw new IllegalStateException("Received unit changed callback when no unit.");
                    }

                    @Override
                    public void onFinalValueChanged(final BigDecimal newFinalValueString) {
                        // Finishing entry saves exactly like the positive action, including the
                        // range check and the warning dialog.
                        onPositiveClicked();
                    }
                });
            }

            mCurItems.add(mValueUnitEntryListItem);
        }
        else if (mChartingElement.alphaResponse != null || mChartingElement.acknowledgeResponse != null || mChartingElement.viewOnlyResultChartingElement != null) {
            if (mEditable) {
                throw new IllegalArgumentException("Editing Alpha, view only, and acknowledge DTAs is not supported");
            }
            IListItem valueItem = new TextListItem<String>(mChartingElement.value).setItemClickable(false);
            mCurItems.add(valueItem);
        }
        else {
            // An element without any recognised response type cannot be shown and stops creation.
            throw new IllegalArgumentException("Unsupported DTA Type");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated before the finishing check so that a view is returned in every case.
        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // If activity is finishing, don't bother allocating any resources
        final Activity activity = getActivity();
        if (activity.isFinishing()) {
            return mListView;
        }

        if (mListView == null || getArguments() == null) {
            throw new IllegalArgumentException("Could not create view or Arguments are null");
        }

        RecyclerView.Adapter<IItem.ViewHolder> listViewAdapter = new ListArrayRecyclerAdapter(activity, mCurItems);
        // Stable ids let the RecyclerView keep row views tied to the same items across updates.
        listViewAdapter.setHasStableIds(true);
        mListView.setHasFixedSize(true);
        mListView.setAdapter(listViewAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(activity));
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(activity));

        return mListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached activity is not kept through this fragment.
        mDrawerCallback = null;
    }

    @Override
    public void onNegativeClicked() {
        Activity activity = getActivity();
        AppUtils.hideKeyboard(activity);

        // Cancel closes the screen through normal back navigation and sends nothing.
        activity.onBackPressed();
    }

    @Override
    public void onPositiveClicked() {
        final IonActivity ionActivity = getIonActivity();

        // Without an IonActivity the update cannot be issued, so the save is quietly skipped.
        if (ionActivity == null) {
            return;
        }

        String chartingDetailId;
        String strValue;
        if (mChartingElement.freetextResponse != null) {
            chartingDetailId = mChartingElement.freetextResponse.chartingDetailId;

            // Empty text is turned into null, so an emptied field and an untouched empty field are
            // sent the same way.
            strValue = TextUtils.isEmpty(mFreeTextItem.getTitle()) ? null : mFreeTextItem.getTitle();
        }
        else if (mChartingElement.numericResponse != null) {
            chartingDetailId = mChartingElement.numericResponse.chartingDetailId;

            // An empty numeric entry skips the range check and is sent as null.
            if (mValueUnitEntryListItem.getData().first == null) {
                strValue = null;
            }
            else {
                final BigDecimal value = mValueUnitEntryListItem.getData().first;

                final BigDecimal minValue = mChartingElement.numericResponse.entryRules.minValue;
                final BigDecimal maxValue = mChartingElement.numericResponse.entryRules.maxValue;

                // Both bounds are inclusive. With min 0 and max 300, 300 passes, while 300.5 shows
                // the warning, sends nothing and keeps the screen open.
                if (value.compareTo(minValue) < 0 || value.compareTo(maxValue) > 0) {
                    getDialogs().showAlertDialogWithButtons(getString(R.string.feasible_range_warning_title),
                        getString(R.string.feasible_range_warning_message, NumberUtils.stripTrailingZeros(minValue), NumberUtils.stripTrailingZeros(maxValue)),
                        getString(android.R.string.ok), null, null, null, null, null, null);
                    return;
                }

                // toPlainString avoids exponent notation. For example, a BigDecimal of 1E+2 is
                // sent as "100".
                strValue = value.toPlainString();
            }
        }
        else {
            throw new IllegalArgumentException("Unsupported DTA Type");
        }

        AppUtils.hideKeyboard(getActivity());

        // The listener only holds the fragment weakly, so a finished update cannot keep a
        // destroyed fragment alive.
        ActivityUpdater.update(ionActivity, new InternalUpdateCompleteListener(this), mMedicationActivity.id, chartingDetailId, strValue, true);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mActionMode2Option != null) {
            // Hides the action bar mode when the fragment stops so it does not stay over the next
            // screen.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Left empty. The drawer indicator is instead disabled directly in setupActionBar.
     */
    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean setEnabled) {

    }

    @Override
    public void setupActionBar() {
        //Disable the drawer indicator
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        //Update action mode 2
        if (mActionMode2Option != null) {
            // enable positive option only if an item was edited
            if (mListView != null && mListView.getVisibility() != View.GONE) {
                boolean isEnabled;
                // A numeric edit enables save. If there is no numeric edit, the free-text row's
                // edited state decides. A screen with neither row keeps save disabled.
                if (mValueUnitEntryListItem != null && mValueUnitEntryListItem.isEdited()) {
                    isEnabled = true;
                }
                else if (mFreeTextItem != null) {
                    isEnabled = mFreeTextItem.isEdited();
                }
                else {
                    isEnabled = false;
                }

                mActionMode2Option.enablePositiveOption(isEnabled);
            }

            //Only show action mode if the drawer is not open
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            }
            else {
                mActionMode2Option.showActionMode(this);
            }
        }

        //Update the title bar
        final ActionBar actionBar = getActivity() != null ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;

        if (actionBar != null) {
            actionBar.setTitle(R.string.document_title);
        }
    }

    /**
     * Listener for what happens after a particular activity completes.
     */
    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private final String TAG = InternalUpdateCompleteListener.class.getSimpleName();
        /**
         * Weak so that a pending update does not keep the fragment alive after it is gone.
         */
        private final WeakReference<MedsDTADetailsFragment> mMedsDTADetailsFragment;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity updatedActivity) {
            // A failed update leaves the screen open, and nothing is shown from here.
            if (!success) {
                return;
            }

            final MedsDTADetailsFragment medsDTADetailsFragment = mMedsDTADetailsFragment.get();
            if (medsDTADetailsFragment == null) {
                Logger.debug(TAG, "MedsDTADetailsFragment is out of scope in onUpdateComplete.");
                return;
            }

            final Activity hostingActivity = medsDTADetailsFragment.getActivity();
            if (hostingActivity == null) {
                Logger.debug(TAG, "MedsDTADetailsFragment is no longer attached to an activity");
                return;
            }

            // After success the screen closes the same way as cancel.
            hostingActivity.onBackPressed();
        }

        /**
         * Private, so only this fragment creates the listener, in onPositiveClicked.
         */
        private InternalUpdateCompleteListener(final MedsDTADetailsFragment medsDTADetailsFragment) {
            mMedsDTADetailsFragment = new WeakReference<MedsDTADetailsFragment>(medsDTADetailsFragment);
        }
    }

    /**
     * Static entry point that lets code outside the instance trigger the private menu refresh for
     * a given fragment.
     */
    public static void invokeOnCreateItemAction(final MedsDTADetailsFragment fragment, final IItem updatedItem) {
        fragment.invalidateMenuOnItemAction(updatedItem);
    }
}
