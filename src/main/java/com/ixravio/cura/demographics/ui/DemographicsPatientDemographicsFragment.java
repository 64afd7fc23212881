/*
 * Shows a patient's full demographic record as one scrolling list, fetched for the patient and
 * encounter held in PatientContext. onCreateView sets up a swipe-to-refresh recycler view.
 * Authentication start calls getData with REFRESH, which sends a JSON request parsed into a
 * PatientDemogDetail and delivered to onResponse. onResponse flattens the model into separator,
 * header and label/value rows, skips empty values, and replaces the adapter contents. While
 * resumed, the fragment keeps an optional host drawer locked closed, and setupActionBar hides the
 * drawer indicator.
 */
package com.ixravio.cura.demographics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixravio.cura.demographics.datamodel.PatientDemogDetail;
import com.ixravio.cura.demographics.datamodel.common.Identifier;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.SettingsPageHeaderListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;


import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that contains details about the Patient
 */

public class DemographicsPatientDemographicsFragment extends CuraRefreshAuthnFragment implements IDemographicDetailsFragment {
    /**
     * Created in onCreateView and refilled wholesale by each response; it stays null if the view
     * was returned early for a finishing activity.
     */
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Set only when the host activity implements OnDrawerListener, and cleared on detach, so every
     * use is null-checked.
     */
    private transient OnDrawerListener mDrawerCallback;
    private RecyclerView mRecyclerView;

    public DemographicsPatientDemographicsFragment() {
        // The tag and checkpoint name are base-class fields used for logging and checkpoint
        // events; the lookback set here is what getCacheLookback later supplies to the request.
        TAG = "DemographicsPatientDemographicsFragment";
        mCheckpointName = "CURA_DEMOGRAPHICS_PATIENT_READ";
        setDefaultCacheLookback(300);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentSelected or attach fails, although this fragment only
        // checks it and keeps no reference.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(String.valueOf(activity) + " must implement OnFragmentSelected");
        }

        // Check for the drawer listener, the callback may not be present
        if(activity instanceof OnDrawerListener){
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later lifecycle calls such as onPause do not reach an activity that is
        // no longer attached.
        mDrawerCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlock the drawer while this fragment is not shown
        if(mDrawerCallback != null){
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep the drawer closed while this fragment is shown
        if(mDrawerCallback != null){
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Adds a non-clickable label/value row only when the value is non-empty, so a null or "" field
     * leaves no row at all rather than a blank one.
     */
    private static void addDemogItemToList(List<IListItem> itemList, String label, String value){
        if (!TextUtils.isEmpty(value)) {
            itemList.add(new ValueListItem(label, AppUtils.ResultType.NONE, value).setItemClickable(false));
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged before inflation, so the LOAD checkpoint fires even when the activity is
        // finishing.
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        View rootView = inflater.inflate(R.layout.demog_demographicdetails_fragment, container, false);
        // A finishing activity gets the bare inflated view, with no refresh layout, recycler setup
        // or adapter.
        if (getActivity().isFinishing()) {
            return rootView;
        }

        // Map the refresh layout
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_patient_demog_details);
        // Handing the layout to the base class lets pull-to-refresh go through the base refresh
        // handling.
        setRefreshLayout(refreshLayout);

        // Adapter Configuration
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.demog_details_listView);
        mAdapter = new ListArrayRecyclerAdapter(getActivity());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");
        super.getData(dataArgs);
        if (PatientContext.isPatientSelected()) {
            // The listener is given PatientDemogDetail.class, so the parsed response reaches
            // onResponse as that type; the trailing true is passed through unchanged.
            CuraResponseListener listener = new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, PatientDemogDetail.class, mResponseProcessor, getActivity(), true);
            // The cache-only argument is fixed at false here. The patient and encounter ids from
            // PatientContext identify the record requested.
            JsonRequestor.sendRequest(listener, this, getCacheLookback(), false, null, PatientContext.getPatientId(), PatientContext.getEncounterId());
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Authentication start is what triggers the first load, always as a REFRESH.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        Logger.debug(TAG, "onResponse");

        // A response can arrive after the fragment has detached; returning early avoids getString
        // and view work without an activity.
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        // Any other model type is a programming error and fails loudly instead of rendering an
        // empty page.
        if (!(response instanceof PatientDemogDetail)) {
            throw new IllegalArgumentException("Model not of type PatientDemogDetail");
        }

        PatientDemogDetail model = (PatientDemogDetail) response;

        ArrayList<IListItem> itemList = new ArrayList<>();

        // The name/age header comes first, followed by a separator row that opens the basic
        // section of sex, gestational age and dates.
        itemList.add(new SettingsPageHeaderListItem(AppUtils.defaultField(getActivity(), model.name_full_formatted).toString(), model.age_display).setItemClickable(false));
        itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));
        addDemogItemToList(itemList, getString(R.string.sex), model.gender_display);
        addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_gestational_age), model.gestational_age_display);

        // Starts as "" so that a missing birth date yields no row, because addDemogItemToList
        // skips empty values.
        String dateOfBirth = "";
        if (model.birth_date != null) {
            dateOfBirth = TimeCalculator.getDateString(getActivity(), model.birth_date.dateTime, model.birth_date.originalTimeZone, model.birth_date.precision);
        }
        addDemogItemToList(itemList, getString(R.string.dateofbirth), dateOfBirth);
        // The deceased date row appears only when the formatted string is non-empty.
        addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_deceased_date), TimeCalculator.getDateString(getActivity(), model.deceased_date));

        // The identifier section and its separator appear only if at least one of MRN or SSN
        // exists. Each row's label comes from the identifier's own display text.
        if (model.mrn != null || model.ssn != null) {
            itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));

            Identifier mrn = model.mrn;
            if (mrn != null) {
                addDemogItemToList(itemList, mrn.display, mrn.value);
            }

            Identifier ssn = model.ssn;
            if (ssn != null) {
                addDemogItemToList(itemList, ssn.display, ssn.value);
            }
        }

        // The contact section opens if the preferred method or secure email is non-empty, or any
        // phone list is non-null. For example, with only work numbers present, it holds one
        // separator and one Work row.
        if (!TextUtils.isEmpty(model.preferred_contact_method) || !TextUtils.isEmpty(model.secure_email) || (model.phone_numbers != null && (model.phone_numbers.home != null || model.phone_numbers.mobile != null || model.phone_numbers.work != null || model.phone_numbers.fax != null))) {
            itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_contact), model.preferred_contact_method);
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_secure_email), model.secure_email);

            if (model.phone_numbers != null) {
                // Each phone list is joined with newlines so that several numbers share one row.
                // Two home numbers become a single Home row of two lines, and a null list becomes
                // null and is skipped.
                addDemogItemToList(itemList, getString(R.string.home), model.phone_numbers.home != null ? TextUtils.join("\n", model.phone_numbers.home) : null);
                addDemogItemToList(itemList, getString(R.string.mobile), model.phone_numbers.mobile != null ? TextUtils.join("\n", model.phone_numbers.mobile) : null);
                addDemogItemToList(itemList, getString(R.string.work), model.phone_numbers.work != null ? TextUtils.join("\n", model.phone_numbers.work) : null);
                addDemogItemToList(itemList, getString(R.string.fax), model.phone_numbers.fax != null ? TextUtils.join("\n", model.phone_numbers.fax) : null);
            }
        }

        // The section is shown if any of six fields is non-empty. Rows are added in the order
        // language, race, nationality, ethnicity, marital status, religion, which differs from the
        // order of the checks.
        if (!TextUtils.isEmpty(model.preferred_language) || !TextUtils.isEmpty(model.race) || !TextUtils.isEmpty(model.nationality) || !TextUtils.isEmpty(model.ethnicity) || !TextUtils.isEmpty(model.religion) || !TextUtils.isEmpty(model.marital_status)) {
            itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_language), model.preferred_language);
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_race), model.race);
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_nationality), model.nationality);
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_ethnicity), model.ethnicity);
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_marital_status), model.marital_status);
            addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_religion), model.religion);
        }

        // Each employer gets its own separator followed by name and status rows. An employer whose
        // name and status are both empty therefore adds only the separator.
        if (model.employments != null) {
            for (PatientDemogDetail.Employer employer : model.employments) {
                itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));
                addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_employer_name), employer.name);
                addDemogItemToList(itemList, getString(R.string.demog_patient_demographics_employer_status), employer.status);
            }
        }

        // The whole list is replaced, not appended to, so repeated refreshes do not duplicate
        // rows.
        mAdapter.replaceAll(itemList);
        // Removing before adding keeps repeated responses from stacking the decoration when the
        // factory returns the same object each time.
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        setFragmentVisibility(true);
        // Listeners are notified with this class so that they can tell which demographics page
        // finished loading.
        notifyResponseReceivedListeners(DemographicsPatientDemographicsFragment.class);
    }

    /** {@inheritDoc} */
    @Override
    public void onNoContentResponse(CernResponse response, Class responseClass) {
        super.onNoContentResponse(response, responseClass);
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        // The default decoration is dropped so that the single message row replaces the list
        // without it.
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        ArrayList<IListItem> items = new ArrayList<>();
        // The no-content case shows one non-clickable message row in place of the demographic
        // sections.
        items.add(new TextListItem(getString(R.string.demog_patient_details_error), R.layout.empty_summary_text_item).setItemClickable(false));

        mAdapter.replaceAll(items);
        setFragmentVisibility(true); // Not in error so we can display UI

    }

    /** {@inheritDoc} */
    @Override
    public void setupActionBar() {
        // Disable the drawer toggle
        if(mDrawerCallback != null){
            // Title setup depends on the host being an AppCompatActivity; the cast fails
            // otherwise, and the title is skipped if there is no support action bar.
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(actionBar != null){
                actionBar.setTitle(R.string.demog_patient_demographics);
            }
        }
    }
}
