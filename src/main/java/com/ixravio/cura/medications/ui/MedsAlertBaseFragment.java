/*
 * Shows the medication administrations flagged for one step of a multi-step alert wizard, tracks
 * which of them the user has checked, and moves on to the next step once none are left. onCreate
 * loads the alerted items from saved state or from the fragment arguments, and onCreateView builds
 * the action bar and list through populate. Subclasses supply the positive and negative operations
 * and gotoNextAlertStep; after a successful batch update, UpdateBatchCompleteListener calls
 * continueAfterOperation, which drops the handled items and then either re-renders or advances.
 * mAdminItemsSelected is the shared selection state and is always touched under its own lock. The
 * nested save action and listener write a chosen reason code or free text through ActivityUpdater
 * and mirror the result into PatientContext.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.medications.ui.elements.StepListItem;
import com.ixravio.cura.medications.ui.elements.StepStickyItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.sort.MedActivitySorter;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Base fragment for the alert screens.
 */
public abstract class MedsAlertBaseFragment<T extends MedicationActivityCommon> extends CuraAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener<T> {
    /**
     * Bundle key under which onSaveInstanceState stores the selected id set and onCreate restores
     * it after recreation.
     */
    private static final String ALERT_ADMIN_ITEMS_SELECTED_SET = "CURA_ALERT_ADMIN_ITEMS_SELECTED_SET";
    /**
     * Bundle key for the full alerted list, saved with the selection so a recreated fragment does
     * not depend on its arguments again.
     */
    private static final String ALERT_ADMIN_ITEMS_ALERTED_LIST = "CURA_ALERT_ADMIN_ITEMS_ALERTED_LIST";
    /**
     * Argument key for the step position shown in the sticky header; getInt yields 0 when the key
     * is absent.
     */
    private static final String MED_STEP_CURRENT_INDEX_PARAM = "CURA_MEDS_CURRENT_STEP";
    /**
     * Argument key for the number of wizard steps, read together with the current index in
     * onCreate.
     */
    private static final String MED_SET_TOTAL_STEPS_PARAM = "CURA_MEDS_TOTAL_STEPS";


    /**
     * Created in onCreateView and set to null in onDetach; rePopulate uses it without a null
     * check, so it may only run while the view exists.
     */
    public transient ListArrayRecyclerAdapter mAdapter;

    /**
     * Built in onCreateView; onAuthnResume reads it without a null check, so it relies on
     * onCreateView having run first.
     */
    public transient ViewHolder mViewHolder;

    /**
     * Only created when onCreate built a sticky header, because that header needs a view holder to
     * draw into.
     */
    private transient StepListItem.ViewHolder mStepListItemViewHolder;

    /**
     * Created in onCreate only when arguments are present, so it stays null for a fragment without
     * arguments.
     */
    public transient StepStickyItem mStepStickyItem;

    /**
     * Must be assigned before this class's onCreate runs, because onCreate copies it into the
     * sticky header and uses it in the empty-list log message.
     */
    public String mStepTitle;

    /**
     * A set of all selected med administrations ids to hold the selected state.
     */
    public final HashSet<String> mAdminItemsSelected = new HashSet<>();

    /**
     * Hold a member array of the alerted med admins.
     */
    public ArrayList<T> mAlertedAdmins;

    /**
     * Set in onAttach and cleared in onDetach; gotoNextAlertStep is only called while it is
     * non-null.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * Optional: it stays null when the host activity has no drawer, and setupActionBar then treats
     * the drawer as closed.
     */
    public transient OnDrawerListener mDrawerCallback;

    /**
     * Determines whether the content should be checkable and keep track of its item selections state.
     */
    public boolean mListCheckable = true;

    /**
     * Fails fast with ClassCastException if the host cannot receive fragment navigation requests;
     * the drawer listener is taken only when the host offers it.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    /**
     * When the fragment is resumed, set the toolbar and mark the fragment as visible.
     */
    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // Binds the meds action bar as the toolbar before invalidating the menu, so the rebuilt
        // menu reflects the current selection.
        setToolbar(mViewHolder.mMedsActionBar);
        setDataRetrieved(true);
        setFragmentVisibility(true);
        this.getActivity().invalidateOptionsMenu();
        // Passes the base class rather than the concrete subclass as the notification key.
        notifyResponseReceivedListeners(MedsAlertBaseFragment.class);
    }

    /**
     * Listen for back navigation, and clear any current selection.
     */
    @Override
    public boolean onBackPressed() {

        // The first back press only clears a non-empty selection and consumes the event; a second
        // press with nothing selected falls through to the default handling.
        synchronized (mAdminItemsSelected) {
            if (!mAdminItemsSelected.isEmpty()) {
                clearSelection();
                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // When the activity is finishing, all setup is skipped, but super.onCreate still has to be
        // called because Android requires it.
        if (this.getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);

        // Saved state wins over arguments, so the user's deselections survive a configuration
        // change instead of being reset to "all selected".
        synchronized (mAdminItemsSelected) {
            if (savedInstanceState != null) {
                @SuppressWarnings("unchecked")
                final HashSet<String> savedSelected = (HashSet<String>) savedInstanceState.getSerializable(ALERT_ADMIN_ITEMS_SELECTED_SET);
                if (savedSelected != null) {
                    mAdminItemsSelected.clear();
                    mAdminItemsSelected.addAll(savedSelected);
                }
                // Restore the full alerted admin objects from the bundle.
                mAlertedAdmins = (ArrayList<T>) savedInstanceState.getSerializable(ALERT_ADMIN_ITEMS_ALERTED_LIST);
            } else if (getArguments() != null) {
                // First creation: every non-null alerted item starts out selected. For example,
                // items with ids a, b and c give a selection of {a, b, c}.
                mAlertedAdmins = (ArrayList<T>) getArguments().getSerializable("CURA_MEDS_ACTIVITIES");
                // A null or empty list leaves nothing to address, so the step skips itself,
                // provided a callback was attached.
                if (mAlertedAdmins == null || mAlertedAdmins.isEmpty()) {
                    Logger.error(TAG, "Alerted list is invalid or empty for alert step " + mStepTitle);
                    if (mCallback != null) {
                        gotoNextAlertStep();
                    }
                } else {
                    // Null entries are skipped here and again in populate, so they never receive
                    // an id in the selection.
                    for (final T item : mAlertedAdmins) {
                        if (item != null)
                            mAdminItemsSelected.add(item.id);
                    }
                }
            }
        }

        if (getArguments() != null) {
            // Both counters default to 0 if the keys are missing; they are used only for the
            // header display.
            int currentIndex = getArguments().getInt(MED_STEP_CURRENT_INDEX_PARAM);
            int totalStepCount = getArguments().getInt(MED_SET_TOTAL_STEPS_PARAM);

            // The sticky step header is display-only, so it is made non-clickable.
            mStepStickyItem = new StepStickyItem(mStepTitle, currentIndex, totalStepCount, false);
            mStepStickyItem.setItemClickable(false);
        }

        // super.onCreate runs last, after the selection and alerted list have been restored.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Records a load checkpoint under the name each subclass sets in its constructor.
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        // The layout is inflated before the finishing check so that a view is still returned while
        // the activity closes.
        final View rootView = inflater.inflate(R.layout.linear_recycler_sticky_header_fragment, container, false);

        if (this.getActivity().isFinishing()) {
            return rootView;
        }

        // Throws if the layout lacks the recycler view, so a layout change surfaces here rather
        // than as a later null dereference.
        mViewHolder = new ViewHolder(rootView);

        // The negative and positive buttons delegate to the subclass operations; menu item clicks
        // are not handled and return false.
        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
            @Override
            public void onNegativeClicked() {
                performNegativeOperation();
            }

            @Override
            public void onPositiveClicked() {
                performPositiveOperation();
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

        // The sticky header is bound to its slot in the layout only if onCreate created it.
        if (mStepStickyItem != null) {
            mStepListItemViewHolder = new StepListItem.ViewHolder(rootView.findViewById(R.id.charting_detail_step));
            mStepStickyItem.setStickyViewHolder(mStepListItemViewHolder);
        }

        ArrayList<IListItem> newAdapterList = new ArrayList<>();

        // populate can be overridden; the discontinued step, for example, calls super and then
        // inserts a description row at index 0.
        populate(newAdapterList);

        mAdapter = new ListArrayRecyclerAdapter(this.getActivity(), newAdapterList);
        mAdapter.setOnItemClickListener(this);

        // A single-column list with the default divider decoration, with its size declared fixed.
        mViewHolder.mMedsAlertList.setHasFixedSize(true);
        mViewHolder.mMedsAlertList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        mViewHolder.mMedsAlertList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        mViewHolder.mMedsAlertList.setAdapter(mAdapter);

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Withdraws the back-press hook that onCreate registered, before the fragment goes away.
        setHasBackPressAction(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops the activity-backed callbacks and the adapter so they do not outlive the
        // attachment.
        super.onDetach();
        mDrawerCallback = null;
        mCallback = null;
        mAdapter = null;
    }

    @Override
    public void onItemCheckedChanged(final MedTaskListItem<T> item, final boolean isChecked) {
        // Keeps the id set in step with the checkboxes; because it is a set, checking the same id
        // twice keeps one entry. The menu is refreshed even when the item carries no data.
        if ((item != null) && (item.getData() != null)) {
            synchronized (mAdminItemsSelected) {
                if (isChecked) {
                    mAdminItemsSelected.add(item.getData().id);
                } else {
                    mAdminItemsSelected.remove(item.getData().id);
                }
            }
        }
        Activity activity = this.getActivity();

        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onItemClick(final IItem.ViewHolder viewHolder, final IListItem item) {
        // Only clickable medication rows open a detail screen, and only while a callback is
        // attached.
        if ((mCallback != null) && item instanceof MedTaskListItem && item.isItemClickable()) {

            final T selectedMedActivity = ((MedTaskListItem<T>) item).getData();
            // Items without charting indicators open order details keyed by the activity id; items
            // with indicators open charting details built from the whole activity.
            if (selectedMedActivity.medicationActivityChartingIndicators == null) {
                MedTaskListItem.onListItemClick(viewHolder.itemView, true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CuraBundleParameter", selectedMedActivity.id);
                mCallback.onFragmentSelected(MedsOrderDetailsFragment.class, bundle);

            } else {
                mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(selectedMedActivity, true, null), false, true);
            }


        }
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class statusCode) {
        // Marks the fragment visible even when the server returns no content, so the screen does
        // not stay hidden.
        super.onNoContentResponse(response, statusCode);
        setFragmentVisibility(true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The selection is written under the lock; the alerted list is stored as is so that
        // onCreate can restore both.
        super.onSaveInstanceState(outState);
        synchronized (mAdminItemsSelected) {
            outState.putSerializable(ALERT_ADMIN_ITEMS_SELECTED_SET, mAdminItemsSelected);
        }
        outState.putSerializable(ALERT_ADMIN_ITEMS_ALERTED_LIST, mAlertedAdmins);
    }

    /**
     * Returns whether the positive option view should be enabled: there are alerted admins and at least one is
     * selected.
     */
    public boolean isPositiveOptionEnabled() {
        // True only when items remain and at least one is checked. For example, 3 alerted items
        // with 0 selected gives false, and 3 with 1 selected gives true.
        synchronized (mAdminItemsSelected) {
            return (mAlertedAdmins != null && !mAlertedAdmins.isEmpty() && !mAdminItemsSelected.isEmpty());
        }
    }

    /**
     * Builds one row per non-null alerted item, appending to the list it is given; a null or empty
     * alerted list adds nothing. It does nothing when there is no activity.
     */
    public void populate(List<IListItem> newAdapterList) {
        // Bail out if the fragment has no activity.
        if (null == this.getActivity()) {
            return;
        }

        if ((mAlertedAdmins != null) && !mAlertedAdmins.isEmpty()) {
            // Sorts with MedActivitySorter before building the rows, so the rows appear in the
            // sorter's order.
            MedActivitySorter.statDiscontinuedMnemonicSort(mAlertedAdmins);

            for (final T alert : mAlertedAdmins) {
                if (alert != null) {
                    // Each row is drawn in the alert state; in a checkable list its checkbox
                    // starts checked when its id is in the selection, so a restored selection
                    // shows up correctly.
                    MedTaskListItem<T> medTaskListItem = new MedTaskListItem<>(this.getActivity(), alert, null, true).setStateTypeAlert();
                    synchronized (mAdminItemsSelected) {
                        if (mListCheckable) {
                            medTaskListItem.setSelectionListener(this, mAdminItemsSelected.contains(alert.id));
                        } else {
                            // A non-checkable list reserves no space for the checkbox tap target.
                            medTaskListItem.setReserveSpaceForTapTarget(false);

                        }
                    }

                    // Rows are appended after anything already in the list, so an overriding
                    // populate can insert its own rows around them.
                    newAdapterList.add(medTaskListItem);
                }
            }


        }
    }

    /**
     * Rebuilds the list items and replaces the contents of the existing adapter rather than setting a new adapter.
     */
    public void rePopulate() {
        // Reuses the existing adapter so that the RecyclerView keeps its setup; replaceAll swaps
        // in rows built from the current alerted list.
        ArrayList<IListItem> replacement = new ArrayList<>();
        populate(replacement);
        mAdapter.replaceAll(replacement);
    }

    /**
     * This method will perform the appropriate setup for the action bar. Current actions include:
     * - Selecting the appropriate drawer indicator item,
     * - updating the meds action bar for the current selection, and
     * - setting the medications title on the action bar.
     */
    @Override
    public void setupActionBar() {
        // The drawer indicator follows whether the drawer is currently open.
        if (mDrawerCallback != null) {
            this.mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        if (this.getActivity() != null) {
            if (mViewHolder != null) {
                synchronized (mAdminItemsSelected) {
                    // The meds bar is enabled only when something is selected and no drawer is
                    // open; both labels are formatted with the selection count, so 2 selected
                    // items pass 2 to each string.
                    mViewHolder.mMedsActionBar.enable(!mAdminItemsSelected.isEmpty() && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()));
                    final int size = mAdminItemsSelected.size();
                    mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.meds_remove, size));
                    mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_apply, size));
                }
                // The positive button is further limited by isPositiveOptionEnabled, but only when
                // the bar as a whole is enabled.
                if (mViewHolder.mMedsActionBar.isEnabled()) {
                    mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
                }

            }

            // Assumes the host is an AppCompatActivity; the title is set only if the activity has
            // a support action bar.
            ActionBar ab = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setTitle(R.string.medications_title);
            }
        }

    }

    /**
     * Clear the current selection of all administrations (list items).
     */
    public void clearSelection() {

        // Unchecks every medication row on screen first, then empties the id set, so the visible
        // state and the set end up cleared together.
        if (mAdapter != null) {
            for (IListItem listItem : mAdapter) {
                if (listItem instanceof MedTaskListItem) {
                    ((MedTaskListItem<T>) listItem).setChecked(false);
                }
            }
        }

        // The set is cleared under the lock even if the adapter is already gone.
        synchronized (mAdminItemsSelected) {
            mAdminItemsSelected.clear();
        }

        if (this.getActivity() != null) {
            this.getActivity().invalidateOptionsMenu();
        }
    }

    public abstract void gotoNextAlertStep();

    /**
     * Completed surrounding business logic and meds transactions for this step of the alerts wizard.
     *
     * @param medicationActivityResponse the response of the update.
     */
    public void continueAfterOperation(final MedicationActivityResponse medicationActivityResponse) {

        // Walks the list backwards so that removing by index never shifts an element that has not
        // been visited yet. For example, [a, b, c] with {a, c} selected becomes [b]; null entries
        // are also removed.
        synchronized (mAdminItemsSelected) {

            // Remove the processed admins from the alerted admins list as they are no longer alerted.
            if (mAlertedAdmins != null) {
                for (int i = mAlertedAdmins.size() - 1; i >= 0; --i) {
                    final T currentAdmin = mAlertedAdmins.get(i);
                    if (currentAdmin == null || mAdminItemsSelected.contains(currentAdmin.id)) {
                        mAlertedAdmins.remove(i);
                    }
                }
            }
        }

        // If admins are still alerted and require addressing then stay on this step,
        // otherwise move on to the next step.
        if (mAlertedAdmins == null || mAlertedAdmins.isEmpty()) {
            // Notify our listener
            if (mCallback != null) {
                // Nothing is left to address on this step, so control passes to the subclass's
                // next step.
                gotoNextAlertStep();
            }
        } else {
            // Rebuilds the rows before clearing, because clearSelection walks the adapter and must
            // act on the new rows.
            rePopulate();
            clearSelection();
        }
    }

    public abstract void performPositiveOperation();

    public abstract void performNegativeOperation();

    /**
     * Holds the views that the fragment looks up once per created view.
     */
    public static class ViewHolder {
        public final View mRootView;
        public final MedsActionBar mMedsActionBar;
        public final RecyclerView mMedsAlertList;

        /**
         * Finds the views of the fragment layout and creates the meds action bar.
         *
         * @param rootView The parent view of the fragment.
         */
        public ViewHolder(final View rootView) throws IllegalArgumentException, NullPointerException {
            // A null root is rejected explicitly; a missing recycler view is reported by the
            // requireNonNull check below.
            if (rootView == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = rootView;
            mMedsAlertList = (RecyclerView) rootView.findViewById(R.id.linear_recycler_view_list);
            // The meds action bar is created in code from the root's context rather than found in
            // the layout.
            mMedsActionBar = new MedsActionBar(rootView.getContext());

            Objects.requireNonNull(mMedsAlertList, "ViewHolder failed to find all views");
        }
    }

    /**
     * After a successful update, stores the activity id and the reason code in PatientContext and
     * then reports the outcome to the save-complete listener.
     */
    public static class ExternalCodeUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {

        private final ReasonFieldGetter mReasonFieldGetter;
        private final String mActivityIdKey;
        private final String mReasonCodeKey;
        private final String mReasonFreetextKey;
        private final CodeListFragment.OnSaveCompleteListener mSaveCompleteListener;

        @Override
        public void onUpdateComplete(boolean success, MedicationActivity medicationActivity) {
            if (success) {
                // A null code removes any stored code, so a stale reason does not remain from an
                // earlier save.
                PatientContext.putContextStorageObject(mActivityIdKey, medicationActivity.id);
                ChartingCode code = mReasonFieldGetter.getCodeField(medicationActivity);
                if (code == null) {
                    PatientContext.removeContextStorageObject(mReasonCodeKey);
                } else {
                    PatientContext.putContextStorageObject(mReasonCodeKey, code);
                }
                // Free text is stored only alongside a code whose id value is non-null; with no
                // code, or a code with a null value, the stored free text is removed even when a
                // detail is present.
                boolean freetextExists = (code == null || code.id.value == null);
                ChartingDetail<String, Long, Void> chartingDetail = mReasonFieldGetter.getFreetextField(medicationActivity);
                if (freetextExists || chartingDetail == null) {
                    PatientContext.removeContextStorageObject(mReasonFreetextKey);
                } else {
                    PatientContext.putContextStorageObject(mReasonFreetextKey, chartingDetail);
                }
                // The listener receives the code and the detail as read back, even when the detail
                // was not stored.
                mSaveCompleteListener.onSaveComplete(true, medicationActivity.id, code, chartingDetail);
            } else {
                // On failure nothing in PatientContext is touched, and the listener gets only the
                // false flag.
                mSaveCompleteListener.onSaveComplete(false, null, null, null);
            }
        }

        /**
         * Private constructor; within this file it is created only by ReasonSelectSaveAction for
         * each save.
         */
        private ExternalCodeUpdateCompleteListener(final String activityIdKey,
                                                   final String reasonCodeKey,
                                                   final String reasonFreetextKey,
                                                   final ReasonFieldGetter reasonFieldGetter,
                                                   final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            mActivityIdKey = activityIdKey;
            mReasonCodeKey = reasonCodeKey;
            mReasonFreetextKey = reasonFreetextKey;
            mSaveCompleteListener = saveCompleteListener;
            mReasonFieldGetter = reasonFieldGetter;
        }
    }

    /**
     * Decides whether a reason selection changes the coded value or the free text, and sends only
     * that one field to ActivityUpdater.
     */
    public static class ReasonSelectSaveAction implements CodeListFragment.OnSaveAction<CodeListFragment.FieldIds> {

        private final String mActivityIdKey;
        private final String mReasonCodeKey;
        private final String mReasonFreetextKey;
        private final ReasonFieldGetter mReasonFieldGetter;

        public ReasonSelectSaveAction(final String activityIdKey,
                                      final String reasonCodeKey,
                                      final String reasonFreetextKey,
                                      final ReasonFieldGetter reasonFieldGetter) {
            mActivityIdKey = activityIdKey;
            mReasonCodeKey = reasonCodeKey;
            mReasonFreetextKey = reasonFreetextKey;
            mReasonFieldGetter = reasonFieldGetter;
        }

        @Override
        public void onSave(final IonActivity sender,
                           final CodeListFragment.FieldIds extraData,
                           final Code selectedCodeValue,
                           final String selectedCodeDescription,
                           final String comment_ignored,
                           final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {

            String chartingDetailId;
            // A null selection is compared as a null code id.
            String value = selectedCodeValue == null ? null : selectedCodeValue.id;
            // Same code as already charted: skip the call if there is no free-text detail or the
            // text is unchanged, otherwise update the free-text detail with the description. For
            // example, current code A, chosen A, text changed to "new" updates the free text;
            // chosen B updates the code detail with B.
            if (Objects.equals(extraData.mChartingCode.id.value, value)) {
                if (extraData.mFreetextChartingDetail == null) {
                    saveCompleteListener.onSaveComplete(true, null, null, null);
                    return;
                } else if (Objects.equals(extraData.mFreetextChartingDetail.value, selectedCodeDescription)) {
                    saveCompleteListener.onSaveComplete(true, null, null, null);
                    return;
                }
                chartingDetailId = extraData.mFreetextChartingDetail.chartingDetailId;
                value = selectedCodeDescription;
            } else {
                chartingDetailId = extraData.mChartingCode.id.chartingDetailId;
            }

            // The listener carries the PatientContext keys, so the result lands under the keys
            // this action was built with.
            ActivityUpdater.update(sender, new ExternalCodeUpdateCompleteListener(mActivityIdKey,
                            mReasonCodeKey,
                            mReasonFreetextKey,
                            mReasonFieldGetter, saveCompleteListener),
                    extraData.mActivityId,
                    chartingDetailId,
                    value, false);
        }
    }

    /**
     * Lets callers pick which code field and which free-text field of a MedicationActivity the
     * save flow reads back; it extends Serializable.
     */
    public interface ReasonFieldGetter extends Serializable {
        ChartingCode getCodeField(MedicationActivity medicationActivity);

        ChartingDetail<String, Long, Void> getFreetextField(MedicationActivity medicationActivity);
    }

    public static class UpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {
        /**
         * A weak reference, so a pending update does not keep a destroyed fragment in memory.
         */
        private final WeakReference<MedsAlertBaseFragment> mMedsAlertBaseFragment;

        public UpdateBatchCompleteListener(final MedsAlertBaseFragment mMedsAlertBaseFragment) {
            this.mMedsAlertBaseFragment = new WeakReference<>(mMedsAlertBaseFragment);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivityResponse medicationActivityResponse) {
            MedsAlertBaseFragment medsAlertBaseFragment = mMedsAlertBaseFragment.get();
            // Results are dropped when the fragment has been collected or no longer processes
            // responses; a failed update is ignored, so the selection stays as it was.
            if (medsAlertBaseFragment == null || !medsAlertBaseFragment.processResponses()) {
                Logger.debug("MedsAlertBaseFragment", "MedsAlertBaseFragment is out of scope in onUpdateComplete.");
                return;
            }
            if (success) {
                medsAlertBaseFragment.continueAfterOperation(medicationActivityResponse);
            }
        }
    }
}
