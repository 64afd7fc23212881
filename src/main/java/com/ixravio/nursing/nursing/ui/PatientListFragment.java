/*
 * Shows the patients of one server-side patient list and lets the user switch lists and open a
 * patient. getData requests the default list while mListId is null and requests a list by id
 * otherwise. onResponse keeps the returned PatientList, adopts its list_id and fills the adapter
 * with one two-line row per patient, or falls back to the single empty row of onNoContentResponse.
 * finishResponse invalidates the options menu so the lists item appears once more than one list is
 * available. The dialog's choice comes back through handleSelection, which sets mListId and forces
 * a refresh.
 */
package com.ixravio.nursing.nursing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.PatientList;
import com.ixravio.cura.datamodel.PatientListById;
import com.ixravio.cura.datamodel.common.PatientListPatient;
import com.ixravio.cura.ppr.utils.PPRUtils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.TextTwoLineListItem;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.nursing.nursing.R;

import java.util.ArrayList;

import app.meds.dialog.PatientSelectionListener;
import app.meds.dialog.PprSelectionListener;

/**
 * The patient list: the patients on the list the server offers the user, with a menu to switch to another of the
 * user's lists. A tap loads the patient (PPRUtils.loadPatientInformation: identification, relationship, context id)
 * and opens the patient's summary.
 */
public class PatientListFragment extends CuraRefreshAuthnFragment {

    /**
     * Created in onCreateView; its rows are replaced in full on each response.
     */
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * The last list received; it is null until the first response and is read by getPatientName,
     * the options menu and the action bar title.
     */
    private PatientList mPatientList;
    /** The list chosen by the user; null for the list the server offers first. */
    private String mListId;

    public PatientListFragment() {
        TAG = PatientListFragment.class.getSimpleName();
        mCheckpointName = "NURSING_PATIENT_LIST_READ";
        // Read back through getCacheLookback() on every request getData sends.
        setDefaultCacheLookback(60);
    }

    /**
     * A row was tapped: load the patient it holds.
     */
    public static void handleItemClick(PatientListFragment fragment, IItem.ViewHolder viewHolder, IListItem item) {
        // Rows with other data, such as the empty-list row, are ignored, and so are taps in a host
        // that is not an IonActivity.
        if (item.getData() instanceof PatientListPatient && fragment.getActivity() instanceof IonActivity) {
            PatientListPatient patient = (PatientListPatient) item.getData();
            // The name, person id and encounter id come from the tapped row; PatientListActivity
            // and its request code are passed so that the loaded patient opens in that module.
            PPRUtils.loadPatientInformation((IonActivity) fragment.getActivity(), fragment, PatientListActivity.class,
                    PatientListActivity.REQUEST_CODE, R.string.nursing_patient_load_error_title, R.string.nursing_patient_load_error_message,
                    patient.nameFullFormatted, patient.personId, patient.encounterId, null, null);
        }
    }

    /**
     * The name this list shows for the patient, or "" when the list doesn't hold them.
     */
    public String getPatientName(String personId) {
        // Returns "" before any list has arrived or when the list has no patients.
        if (mPatientList != null && mPatientList.patients != null) {
            for (PatientListPatient patient : mPatientList.patients) {
                // personId must be non-null because equals is called on it; the first patient
                // whose id matches wins.
                if (personId.equals(patient.personId)) {
                    return patient.nameFullFormatted;
                }
            }
        }
        return "";
    }

    /**
     * A list was chosen in the list dialog: show it.
     */
    public static void handleSelection(PatientListFragment fragment, SerializablePair selection) {
        // The pair's second value is the list id, as built in onOptionsItemSelected.
        fragment.mListId = (String) selection.second;
        // FORCE_REFRESH reruns getData, whose by-id branch now uses the new id.
        fragment.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is not called and the lists item never
        // shows.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.patient_list_fragment, container, false);
        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_patient_list));
        RecyclerView recyclerView = view.findViewById(R.id.patient_list_view);
        mAdapter = new ListArrayRecyclerAdapter(activity);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(new PatientSelectionListener(this));
        return view;
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // The first load uses REFRESH; a list chosen later goes through FORCE_REFRESH in
        // handleSelection.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void getData(IDataRetriever.DataArgs refreshData) {
        // The superclass call comes first; mRefreshData below supplies the dialog controller and
        // the cache-only flag.
        super.getData(refreshData);
        // The default list is requested with no id. Once a response has set mListId, every later
        // refresh asks for that list by id.
        if (mListId == null) {
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, PatientList.class,
                    mResponseProcessor, getActivity(), true), this, getCacheLookback(), mRefreshData.getCacheOnly(), null);
        } else {
            // The list id is the last request argument, and the expected reply type is
            // PatientListById.
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, PatientListById.class,
                    mResponseProcessor, getActivity(), true), this, getCacheLookback(), mRefreshData.getCacheOnly(), null, mListId);
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // Both request branches must answer with a PatientList instance; any other type throws.
        if (!(response instanceof PatientList)) {
            throw new IllegalArgumentException("Model not of type PatientList");
        }
        mPatientList = (PatientList) response;
        // Adopting the server's id pins later refreshes to this list, even after the first default
        // request; a null list_id keeps the default request.
        mListId = mPatientList.list_id;
        ArrayList<IListItem> items = new ArrayList<>();
        if (mPatientList.patients != null) {
            for (PatientListPatient patient : mPatientList.patients) {
                items.add(new TextTwoLineListItem<>(patient.nameFullFormatted, getLocation(patient), patient));
            }
        }
        // A null or empty patient array goes to the no-content path. mPatientList is already set
        // by then, so the lists menu still appears.
        if (items.isEmpty()) {
            onNoContentResponse(null, PatientList.class);
            return;
        }
        mAdapter.replaceAll(items);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
        finishResponse();
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class modelClass) {
        super.onNoContentResponse(response, modelClass);
        ArrayList<IListItem> items = new ArrayList<>();
        // One non-clickable message row replaces any earlier patients; its data is not a
        // PatientListPatient, so handleItemClick ignores it.
        items.add(new TextListItem(getString(R.string.nursing_patient_list_empty), R.layout.empty_summary_text_item).setItemClickable(false));
        mAdapter.replaceAll(items);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
        finishResponse();
    }

    private void finishResponse() {
        setFragmentVisibility(true);
        // Rebuilds the menu so that onCreateOptionsMenu sees the new mPatientList and its
        // available_lists.
        getActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(PatientListFragment.class);
    }

    private String getLocation(PatientListPatient patient) {
        String room = patient.roomLocationDisplay == null ? "" : patient.roomLocationDisplay;
        // With room "4B" and bed "2", the room-bed string is formatted with both values. A null or
        // "" bed gives just "4B", and a null room with bed "2" formats "" and "2".
        return TextUtils.isEmpty(patient.bedLocationDisplay) ? room : getString(R.string.nursing_room_bed, room, patient.bedLocationDisplay);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The lists menu is offered once the server names more than one list.
        if (mPatientList != null && mPatientList.available_lists != null && mPatientList.available_lists.size() > 1) {
            // Two available lists add the item, while one or none leave the menu without it.
            menu.add(Menu.NONE, R.id.nursing_menu_patient_lists, Menu.NONE, R.string.nursing_patient_lists_menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.nursing_menu_patient_lists) {
            return super.onOptionsItemSelected(item);
        }
        // Each pair is (name, id), so the dialog shows names and the chosen pair carries the id,
        // and mListId preselects the current list. mPatientList is non-null here because the item
        // only exists after a list with several available lists has arrived.
        ArrayList<SerializablePair<String, String>> lists = new ArrayList<>();
        for (PatientList.ListInfo list : mPatientList.available_lists) {
            lists.add(new SerializablePair<>(list.list_name, list.list_id));
        }
        DialogUtils.buildDialogListSingleSelection(getActivity(), getString(R.string.nursing_patient_lists_menu), lists, mListId,
                new PprSelectionListener(this)).show();
        return true;
    }

    @Override
    public void setupActionBar() {
        if (getActivity() instanceof OnDrawerListener) {
            ((OnDrawerListener) getActivity()).setDrawerIndicatorEnabled(true);
        }
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Falls back to the generic title when no list has arrived or the list's name is
                // empty.
                actionBar.setTitle(mPatientList != null && !TextUtils.isEmpty(mPatientList.list_name)
                        ? mPatientList.list_name : getString(R.string.nursing_patient_list_title));
            }
        }
    }
}
