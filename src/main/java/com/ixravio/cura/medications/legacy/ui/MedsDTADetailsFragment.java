/*
 * Shows one discrete task assay result from a medication administration charting update, as
 * numeric, alpha response or free text, and optionally lets the user edit it. buildArguments packs
 * the assay, the TaskUpdate, a VerificationCompleteListener and an editable flag into a bundle,
 * and onCreate reads them back and fills mCurItems with a title item and a value item chosen by
 * the result chart type. onCreateView binds that same list to a RecyclerView, and setupActionBar
 * enables Save only once an item has been edited. On save, onPositiveClicked validates a numeric
 * entry, copies the value into the matching entry of the TaskUpdate and submits it to
 * AdminUpdateVerifier. InternalVerifyListener then hands the outcome to the caller's listener and
 * navigates back when that listener accepts it.
 */
package com.ixravio.cura.medications.legacy.ui;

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
import com.ixravio.cura.medications.legacy.datamodel.common.AlphaResponseDta;
import com.ixravio.cura.medications.legacy.datamodel.common.DiscreteInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.LastChangedIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.NumericReference;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.datamodel.response.UpdateResponse;
import com.ixravio.cura.medications.legacy.ui.elements.DTADecimalInputFilter;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier.VerificationCompleteListener;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueUnitEntryListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class MedsDTADetailsFragment extends CuraAuthnFragment implements ActionMode2Option.Callback {

    /**
     * Receives the result from AdminUpdateVerifier and forwards it to the listener supplied in the
     * arguments. It returns true only when the fragment still exists, is still attached to an
     * activity, and the caller's listener accepted the response. The fragment is held through a
     * WeakReference, so a pending verification does not keep a discarded fragment in memory.
     */
    public static class InternalVerifyListener implements VerificationCompleteListener {
        public final WeakReference<MedsDTADetailsFragment> mMedsDTADetailsFragment;
        public final String TAG = InternalVerifyListener.class.getSimpleName();

        /**
         * Constructor for the listener, holding the fragment weakly to avoid memory leaks
         *
         * @param fragment MedsDTADetailsFragment to notify once verification completes
         */
        public InternalVerifyListener(MedsDTADetailsFragment fragment) {
            mMedsDTADetailsFragment = new WeakReference<>(fragment);
        }

        @Override
        public boolean onVerificationComplete(UpdateResponse response) {
            // The fragment may already have been collected by the time verification finishes; if
            // so, the result is dropped and false is returned.
            MedsDTADetailsFragment parentActivity = mMedsDTADetailsFragment.get();
            if (parentActivity == null) {
                Logger.debug(TAG, "MedsDTADetailsFragment is out of scope in onVerificationComplete.");
                return false;
            }

            Activity activity = parentActivity.getLifecycleActivity();
            if (activity == null) {
                Logger.debug(TAG, "MedsDTADetailsFragment is no longer attached to an activity");
                return false;
            }

            // The caller's listener decides whether the update counts as done. Only on true does a
            // back press close this details screen, so a rejected update leaves the user on the
            // entry they were editing.
            if (parentActivity.mVerificationCompleteListener.onVerificationComplete(response)) {
                activity.onBackPressed();
                return true;
            }

            return false;
        }
    }

    /**
     * Set only for editable free text assays in onCreate and null in every other case;
     * setupActionBar checks it for null before reading its edited state.
     */
    public EditTextListItem mFreeTextItem;

    /** View holding the list of items */
    public transient RecyclerView mListView;
    /** Used to hold items for the view */
    public final transient ArrayList<IListItem> mCurItems = new ArrayList<>();
    /** Holds on to the context of the action mode */
    public transient ActionMode2Option mActionMode2Option;
    /** The discrete info to edit */
    public DiscreteInfo mDiscreteInfo;
    /** The taskUpdate to verify */
    public TaskUpdate mTaskUpdate;
    /** If the details view should be editable */
    public boolean mEditable;
    /** The ION Callback for the verify portion of the DTA edit flow */
    public VerificationCompleteListener mVerificationCompleteListener;
    /** Holds on to the drawerCallback from the activity for posting fresh action bar */
    public transient OnDrawerListener mDrawerCallback;
    /** Holds on to the ValueUnitEntryListItem for editing DTAs of the numeric v numeric result charting type */
    public ValueUnitEntryListItem<BigDecimal> mValueUnitEntryListItem;

    /**
     * Sets the tag for logging
     */
    public MedsDTADetailsFragment() {
        // Assigns the inherited TAG so that log lines written by the base class carry this class
        // name.
        TAG = MedsDTADetailsFragment.class.getSimpleName();
    }

    /**
     * Bundle key for the legacy DAO DiscreteInfo this fragment should display.
     */
    public static final String CURA_BUNDLE_PARAMETER_DISCRETE_INFO = "CuraBundleParameter";

    /**
     * Bundle key for the TaskUpdate to verify
     */
    public static final String CURA_MEDICATIONS_DTA_DETAIL_TASK_UPDATE = "CURA_MEDICATIONS_DTA_DETAIL_TASK_UPDATE";
    /**
     * Bundle key for holding onto the {@link VerificationCompleteListener}
     */
    public static final String CURA_MEDICATIONS_DTA_DETAIL_VERIFY_CALLBACK = "CURA_MEDICATIONS_DTA_DETAIL_VERIFY_CALLBACK";
    /**
     * Bundle key for indicating if the details should be editable
     */
    public static final String CURA_MEDICATIONS_DTA_DETAIL_EDITABLE = "CURA_MEDICATIONS_DTA_DETAIL_EDITABLE";

    /**
     * Builds the arguments for a MedsDTADetailsFragment with the specified discrete info.
     *
     * @param discreteInfo The desired discrete info to show
     * @param dtaUpdate The desired TaskUpdate to verify
     * @param verificationCompleteListener The desired VerificationCompleteListener to call when the update has been verified
     * @param editable If the details view should be editable
     * @return the arguments bundle for a MedsDTADetailsFragment with the specified discrete info.
     */
    public static Bundle buildArguments(DiscreteInfo discreteInfo, TaskUpdate dtaUpdate, VerificationCompleteListener verificationCompleteListener,
                                        boolean editable) {
        // These are the same requirements that onCreate enforces again, so bad input fails here,
        // where the bundle is built, rather than later when the fragment is created.
        if (discreteInfo == null || dtaUpdate == null || dtaUpdate.medAdminData == null || verificationCompleteListener == null) {
            throw new IllegalArgumentException("DiscreteTaskAssay, MedAdminData, and verification listener must be supplied");
        }

        Bundle args = new Bundle();
        // Set key-value pairs in the bundle
        args.putSerializable(CURA_BUNDLE_PARAMETER_DISCRETE_INFO, discreteInfo);
        args.putSerializable(CURA_MEDICATIONS_DTA_DETAIL_TASK_UPDATE, dtaUpdate);
        // The listener goes into the bundle as a Serializable value alongside the data, and
        // onCreate casts it back to VerificationCompleteListener.
        args.putSerializable(CURA_MEDICATIONS_DTA_DETAIL_VERIFY_CALLBACK, verificationCompleteListener);
        args.putBoolean(CURA_MEDICATIONS_DTA_DETAIL_EDITABLE, editable);

        return AppUtils.createCleanBundle(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity that does not implement OnDrawerListener leaves mDrawerCallback null, and
        // setupActionBar then skips all drawer handling.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // Marks the data as available and the fragment as visible, then asks for the options menu
        // to be rebuilt before listeners are told a response for this class arrived.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getLifecycleActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(MedsDTADetailsFragment.class);

        // In edit mode the soft keyboard is toggled so the user can type straight into the field
        // that was given focus in onCreate.
        if (mEditable) {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A finishing activity skips all argument parsing, which leaves the fields null and the
        // list empty; onCreateView makes the same check and returns a bare view.
        if (getLifecycleActivity().isFinishing()) {
            return;
        }

        mDiscreteInfo = (DiscreteInfo) getArguments().getSerializable(CURA_BUNDLE_PARAMETER_DISCRETE_INFO);
        mTaskUpdate = (TaskUpdate) getArguments().getSerializable(CURA_MEDICATIONS_DTA_DETAIL_TASK_UPDATE);
        mVerificationCompleteListener = (VerificationCompleteListener) getArguments().getSerializable(CURA_MEDICATIONS_DTA_DETAIL_VERIFY_CALLBACK);
        mEditable = getArguments().getBoolean(CURA_MEDICATIONS_DTA_DETAIL_EDITABLE);

        // Empties the shared item list before it is rebuilt, because the adapter created in
        // onCreateView shows exactly this list instance.
        mCurItems.clear();

        // The Cancel/Save action mode exists only in edit mode; setupActionBar and onStop both
        // treat a null mActionMode2Option as read-only.
        if (mEditable) {
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), this, getString(R.string.document_title),
                    getString(R.string.save));
        }

        // Repeats the buildArguments check so that arguments assembled some other way are still
        // rejected before any item is built.
        if (mDiscreteInfo == null || mTaskUpdate == null || mTaskUpdate.medAdminData == null || mVerificationCompleteListener == null) {
            throw new IllegalArgumentException("Arguments are not valid");
        }

        // Only numeric, alpha and free text DTAs can be shown. Alpha is read-only, and anything
        // else throws.
        switch (mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType) {
            case NUMERIC:
                Activity activity = getLifecycleActivity();
                String description = null;

                // Without a numeric reference there is no range description, and the default input
                // filter below is used.
                NumericReference numericReferenceInfo = mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.numericReference;
                if (numericReferenceInfo != null) {
                    String medUnit = "";
                    if (numericReferenceInfo.unitCode != null) {
                        medUnit = numericReferenceInfo.unitCode.display;
                    }

                    // The description combines the normal low and high bounds, each passed through
                    // NumberUtils.stripTrailingZeros, with the unit display. The trim drops any
                    // surrounding whitespace, for example when medUnit is left empty because no
                    // unit code exists.
                    if (numericReferenceInfo.normalNumericInterval != null) {
                        String range = activity.getString(R.string.result_range,
                                NumberUtils.stripTrailingZeros(numericReferenceInfo.normalNumericInterval.lowValue),
                                NumberUtils.stripTrailingZeros(mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.numericReference.normalNumericInterval.highValue));
                        range = activity.getString(R.string.result_range_detailed,
                                activity.getString(R.string.parenthesis, range), medUnit).trim();

                        description = range;
                    }
                }

                // The digit and decimal place limits from the chart info are narrowed to int to
                // build the input filter that limits what can be typed into the value field.
                InputFilter[] filters = null;
                if (numericReferenceInfo != null && numericReferenceInfo.numericChartInfo != null) {
                    filters = new InputFilter[]{new DTADecimalInputFilter((int) numericReferenceInfo.numericChartInfo.maximumDigits,
                            (int) numericReferenceInfo.numericChartInfo.minimumDigits,
                            (int) numericReferenceInfo.numericChartInfo.maximumDecimalPlaces)};
                }

                // Without chart limits a filter with all three limits set to 0 is still installed,
                // so the entry field always has exactly one DTADecimalInputFilter.
                if (filters == null) {
                    // defaulting to 0 when no filter in place
                    filters = new InputFilter[]{new DTADecimalInputFilter(0, 0, 0)};
                }
                // The entry starts from the assay's current numeric value and uses decimal number
                // input; it is editable and clickable only when mEditable is set.
                mValueUnitEntryListItem =
                        new ValueUnitEntryListItem<>(activity.getString(R.string.value), mDiscreteInfo.numericValue, -1, "", null, mEditable,
                                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, filters, null, getLifecycleActivity());
                mValueUnitEntryListItem.setItemClickable(mEditable);
                // The unit chooser is hidden because numeric assays here have no selectable unit;
                // this is why onUnitChanged below throws if it is ever called.
                mValueUnitEntryListItem.hideUnit();
                if (mEditable) {
                    mValueUnitEntryListItem.requestFocus(true);

                    // Each change in edited or populated state rebuilds the options menu, so the
                    // Save option can follow whether the value has been edited.
                    mValueUnitEntryListItem.setOnItemStateChangedListener(new ValueUnitEntryListItem.ItemStateChangedListener() {
                        @Override
                        public void onItemEditedStateChanged(boolean isEdited) {
                            getLifecycleActivity().invalidateOptionsMenu();
                        }

                        @Override
                        public void onItemPopulatedStateChanged(boolean isPopulated) {
                            getLifecycleActivity().invalidateOptionsMenu();
                        }
                    });

                    // Intermediate keystrokes are ignored. A final value runs the same path as
                    // tapping Save, so confirming the entry validates and submits it.
                    mValueUnitEntryListItem.setOnEntryChangedListener(new ValueUnitEntryListItem.EntryChangedListener<BigDecimal>() {
                        @Override
                        public void onUnitChanged(BigDecimal unit) {
                            throw new IllegalStateException("Received unit changed callback when no unit.");
                        }

                        @Override
                        public void onValueChanged(BigDecimal val) {
                            // Only the final value is acted upon
                        }

                        @Override
                        public void onFinalValueChanged(BigDecimal val) {
                            onPositiveClicked();
                        }
                    });
                }

                // The title row shows the assay's display name, with the range text as its
                // description when one was built and null otherwise.
                mCurItems.add(new DetailsTitleListItem(mDiscreteInfo.discreteTaskAssayReferenceInfo.display, description,
                        0).setItemClickable(false));

                mCurItems.add(mValueUnitEntryListItem);

                break;
            // Alpha response assays are display only; asking to edit one fails here rather than
            // showing a value that could not be saved.
            case ALPHARESPONSE:
                if (mEditable) {
                    throw new IllegalArgumentException("Editing Alpha DTAs not supported");
                }
                // Find the right response from the list
                String stringDta = null;
                // Looks up the display text for the stored nomenclature id. If nothing in the list
                // matches, stringDta stays null and the text item is given null.
                for (AlphaResponseDta alphaResponse : mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.alphaResponseList) {
                    if (alphaResponse.nomenclatureId == mDiscreteInfo.alphaResponseValue) {
                        stringDta = alphaResponse.display;
                        break;
                    }
                }
                mCurItems.add(new DetailsTitleListItem(mDiscreteInfo.discreteTaskAssayReferenceInfo.display, null,
                        0).setItemClickable(false));
                mCurItems.add(new TextListItem(stringDta).setItemClickable(false));
                break;
            case FREETEXT:
                mCurItems.add(new DetailsTitleListItem(mDiscreteInfo.discreteTaskAssayReferenceInfo.display, null, 0)
                        .setItemClickable(false));

                // Cleared first so that a read-only free text assay leaves no edit item for
                // setupActionBar to inspect.
                mFreeTextItem = null;
                if (mEditable) {
                    mFreeTextItem = new EditTextListItem<>(mDiscreteInfo.freeTextValue, getString(R.string.value_text_hint),
                            InputType.TYPE_CLASS_TEXT, false, new IItem.OnItemChangeListener() {
                        @Override
                        public void onItemChanged(IItem listItem) {
                            getLifecycleActivity().invalidateOptionsMenu();
                        }
                    });
                    mFreeTextItem.requestFocus(true);
                    mCurItems.add(mFreeTextItem);
                } else {
                    mCurItems.add(new TextListItem(mDiscreteInfo.freeTextValue).setItemClickable(false));
                }
                break;
            // Any other chart type is rejected, so the fragment never shows an empty list.
            default:
                throw new IllegalArgumentException("Unsupported DTA " + mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is inflated before the finishing check so that something can always be
        // returned to the framework.
        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        if (getLifecycleActivity().isFinishing()) {
            return mListView;
        }

        // The inflated view and the arguments are both required; without arguments onCreate would
        // have had nothing to build the list from.
        if (mListView == null || getArguments() == null) {
            throw new IllegalArgumentException("Could not create view or Arguments are null");
        }

        // The adapter wraps mCurItems directly, so the items built in onCreate appear without
        // being copied. Stable ids let the RecyclerView keep item identity across updates.
        final RecyclerView.Adapter<IItem.ViewHolder> listAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity(), mCurItems);
        listAdapter.setHasStableIds(true);

        mListView.setHasFixedSize(true);
        mListView.setAdapter(listAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return mListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to an activity it has left;
        // setupActionBar treats null as having no drawer.
        mDrawerCallback = null;
    }

    /**
     * Cancel writes nothing into the TaskUpdate; it only hides the keyboard and navigates back.
     */
    @Override
    public void onNegativeClicked() {
        Activity activity = getLifecycleActivity();
        AppUtils.hideKeyboard(activity);
        activity.onBackPressed();
    }

    /**
     * Writes the edited value into the first entry of the TaskUpdate's discrete info list whose
     * taskAssayCd matches, then submits the whole TaskUpdate for verification. Any failed numeric
     * check shows a warning dialog and returns before anything is written or submitted.
     */
    @Override
    public void onPositiveClicked() {
        //  ION Activity in the authenticated state
        IonActivity authedIonActivity = getIonActivity();
        // Without an authenticated ION activity nothing is written or verified, and the user stays
        // on the screen.
        if (authedIonActivity == null) {
            return;
        }

        // If no entry matches, the loop writes nothing, but the TaskUpdate is still hidden behind
        // the keyboard call and sent for verification below.
        for (DiscreteInfo discreteInfo : mTaskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.discreteInfoList) {
            if (discreteInfo.taskAssayCd == mDiscreteInfo.taskAssayCd) {
                switch (mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType) {
                    case NUMERIC:
                        // An empty entry clears the stored value and skips every range and digit
                        // check.
                        if (mValueUnitEntryListItem.getData().first == null) {
                            // No value entered, so the numeric value is cleared
                            discreteInfo.numericValue = null;
                            break;
                        }

                        // Without a numeric reference there are no limits to check, so the entered
                        // value is stored as is.
                        if (mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.numericReference == null) {
                            Logger.debug(TAG, "dtaResultChartInfo numericReference data was null");
                            discreteInfo.numericValue = (BigDecimal) mValueUnitEntryListItem.getData().first;
                            break;
                        }

                        final BigDecimal bigDecVal = (BigDecimal) mValueUnitEntryListItem.getData().first;
                        final String strVal = NumberUtils.stripTrailingZeros(bigDecVal);
                        if (mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.numericReference.numericChartInfo != null) {
                            // Digits are counted on the stripped string, minus one when the
                            // default locale's decimal separator appears. For example, if the
                            // stripped string is "12.5" it counts as 3 digits, so with
                            // minimumDigits 4 the warning is shown and the method returns.
                            boolean containDecimalSeparator = strVal.contains(String.valueOf(new DecimalFormatSymbols(Locale.getDefault())
                                    .getDecimalSeparator()));
                            int valLength = (containDecimalSeparator) ? strVal.length() - 1 : strVal.length();
                            // the decimal separator is not counted as a digit
                            if (valLength < mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.numericReference.numericChartInfo.minimumDigits) {
                                getDialogs().showAlertDialogWithButtons(getString(R.string.digit_range_warning_title), getString(R.string.digit_range_warning_message),
                                        getString(android.R.string.ok), null, null, null, null, null, null);
                                return;
                            }
                        }

                        // The feasible range has inclusive bounds. With both bounds set the value
                        // must lie between them; for example, with 0 and 300, an entry of 301
                        // compares greater than the high bound and is rejected. With only one
                        // bound set, only that side is checked, and with neither set any value
                        // passes.
                        NumericReference.NumericInterval feasibleNumericRange = mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.numericReference
                                .feasibleNumericInterval;
                        if (feasibleNumericRange != null) {
                            final BigDecimal lowFeasible = feasibleNumericRange.lowValue;
                            final BigDecimal highFeasible = feasibleNumericRange.highValue;
                            if (lowFeasible != null && highFeasible != null) {
                                if (bigDecVal.compareTo(lowFeasible) < 0 || bigDecVal.compareTo(highFeasible) > 0) {
                                    getDialogs().showAlertDialogWithButtons(getString(R.string.feasible_range_warning_title),
                                            getString(R.string.feasible_range_warning_message, NumberUtils.stripTrailingZeros(lowFeasible),
                                                    NumberUtils.stripTrailingZeros(highFeasible)), getString(android.R.string.ok), null, null, null, null, null,
                                            null);
                                    return;
                                }
                            } else if (lowFeasible == null) {
                                if (highFeasible != null && bigDecVal.compareTo(highFeasible) > 0) {
                                    getDialogs().showAlertDialogWithButtons(getString(R.string.feasible_range_warning_title),
                                            getString(R.string.feasible_range_high_value_warning_message, NumberUtils.stripTrailingZeros(highFeasible)),
                                            getString(android.R.string.ok), null, null, null, null, null, null);
                                    return;
                                }
                            } else {
                                if (highFeasible == null && bigDecVal.compareTo(lowFeasible) < 0) {
                                    getDialogs().showAlertDialogWithButtons(getString(R.string.feasible_range_warning_title),
                                            getString(R.string.feasible_range_low_value_warning_message, NumberUtils.stripTrailingZeros(lowFeasible)),
                                            getString(android.R.string.ok), null, null, null, null, null, null);
                                    return;
                                }
                            }
                        }

                        // Stored only after passing the digit and feasible range checks that
                        // apply.
                        discreteInfo.numericValue = bigDecVal;
                        break;
                    case FREETEXT:
                        // Empty text is stored as null rather than as an empty string, the same
                        // way an empty numeric entry is cleared.
                        if (TextUtils.isEmpty(mFreeTextItem.getTitle())) {
                            discreteInfo.freeTextValue = null;
                        } else {
                            discreteInfo.freeTextValue = mFreeTextItem.getTitle();
                        }
                        break;
                    // Alpha response and other types cannot be saved; alpha never reaches this
                    // point in edit mode because onCreate rejects it.
                    default:
                        throw new IllegalArgumentException("Unsupported DTA " + mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType);
                }
                break;
            }
        }

        AppUtils.hideKeyboard(getLifecycleActivity());

        // Uses a fresh LastChangedIndicators and a new InternalVerifyListener that holds this
        // fragment weakly; the outcome arrives in onVerificationComplete, which may close the
        // screen.
        AdminUpdateVerifier.verifyAdminUpdates(authedIonActivity, mTaskUpdate, new LastChangedIndicators(), new InternalVerifyListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The action mode is hidden when the fragment stops, so its Cancel/Save options do not
        // remain on screen for another view.
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(boolean enabled) {
        // No-op
    }

    /**
     * Turns off the drawer indicator, sets the Save state from the edit items, shows or hides the
     * action mode to match the drawer, and sets the title.
     */
    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (mActionMode2Option != null) {
            // Save is enabled once either edit item reports being edited, and this is updated only
            // while the list exists and is not GONE.
            if (mListView != null && mListView.getVisibility() != View.GONE) {
                boolean enablePositiveOption = false;
                if (mValueUnitEntryListItem != null && mValueUnitEntryListItem.isEdited()) {
                    enablePositiveOption = true;
                } else if (mFreeTextItem != null && mFreeTextItem.isEdited()) {
                    enablePositiveOption = true;
                }

                mActionMode2Option.enablePositiveOption(enablePositiveOption);
            }

            // Show action bar options if drawer is closed; hide otherwise
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }

        // The activity may already be gone here, so the title is set only when both the activity
        // and its support action bar exist.
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.document_title);
            }
        }

    }
}
