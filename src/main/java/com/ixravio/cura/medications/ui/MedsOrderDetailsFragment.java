/*
 * Shows the details of one medication activity for the selected patient. onCreate reads the
 * activity id from the arguments, onAuthnStart calls getData, and getData sends a JSON request
 * keyed by the patient context id and that id. onResponse stores the returned MedicationActivity
 * and replaces the adapter's contents with the list from getAdminDetailsDisplay: a title card
 * built from the ingredient summaries, then sections for given data, comments, ingredients,
 * administration details and start/stop times. Building that list also replaces the banner for a
 * not-chartable reason, which onStop removes. Host callbacks are captured in onAttach and cleared
 * in onDetach, and a failure while building the sections is posted to the main looper as an error
 * response.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.MedicationActivityDetail;
import com.ixravio.cura.medications.datamodel.common.IngredientSummary;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TAG, mCheckpointName, mRefreshData and mResponseProcessor are inherited from
 * CuraRefreshAuthnFragment. The constructor sets the first two, and getData reads the other two
 * after calling the base getData.
 */
public class MedsOrderDetailsFragment extends CuraRefreshAuthnFragment
{

    /**
     * Callback to switch the displayed fragment to comments view
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * Callback to the activity's drawer
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Reference to returned MedicationActivity object
     */
    private MedicationActivity mMedicationActivity;

    /**
     * Id of the medication activity to load. onCreate reads it from the "CuraBundleParameter"
     * argument, and getData sends it as the second path value. It stays null only when the
     * activity was already finishing in onCreate.
     */
    private String mActivityId;

    /**
     * The current NotChartableNotification being shown (if it exists)
     */
    private Notification mNotChartableNotification;

    /**
     * Adapter for the details list
     */
    public ListArrayRecyclerAdapter mAdapter;

    /**
     * Caches the child views of the fragment layout.
     */
    public static class ViewHolder
    {
        /**/
        /*@ Requires: root != null
          @ ensures: mSwipeRefreshLayout != null
          @ ensures: mOrderDetails != null */
        /**/
        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException
        {
            // A null root is rejected with an explicit message, before any lookup can throw
            // NullPointerException.
            if(root == null)
            {
                throw new IllegalArgumentException("root may not be null");
            }
            // The recycler is searched inside the swipe layout rather than in root. If
            // refresh_layout is absent, the next line throws NullPointerException before the
            // requireNonNull check is reached.
            mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
            mOrderDetails = mSwipeRefreshLayout.findViewById(R.id.refresh_recycler_view_list);
            // Only the recycler needs checking here, since a missing swipe layout has already
            // failed on the line above.
            Objects.requireNonNull(mOrderDetails, "ViewHolder failed to find all views");
        }

        /**
         * RecyclerView for list data that is bound to the appropriate views in the layout
         */
        public final RecyclerView mOrderDetails;

        /**
         * SwipeRefreshLayout allows the user to refresh the data by pulling down the Layout
         */
        public final SwipeRefreshLayout mSwipeRefreshLayout;
    }

    /**
     * Initializes the fragment with a checkpoint name and a cache interval
     */
    public MedsOrderDetailsFragment()
    {
        super();
        // TAG and the checkpoint name must be set before any lifecycle call, because onCreateView
        // logs the checkpoint and getData passes both to the response listener.
        TAG = "MedsOrderDetailsFragment";
        mCheckpointName = "CURA_MEDS_ORDER_READ";

        // Becomes the default value that getData later reads through getCacheLookback() when
        // sending the request.
        setDefaultCacheLookback(300);

    }

    /*@
     * requires: medicationActivity != null
     * ensures: Result != null
     */
    private List<IListItem> buildAdministrationDetailsSection(final MedicationActivity medicationActivity)
        throws NullPointerException
    {
        // The section holds a header followed by one row for each non-null field, in a fixed
        // order: rate, infuse over, total volume, weight, route, frequency, PRN reason. If every
        // field is null, only the header is returned.
        final ArrayList<IListItem> result = new ArrayList<>();

        final TextListItem header = new TextListItem(getString(R.string.details_administration_details_header),
            R.layout.header_item);
        header.setItemClickable(false);
        result.add(header);

        // Order Rate
        if(medicationActivity.orderRateDisplay != null)
        {
            final ValueListItem orderRateVli = new ValueListItem(getString(R.string.rate),
                AppUtils.ResultType.NONE,
                medicationActivity.orderRateDisplay);
            orderRateVli.setItemClickable(false);
            result.add(orderRateVli);
        }

        // Infuse Over
        if(medicationActivity.orderedInfuseOverDisplay != null)
        {
            final ValueListItem infuseOverVli = new ValueListItem(getString(R.string.infuse_over),
                AppUtils.ResultType.NONE,
                medicationActivity.orderedInfuseOverDisplay);
            infuseOverVli.setItemClickable(false);
            result.add(infuseOverVli);
        }

        if(medicationActivity.orderedTotalVolumeDisplay != null)
        {
            final ValueListItem totalVolumeVli = new ValueListItem(getString(R.string.details_total_volume),
                AppUtils.ResultType.NONE,
                medicationActivity.orderedTotalVolumeDisplay);
            totalVolumeVli.setItemClickable(false);
            result.add(totalVolumeVli);
        }

        // Weight is shown only when both the weight object and its unit exist. The label comes
        // from the weight's own title, and details_dose_weight_value combines the value and the
        // unit.
        if(medicationActivity.weight != null && medicationActivity.weight.unit != null)
        {
            final ValueListItem weightVli = new ValueListItem(medicationActivity.weight.title,
                AppUtils.ResultType.NONE,
                getString(R.string.details_dose_weight_value, medicationActivity.weight.value, medicationActivity.weight.unit));
            weightVli.setItemClickable(false);
            result.add(weightVli);
        }

        // Route
        if(medicationActivity.orderedRoute != null)
        {
            final ValueListItem routeVli = new ValueListItem(getString(R.string.details_route),
                AppUtils.ResultType.NONE,
                medicationActivity.orderedRoute);
            routeVli.setItemClickable(false);
            result.add(routeVli);
        }

        // frequency
        if(medicationActivity.orderFrequency != null)
        {
            final ValueListItem frequencyVli = new ValueListItem(getString(R.string.details_frequency),
                AppUtils.ResultType.NONE,
                medicationActivity.orderFrequency);
            frequencyVli.setItemClickable(false);
            result.add(frequencyVli);
        }

        // reason prn
        if(medicationActivity.orderedPrnReason != null)
        {
            final ValueListItem prnVli = new ValueListItem(getString(R.string.details_prn_reason),
                AppUtils.ResultType.NONE,
                medicationActivity.orderedPrnReason);
            prnVli.setItemClickable(false);
            result.add(prnVli);
        }

        return result;
    }

    /*@
     * requires: medicationActivity != null
     * ensures: Result != null
     */
    private List<IListItem> buildCommentsSection(final MedicationActivity medicationActivity)
        throws NullPointerException
    {
        final List<IListItem> result = new ArrayList<>();
        // Blank header separating this section from the previous one
        final TextListItem spaceHeader = new TextListItem("", R.layout.header_item);
        spaceHeader.setItemClickable(false);
        result.add(spaceHeader);

        // The comments row has no value text, and it is clickable only when the activity reports
        // comments.
        final ValueListItem commentsItem = new ValueListItem(
            getString(R.string.details_comments),
            AppUtils.ResultType.NONE);
        commentsItem.setItemClickable(medicationActivity.commented);

        if(medicationActivity.commented)
        {
            // Tapping the row asks the host activity, through mCallback from onAttach, to switch
            // to CommentsFragment with arguments built from this activity and false.
            commentsItem.setListItemClickListener(view -> mCallback.onFragmentSelected(CommentsFragment.class,
                          CommentsFragment.buildArguments(medicationActivity, false)));
        }
        else
        {
            // No comments
            commentsItem.setTitle(getString(R.string.details_no_comments));
        }
        result.add(commentsItem);
        return result;
    }

    /*@
    requires: medicationActivity == null || (medicationActivity.startDateTime != null && medicationActivity.endDateTime != null)
    assignable: mNotChartableNotification
    @*/
    /**
     * Builds the array list we will use for the details fragment
     *
     * @return list of order details
     */
    private List<IListItem> buildDetailsList(final MedicationActivity medicationActivity) throws NullPointerException,
        IndexOutOfBoundsException
    {
        // Returns null rather than an empty list. In getAdminDetailsDisplay, addAll then throws
        // NullPointerException on that null, and its catch block reports a display error.
        if(medicationActivity == null)
        {
            // Return if the medication activity is null;
            return null;
        }

        ArrayList<IListItem> result = new ArrayList<>();

        // The order of these calls sets the order on screen: given, comments, ingredients,
        // administration details, then start/stop times.
        result.addAll(DetailUtils.buildGivenSection(getActivity(), medicationActivity, mCallback));

        result.addAll(buildCommentsSection(medicationActivity));

        result.addAll(buildIngredientSection(medicationActivity));

        result.addAll(buildAdministrationDetailsSection(medicationActivity));

        result.addAll(buildStartStopTimeSection(medicationActivity));

        // The banner is updated only after every section has been built, so a section that throws
        // leaves the previous banner state untouched.
        showNotifications(medicationActivity);

        return result;
    }

    /*@
    requires: medicationActivity != null
    ensures: Result != null
     @ */
    private List<IListItem> buildIngredientSection(final MedicationActivity medicationActivity)
        throws NullPointerException
    {
        // The ingredient section holds a header plus one row per ingredient summary. A null
        // summaries list makes the loop below throw NullPointerException.
        final List<IListItem> result = new ArrayList<>();

        final TextListItem ingredientHeader = new TextListItem(getString(R.string.details_ingredients_header),
            R.layout.header_item);
        ingredientHeader.setItemClickable(false);
        result.add(ingredientHeader);

        // Every summary gets a row, including the first one, which getAdminDetailsDisplay also
        // uses as the card title.
        for(final IngredientSummary ingredientSummary : medicationActivity.ingredientSummaries)
        {
            CheckableTwoLineListItem ingredientItem = new CheckableTwoLineListItem(getActivity(),
                ingredientSummary, ingredientSummary.ingredientTitle, ingredientSummary.ingredientDetailDisplay);
            // Ingredient rows show their full text: they are not checkable, not truncated and not
            // clickable.
            ingredientItem.setCheckable(false);
            ingredientItem.setTruncateLines(false);
            ingredientItem.setItemClickable(false);

            result.add(ingredientItem);
        }
        return result;
    }

    /*@
    requires: medicationActivity != null
    requires: medicationActivity.startDateTime != null
    requires: medicationActivity.endDateTime != null
    ensures: Result != null
     @*/
    /**
     * Create the start and stop time entries for list view
     *
     * @param medicationActivity details for this medication to be shown
     * @return list of BaseListItem to be added to overall list
     */
    private List<IListItem> buildStartStopTimeSection(final MedicationActivity medicationActivity)
        throws NullPointerException
    {
        // A blank header separates this section, followed by start and stop rows whose values
        // TimeCalculator formats relative to today and yesterday.
        final List<IListItem> result = new ArrayList<>();

        final TextListItem spaceHeader = new TextListItem("", R.layout.header_item);
        spaceHeader.setItemClickable(false);
        result.add(spaceHeader);

        ValueListItem startTime = new ValueListItem(getString(R.string.details_start_time),
            AppUtils.ResultType.NONE,
            TimeCalculator.getTodayYesterdayDateTimeString(getActivity(),
                medicationActivity.startDateTime));
        startTime.setItemClickable(false);
        result.add(startTime);

        ValueListItem stopTime = new ValueListItem(getString(R.string.details_stop_time),
            AppUtils.ResultType.NONE,
            TimeCalculator.getTodayYesterdayDateTimeString(getActivity(), medicationActivity.endDateTime));
        stopTime.setItemClickable(false);
        result.add(stopTime);

        return result;
    }

    /**
     * Generates the array list needed to display MAR Details
     *
     * @return The list of details needed to display for the patient
     */
    private List<IListItem> getAdminDetailsDisplay()
    {
        Logger.d(TAG, "getAdminDetailsDisplay");

        final ArrayList<String> secondaryDetails = new ArrayList<>();
        // Reads the stored response, so it runs only after onResponse has assigned
        // mMedicationActivity.
        final ArrayList<IngredientSummary> ingredientSummaries = mMedicationActivity.ingredientSummaries;

        // Index 0 is skipped because the first ingredient becomes the card title. For example,
        // with three summaries, index 0 is the title and indices 1 and 2 become secondary lines;
        // with one summary, the secondary list is empty.
        for(int i = 1; i < ingredientSummaries.size(); i++)
        {
            secondaryDetails.add(ingredientSummaries.get(i).fullIngredientDisplay);
        }

        // The get(0) call below needs at least one ingredient summary. The card also carries the
        // activity's details, icons from DetailUtils and the secondary lines, and it is not
        // clickable.
        final ArrayList<IListItem> details = new ArrayList<>();
        // Initialize the parent mar detail card
        DetailsTitleListItem titleDetail = new DetailsTitleListItem(ingredientSummaries.get(0).fullIngredientDisplay,
            mMedicationActivity.details,
            DetailUtils.getIcons(mMedicationActivity),
            secondaryDetails,
            false);
        titleDetail.setItemClickable(false);
        details.add(titleDetail);
        // Only the section list is inside the try block. On failure, the title card alone is
        // returned to onResponse and an error is reported.
        try
        {
            details.addAll(buildDetailsList(mMedicationActivity));
        }
        catch(NullPointerException | IndexOutOfBoundsException e)
        {
            Logger.log(Log.ERROR, TAG, "Unable to continue due to fatal exception", e);
            // Posting puts handleDisplayError into a later main-looper message instead of running
            // it inside the list build.
            new Handler(Looper.getMainLooper()).post(this::handleDisplayError);
        }
        return details;
    }

    /**
     * Reports a fatal display error through onErrorResponse.
     */
    private void handleDisplayError()
    {
        // Hands a null response, together with this class, to the inherited error handler.
        onErrorResponse(null, MedsOrderDetailsFragment.class);
    }

    /**
     * Show specific notifications
     *
     * @param medicationActivity Details for this medication to be shown
     */
    private void showNotifications(final MedicationActivity medicationActivity)
    {
        // Any banner added earlier is removed first, so at most one not-chartable banner is
        // tracked. Passing null, as onStop does, only removes it.
        if(mNotChartableNotification != null)
        {
            NotificationBannerFragment.removeNotification(mNotChartableNotification);
            mNotChartableNotification = null;
        }

        if(medicationActivity == null)
        {
            return;
        }

        // The result pairs a string resource id with a text. A null pair means there is no reason
        // to show, and the method returns with no banner.
        Pair<Integer,String> notChartableReason = DetailUtils.getNotChartableReason(medicationActivity.notChartableReason, getActivity(), null);
        //if there is no valid reason for this not being chartable then just return without showing a notification
        if(notChartableReason == null)
        {
            return;
        }

        // The handle is kept so that the next call, or onStop, can remove this critical banner.
        mNotChartableNotification = NotificationBannerFragment.addAlertNotification(getString(notChartableReason.first), notChartableReason.second, Notification.Priority.CRITICAL);
    }

    @Override
    public void getData(final IDataRetriever.DataArgs refreshData)
    {
        // Without a selected patient, no request is sent and the list keeps whatever it showed
        // before.
        if(PatientContext.isPatientSelected())
        {
            // The base getData runs first, and mRefreshData is then read for its dialog controller
            // and cache-only flag.
            super.getData(refreshData);
            // The listener parses responses as MedicationActivity and routes them through
            // mResponseProcessor, tagged with this fragment's TAG and checkpoint.
            final CuraResponseListener responseListener = new CuraResponseListener(mRefreshData.getDialogController(),
                TAG,
                mCheckpointName,
                MedicationActivity.class,
                mResponseProcessor,
                getActivity(),
                true);
            // Path values go in order: patient context id, then activity id. The lookback comes
            // from getCacheLookback(), and the cache-only flag comes from the refresh arguments.
            JsonRequestor.sendNewRequest(responseListener,
                this,
                getCacheLookback(),
                mRefreshData.getCacheOnly(),
                new MedicationActivityDetail(),
                null,
                new String[]{PatientContext.getContextId(), mActivityId});

        }
        else
        {
            Logger.error(TAG, "No patient is selected in the patient context.");
        }
    }

    /**
     * Gets the drawer.
     */
    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented the callback
        // interface. If not, it throws an exception.
        if( ! (activity instanceof ICuraFragment.OnFragmentSelected))
        {
            // A host that does not implement OnFragmentSelected fails at attach time, so mCallback
            // is non-null whenever this fragment is attached.
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        // If the activity also implements OnDrawerListener, we'll save a reference
        if(activity instanceof OnDrawerListener)
        {
            // The drawer callback is optional, which is why setupActionBar checks it for null.
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();
        getActivity().invalidateOptionsMenu(); // Force the actionBar to be re drawn with the previous data
    }

    @Override
    public void onAuthnStart()
    {
        super.onAuthnStart();
        // Every authenticated start triggers a REFRESH request, so the details are reloaded each
        // time.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // If the activity is already finishing, argument validation is skipped and mActivityId
        // stays null.
        if( getActivity().isFinishing() )
        {
            super.onCreate(savedInstanceState);
            return;
        }

        if(getArguments() == null)
        {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        // The id must be stored under "CuraBundleParameter". Missing arguments or a missing id
        // throw IllegalArgumentException before super.onCreate runs.
        mActivityId = getArguments().getString("CuraBundleParameter");
        if(mActivityId == null)
        {
            throw new IllegalArgumentException("MedicationActivity mActivityId must be provided");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState)
    {
        // The LOAD checkpoint is logged even when the activity is finishing.
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final View root = inflater.inflate(R.layout.refresh_recycler_fragment, container, false /*attachToRoot*/);

        // Skip setting up the view holder when the activity is finishing.
        if( getActivity().isFinishing() )
        {
            // In the finishing case, the bare layout is returned and no adapter or refresh layout
            // is set up.
            return root;
        }

        final ViewHolder holder = new ViewHolder(root);

        setRefreshLayout(holder.mSwipeRefreshLayout);

        // onResponse and onNoContentResponse both use this adapter, so they depend on onCreateView
        // having run without the finishing shortcut.
        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        // Stable ids let the recycler match items across replaceAll calls.
        mAdapter.setHasStableIds(true);

        holder.mOrderDetails.setHasFixedSize(true);
        holder.mOrderDetails.setAdapter(mAdapter);
        holder.mOrderDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The layout manager and decoration are set once per created view; each response only
        // swaps the adapter's items.
        holder.mOrderDetails.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return root;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Release the activity callbacks.
        mDrawerCallback = null;
        mCallback = null;
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class clazz)
    {
        super.onNoContentResponse(response, clazz);
        getActivity().invalidateOptionsMenu(); // Force the actionbar to be re-drawn with the previous data
        // A no-content response empties the list but still makes the fragment visible, so an empty
        // screen is shown instead of the previous data.
        mAdapter.clear();
        setFragmentVisibility(true);
    }

    /**
     * Populates the list with the appropriate information
     *
     * @param object
     *            response from server
     */
    @Override
    public void onResponse(Object object)
    {
        super.onResponse(object);
        Logger.d(TAG, "onResponse");
        // The cast relies on the listener built in getData, which parses responses as
        // MedicationActivity.
        MedicationActivity medActivity = (MedicationActivity) object;
        mMedicationActivity = medActivity;
        // The whole list is rebuilt from the new activity. Building it also refreshes the
        // not-chartable banner through buildDetailsList.
        mAdapter.replaceAll(getAdminDetailsDisplay());
        getActivity().invalidateOptionsMenu(); // Force the actionBar to be re drawn with the previous data
        // The data-retrieved flag and visibility are set even when the list build reported an
        // error, because that error is handled in a posted message.
        setDataRetrieved(true);
        setFragmentVisibility(true);

        // Listeners are notified only after the list and visibility have been updated.
        notifyResponseReceivedListeners(MedsOrderDetailsFragment.class);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Passing null only removes the current banner, so it does not remain after the fragment
        // stops.
        showNotifications(null);
    }

    @Override
    public void setupActionBar()
    {
        if(mDrawerCallback != null)
        {
            // Get correct hamburger icon for drawer
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        // Sets the top banner title for the corresponding fragment
        if(getActivity() != null)
        {
            // The cast assumes the host is an AppCompatActivity; the title is set only if it has a
            // support action bar.
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if(actionBar != null)
            {
                actionBar.setTitle(R.string.taskdetails_fragment_title);
            }
        }
    }

    /**
     * Gives callers holding a fragment reference access to the private error handler. A null
     * fragment throws NullPointerException.
     */
    public static void notifyErrorResponse(final MedsOrderDetailsFragment fragment)
    {
        fragment.handleDisplayError();
    }
}
