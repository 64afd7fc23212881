/*
 * Runs the screen where a provider witnesses medication administrations. The admins and the
 * witnessing provider arrive in a bundle from buildArguments and are checked and unpacked in
 * onCreate. onCreateView then shows a provider header, a password field and one checkable row per
 * admin. The set of selected task ids is shared by the row callbacks, the action bar, the saved
 * state and the write request. The positive action sends one batch witness write using the session
 * id kept in PatientContext. A SUCCESS status leaves the screen; any other outcome shows the
 * validation-failed dialog.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cura.meds.legacy.ui.actions.ValidationDialogListener;
import app.cura.meds.legacy.ui.actions.WitnessPasswordListener;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.legacy.Provider;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.WriteBatchWitness;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.sort.MedTaskSorter;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.JsonRequestor;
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
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fragment display to the user details for witnessing
 */
public class MedsWitnessFragment extends CuraAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener {
    /**
     * Used only as index 0 in onCreate, to check the type of the first witnessable admin.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Task ids of the checked admins; duplicates collapse because it is a set. onSaveInstanceState
     * saves it, and the write request uses this same object as its task id list.
     */
    public final HashSet<Long> mAdminItemsSelected = new HashSet<>();
    /**
     * Two-option action bar built in onCreate: negative clears the selection and goes back,
     * positive sends the witness write.
     */
    public transient ActionMode2Option mActionMode2Option;
    /**
     * Built in onCreateView; its title holds the typed password, which onPositiveClicked and
     * setupActionBar read.
     */
    public transient EditTextListItem mPasswordListItem;
    public ListArrayRecyclerAdapter mAdapter;
    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;
    public transient OnDrawerListener mDrawerCallback;
    /**
     * Sorted in place in onCreate, which sets the order of the task rows.
     */
    public ArrayList<MedAdminData> mWitnessableAdmins;
    /**
     * onCreateView requires its positionCode to be non-null, because the header shows
     * positionCode.display.
     */
    public Provider mWitnesser;

    {
        // The instance initializer runs during construction, so TAG and the checkpoint name are
        // already set when onCreate and onCreateView build error messages or log the checkpoint.
        TAG = MedsWitnessFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_WITNESS_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * Will build the expected bundle for MedsWitnessFragment
     *
     * @param witnessableAdmins ArrayList of admins to be witnessed.  Can not be null or empty
     * @param witnesser         Person witnessing the patients to be witnessed.  Can not be null
     * @return Bundle matching the obj specs
     * @throws IllegalArgumentException if any of the param checks fail
     */
    public static Bundle buildArguments(final ArrayList<MedAdminData> witnessableAdmins, final Provider witnesser) throws IllegalArgumentException {
        // Rejects a null or empty admin list or a null witnesser. The same checks are repeated in
        // onCreate, because arguments can arrive without going through this method.
        if (witnessableAdmins == null || witnessableAdmins.isEmpty() || witnesser == null) {
            throw new IllegalArgumentException(MedsWitnessFragment.class.getSimpleName() +
                    " " + "witnessable admins and a witnesser must be provided.");
        }

        final Bundle bundle = new Bundle();
        bundle.putSerializable("CURA_WITNESSABLE_ADMINS", witnessableAdmins);
        bundle.putSerializable("CURA_WITNESSER", witnesser);
        return AppUtils.createCleanBundle(bundle);
    }

    /**
     * Always empties the selection set. Rows are unchecked only when clearUI is true and the
     * adapter exists, so calling this before onCreateView changes only the set.
     */
    public void clearSelection(final boolean clearUI) {
        mAdminItemsSelected.clear();

        if (mAdapter != null && clearUI) {
            // Only MedTaskListItem rows carry checkboxes; the header, spacer and password rows are
            // skipped.
            for (final IListItem item : mAdapter) {
                if (item instanceof MedTaskListItem) {
                    ((MedTaskListItem) item).setChecked(false);
                }
            }

            if (getLifecycleActivity() != null) {
                getLifecycleActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Make sure the parent has implemented this
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            // OnFragmentSelected is required, while OnDrawerListener below is optional and may
            // leave mDrawerCallback null.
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

        // Call invalidateOptionsMenu() so that onCreateOptionsMenu(Menu) is called again
        getLifecycleActivity().invalidateOptionsMenu();

        // The content comes entirely from the arguments, so the data is marked retrieved and the
        // fragment visible as soon as it resumes.
        setDataRetrieved(true);

        setFragmentVisibility(true);

        notifyResponseReceivedListeners(MedsWitnessFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // Clear our selections and pressed back as an exiting action
        if (!mAdminItemsSelected.isEmpty()) {
            // With any task selected, the first back press only clears the selection and consumes
            // the event; a second back press reaches the base class.
            clearSelection(true);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedState) {
        // When the activity is finishing, argument parsing is skipped and every field stays null;
        // onCreateView checks isFinishing as well before using them.
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedState);
            return;
        }

        setHasBackPressAction(true);

        if (getArguments() == null) {
            throw new IllegalArgumentException(TAG + ": " + "No arguments were passed to witness");
        }

        final Object witnessableAdmins = getArguments().getSerializable("CURA_WITNESSABLE_ADMINS");

        // Only the first element is type-checked, so later elements are assumed to be
        // MedAdminData. For example, an empty list, or one whose element 0 is a String, is
        // rejected here.
        if (!(witnessableAdmins instanceof ArrayList) || ((ArrayList) witnessableAdmins).isEmpty() || !(((ArrayList) witnessableAdmins).get(DEFAULT_VALUE) instanceof MedAdminData)) {
            throw new IllegalArgumentException(TAG + ": " + "Invalid witnessable admins argument was passed");
        }

        mWitnessableAdmins = (ArrayList<MedAdminData>) witnessableAdmins;

        MedTaskSorter.statDiscontinuedMnemonicSort(mWitnessableAdmins);

        final Object witnesser = getArguments().getSerializable("CURA_WITNESSER");

        if (!(witnesser instanceof Provider)) {
            throw new IllegalArgumentException(TAG + ": " + "Invalid witnesser argument was passed");
        }

        mWitnesser = (Provider) witnesser;

        // A first creation selects every admin: three non-null admins give three task ids. A
        // restored state instead uses the saved set as is, even when it is empty.
        boolean setSelectionToAll = true;

        if (savedState != null) {
            final Object savedSet = savedState.getSerializable("CURA_ADMIN_ITEMS_SELECTED_SET");

            if (savedSet instanceof HashSet) {
                setSelectionToAll = false;
                mAdminItemsSelected.addAll((HashSet<Long>) savedSet);
            }
        }

        if (setSelectionToAll) {
            for (final MedAdminData administration : mWitnessableAdmins) {
                // Null admins are skipped here, and onCreateView skips them too, so they get
                // neither a selection entry nor a row.
                if (administration != null) {
                    mAdminItemsSelected.add(administration.medReferenceInfo.taskId);
                }
            }
        }

        // String resource naming the PatientContext key under which the medication session id is
        // stored as a Long.
        final String sessionIDKey = getLifecycleActivity().getString(R.string.medication_session_id_storage_identifier);

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), new ActionMode2Option.Callback() {
            @Override
            public void onNegativeClicked() {
                // The selection is cleared first, so the back press below is not consumed by
                // onBackPressed and really leaves the screen.
                clearSelection(true);
                ComponentActivity activity = getLifecycleActivity();

                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onPositiveClicked() {
                // If no password was entered or nothing is selected do nothing
                if (TextUtils.isEmpty(mPasswordListItem.getTitle()) || mAdminItemsSelected.isEmpty()) {
                    return;
                }

                // Without a stored session id the write cannot be built, so the click is ignored
                // silently.
                if (!PatientContext.isContextStorageObjectSet(sessionIDKey, Long.TYPE)) {
                    // There is no session ID with witness write, do nothing.
                    return;
                }

                final WriteBatchWitness witness = new WriteBatchWitness();
                witness.batchWitnessCriteria.sessionId = PatientContext.getContextStorageObject(sessionIDKey, Long.TYPE);
                witness.batchWitnessCriteria.provider = mWitnesser;
                // Assigned by reference, so the request carries the live selection set rather than
                // a snapshot.
                witness.batchWitnessCriteria.taskIds = mAdminItemsSelected;

                witness.witnessAuthenticationCriteria.password = mPasswordListItem.getTitle();
                // The personnel id is the witnesser's providerId converted to a string.
                witness.witnessAuthenticationCriteria.personnelId = String.valueOf(mWitnesser.providerId);

                // Clear out text field
                mPasswordListItem.setTitle(null);
                // Redraws the password row so the cleared field shows; the password was already
                // copied into the request above.
                mAdapter.notifyItemChanged(mPasswordListItem);

                // The expected response type is SuccessResponse, which is the only type onResponse
                // and onErrorResponse accept.
                final CuraResponseListener responseListener = new CuraResponseListener(showProgressDialog(mResponseProcessor), TAG, "CURA_MEDS_WITNESS_WRITE", SuccessResponse.class, mResponseProcessor, getLifecycleActivity(), true);

                JsonRequestor.sendRequest(responseListener, MedsWitnessFragment.this, 0L, false, witness);
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
                // Don't have a drawer in this view
                // No-op
            }
        }, getString(R.string.details_witness), getString(R.string.save));

        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        // Validates what the header needs before anything is inflated; skipped while finishing,
        // because onCreate then left these fields null.
        if (!getLifecycleActivity().isFinishing() && (mWitnesser == null || mWitnesser.positionCode == null || mWitnessableAdmins == null || mWitnessableAdmins.isEmpty())) {
            throw new IllegalArgumentException(TAG + "Invalid witness arguments were passed");
        }

        final View view = inflater.inflate(R.layout.recycler_view_basic, container, false);

        // A finishing activity gets the empty inflated list without an adapter.
        if (getLifecycleActivity().isFinishing()) {
            return view;
        }

        final ArrayList items = new ArrayList<>();

        // A single non-clickable blank header instance serves as the spacer both before and after
        // the password field.
        final IListItem item = new TextListItem<>("", R.layout.header_item).setItemClickable(false);

        // Header card
        items.add(new SettingsPageHeaderListItem(mWitnesser.providerNameFullFormatted, mWitnesser.positionCode.display).setItemClickable(false));

        items.add(item);

        // Password entry
        mPasswordListItem = new EditTextListItem(null, getString(R.string.witness_password_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, true, new WitnessPasswordListener(this));
        items.add(mPasswordListItem);

        items.add(item);

        for (final MedAdminData witnessableAdmin : mWitnessableAdmins) {
            if (witnessableAdmin != null) {
                // Each row starts checked when its task id is in the selection, which keeps
                // restored selections after recreation.
                items.add(new MedTaskListItem(getLifecycleActivity(), witnessableAdmin, null).setSelectionListener(this, mAdminItemsSelected.contains(witnessableAdmin.medReferenceInfo.taskId)));
            }
        }

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity(), items);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this);

        // The root of recycler_view_basic is cast directly, so that layout's root must be a
        // RecyclerView.
        final RecyclerView recyclerView = (RecyclerView) view;

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return view;
    }

    @Override
    public void onDestroy() {
        // Turns off the back press action that onCreate turned on.
        setHasBackPressAction(false);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity references so callbacks stop once detached.
        mDrawerCallback = null;
        mCallback = null;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError, final Class responseType) {
        // Any type other than SuccessResponse throws; for SuccessResponse errors nothing further
        // is done here.
        if (responseType != SuccessResponse.class) {
            throw new IllegalArgumentException("Invalid type passed to onErrorResponse.");
        }
    }

    @Override
    public void onFailedResponse(final Class responseType, final boolean isCacheResponse) {
        // Failures of cached responses are ignored; only network failures go through
        // onErrorResponse.
        if (!isCacheResponse) {
            onErrorResponse(null, responseType);
        }
    }

    @Override
    public void onItemCheckedChanged(final MedTaskListItem listItem, final boolean isChecked) {
        // Rows without data or reference info leave the set unchanged, but the menu is still
        // invalidated below.
        if (listItem != null && listItem.getData() != null && ((MedAdminData) listItem.getData()).medReferenceInfo != null) {
            if (isChecked) {
                // Add the item to the selected list
                mAdminItemsSelected.add(((MedAdminData) listItem.getData()).medReferenceInfo.taskId);
            } else {
                mAdminItemsSelected.remove(((MedAdminData) listItem.getData()).medReferenceInfo.taskId);
            }
        }

        // Lets the options menu be rebuilt so the positive option reflects the new selection.
        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(final IItem.ViewHolder viewHolder, final IListItem listItem) {
        // The item click is handled to navigate to new fragment
        if (mCallback != null && listItem instanceof MedTaskListItem) {
            // Tapping a row, as opposed to its checkbox, opens that administration's charting
            // details.
            mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(((MedTaskListItem) listItem).getData(), true, null), false, true);
        }
    }

    @Override
    public void onNoContentResponse(final CernResponse response, final Class responseType) {
        super.onNoContentResponse(response, responseType);

        // An empty response counts as a failed witness: the dialog is shown and the type check
        // runs.
        onValidationFailed();
        onErrorResponse(null, responseType);
    }

    @Override
    public void onResponse(final Object response) {
        super.onResponse(response);
        Logger.debug(TAG, "onResponse");

        // A response arriving after the fragment has left its activity is dropped before the type
        // check.
        if (getLifecycleActivity() == null) {
            return;
        }

        if (!(response instanceof SuccessResponse)) {
            throw new IllegalArgumentException("Invalid type passed to onResponse.");
        }

        final SuccessResponse.Response status = ((SuccessResponse) response).status;

        // Turning the back press action off before the activity's back press keeps onBackPressed
        // above, which consumes back while a selection exists, from stopping the exit after a
        // successful write.
        if (status != null && status == SuccessResponse.Response.SUCCESS) {
            setHasBackPressAction(false);
            getLifecycleActivity().onBackPressed();
        } else {
            onValidationFailed();
        }

        // Listeners are notified after both success and failure.
        notifyResponseReceivedListeners(MedsWitnessFragment.class);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The key matches the one onCreate reads, so a recreated fragment keeps the user's checks
        // instead of reselecting every task.
        bundle.putSerializable("CURA_ADMIN_ITEMS_SELECTED_SET", mAdminItemsSelected);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mActionMode2Option != null) {
            // The action mode is hidden whenever the fragment stops, and setupActionBar shows it
            // again later.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    public void onValidationFailed() {
        // Without a dialog helper the failure is not shown to the user.
        if (getDialogs() != null) {
            getDialogs().showAlertDialog(getString(R.string.witness_validation_failed_title), getString(R.string.witness_validation_failed), getString(android.R.string.ok), ValidationDialogListener.INSTANCE, null, null, null, null);
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // The drawer indicator follows the drawer state: it is shown only while the drawer is
            // open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mActionMode2Option != null) {
            // The enabled state is updated only while the view exists and is not GONE, since
            // mPasswordListItem is created together with the view.
            if (getView() != null && getView().getVisibility() != View.GONE) {
                // Disable the positive button if there is no password or no items selected
                mActionMode2Option.enablePositiveOption(!TextUtils.isEmpty(mPasswordListItem.getTitle()) && !mAdminItemsSelected.isEmpty());
            }

            // An open drawer hides the action mode; otherwise it is shown on every setup.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }

        if (getLifecycleActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.details_witness));
            }
        }
    }
}
