/*
 * Shows a read-only list describing a medication interval warning and the most recent charted
 * administration of that medication. Callers create the arguments with buildArguments; onCreate
 * reads them back into mMedAdminData and mMedIntervalWarning, and onCreateView turns them into
 * rows through buildListItems. onAuthnStart posts an encounter-mismatch banner and onStop removes
 * it, so the banner exists only while the fragment is started. The activity is stored as
 * mDrawerCallback in onAttach when it implements OnDrawerListener, setupActionBar uses it, and
 * onDetach clears it.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.ChartedEvent;
import com.ixravio.cura.medications.legacy.datamodel.common.Ingredient;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask;
import com.ixravio.cura.medications.legacy.datamodel.common.MedIntervalWarning;
import com.ixravio.cura.medications.legacy.utils.DetailUtils;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the details of a medication's interval warning together with details such as
 * route, site, prn reason, etc. for the most recently charted administration.
 * <p/>
 * It will show a notification (via {@link NotificationBannerFragment}) if the encounter is different
 * for the last given administration.
 */
public class MedIntervalDetailFragment extends CuraAuthnFragment {

    /**
     * Parent activity, can be null...be careful
     */
    public transient OnDrawerListener mDrawerCallback;

    /**
     * Notification object for encounter mismatch/last given warning
     */
    public Notification mNotification;

    /**
     * Read from the argument bundle in onCreate and non-null after it returns normally;
     * buildListItems dereferences it without checks.
     */
    public MedAdminData mMedAdminData;

    /**
     * Its encounterMismatchInd decides whether onAuthnStart shows the banner.
     */
    public MedIntervalWarning mMedIntervalWarning;

    public MedIntervalDetailFragment() {
        // TAG is used as the prefix of the exception messages thrown in onCreate.
        TAG = MedIntervalDetailFragment.class.getSimpleName();
    }

    /**
     * Rejects null inputs here, so a bad call fails at the caller rather than later in onCreate;
     * the two keys must match the ones onCreate reads.
     */
    public static Bundle buildArguments(MedAdminData medicationData, MedIntervalWarning warning) {
        if (medicationData == null || warning == null) {
            throw new IllegalArgumentException("admin data and med warning must be supplied");
        }
        Bundle args = new Bundle();
        args.putSerializable("CuraBundleParameter", medicationData);
        args.putSerializable("CURA_MED_WARNING", warning);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the activity is finishing, the arguments are not read and the fields stay null;
        // onCreateView makes the same check and never calls buildListItems in that case.
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException(TAG + "arguments must be passed to this fragment");
        }
        // The casts depend on buildArguments having stored these types under these exact keys.
        mMedAdminData = (MedAdminData) args.getSerializable("CuraBundleParameter");
        mMedIntervalWarning = (MedIntervalWarning) args.getSerializable("CURA_MED_WARNING");
        if (mMedAdminData == null || mMedIntervalWarning == null) {
            throw new IllegalArgumentException(TAG + "All arguments provided should be non-null");
        }

        // super.onCreate runs only after both fields have been checked.
        super.onCreate(savedInstanceState);
    }

    /**
     * Create the view for the fragment
     * @param inflater inflater to give us the view
     * @param container Parent view group
     * @param savedInstanceState Our saved state
     * @return the view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // make sure activity exists, as fragment could have been destroyed
        if (getLifecycleActivity().isFinishing()) {
            // Returns an empty RecyclerView with no adapter, so no list data is touched while the
            // activity is finishing.
            return recyclerView;
        }

        // The rows are built once, when the view is created, so later changes to the data objects
        // are not shown until the view is recreated.
        RecyclerView.Adapter<IItem.ViewHolder> recyclerAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity(), buildListItems());
        recyclerAdapter.setHasStableIds(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return recyclerView;
    }

    /**
     * Build the list items for the recycler view (med administration information)
     */
    public final List<IListItem> buildListItems() {
        List<IListItem> listItems = new ArrayList<>();

        // Set title
        ArrayList<String> alternateSigs = new ArrayList<>();
        // Starts at index 1 because ingredient 0 supplies the title; with three ingredients, items
        // 1 and 2 become the alternate lines under it. An empty ingredient list makes the get(0)
        // below throw IndexOutOfBoundsException.
        for (int i = 1; i < mMedAdminData.medReferenceInfo.ingredients.size(); i++) {
            alternateSigs.add(mMedAdminData.medReferenceInfo.ingredients.get(i).fullIngredientDisplay);
        }

        String medName = mMedAdminData.medReferenceInfo.ingredients.get(0).fullIngredientDisplay;
        String concentrationLine = mMedAdminData.medReferenceInfo.clinicalDisplayLine;
        listItems.add(new DetailsTitleListItem( medName, concentrationLine , DetailUtils.getIcons(mMedAdminData.taskIndicators), alternateSigs).setItemClickable(false));

        // frequency, if the warning has one
        if (mMedIntervalWarning.orderFrequencyCode != null) {
            // The frequency row is added only when the warning carries a frequency code.
            listItems.add(new ValueListItem(
                    getString(R.string.details_frequency),
                    AppUtils.ResultType.NONE,
                    mMedIntervalWarning.orderFrequencyCode.display
            ).setItemClickable(false));
        }

        // if it's scheduled, show the due (or overdue) time
        if (mMedAdminData.medReferenceInfo.taskClassType == MedAdminTask.TaskClassType.SCHEDULED) {
            // For scheduled tasks the label reads "due", or "overdue" coloured with
            // ContentAttention through an HTML colour span when the task indicators say the task
            // is overdue.
            String dueValue = getString(R.string.details_due);
            if (mMedAdminData.taskIndicators.overdue) {
                dueValue = AppUtils.setHtmlTextColor(getString(R.string.details_overdue), getResources().getColor(R.color.ContentAttention), getLifecycleActivity());
            }
            listItems.add(new ValueListItem(
                    dueValue,
                    AppUtils.ResultType.NONE,
                    TimeCalculator.getTodayYesterdayDateTimeString(
                            getLifecycleActivity(),
                            mMedAdminData.medReferenceInfo.taskDtTm
                    )
            ).setItemClickable(false));
        }

        // Always added; a null next-available time shows the "unable to determine" text instead of
        // a formatted date.
        listItems.add(new ValueListItem(
                getString(R.string.details_next_available),
                AppUtils.ResultType.NONE,
                mMedIntervalWarning.nextAvailableDateTime == null ?
                        getString(R.string.unable_to_determine) :
                        TimeCalculator.getTodayYesterdayDateTimeString(
                        getLifecycleActivity(),
                        mMedIntervalWarning.nextAvailableDateTime)
        ).setItemClickable(false));

        // last given
        listItems.add(new TextListItem(getString(R.string.details_last_given), R.layout.header_item).setItemClickable(false));

        // last given ingredients
        for (Ingredient ingredient : mMedAdminData.medReferenceInfo.ingredients) {
            // Every ingredient, including the one already used as the title, is listed again under
            // the "last given" header, non-checkable and without line truncation.
            listItems.add(new CheckableTwoLineListItem(
                    getLifecycleActivity(),
                    ingredient,
                    ingredient.ingredientMnemonic,
                    ingredient.ingredientDetailDisplay
            ).setCheckable(false).setTruncateLines(false).setItemClickable(false));
        }

        // Only the first charted event of the last administration is shown. Its route, site, date,
        // performer and comment rows all come from it, so the data must contain at least one
        // event.
        ChartedEvent chartedEvent = mMedAdminData.medReferenceInfo.lastMedicationAdministration.chartedEvents.get(0);
        // route

        listItems.add(new ValueListItem(
                getString(R.string.details_route),
                AppUtils.ResultType.NONE,
                chartedEvent.routeCode == null ? null : chartedEvent.routeCode.display
        ).setItemClickable(false));

        // optional site
        if (chartedEvent.siteCode != null && !TextUtils.isEmpty(chartedEvent.siteCode.display)) {
            // The site row is skipped when the site code is missing or its display text is empty.
            listItems.add(new ValueListItem(
                    getString(R.string.details_site),
                    AppUtils.ResultType.NONE,
                    chartedEvent.siteCode.display
            ).setItemClickable(false));
        }

        // prn
        if (mMedAdminData.medReferenceInfo.taskClassType == MedAdminTask.TaskClassType.PRN && mMedAdminData.medReferenceInfo.orderDetails.prnReason != null) {
            // The PRN reason row appears only for PRN tasks that actually have a reason.
            listItems.add(new ValueListItem(
                    getString(R.string.details_prn_reason),
                    AppUtils.ResultType.NONE,
                    mMedAdminData.medReferenceInfo.orderDetails.prnReason.display
            ).setItemClickable(false));
        }

        // date
        listItems.add(new ValueListItem(
                getString(R.string.details_date),
                AppUtils.ResultType.NONE,
                TimeCalculator.getTodayYesterdayDateTimeString(
                        getLifecycleActivity(),
                        chartedEvent.eventEndDateTime
                )
        ).setItemClickable(false));

        // performed by
        listItems.add(new ValueListItem(
                getString(R.string.details_performed_by),
                AppUtils.ResultType.NONE,
                chartedEvent.performedByName
        ).setItemClickable(false));

        // comments
        listItems.add(new TextListItem(getString(R.string.details_comments), R.layout.header_item).setItemClickable(false));
        // The comment text is added as-is, so the comments header is always followed by a text row
        // even when there is no comment.
        listItems.add(new TextListItem(chartedEvent.resultComment, R.layout.text_item).setItemClickable(false));


        // Row order is title, optional frequency, optional due time, next available, then the
        // last-given section.
        return listItems;
    }

    @Override
    public void onAttach(Activity activity) {
        // The callback is set only when the activity implements OnDrawerListener; otherwise it
        // stays null and setupActionBar skips the drawer step.
        super.onAttach(activity);
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner is removed and the reference cleared on stop, so the next onAuthnStart can
        // post it again without leaving a duplicate.
        if (mNotification != null) {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference here keeps the fragment from calling into an activity it is no
        // longer attached to.
        mDrawerCallback = null;
    }

    @Override
    public void onAuthnStart() {
        // Null-safe because onCreate leaves the warning unset when the activity was already
        // finishing.
        boolean encounterMismatch = mMedIntervalWarning != null && mMedIntervalWarning.encounterMismatchInd;
        if (encounterMismatch) {
            // Any banner still held is removed before a new one is added, so only one mismatch
            // banner is shown at a time.
            if (mNotification != null) {
                NotificationBannerFragment.removeNotification(mNotification);
            }
            mNotification = NotificationBannerFragment.addAlertNotification(
                    getString(R.string.notification_last_given_encounter_warning_title),
                    getString(R.string.notification_last_given_encounter_warning),
                    Notification.Priority.INFO
            );
        }
        // The banner is posted before the base class's start handling runs.
        super.onAuthnStart();
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // There is nothing to fetch because all data arrives in the arguments, so the fragment
        // marks itself retrieved and visible and notifies listeners right away.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(MedIntervalDetailFragment.class);
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator is enabled exactly when the drawer is currently open.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        // set the action bar title
        if (getLifecycleActivity() != null) {
            // The cast assumes the host is an AppCompatActivity; any other host type would throw
            // ClassCastException here.
            ActionBar supportActionBar = ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.details_med_interval);
            }
        }
    }

}
