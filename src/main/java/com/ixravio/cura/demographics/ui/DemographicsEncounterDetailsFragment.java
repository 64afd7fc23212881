/*
 * Shows the selected patient's current encounter details as a read-only list. Each authentication
 * start calls getData, which requests a PatientEncounter for the ids in PatientContext. onResponse
 * turns the fields that are present into rows, or falls through to onNoContentResponse, which
 * shows a single error message. onCreateView has to run first, because both handlers use the
 * adapter and RecyclerView it creates. While the fragment is resumed the host's drawer is locked
 * closed, and onPause unlocks it.
 */
package com.ixravio.cura.demographics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.demographics.R;
import com.ixravio.cura.demographics.datamodel.PatientEncounter;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.ContactListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;

public class DemographicsEncounterDetailsFragment extends CuraRefreshAuthnFragment implements IDemographicDetailsFragment {
    // Local variables
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Set only when the host implements OnDrawerListener and cleared in onDetach, so every use
     * checks it for null.
     */
    private transient OnDrawerListener mDrawerCallback;
    private RecyclerView mRecyclerView;

    /**
     * Empty constructor
     */
    public DemographicsEncounterDetailsFragment() {
        super();
        TAG = DemographicsEncounterDetailsFragment.class.getSimpleName();
        mCheckpointName = "CURA_DEMOGRAPHICS_ENCOUNTER_READ";
        // Sets the default cache lookback; getData passes getCacheLookback() with each request.
        setDefaultCacheLookback(300);
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");
        super.getData(dataArgs);
        // With no patient selected no request is sent and the list keeps its rows. The ids go
        // patient first, then encounter, matching the slot order in PatientEncounter's URL, and
        // the listener parses the reply as PatientEncounter.
        if (PatientContext.isPatientSelected()) {
            // request data from server/cache
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(),
                            TAG,
                            mCheckpointName,
                            PatientEncounter.class,
                            mResponseProcessor,
                            getActivity(),
                            true),
                    this,
                    getCacheLookback(),
                    mRefreshData.getCacheOnly(),
                    null,
                    new String[] {PatientContext.getPatientId(), PatientContext.getEncounterId()});
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails at once with a ClassCastException unless the host implements
        // OnFragmentSelected; the drawer callback is optional.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Data is requested again with REFRESH each time authentication starts.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.demog_demographicdetails_fragment, container, false);

        // For a finishing host, the view is returned before the refresh layout, RecyclerView and
        // adapter are set up.
        if (getActivity().isFinishing()) {
            return view;
        }

        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_patient_demog_details));
        mRecyclerView = view.findViewById(R.id.demog_details_listView);

        // create adapter with no data
        mAdapter = new ListArrayRecyclerAdapter(getActivity());

        // The RecyclerView's own size does not depend on its items, so it can skip re-measuring
        // itself when rows change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host so the detached fragment keeps no reference to it.
        mDrawerCallback = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNoContentResponse(CernResponse response, Class remoteDataModel) {
        // Also reached from onResponse with a null response when no row could be built.
        super.onNoContentResponse(response, remoteDataModel);
        // Without an activity, strings and views can't be resolved, so handling stops here.
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        // clear existing list decoration
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // The adapter is given a single non-clickable message row, which replaces any rows from an
        // earlier response.
        ArrayList listItems = new ArrayList<>();
        listItems.add(new TextListItem(getString(R.string.demog_encounter_details_error),
                R.layout.empty_summary_text_item)
                .setItemClickable(false));
        mAdapter.replaceAll(listItems);
        setFragmentVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // enable nav drawer to swipe
        if (mDrawerCallback != null) {
            // Undoes the lock from onResume so the drawer can be swiped again elsewhere.
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object remoteObject) {
        super.onResponse(remoteObject);
        Logger.debug(TAG, "onResponse");
        // Replies that arrive after the fragment has left its activity are dropped; any other
        // model type throws.
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        } else if (!(remoteObject instanceof PatientEncounter)) {
            throw new IllegalArgumentException("Model not of type PatientEncounter");
        }

        PatientEncounter detailsEntry = (PatientEncounter) remoteObject;
        // Rows follow a fixed order, and a null or empty field skips its row. For example, a reply
        // with only a location and two providers gives four rows: location, the providers header
        // and two contact rows.
        ArrayList listItems = new ArrayList<>();

        // status
        if (!TextUtils.isEmpty(detailsEntry.status_display)) {
            listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_status),
                    AppUtils.ResultType.NONE,
                    detailsEntry.status_display)
                    .setItemClickable(false));
        }
        // encounter type
        if (!TextUtils.isEmpty(detailsEntry.type_display)) {
            listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_type),
                    AppUtils.ResultType.NONE,
                    detailsEntry.type_display)
                    .setItemClickable(false));
        }
        // financial number
        if (!TextUtils.isEmpty(detailsEntry.fin)) {
            listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_fin),
                    AppUtils.ResultType.NONE,
                    detailsEntry.fin)
                    .setItemClickable(false));
        }
        // registration date
        if (!TextUtils.isEmpty(detailsEntry.visit_dt_tm)) {
            // If the registration time can't be parsed, the error is logged and only that row is
            // left out.
            try {
                listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_registration_date),
                        AppUtils.ResultType.NONE,
                        TimeCalculator.getDateTimeString(getActivity(), detailsEntry.visit_dt_tm))
                        .setItemClickable(false));
            } catch (TimeCalculator.DateTimeException dte) {
                Logger.log(Log.ERROR, "DemographicsEncounterDetailsFragment", "Error getting date time string (visit_dt_tm)", dte);
            }
        }
        // reason for visit
        if (!TextUtils.isEmpty(detailsEntry.reason_for_visit)) {
            listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_reason_for_visit),
                    AppUtils.ResultType.NONE,
                    detailsEntry.reason_for_visit)
                    .setItemClickable(false));
        }
        // location
        if (!TextUtils.isEmpty(detailsEntry.location)) {
            listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_location),
                    AppUtils.ResultType.NONE,
                    detailsEntry.location)
                    .setItemClickable(false));
        }
        // discharge date
        if (detailsEntry.discharge_dt_tm != null) {
            // This is already a DateTime, so it is passed to getDateTimeString directly, outside
            // any try block.
            listItems.add(new ValueListItem(getString(R.string.demog_encounter_details_discharge_date),
                    AppUtils.ResultType.NONE,
                    TimeCalculator.getDateTimeString(getActivity(), detailsEntry.discharge_dt_tm))
                    .setItemClickable(false));
        }

        // providers
        if (detailsEntry.providers != null && !detailsEntry.providers.isEmpty()) {
            // The header is added only when there is at least one provider; each provider then
            // gets an imageless contact row with name and personnel type.
            listItems.add(new TextListItem(
                    getString(R.string.demog_encounter_details_providers),
                    R.layout.header_item)
                    .setItemClickable(false));

            for (PatientEncounter.Physician provider : detailsEntry.providers) {
                listItems.add(new ContactListItem(
                        provider.name,
                        provider.personnel_type)
                        .hideContactImage()
                        .setItemClickable(false));
            }
        }

        // When no field produced a row, the error message is shown instead of an empty list.
        if (listItems.isEmpty()) {
            onNoContentResponse(null, PatientEncounter.class);
        } else {
            mAdapter.replaceAll(listItems);
            // Removing the default decorator before adding it stops repeated responses from
            // stacking it, provided the factory returns the same instance.
            mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
            mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
            setFragmentVisibility(true);
            // Listeners are told only when real rows are shown, never on the no-content path.
            notifyResponseReceivedListeners(DemographicsEncounterDetailsFragment.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // disable nav drawer from swiping when this fragment is visible
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // Hides the drawer indicator on this screen, in line with the drawer lock in onResume.
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if (getActivity() != null) {
            // Casts the host to AppCompatActivity; the title is set only if it has a support
            // action bar.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.demog_encounter_details);
            }
        }
    }
}
