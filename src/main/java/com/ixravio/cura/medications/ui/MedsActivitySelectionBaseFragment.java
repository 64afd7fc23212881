/*
 * Base screen for picking medication activities from a MedicationActivityResponse passed in the
 * fragment arguments. Subclasses supply the button text, the title, the list rows and the Continue
 * action. onCreate reads the response and restores the selection map keyed by staticId.
 * onCreateView builds the recycler list and the action bar, and onAuthnResume fills the list. Row
 * checkbox changes update the shared map, which setupActionBar reads to enable Continue. A back
 * press clears a non-empty selection before leaving. The host activity must implement
 * OnFragmentSelected, which is used to open charting details when a row is clicked.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

public abstract class MedsActivitySelectionBaseFragment extends CuraAuthnFragment implements
        ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener<MedicationActivitySummary> {

    /**
     * View to hold the subviews
     */
    public transient ViewHolder mViewHolder;

    /**
     * Adapter for the medication list
     */
    public ListArrayRecyclerAdapter mAdapter;

    /**
     * Deserialized from the arguments in onCreate and used only to seed mMeds.
     */
    private MedicationActivityResponse mMedicationActivityResponse;
    /**
     * collection of all medication order activities from the response
     */
    private ImmutableList<MedicationActivitySummary> mMeds;

    /**
     * callback for when user selects a fragment
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * Stays null when the host does not implement OnDrawerListener; setupActionBar then ignores
     * drawer state.
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Item keys currently selected
     */
    private final HashMap<String, MedicationActivitySummary> mStaticIdToAdminItemsSelected = new HashMap<>();

    /**
     * Constructs a bundle to instantiate this Fragment
     * 
     * @param medicationActivityResponse
     *            the response object containing the data objects that will backup this fragment's content
     * @return a Bundle created with the medication activity response data
     */
    public static Bundle buildArguments(MedicationActivityResponse medicationActivityResponse) {
        Bundle bArgs = new Bundle();
        // This key must match the one read back in onCreate.
        bArgs.putSerializable("CuraBundleParameter", medicationActivityResponse);
        return AppUtils.createCleanBundle(bArgs);
    }

    public MedsActivitySelectionBaseFragment() {
        TAG = MedsActivitySelectionBaseFragment.class.getSimpleName();
        // The checkpoint name is logged with "LOAD" when the view is created.
        mCheckpointName = "CURA_MEDS_TASK_SELECTION";
    }

    /**
     * clear the selection, uncheck the items and update actionbar
     */
    private void clearSelection(boolean updateActionMode) {
        // The map is always emptied, but rows are unchecked and the menu refreshed only when
        // updateActionMode is true and the adapter exists.
        mStaticIdToAdminItemsSelected.clear();

        // update item check state to be clear
        if (mAdapter != null && updateActionMode) {
            for (IListItem item : mAdapter) {
                // everything should be a MedTaskListItem here, but best type check now instead of throwing a runtime
                // exception
                if (item instanceof MedTaskListItem) {
                    ((MedTaskListItem) item).setChecked(false);
                }
            }

            // The options menu is invalidated so action items are rebuilt against the now empty
            // selection.
            getActivity().invalidateOptionsMenu();
        }
    }

    public void addSelectedMedication(MedicationActivitySummary medicationActivitySummary) {
        // Keyed by staticId, so adding an item with an existing staticId replaces the earlier
        // entry instead of counting it twice.
        mStaticIdToAdminItemsSelected.put(medicationActivitySummary.staticId, medicationActivitySummary);
    }

    public ImmutableList<MedicationActivitySummary> getMedications() {
        return mMeds;
    }

    public HashMap<String, MedicationActivitySummary> getSelectedMedications() {
        // Returns the live map, not a copy, so subclasses read and change the same selection.
        return mStaticIdToAdminItemsSelected;
    }

    public abstract String getButtonText();

    public abstract int getScreenTitle();

    public abstract void populateList();

    /**
     * Called when the positive (Continue) button is pressed.
     */
    public abstract void onButtonPressed();

    /**
     * Method to check if the send button is enabled based on whether any items are selected.
     *
     * @return boolean true if the button should be enabled, false otherwise.
     */
    public boolean isButtonEnabled() {
        // For example, one checked item gives true and an empty map gives false.
        return !getSelectedMedications().isEmpty();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // verify activity implements the necessary callbacks
        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        } else {
            // Attaching fails at once if the host lacks the callback that Continue and row clicks
            // rely on.
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // Update the toolbar with the meds action bar
        setToolbar(mViewHolder.mMedsActionBar);

        // The list is rebuilt on every resume from the current medications and selection.
        populateList();

        setDataRetrieved(true);
        setFragmentVisibility(true);

        // invalidate the options menu so action mode items are correct.
        getActivity().invalidateOptionsMenu();
        // Listeners are notified with the base class literal, whichever subclass is showing.
        notifyResponseReceivedListeners(MedsActivitySelectionBaseFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // clear items selections when back is pressed
        if (!mStaticIdToAdminItemsSelected.isEmpty()) {
            // The first back press with a selection only clears it and consumes the event; a later
            // press falls through to super.
            clearSelection(true);
            return true;
        }

        return super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // return early if parent invalidated this fragment
        if (getActivity().isFinishing()) {
            // super.onCreate must still run on this path, because the framework requires it from
            // every onCreate.
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);
        mMedicationActivityResponse = (MedicationActivityResponse) getArguments().getSerializable("CuraBundleParameter");
        // A copy is taken, so setMedications replaces the list rather than editing it. Any mMeds
        // set before onCreate is overwritten here.
        mMeds = ImmutableList.copyOf(mMedicationActivityResponse.medicationActivitySummaries);

        if (savedInstanceState != null) {
            // The map is filled before super.onCreate, so a subclass sees the restored selection
            // after its own super call. The cast is unchecked because getSerializable returns only
            // Serializable.
            mStaticIdToAdminItemsSelected.putAll((HashMap<String, MedicationActivitySummary>) savedInstanceState
                    .getSerializable("CURA_ITEMS_SELECTED_SET"));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before the finishing check, so LOAD is logged even when the view is abandoned.
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        View rootView = inflater.inflate(R.layout.linear_recycler_fragment, container, false);

        // return early if parent invalidated this fragment
        if (getActivity().isFinishing()) {
            // mViewHolder stays null on this path, which setupActionBar allows for.
            return rootView;
        }

        mViewHolder = new ViewHolder(rootView);
        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
            @Override
            public void onPositiveClicked() {
                IonActivity ionAct = getIonActivity();
                // These are checked again at click time; if the callback is detached, the activity
                // is gone or nothing is selected, the click is only logged.
                if (mCallback != null && ionAct != null && !getSelectedMedications().isEmpty()) {
                    MedsActivitySelectionBaseFragment.this.onButtonPressed();
                } else {
                    Logger.debug(TAG, "positive button clicked when it should not be enabled");
                }
            }

            @Override
            public void onNegativeClicked() {
                // no negative button
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return false;
            }
        });

        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);

        mViewHolder.mTaskList.setHasFixedSize(true);
        mViewHolder.mTaskList.setAdapter(mAdapter);
        mViewHolder.mTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewHolder.mTaskList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both callbacks are dropped on detach, so the click handlers, which check for null, do
        // nothing until the fragment is attached again.
        mDrawerCallback = null;
        mCallback = null;
    }

    @Override
    public void onItemCheckedChanged(MedTaskListItem<MedicationActivitySummary> listItem, boolean isChecked) {
        if (listItem != null && listItem.getData() != null) {
            if (isChecked) {
                addSelectedMedication(listItem.getData());
            } else {
                // Removal is by staticId, matching the key used by addSelectedMedication.
                mStaticIdToAdminItemsSelected.remove(listItem.getData().staticId);
            }
        }

        // The menu is refreshed even when the row or its data is null.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem listItem) {
        if (mCallback != null && listItem instanceof MedTaskListItem) {
            // Clicking the row itself, as opposed to its checkbox, opens charting details for that
            // item without changing the selection.
            Bundle bArgs = MedsChartingDetailsFragment.buildArguments(
                    (MedicationActivityCommon) ((MedTaskListItem) listItem).getData(), true, null);
            mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, bArgs);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back, so the selection survives recreation.
        outState.putSerializable("CURA_ITEMS_SELECTED_SET", mStaticIdToAdminItemsSelected);
    }

    /**
     * Allow overriding the medications that are shown.
     * 
     * @param meds
     *            the medications to show in the selection screen.
     */
    public void setMedications(Collection<MedicationActivitySummary> meds) {
        // Rows are not refreshed here; the new list appears at the next populateList. A call made
        // before onCreate is replaced by the list from the arguments.
        mMeds = ImmutableList.copyOf(meds);
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // update drawer visibility
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.setPositiveViewText(getButtonText());
            mViewHolder.mMedsActionBar.hideNegativeButton();
            // Continue is enabled only with a non-empty selection and no open drawer; for example,
            // two selected items with the drawer open leave it disabled.
            mViewHolder.mMedsActionBar
                    .enable(isButtonEnabled() && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()));
        }

        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    public static class ViewHolder {
        public final RecyclerView mTaskList;
        public final MedsActionBar mMedsActionBar;

        public ViewHolder(View rootView) throws IllegalArgumentException, NullPointerException {
            if (rootView == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            // The list comes from the layout, while the action bar is created fresh and installed
            // by setToolbar in onAuthnResume.
            mTaskList = (RecyclerView) rootView.findViewById(R.id.linear_recycler_view_list);
            mMedsActionBar = new MedsActionBar(rootView.getContext());

            // Throws NullPointerException if the inflated layout has no view with the list id.
            Objects.requireNonNull(mTaskList, "ViewHolder failed to find all views");
        }
    }
}
