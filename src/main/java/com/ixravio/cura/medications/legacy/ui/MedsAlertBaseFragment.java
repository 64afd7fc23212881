/*
 * Provides the shared behaviour of a medication alert wizard step: a list of alerted
 * administrations plus a two-button action bar. onCreate takes the alerted admins from the
 * arguments and selects all of their task ids, or restores the selection from the saved Bundle and
 * the admins from PatientContext storage. onCreateView then builds the list through populate. A
 * button press runs performNegativeOperation or performPositiveOperation, and a true result lets
 * continueAfterOperation drop the selected admins and either rebuild the list or call the
 * subclass's gotoNextAlertStep. mAdminItemsSelected is the shared selection state, read and
 * changed under its own lock, and it drives the action bar's enabled state and button counts.
 */
package com.ixravio.cura.medications.legacy.ui;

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
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedWarning;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.sort.MedTaskSorter;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.medications.ui.elements.StepListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * An abstract class extend by fragments that are part of the Medications Alert Wizard. This class contains common logic for views contained in the
 * Medications alert wizard
 */
public abstract class MedsAlertBaseFragment extends CuraAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener {

    /** Tasks Key to store state */
    private static final String MED_TASKS_STORAGE_KEY = "CURA_TASKLIST_ADMIN_ITEMS_ALERTED_LIST";

    /**
     * Holds the inflated root, its recycler list and an action bar created in code rather than
     * found in the layout. Construction fails fast with IllegalArgumentException on a null root,
     * or NullPointerException when the list view is absent.
     */
    public static class ViewHolder {
        public final View mRootView;

        public final RecyclerView mMedsAlertList;
        public final MedsActionBar mMedsActionBar;

        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = root;
            mMedsAlertList = (RecyclerView) root.findViewById(R.id.linear_recycler_view_list);
            mMedsActionBar = new MedsActionBar(root.getContext());

            Objects.requireNonNull(mMedsAlertList, "ViewHolder failed to find all views");
        }
    }

    /**
     * Task ids of the checked admins, locked on itself for every access. Its emptiness decides
     * whether back only clears the selection, whether the positive option is allowed and whether
     * the action bar is enabled.
     */
    public final HashSet<Long> mAdminItemsSelected = new HashSet<>();
    /**
     * Filled from the CURA_MED_WARNING argument only on a fresh creation; a restore from saved
     * state leaves it empty.
     */
    public final ArrayList<MedWarning> mWarningList = new ArrayList<>();
    public String mSessionIDKey;
    /**
     * Must be set before this class's onCreate runs, because onCreate uses it for the step header
     * and the empty-list log message.
     */
    public String mStepTitle;

    /** Use alerted admins to populate list */
    public ArrayList<MedAdminData> mAlertedAdmins;

    /** Fields that should not be serialized */
    public transient ViewHolder mViewHolder;
    /**
     * Only set when the activity implements OnDrawerListener, so every use checks for null.
     */
    public transient OnDrawerListener mDrawerCallback;
    public transient ListArrayRecyclerAdapter mAdapter;
    /**
     * Set in onAttach and cleared in onDetach; code that moves to another step checks it first.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Step progress header, built only when arguments exist, so populate skips it otherwise.
     */
    public transient IListItem mStepListItem;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        // Assigned here, before onCreate, which needs it to skip a step whose alert list is empty.
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        setToolbar(mViewHolder.mMedsActionBar);
        setDataRetrieved(true); // we don't make a request, so we are always true
        setFragmentVisibility(true);
        getLifecycleActivity().invalidateOptionsMenu();

        // Reports completion at once, since this step has no request to wait for.
        notifyResponseReceivedListeners(MedsAlertBaseFragment.class);
    }

    /**
     * Back acts first as "deselect all": with any item selected it clears the selection and
     * consumes the press. Only with nothing selected does the press go to the superclass. Because
     * onCreate preselects every admin, the first back normally just clears.
     */
    @Override
    public boolean onBackPressed() {
        boolean backPressed = false;

        synchronized (mAdminItemsSelected) {
            if (!mAdminItemsSelected.isEmpty()) {
                clearSelection();
                backPressed = true;
            }
        }

        if (!backPressed) {
            backPressed = super.onBackPressed();
        }

        return backPressed;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final Activity context = getLifecycleActivity();

        // When the activity is finishing, the superclass is still created but all state loading is
        // skipped.
        if (context.isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }
        setHasBackPressAction(true);

        mSessionIDKey = getString(R.string.medication_session_id_storage_identifier);

        synchronized (mAdminItemsSelected) {
            // Saved state wins over the arguments. After recreation the selection comes from the
            // Bundle and the admins from PatientContext storage, where onSaveInstanceState put
            // them instead of in the Bundle.
            if (savedInstanceState != null) {
                final HashSet<Long> adminItemsSerializable = (HashSet<Long>) savedInstanceState.getSerializable("CURA_TASKLIST_ADMIN_ITEMS_SELECTED_SET");
                if (adminItemsSerializable != null) {
                    mAdminItemsSelected.clear();
                    mAdminItemsSelected.addAll(adminItemsSerializable);
                }

                // retrieve admins being tracked
                if (PatientContext.isContextStorageObjectSet(MED_TASKS_STORAGE_KEY, ArrayList.class)) {
                    mAlertedAdmins = (ArrayList<MedAdminData>) PatientContext.getContextStorageObject(MED_TASKS_STORAGE_KEY, ArrayList.class);
                    // Removing the stored list makes each save feed a single restore; the next
                    // onSaveInstanceState stores it again.
                    PatientContext.removeContextStorageObject(MED_TASKS_STORAGE_KEY);
                }
            } else if (getArguments() != null) {
                final ArrayList<MedWarning> warnings = (ArrayList<MedWarning>) getArguments().getSerializable("CURA_MED_WARNING");
                mAlertedAdmins = (ArrayList<MedAdminData>) getArguments().getSerializable("CURA_MEDS_TASKS");

                if (warnings != null) {
                    mWarningList.addAll(warnings);
                }

                // A missing or empty list leaves nothing to review, so the step is skipped, but
                // only while the host callback is attached.
                if (mAlertedAdmins == null || mAlertedAdmins.isEmpty()) {
                    Logger.error(TAG, "Alerted list is invalid or empty for alert step " + mStepTitle);

                    //If the given list of alerted tasks is empty, then go to the next step
                    if (mCallback != null) {
                        gotoNextAlertStep();
                    }
                } else {
                    // Every alerted admin starts selected. For example, admins with task ids 11,
                    // 12 and 13 give the selection {11, 12, 13}, so the buttons start enabled with
                    // a count of 3 unless the drawer is open.
                    for (final MedAdminData task : mAlertedAdmins) {
                        if (task != null) {
                            mAdminItemsSelected.add(task.medReferenceInfo.taskId);
                        }
                    }
                }
            }
        }

        // The header is built on both fresh and restored creation; a missing step number reads as
        // 0 from getInt.
        if (getArguments() != null) {
            final int currentStep = getArguments().getInt("CURA_MEDS_CURRENT_STEP");
            final int totalSteps = getArguments().getInt("CURA_MEDS_TOTAL_STEPS");
            mStepListItem = new StepListItem(mStepTitle, currentStep, totalSteps, false).setItemClickable(false);
        }

        //do this last
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        final View root = inflater.inflate(R.layout.linear_recycler_fragment, container, false);

        // The layout is still inflated and returned for a finishing activity, but no ViewHolder,
        // listener or adapter is set up.
        if (getLifecycleActivity().isFinishing()) {
            return root;
        }

        mViewHolder = new ViewHolder(root);

        // Both buttons follow one rule: the operation's boolean decides whether
        // continueAfterOperation runs, so a subclass can return false to keep the current list.
        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
            @Override
            public void onNegativeClicked() {
                if (performNegativeOperation()) {
                    continueAfterOperation();
                }
            }

            @Override
            public void onPositiveClicked() {
                if (performPositiveOperation()) {
                    continueAfterOperation();
                }
            }

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                return false;
            }
        });

        // populate reads mAlertedAdmins and the selection, so onCreate must already have loaded
        // both.
        final ArrayList<IListItem> items = new ArrayList<>();
        populate(items);

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity(), items);
        mAdapter.setOnItemClickListener(this);

        mViewHolder.mMedsAlertList.setHasFixedSize(true);
        mViewHolder.mMedsAlertList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mViewHolder.mMedsAlertList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
        mViewHolder.mMedsAlertList.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onDestroy() {
        //Reset back press state of this class
        setHasBackPressAction(false);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //Set callbacks to null
        mDrawerCallback = null;
        mCallback = null;

        //Null the adapter
        mAdapter = null;
    }

    /**
     * Mirrors a checkbox change into the selection by task id. Items without data or reference
     * info are ignored, but the menu is still invalidated. Adding an id already present, or
     * removing one that is absent, leaves the set unchanged.
     */
    @Override
    public void onItemCheckedChanged(final MedTaskListItem item, final boolean checked) {
        if (item != null && item.getData() != null && item.getData().medReferenceInfo != null) {
            synchronized (mAdminItemsSelected) {
                if (checked) {
                    mAdminItemsSelected.add(item.getData().medReferenceInfo.taskId);
                } else {
                    mAdminItemsSelected.remove(item.getData().medReferenceInfo.taskId);
                }
            }
        }
        final Activity context = getLifecycleActivity();
        if (context != null) {
            context.invalidateOptionsMenu();
        }
    }

    /**
     * Opens details for a clickable task item. Without process indicators it marks the row clicked
     * and shows order details, passing the admin under CuraBundleParameter. Otherwise it shows
     * charting details built from the admin.
     */
    @Override
    public void onItemClick(final IItem.ViewHolder itemHolder, final IListItem item) {
        //make sure listener is set and item they clicked on is enabled
        if (mCallback != null && item instanceof MedTaskListItem && item.isItemClickable()) {
            final MedAdminData data = ((MedTaskListItem) item).getData();
            if (data.taskProcessIndicators == null) {
                MedTaskListItem.onListItemClick(itemHolder.itemView, true);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("CuraBundleParameter", data);
                mCallback.onFragmentSelected(MedsOrderDetailsFragment.class, bundle);
            } else {
                mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(data, true, null));
            }
        }
    }

    @Override
    public void onNoContentResponse(final CernResponse response, final Class responseType) {
        super.onNoContentResponse(response, responseType);
        setFragmentVisibility(true);
    }

    /**
     * The selection is saved in the Bundle, while the admins list goes to PatientContext storage
     * under MED_TASKS_STORAGE_KEY and is skipped when null.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save our state
        synchronized (mAdminItemsSelected) {
            outState.putSerializable("CURA_TASKLIST_ADMIN_ITEMS_SELECTED_SET", mAdminItemsSelected);
        }

        if (mAlertedAdmins != null) {
            PatientContext.putContextStorageObject(MED_TASKS_STORAGE_KEY, mAlertedAdmins);
        }
    }

    /**
     * Action to perform when the negative option is clicked
     *
     * @return true if we should continue, false otherwise
     */
    public boolean performNegativeOperation() {
        // By default the negative button always continues; subclasses do their own work first and
        // then return this result.
        return true;
    }

    /**
     * Action to perform when the positive option is clicked
     *
     * @return true if we should continue, false otherwise
     */
    public boolean performPositiveOperation() {
        // Continues only with a non-empty selection, or whatever stricter rule a subclass puts in
        // isPositiveOptionEnabled.
        return isPositiveOptionEnabled();
    }

    /**
     * Method to move to the next alert step
     */
    public abstract void gotoNextAlertStep();

    /**
     * Method called to perform any operations after an operation completes
     */
    public void continueAfterOperation() {
        // Walks backwards so that removing by index does not skip the element shifted into the
        // freed slot; null entries are dropped too. Example: admins [11, 12, 13] with selection
        // {12} leave [11, 13], and the list is rebuilt and the selection cleared. With selection
        // {11, 12, 13} the list empties and the next step opens.
        synchronized (mAdminItemsSelected) {
            if (mAlertedAdmins != null) {
                for (int i = mAlertedAdmins.size() - 1; i >= 0; i--) {
                    final MedAdminData task = mAlertedAdmins.get(i);

                    if (task == null || mAdminItemsSelected.contains(task.medReferenceInfo.taskId)) {
                        mAlertedAdmins.remove(i);
                    }
                }
            }
        }
        if (mAlertedAdmins != null && !mAlertedAdmins.isEmpty()) {
            rePopulate();
            clearSelection();
        } else if (mCallback != null) {
            gotoNextAlertStep();
        }
    }

    /**
     * Method called to clear selections of all the items in the alert wizard
     */
    public void clearSelection() {
        // Unchecks each task item in the adapter, then clears the set and rebuilds the menu. With
        // no adapter, only the set is cleared.
        if (mAdapter != null) {
            for (final IListItem item : mAdapter) {
                if (item instanceof MedTaskListItem) {
                    ((MedTaskListItem) item).setChecked(false);
                }
            }
        }

        synchronized (mAdminItemsSelected) {
            mAdminItemsSelected.clear();
        }

        final Activity context = getLifecycleActivity();
        if (context != null) {
            context.invalidateOptionsMenu();
        }
    }

    /**
     * If the positive option is enabled
     *
     * @return True if there is some valid criteria that must be satisfied in order to enable it (or some valid operation this criteria must satisfy in order to
     * perform), false otherwise
     */
    public boolean isPositiveOptionEnabled() {
        // Consulted by performPositiveOperation and setupActionBar, so an override changes both
        // the click outcome and the button state.
        synchronized (mAdminItemsSelected) {
            return !mAdminItemsSelected.isEmpty();
        }
    }

    /**
     * Method to repopulate the list once user has performed some operation like rescheduling or canceling.
     */
    public void rePopulate() {
        // Expects mAdapter, which exists only between onCreateView and onDetach; the adapter's
        // contents are replaced wholesale.
        final ArrayList<IListItem> items = new ArrayList<>();
        populate(items);

        mAdapter.replaceAll(items);
    }

    /**
     * Method to fill in this fragments list data
     *
     * @param items The collection to populate
     */
    public void populate(final List<IListItem> items) {
        // Order matters: the optional step header comes first, then one item per non-null admin
        // after MedTaskSorter orders mAlertedAdmins. Subclasses insert at fixed indexes, for
        // example the document waste description at index 1, just after the header. Nothing but
        // the header is added when the activity is gone.
        if (mStepListItem != null) {
            items.add(mStepListItem);
        }
        final Activity context = getLifecycleActivity();
        if (context != null) {
            if (mAlertedAdmins != null && !mAlertedAdmins.isEmpty()) {
                MedTaskSorter.statDiscontinuedMnemonicSort(mAlertedAdmins);
                for (final MedAdminData mad : mAlertedAdmins) {
                    if (mad != null) {
                        final MedTaskListItem medListItem = new MedTaskListItem(getLifecycleActivity(), mad, null);
                        synchronized (mAdminItemsSelected) {
                            // In a checkable list each item reports changes to this fragment and
                            // starts checked when its task id is selected. Otherwise no listener
                            // is set and the tap-target space is dropped.
                            if (mListCheckable) {
                                medListItem.setSelectionListener(this, mAdminItemsSelected.contains(mad.medReferenceInfo.taskId));
                            } else {
                                medListItem.setReserveSpaceForTapTarget(false);
                            }
                        }
                        items.add(medListItem);
                    }
                }
            }
        }
    }

    /**
     * Subclasses clear this in their constructor to show the admins without checkboxes; only
     * populate reads it.
     */
    public boolean mListCheckable = true;

    /**
     * The buttons are enabled only with a non-empty selection and an absent or closed drawer, and
     * both labels embed the selection count. The positive button is further gated by
     * isPositiveOptionEnabled. The title step casts the host to AppCompatActivity and sets the
     * title only when its action bar exists.
     */
    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // The drawer indicator is enabled exactly while the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        final Activity context = getLifecycleActivity();

        if (context != null) {
            if (mViewHolder != null) {
                synchronized (mAdminItemsSelected) {
                    mViewHolder.mMedsActionBar.enable((!mAdminItemsSelected.isEmpty()) && ((mDrawerCallback == null) || !mDrawerCallback.isDrawerOpen()));

                    //Set the text for our buttons
                    mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.meds_remove, mAdminItemsSelected.size()));
                    mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_apply, mAdminItemsSelected.size()));
                }

                if (mViewHolder.mMedsActionBar.isEnabled()) {
                    mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
                }
            }

            final ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.medications_title);
            }
        }
    }
}
