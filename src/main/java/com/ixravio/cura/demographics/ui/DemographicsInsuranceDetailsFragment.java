/*
 * Shows a patient's insurance as a scrolling list. When authentication starts it requests an
 * Insurance model with DataArgs.REFRESH and the fragment's cache lookback. onResponse flattens it
 * into headers and non-clickable label/value rows, in order: guarantors, the primary plan, then
 * the supplementary plan. buildHealthPlanDisplayList builds the rows for each plan. If nothing was
 * built, onResponse falls back to onNoContentResponse, which shows a single message row instead.
 * While resumed it keeps the navigation drawer locked closed and unlocks it on pause. As an
 * IDemographicDetailsFragment, it is the kind of fragment the patient banner treats as "details
 * shown" and navigates back from.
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
import com.ixravio.cura.demographics.datamodel.Insurance;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;


import java.util.ArrayList;
import java.util.List;

public class DemographicsInsuranceDetailsFragment extends CuraRefreshAuthnFragment implements IDemographicDetailsFragment {
    /**
     * Created in onCreateView only when the activity is not finishing; the response handlers use
     * these views directly.
     */
    private RecyclerView mRecyclerView;
    private ListArrayRecyclerAdapter mAdapter;

    /**
     * Set only if the host activity implements OnDrawerListener; when null, all drawer handling is
     * skipped.
     */
    private transient OnDrawerListener mDrawerCallback;

    public DemographicsInsuranceDetailsFragment() {
        super();

        TAG = DemographicsInsuranceDetailsFragment.class.getSimpleName();

        mCheckpointName = "CURA_DEMOGRAPHICS_INSURANCE_READ";

        // Set the default cache lookback for this fragment.
        setDefaultCacheLookback(300);
    }

    /**
     * Builds a {@link ValueListItem} list to display health plan information.
     *
     * @param plan the {@link com.ixravio.cura.demographics.datamodel.Insurance.HealthPlan health plan} to format
     * @return a list of {@link ValueListItem}s formatted for display, or null if plan is null
     */
    private List<IListItem> buildHealthPlanDisplayList(final Insurance.HealthPlan plan) {

        // Both callers check the plan for null first, so within this class the result passed to
        // addAll is never null.
        if (plan == null) {
            return null;
        }

        // Rows come in a fixed order: status, payer, name, phone, group id, member id, plan
        // number, then subscriber name, relationship and birth date. Each is added only when its
        // value is present, so an empty plan yields an empty list and only its header appears.
        List<IListItem> listItems = new ArrayList<>();
        ValueListItem healthPlanItem;

        if (!TextUtils.isEmpty(plan.status)){
            healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_status), AppUtils.ResultType.NONE, plan.status);
            healthPlanItem.setItemClickable(false);
            listItems.add(healthPlanItem);
        }

        if (!TextUtils.isEmpty(plan.payer)) {
            healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_payer), AppUtils.ResultType.NONE, plan.payer);
            healthPlanItem.setItemClickable(false);
            listItems.add(healthPlanItem);
        }

        if (!TextUtils.isEmpty(plan.name)) {
            healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_health_plan), AppUtils.ResultType.NONE, plan.name);
            healthPlanItem.setItemClickable(false);
            listItems.add(healthPlanItem);
        }

        if (plan.phone_numbers!=null && plan.phone_numbers.work!=null && !plan.phone_numbers.work.isEmpty()) {
            // All work numbers go into one row, one per line; for example ["555", "556"] gives
            // "555\n556". The second empty check catches lists such as [""], which join to "".
            String phone = TextUtils.join("\n", plan.phone_numbers.work);
            if (!TextUtils.isEmpty(phone)){
                healthPlanItem = new ValueListItem(getString(R.string.phone), AppUtils.ResultType.NONE, phone);
                healthPlanItem.setItemClickable(false);
                listItems.add(healthPlanItem);
            }
        }

        if (!TextUtils.isEmpty(plan.group_id)) {
            healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_group_id), AppUtils.ResultType.NONE, plan.group_id);
            healthPlanItem.setItemClickable(false);
            listItems.add(healthPlanItem);
        }

        if (!TextUtils.isEmpty(plan.member_id)) {
            healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_member_id), AppUtils.ResultType.NONE, plan.member_id);
            healthPlanItem.setItemClickable(false);
            listItems.add(healthPlanItem);
        }

        if (!TextUtils.isEmpty(plan.plan_number)) {
            healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_plan_number), AppUtils.ResultType.NONE, plan.plan_number);
            healthPlanItem.setItemClickable(false);
            listItems.add(healthPlanItem);
        }

        if (plan.subscriber != null) {
            Insurance.Subscriber subscriber = plan.subscriber;
            if (!TextUtils.isEmpty(subscriber.name)) {
                healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_subscriber), AppUtils.ResultType.NONE, plan.subscriber.name);
                healthPlanItem.setItemClickable(false);
                listItems.add(healthPlanItem);
            }

            if (!TextUtils.isEmpty(subscriber.relationship)) {
                healthPlanItem = new ValueListItem(getString(R.string.demog_insurance_detail_relationship), AppUtils.ResultType.NONE, plan.subscriber.relationship);
                healthPlanItem.setItemClickable(false);
                listItems.add(healthPlanItem);
            }

            // Unlike the text fields, the birth date row has no emptiness check on the string
            // TimeCalculator returns.
            if (subscriber.birth_date != null) {
                final String birthString = TimeCalculator.getDateString(getActivity(),
                        subscriber.birth_date.dateTime,
                        subscriber.birth_date.originalTimeZone,
                        subscriber.birth_date.precision);

                healthPlanItem = new ValueListItem(getString(R.string.dateofbirth), AppUtils.ResultType.NONE, birthString);
                healthPlanItem.setItemClickable(false);
                listItems.add(healthPlanItem);
            }
        }

        return listItems;
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");

        // The superclass handles DataArgs first, before this class sends the request.
        super.getData(dataArgs);

        if (PatientContext.isPatientSelected()) {
            // Uses the refresh dialog controller and getCacheLookback(), whose default of 300 is
            // set in the constructor.
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, Insurance.class,
                            mResponseProcessor, getActivity(), true),
                    this, getCacheLookback(),
                    false, null,
                    PatientContext.getPatientId(), PatientContext.getEncounterId());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            // Only checks that the host implements OnFragmentSelected; this fragment keeps no
            // reference to it.
            throw new ClassCastException(String.valueOf(activity) + " must implement OnFragmentSelected");
        }

        // If needed, retrieve the drawer callback
        if (activity instanceof OnDrawerListener) {
            // The drawer callback is optional, so hosts without a drawer are accepted.
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Requests with DataArgs.REFRESH when authentication starts.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        View view = inflater.inflate(R.layout.demog_demographicdetails_fragment, container, false);

        if (!getActivity().isFinishing()) {
            setRefreshLayout((SwipeRefreshLayout)view.findViewById(R.id.refresh_layout_patient_demog_details));
            mRecyclerView = (RecyclerView) view.findViewById(R.id.demog_details_listView);
            mAdapter = new ListArrayRecyclerAdapter(getActivity());

            // The list's size does not depend on its contents, which lets RecyclerView skip
            // re-measuring itself when items change.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onNoContentResponse(final CernResponse response, final Class requestClass) {
        super.onNoContentResponse(response, requestClass);

        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        // Removes the divider decoration that onResponse adds, so the lone message row is drawn
        // without it.
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        // Build the no information message
        List<IListItem> list = new ArrayList<>();

        final TextListItem emptySummary = new TextListItem(getString(R.string.demog_insurance_information_details_error),
                R.layout.empty_summary_text_item);
        emptySummary.setItemClickable(false);
        list.add(emptySummary);

        // Replaces any earlier rows, so an empty response after a full one clears the old
        // insurance data.
        mAdapter.replaceAll(list);

        setFragmentVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mDrawerCallback != null) {
            // Gives the drawer back to the user when this fragment stops being resumed; onResume
            // locks it again.
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onResponse(final Object responseModel) {
        super.onResponse(responseModel);

        Logger.debug(TAG, "onResponse");

        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        if (!(responseModel instanceof Insurance)) {
            throw new IllegalArgumentException("Model not of type Insurance");
        }
        Insurance model = (Insurance) responseModel;
        List<IListItem> listItems = new ArrayList<>();

        // A non-null but empty guarantor list still adds this header, so the list is not empty and
        // the no-content fallback is skipped.
        if (model.guarantors != null) {

            TextListItem header = new TextListItem(getString(R.string.demog_insurance_detail_guarantors),
                    R.layout.header_item);
            header.setItemClickable(false);
            listItems.add(header);
            ValueListItem listItem;
            for (int i = 0; i < model.guarantors.size(); i++) {
                // Name and relationship rows are added even when their values are null or empty,
                // unlike the plan rows.
                listItem = new ValueListItem(getString(R.string.demog_insurance_detail_name), AppUtils.ResultType.NONE, model.guarantors.get(i).name);
                listItem.setItemClickable(false);
                listItems.add(listItem);

                listItem = new ValueListItem(getString(R.string.demog_insurance_detail_relationship), AppUtils.ResultType.NONE, model.guarantors.get(i).relationship);
                listItem.setItemClickable(false);
                listItems.add(listItem);

                // Add a header item separator between the guarantors
                if (i != model.guarantors.size() - 1) {
                    // An unlabelled header separates guarantors. Example: three guarantors give
                    // header, name, relationship, separator, name, relationship, separator, name,
                    // relationship.
                    header = new TextListItem(R.layout.header_item);
                    header.setItemClickable(false);
                    listItems.add(header);
                }
            }

        }

        if (model.primary_plan != null) {
            TextListItem header = new TextListItem(getString(R.string.demog_insurance_detail_primary_insurance),
                    R.layout.header_item);
            header.setItemClickable(false);
            listItems.add(header);
            listItems.addAll(buildHealthPlanDisplayList(model.primary_plan));
        }

        if (model.supplementary_plan != null) {
            TextListItem header = new TextListItem(getString(R.string.demog_insurance_detail_secondary_insurance),
                    R.layout.header_item);
            header.setItemClickable(false);
            listItems.add(header);

            listItems.addAll(buildHealthPlanDisplayList(model.supplementary_plan));
        }

        // If no information has been built to display, show the no content message.
        if (listItems.isEmpty()) {
            // Reuses the no-content path to show the message and make the fragment visible, then
            // returns before any decoration is added or listeners are notified.
            onNoContentResponse(null, Insurance.class);
            return;
        }

        mAdapter.replaceAll(listItems);

        // Removing before adding stops repeated responses from stacking dividers when the factory
        // returns the same decorator.
        mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        setFragmentVisibility(true);

        notifyResponseReceivedListeners(DemographicsInsuranceDetailsFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mDrawerCallback != null) {
            // Keeps the drawer closed and un-swipeable while insurance details are on screen.
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // Turns off the drawer indicator in the action bar while this details screen is shown.
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        ActionBar actionBar = null;

        if (getActivity() != null) {
            // The host must be an AppCompatActivity for this cast; when the support action bar is
            // null, the title is simply not set.
            actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.demog_insurance_information);
            }
        }
    }

}
