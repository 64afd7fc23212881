/*
 * Lets a witnessing staff member confirm a batch of medication administrations. The arguments
 * carry the admins and the witnesser, and onCreate restores or defaults the set of selected
 * activity ids and builds a two-option action mode. onCreateView lays out a witnesser header, a
 * password entry and one checkable task row per admin. Saving, from either the positive option or
 * the password entry's action, passes the selected summaries and the password to
 * ActivityWitnesser. InternalUpdateCompleteListener then leaves the screen on success or shows a
 * validation alert. The selection set is shared by the rows, the save option's enablement, back
 * handling and saved state.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.Personnel;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.ActivityWitnesser;
import com.ixravio.cura.medications.utils.sort.MedActivitySorter;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.SettingsPageHeaderListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The fragment that witnesses medication administrations.
 */
public class MedsWitnessFragment extends CuraAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener,
        MedTaskListItem.MedAdminItemListener<MedicationActivitySummary> {
    /**
     * Host activity callback, set in onAttach and cleared in onDetach; onItemClick uses it to open
     * the details screen for a tapped task row.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Created in onCreate, shown or hidden in setupActionBar and hidden again in onStop; its
     * negative option leaves the screen and its positive option witnesses.
     */
    private transient ActionMode2Option mActionMode2Option;
    /**
     * Only set when the host also implements OnDrawerListener, so every use is null-checked.
     */
    private transient OnDrawerListener mDrawerCallback;
    /**
     * The password row; its title holds the typed password, which is checked before witnessing and
     * cleared right after submitting.
     */
    private transient EditTextListItem mPasswordListItem;
    /**
     * Taken from the arguments and sorted in place in onCreate; this order sets both the row order
     * and the order of the activities sent for witnessing.
     */
    private ArrayList<MedicationActivitySummary> mWitnessableAdmins;
    private Personnel mWitnesser;
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Ids of the checked admins. It defaults to every admin's id, is replaced by the saved set
     * after recreation, and is updated by row checkboxes; as a set, repeated ids collapse.
     */
    private final HashSet<String> mAdminItemsSelected = new HashSet<>();

    public MedsWitnessFragment() {
        TAG = MedsWitnessFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_WITNESS_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * Builds the arguments bundle needed for starting the witness fragment
     *
     * @param witnessableAdmins The admins to be witnessed
     * @param witnesser         The personnel who the admins are being witnessed by
     * @throws IllegalArgumentException If witnessableAdmins is null or empty or witnesser is null
     */
    public static Bundle buildArguments(@NonNull final ArrayList<MedicationActivitySummary> witnessableAdmins,
                                        @NonNull final Personnel witnesser) throws IllegalArgumentException {
        // Rejects bad input before anything goes into the bundle, so a caller finds out when
        // building the arguments rather than when the fragment is created.
        if (witnessableAdmins == null || witnessableAdmins.isEmpty() || witnesser == null) {
            throw new IllegalArgumentException(
                    "MedsWitnessFragment witnessable admins and a witnesser must be provided.");
        }

        Bundle args = new Bundle();

        // These keys must match the ones onCreate reads back with getSerializable.
        args.putSerializable("CURA_WITNESSABLE_ADMINS", witnessableAdmins);
        args.putSerializable("CURA_WITNESSER", witnesser);

        return AppUtils.createCleanBundle(args);
    }

    /**
     * Calls the ActivityWitnesser to witness the specified activities previously provided
     */
    private void performWitness() {
        // Witnessing requires a non-empty password, at least one selected id, admins present and a
        // MedChartingActiveSession flag in PatientContext; otherwise it returns with no message.
        // The save option's enablement checks only the first three, so a missing session flag is
        // caught only here.
        if (TextUtils.isEmpty(mPasswordListItem.getTitle()) || mAdminItemsSelected.isEmpty()
                || mWitnessableAdmins.isEmpty() || !PatientContext
                .isContextStorageObjectSet("MedChartingActiveSession", boolean.class)) {
            // Conditions don't meet the requirements to continue witnessing
            return;
        }

        // Loop through the witnessable admins and keep the selected ones
        ArrayList<MedicationActivitySummary> selectedActivities = new ArrayList<>();
        // Walking the sorted list rather than the id set keeps the sorted order and skips any
        // selected id with no matching admin.
        for (MedicationActivitySummary activity : mWitnessableAdmins) {
            if (mAdminItemsSelected.contains(activity.id)) {
                selectedActivities.add(activity);
            }
        }

        // The listener holds the fragment only through a WeakReference, so a witness result that
        // arrives later does not keep the fragment reachable.
        ActivityWitnesser.witness(getIonActivity(), new InternalUpdateCompleteListener(this), mWitnesser.personnelId,
                mPasswordListItem.getTitle(), selectedActivities);

        // The password is cleared as soon as the request is sent, whatever the outcome;
        // notifyItemChanged redraws the row, so after a failure the user must type it again.
        mPasswordListItem.setTitle(null);
        mAdapter.notifyItemChanged(mPasswordListItem);
    }

    /**
     * Clears the selected entries for this fragment
     *
     * @param updateActionMode If true, the action mode will be notified to update
     */
    public void clearSelection(boolean updateActionMode) {
        // The set is cleared even when updateActionMode is false; in that case the rows keep their
        // check marks while the set is empty.
        mAdminItemsSelected.clear();

        if (mAdapter != null && updateActionMode) {
            // Unchecks every task row so the list matches the now-empty set; the header, spacer
            // and password rows are skipped by the type check.
            for (IListItem item : mAdapter) {
                if (item instanceof MedTaskListItem) {
                    ((MedTaskListItem) item).setChecked(false);
                }
            }

            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time because onItemClick navigates through mCallback.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        getActivity().invalidateOptionsMenu();

        // All data comes from the arguments, so it is marked as retrieved and the fragment shown
        // without any fetch.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(MedsWitnessFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // A back press with a selection only clears it and consumes the press. For example, with 3
        // ids selected the first back clears to 0 and returns true, and the next back reaches
        // super.
        if (!mAdminItemsSelected.isEmpty()) {
            clearSelection(true);
            return true;
        }
        return super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A finishing activity skips argument parsing, so the fields stay null; onCreateView then
        // skips its checks and returns an empty list view.
        if (getActivity().isFinishing()) {
            // Updating UI is only allowed if activity is available
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);
        boolean initializeAdminItemsSelected = true;

        if (getArguments() == null) {
            throw new IllegalArgumentException(TAG + ": No arguments were passed to witness");
        }

        Serializable activitiesSerializable = getArguments().getSerializable("CURA_WITNESSABLE_ADMINS");
        // Only the first element's type is checked; the cast below is unchecked for the rest of
        // the list.
        if (!(activitiesSerializable instanceof ArrayList) || ((ArrayList) activitiesSerializable).isEmpty()
                || !(((ArrayList) activitiesSerializable).get(0) instanceof MedicationActivitySummary)) {
            throw new IllegalArgumentException(TAG + ": Invalid witnessable admins argument was passed");
        }

        mWitnessableAdmins = (ArrayList<MedicationActivitySummary>) activitiesSerializable;
        MedActivitySorter.statDiscontinuedMnemonicSort(mWitnessableAdmins);
        mWitnesser = (Personnel) getArguments().getSerializable("CURA_WITNESSER");
        // A restored set wins over the default, even an empty one, so a user who unchecked every
        // row still has none checked after recreation.
        if (savedInstanceState != null) {
            // Recover the changes to the admin items previously selected
            HashSet<String> adminedItemsSelectedState = (HashSet<String>) savedInstanceState
                    .getSerializable("CURA_ADMIN_ITEMS_SELECTED_SET");

            if (adminedItemsSelectedState != null) {
                mAdminItemsSelected.addAll(adminedItemsSelectedState);
                initializeAdminItemsSelected = false;
            }
        }
        // On a fresh start every admin is preselected; for example, 4 admins give 4 ids.
        if (initializeAdminItemsSelected) {
            for (MedicationActivitySummary activity : mWitnessableAdmins) {
                mAdminItemsSelected.add(activity.id);
            }
        }

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), new ActionMode2Option.Callback() {
            @Override
            public void onNegativeClicked() {
                // Drop the selection and leave the witness screen
                clearSelection(true);

                ComponentActivity componentActivity = getActivity();
                if (componentActivity != null) {
                    componentActivity.onBackPressed();
                }
            }

            @Override
            public void onPositiveClicked() {
                performWitness();
            }

            // Left empty; setupActionBar sets the drawer indicator itself.
            @Override
            public void setDrawerHomeIndicatorEnabled(boolean isDrawerHomeIndicatorEnabled) {

            }
        }, getString(R.string.details_witness), getString(R.string.save));

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        // Repeats the argument checks for the fields onCreate set, except when the activity is
        // finishing and those fields were never filled.
        if (!getActivity().isFinishing() && (mWitnesser == null || mWitnessableAdmins == null || mWitnessableAdmins.isEmpty())) {
            throw new IllegalArgumentException(TAG + "Invalid witness arguments were passed");
        }

        // The cast relies on the recycler_view_basic layout having a RecyclerView as its root.
        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);
        if (getActivity().isFinishing()) {
            return rootView;
        }

        ArrayList<IListItem> itemList = new ArrayList<>();

        // Add the witnesser as a header
        itemList.add(new SettingsPageHeaderListItem(mWitnesser.name, mWitnesser.positionDisplay)
                .setItemClickable(false));
        // Blank separator placed around the password entry
        IListItem footer = new TextListItem<>("", R.layout.header_item).setItemClickable(false);
        // The same spacer instance is added twice, above and below the password row.
        itemList.add(footer);
        // The input type masks typed text, and the entry's action runs performWitness, the same
        // path as the positive option.
        mPasswordListItem = new EditTextListItem<>(null, getString(R.string.witness_password_hint),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, true,
                title -> performWitness());
        // Every edit refreshes the options menu, so the save option follows whether the password
        // is empty.
        mPasswordListItem.setOnEntryChangedListener(getActivity(), item -> getActivity().invalidateOptionsMenu());
        itemList.add(mPasswordListItem);
        itemList.add(footer);

        // Each row starts checked if its id is in the selection set, and its toggles arrive in
        // onItemCheckedChanged.
        for (MedicationActivitySummary activity : mWitnessableAdmins) {
            itemList.add(new MedTaskListItem(getActivity(), activity, null, true).setSelectionListener(this,
                    mAdminItemsSelected.contains(activity.id)));
        }

        // Final order: header, spacer, password, spacer, then one row per admin in sorted order.
        mAdapter = new ListArrayRecyclerAdapter(getActivity(), itemList);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this);

        rootView.setHasFixedSize(true);
        rootView.setAdapter(mAdapter);
        rootView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return rootView;
    }

    @Override
    public void onDestroy() {
        setHasBackPressAction(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references point at the activity, so they are dropped once the fragment is
        // detached.
        mDrawerCallback = null;
        mCallback = null;
    }

    @Override
    public void onItemCheckedChanged(MedTaskListItem<MedicationActivitySummary> item, boolean isChecked) {
        // A row with no item or no data changes nothing in the set, but the menu is still
        // refreshed.
        if (item != null && item.getData() != null) {
            if (isChecked) {
                mAdminItemsSelected.add(item.getData().id);
            } else {
                mAdminItemsSelected.remove(item.getData().id);
            }
        }

        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem item) {
        // Only task rows navigate; the header, spacers and password row are ignored. The details
        // screen gets the row's activity with the flag set to true.
        if (mCallback != null && item instanceof MedTaskListItem) {
            mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment
                    .buildArguments((MedicationActivityCommon) ((MedTaskListItem) item).getData(), true, null),
                    false, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the key that onCreate reads, so the selection survives recreation.
        outState.putSerializable("CURA_ADMIN_ITEMS_SELECTED_SET", mAdminItemsSelected);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mActionMode2Option != null) {
            // Hides the action mode when the screen stops so it does not remain over whatever is
            // shown next.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Shows the user that the witness operation was not successful
     */
    public void onValidationFailed() {
        // When no dialog helper is available, the failure is not shown at all.
        if (getDialogs() != null) {
            getDialogs().showAlertDialog(getString(R.string.witness_validation_failed_title),
                    getString(R.string.witness_validation_failed), getString(android.R.string.ok),
                    (dialog, which) -> dialog.dismiss(), null, null, null, null);
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // The drawer indicator follows whether the drawer is currently open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        if (mActionMode2Option != null) {
            // The save option is enabled only with a password, a selection and admins; for
            // example, a typed password with 0 rows checked leaves it disabled.
            if (getView() != null && getView().getVisibility() != View.GONE) {
                // Only update the positive option while the view is shown
                mActionMode2Option.enablePositiveOption(!TextUtils.isEmpty(mPasswordListItem.getTitle())
                        && !mAdminItemsSelected.isEmpty() && !mWitnessableAdmins.isEmpty());
            }

            // An open drawer hides the action mode so the two do not overlap.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                // If the drawer is open, don't show this action mode over it
                mActionMode2Option.hideActionMode(true, this);
            } else {
                // Show this action mode
                mActionMode2Option.showActionMode(this);
            }
        }

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.details_witness));
            }
        }
    }

    /**
     * InternalUpdateCompleteListener class responding to the witness action being completed.
     */
    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {
        private final String TAG = InternalUpdateCompleteListener.class.getSimpleName();
        /**
         * A weak reference, so the listener does not keep a fragment reachable after it has gone
         * away.
         */
        private final WeakReference<MedsWitnessFragment> mMedsWitnessFragment;

        private InternalUpdateCompleteListener(final MedsWitnessFragment medsWitnessFragment) {
            mMedsWitnessFragment = new WeakReference<>(medsWitnessFragment);
        }

        @Override
        public void onUpdateComplete(final boolean isSuccessful, MedicationActivityResponse medicationActivityResponse) {
            // If the fragment has already been collected, the result is logged and dropped.
            MedsWitnessFragment medsWitnessFragment = mMedsWitnessFragment.get();
            if (medsWitnessFragment == null) {
                Logger.debug(TAG, "MedsWitnessFragment is out of scope in onUpdateComplete.");
                return;
            }
            ComponentActivity fragmentActivity = medsWitnessFragment.getActivity();
            if (fragmentActivity == null) {
                Logger.debug(TAG, "MedsWitnessFragment is no longer attached to an activity");
                return;
            }

            // On success the back-press action is turned off before the activity's back press,
            // since this fragment's onBackPressed would otherwise only clear the still-selected
            // ids instead of leaving.
            if (isSuccessful) {
                medsWitnessFragment.setHasBackPressAction(false);
                fragmentActivity.onBackPressed();
            } else {
                // On failure the user stays on the screen and sees the alert, with the password
                // field already emptied.
                medsWitnessFragment.onValidationFailed();
            }
        }
    }
}
