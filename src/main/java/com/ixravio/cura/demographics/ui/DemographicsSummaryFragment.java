/*
 * Shows a demographic summary in three cards (patient, encounter and insurance) built from a
 * PatientDemogBanner fetched for the current patient and encounter. Authentication start calls
 * getData; onResponse fills each card and, only when the banner has an encounter, wires "view all"
 * handlers. Those handlers ask the host, through OnFragmentSelected, to open the matching detail
 * fragment. The fragment class to go back to travels in the arguments made by buildArguments, is
 * read in onCreateView, and is used by onBackPressed. A no-content response finishes the host
 * activity with a result code.
 */
package com.ixravio.cura.demographics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.demographics.R;
import com.ixravio.cura.demographics.datamodel.PatientDemogBanner;
import com.ixravio.cura.demographics.datamodel.common.Identifier;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.SettingsPageHeaderListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.cards.ListCard;
import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;


import java.util.ArrayList;

/**
 * Summary Fragment
 */

public class DemographicsSummaryFragment extends CuraRefreshAuthnFragment implements IDemographicDetailsFragment{

    /**
     * The host's navigation callback, set in onAttach and nulled in onDetach; the click handlers
     * check it before use.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * The fragment class that a back press returns to, restored from arguments in onCreateView.
     */
    private Class<? extends Fragment> mBackTarget;
    private transient OnDrawerListener mDrawerCallback;

    public DemographicsSummaryFragment() {
        TAG = "DemographicsSummaryFragment";
        mCheckpointName = "CURA_DEMOGRAPHICS_SUMMARY_READ";
        setDefaultCacheLookback(300);
        // The expand/collapse animation style is stored for the base class to apply to
        // transitions.
        setAnimation(ActivityUtils.AnimationStyle.EXPANDCOLLAPSE);
    }

    /**
     * Stores the back target under the key that onCreateView reads. The fragment must be created
     * with these arguments, because onCreateView calls getArguments() without a null check.
     */
    public static Bundle buildArguments(Class<? extends Fragment> backTarget){
        Bundle args = new Bundle();
        args.putSerializable("CURA_DEMOG_BACK_TARGET", backTarget);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(String.valueOf(activity) + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        // Check for the drawer listener, the callback may not be present
        if(activity instanceof OnDrawerListener){
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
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

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        // Read before the finishing check so that the back target and back-press handling are set
        // even when the view is returned early.
        mBackTarget = (Class<? extends Fragment>) getArguments().getSerializable("CURA_DEMOG_BACK_TARGET");
        setHasBackPressAction(true);

        View rootView = inflater.inflate(R.layout.demog_summary_fragment, container, false);
        if (getActivity().isFinishing()) {
            return rootView;
        }

        // Only the refresh layout is mapped here; the cards are looked up from the view in
        // onResponse.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_demog_summary);
        setRefreshLayout(refreshLayout);

        return rootView;
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");
        super.getData(dataArgs);
        if (PatientContext.isPatientSelected()) {
            CuraResponseListener listener = new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, PatientDemogBanner.class, mResponseProcessor, getActivity(), true);
            // Unlike a fixed flag, mRefreshData.getCacheOnly() lets the base refresh state decide
            // whether only cached data may be used.
            JsonRequestor.sendRequest(listener, this, getCacheLookback(), mRefreshData.getCacheOnly(), null, PatientContext.getPatientId(), PatientContext.getEncounterId());
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        Logger.debug(TAG, "onResponse");

        if (getActivity() == null) {
            return;
        }

        if (!(response instanceof PatientDemogBanner)) {
            throw new IllegalArgumentException("Model not of type PatientDemogBanner");
        }

        // The cards are found through getView(), so a response that arrives with no view is
        // dropped after the type check.
        if (getView() == null) {
            return;
        }

        PatientDemogBanner model = (PatientDemogBanner) response;

        ArrayList<IListItem> list = new ArrayList<>();

        list.add(new SettingsPageHeaderListItem(model.name_full_formatted, model.age_display, R.layout.demographics_header).setItemClickable(false));

        // A missing birth date stays "", but the row is still added, with the value passed through
        // AppUtils.defaultField.
        String dateOfBirth = "";
        if (model.birth_date != null) {
            dateOfBirth = TimeCalculator.getDateString(getActivity(), model.birth_date.dateTime, model.birth_date.originalTimeZone, model.birth_date.precision);
        }

        list.add(new ValueListItem(getString(R.string.demog_summary_dob), AppUtils.ResultType.NONE, AppUtils.defaultField(getActivity(), dateOfBirth).toString()));
        list.add(new ValueListItem(getString(R.string.demog_summary_sex), AppUtils.ResultType.NONE, AppUtils.defaultField(getActivity(), model.sex_display).toString()));

        Identifier patientIdentifier = model.patient_identifier;

        // The identifier row needs the identifier and both its display and value to be non-null;
        // otherwise it is left out.
        if (patientIdentifier != null && patientIdentifier.display != null && patientIdentifier.value != null) {
            list.add(new ValueListItem(model.patient_identifier.display, AppUtils.ResultType.NONE, AppUtils.defaultField(getActivity(), model.patient_identifier.value).toString()));
        }

        ListCard listCard = (ListCard) getView().findViewById(R.id.demogsummary_patient_demog_card);
        listCard.setItemsList(list);

        // The patient card's "view all" opens the full demographics page only when the banner
        // includes an encounter.
        if (model.encounter != null) {
            listCard.setViewAllClickHandler(this::openPatientDemographics);
        }

        list = new ArrayList<>();

        listCard = (ListCard) getView().findViewById(R.id.demogsummary_encounter_details_card);

        // With no encounter, the card shows an error text row and gets no handler; otherwise it
        // shows the location row and links to the encounter details.
        if (model.encounter == null) {
            list.add(new TextListItem(getString(R.string.demog_encounter_details_error)));
        } else {
            list.add(new ValueListItem(getString(R.string.demog_summary_location), AppUtils.ResultType.NONE, AppUtils.defaultField(getActivity(), model.encounter.location).toString()));
            listCard.setViewAllClickHandler(this::openEncounterDetails);
        }

        listCard.setItemsList(list);

        list = new ArrayList<>();
        listCard = (ListCard) getView().findViewById(R.id.demogsummary_insurance_card);

        // The insurance card has rows only in the no-encounter case; with an encounter it is given
        // an empty list and a click handler to the insurance details.
        if (model.encounter == null) {
            list.add(new TextListItem(getString(R.string.demog_insurance_details_error)));
        }

        listCard.setItemsList(list);

        if (model.encounter != null) {
            listCard.setViewAllClickHandler(this::openInsuranceDetails);
        }

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(DemographicsSummaryFragment.class);
    }

    /** {@inheritDoc} */
    @Override
    public void onNoContentResponse(CernResponse response, Class responseClass) {
        // Apart from the base handling, only a CuraAuthnActivity host is finished, with result
        // code 2; other hosts are left open.
        super.onNoContentResponse(response, responseClass);
        // If we get an error on the initial summary page, the rest of the content needs to be closed.
        if (getActivity() instanceof CuraAuthnActivity) {
            ((CuraAuthnActivity)getActivity()).setResultAndFinish(2);
        }
    }

    /**
     * This handler and the two below are passed as method references to card click handlers; the
     * clicked view is ignored and no arguments go to the target fragment.
     */
    private void openEncounterDetails(View v) {
        // The callback is null once the fragment is detached
        if (mCallback != null) {
            Logger.debug(TAG, String.format("Summary section %s selected", DemographicsEncounterDetailsFragment.class.toString()));
            mCallback.onFragmentSelected(DemographicsEncounterDetailsFragment.class, null);
        }
    }

    private void openInsuranceDetails(View v) {
        // The callback is null once the fragment is detached
        if (mCallback != null) {
            Logger.debug(TAG, String.format("Summary section %s selected", DemographicsInsuranceDetailsFragment.class.toString()));
            mCallback.onFragmentSelected(DemographicsInsuranceDetailsFragment.class, null);
        }
    }

    private void openPatientDemographics(View v) {
        // The callback is null once the fragment is detached
        if (mCallback != null) {
            Logger.debug(TAG, String.format("Summary section %s selected", DemographicsPatientDemographicsFragment.class.toString()));
            mCallback.onFragmentSelected(DemographicsPatientDemographicsFragment.class, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onBackPressed() {
        // Navigates to the back target taken from the arguments, and returns true to mark the
        // press as handled.
        mCallback.onFragmentSelected(mBackTarget, null);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void setupActionBar() {
        // Disable the drawer toggle
        if(mDrawerCallback != null){
            // Title setup mirrors the detail page: the host must be an AppCompatActivity, and the
            // title is skipped when there is no support action bar.
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(actionBar != null){
                actionBar.setTitle(R.string.demog_title);
            }
        }
    }
}
