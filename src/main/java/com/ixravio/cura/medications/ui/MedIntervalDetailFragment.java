/*
 * Shows a read-only detail screen for the medication-interval warning of one medication activity.
 * buildArguments stores the summary under the key that onCreate reads back. onCreateView turns it
 * into non-clickable rows through buildListItems and hands them to a RecyclerView. onAuthnStart
 * posts an info banner when the warning reports an encounter mismatch, and onStop removes it;
 * mNotification links those two calls. setupActionBar uses the drawer callback captured in
 * onAttach and cleared in onDetach.
 */
package com.ixravio.cura.medications.ui;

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
import com.ixravio.cura.medications.datamodel.common.ChartedEvent;
import com.ixravio.cura.medications.datamodel.common.IngredientSummary;
import com.ixravio.cura.medications.datamodel.common.MedIntervalWarning;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.NursingActivity.ScheduleType;
import com.ixravio.cura.medications.datamodel.common.NursingActivity.Status;
import com.ixravio.cura.medications.utils.DetailUtils;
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
import com.ixravio.cura.utils.AppUtils.ResultType;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.ArrayList;
import java.util.List;

public class MedIntervalDetailFragment extends CuraAuthnFragment {
    //region Constructors, Fragment Factory Method
    public MedIntervalDetailFragment() {
        // TAG is also prefixed to the exception messages thrown from onCreate.
        TAG = MedIntervalDetailFragment.class.getSimpleName();
    }

    /**
     * Builds a Bundle for this fragment
     *
     * @param medicationActivitySummary The {@link MedicationActivitySummary} to obtain information from
     * @return The Bundle with the necessary infromation loaded
     * @throws IllegalArgumentException if the medicationActivitySummary is null
     */
    public static Bundle buildArguments(final MedicationActivitySummary medicationActivitySummary) {
        // Rejecting null here makes the caller fail at once, rather than failing later in onCreate
        // when the summary is read back.
        if (medicationActivitySummary == null) {
            throw new IllegalArgumentException("activity summary must be supplied");
        }

        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putSerializable("CuraBundleParameter", medicationActivitySummary);
        return args;
    }

    //endregion


    //region Member Variables
    private MedicationActivitySummary mMedicationActivitySummary;
    /**
     * Holds the banner posted in onAuthnStart so the same banner can be removed later; it is null
     * while no banner is shown.
     */
    private Notification mNotification;
    /**
     * Stays null unless the host activity implements OnDrawerListener, so every use must check for
     * null.
     */
    private transient OnDrawerListener mDrawerCallback;
    //endregion


    //region Member Functions

    /**
     * Builds the med interval detail items to be displayed in RecyclerView
     *
     * @return List of med interval detail items to be displayed in RecyclerView
     */
    private List<IListItem> buildListItems() {
        // Rows are added in display order: title, frequency, due time, next available time, then
        // the last-given section.
        List<IListItem> items = new ArrayList<>();

        ArrayList<String> subTitles = new ArrayList<>();
        // Ingredient 0 becomes the title and the rest become subtitles, so the loop starts at 1;
        // with three ingredients the title is the first and two subtitles follow. The list must
        // not be empty, because get(0) below would throw.
        for (int i = 1; i < mMedicationActivitySummary.ingredientSummaries.size(); i++) {
            subTitles.add(mMedicationActivitySummary.ingredientSummaries.get(i).fullIngredientDisplay);
        }
        items.add(new DetailsTitleListItem(mMedicationActivitySummary.ingredientSummaries.get(0).fullIngredientDisplay,
                mMedicationActivitySummary.details, DetailUtils.getIcons(mMedicationActivitySummary), subTitles)
                .setItemClickable(false));

        // medicationWarningDetail and its medIntervalWarning are dereferenced without checks, so
        // the summary must carry both.
        MedIntervalWarning medIntervalWarning = mMedicationActivitySummary.medicationWarningDetail.medIntervalWarning;

        if (medIntervalWarning.orderFrequency != null) {
            items.add(new ValueListItem(getString(R.string.details_frequency), ResultType.NONE, medIntervalWarning.orderFrequency)
                    .setItemClickable(false));
        }

        // The due row appears only for scheduled activities; when the status is overdue, its title
        // is coloured with ContentAttention.
        if (mMedicationActivitySummary.scheduleType == ScheduleType.SCHEDULED) {
            String dueTitle = mMedicationActivitySummary.status == Status.OVERDUE ?
                    AppUtils.setHtmlTextColor(getString(R.string.details_overdue),
                            getResources().getColor(R.color.ContentAttention), getActivity()) :
                    getString(R.string.details_due);
            items.add(new ValueListItem(dueTitle, ResultType.NONE, TimeCalculator.getTodayYesterdayDateTimeString(getActivity(), mMedicationActivitySummary.dueDateTime))
                    .setItemClickable(false));
        }

        String mNextAvailableTime;
        // A missing next-available time still produces a row, showing the unable-to-determine text
        // instead of a date.
        if (medIntervalWarning.nextAvailableDateTime == null) {
            mNextAvailableTime = getString(R.string.unable_to_determine);
        } else {
            mNextAvailableTime = TimeCalculator.getTodayYesterdayDateTimeString(getActivity(), medIntervalWarning.nextAvailableDateTime);
        }
        items.add(new ValueListItem(getString(R.string.details_next_available), ResultType.NONE, mNextAvailableTime)
                .setItemClickable(false));

        List<ChartedEvent> medIntervalChartedEventList = medIntervalWarning.medIntervalEventList;
        // The last-given section is built only when there is at least one charted interval event,
        // and its first entry is the one shown.
        if (medIntervalChartedEventList != null && !medIntervalChartedEventList.isEmpty()) {
            ChartedEvent lastMedinterval = medIntervalWarning.medIntervalEventList.get(0);

            // The IV indicator picks the header text: last begin bag for IV events, last given
            // otherwise.
            items.add(new TextListItem(getString(lastMedinterval.ivIndicator ? R.string.details_last_begin_bag : R.string.details_last_given), R.layout.header_item)
                    .setItemClickable(false));

            for (IngredientSummary ingredientSummary : lastMedinterval.ingredients) {
                items.add(new CheckableTwoLineListItem(getActivity(), ingredientSummary, ingredientSummary.ingredientTitle,
                        ingredientSummary.ingredientDetailDisplay).setCheckable(false).setTruncateLines(false)
                        .setItemClickable(false));
            }

            items.add(new ValueListItem(getString(R.string.details_route), ResultType.NONE, lastMedinterval.route)
                    .setItemClickable(false));
            // Site and PRN reason rows are skipped when the value is null or empty; route, date
            // and performed-by rows are always added.
            if (!TextUtils.isEmpty(lastMedinterval.site)) {
                items.add(new ValueListItem(getString(R.string.details_site), ResultType.NONE, lastMedinterval.site)
                        .setItemClickable(false));
            }

            if (!TextUtils.isEmpty(lastMedinterval.prnReason)) {
                items.add(new ValueListItem(getString(R.string.details_prn_reason), ResultType.NONE, lastMedinterval.prnReason)
                        .setItemClickable(false));
            }

            items.add(new ValueListItem(getString(R.string.details_date), ResultType.NONE, TimeCalculator.getTodayYesterdayDateTimeString(getActivity(), lastMedinterval.chartedEventDateTime))
                    .setItemClickable(false));
            items.add(new ValueListItem(getString(R.string.details_performed_by), ResultType.NONE, lastMedinterval.performedByPersonnel)
                    .setItemClickable(false));

            // The comments header and text row are added even when resultComment is empty.
            items.add(new TextListItem(getString(R.string.details_comments), R.layout.header_item)
                    .setItemClickable(false));

            items.add(new TextListItem(lastMedinterval.resultComment, R.layout.text_item)
                    .setItemClickable(false));
        }

        return items;
    }


    //endregion


    //region android lifecycle functions

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the listener, the callback stays null and setupActionBar
        // skips the drawer step.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = ((OnDrawerListener) activity);
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // All content comes from the arguments, so the fragment reports its data as retrieved and
        // becomes visible as soon as it resumes.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(MedIntervalDetailFragment.class);
    }

    @Override
    public void onAuthnStart() {
        // Any earlier banner is removed before a new one is added, so repeated starts never show
        // two copies of the mismatch alert.
        if (mMedicationActivitySummary != null
                && mMedicationActivitySummary.medicationWarningDetail.medIntervalWarning.encounterMismatched) {
            if (mNotification != null) {
                NotificationBannerFragment.removeNotification(mNotification);
            }
            mNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_last_given_encounter_warning_title),
                    getString(R.string.notification_last_given_encounter_warning), Notification.Priority.INFO);
        }
        super.onAuthnStart();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // When the activity is finishing, argument parsing is skipped but super.onCreate is still
        // called.
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        Bundle args = getArguments();
        if (args == null) {
            // Missing arguments are treated as a programming error, not an empty screen.
            throw new IllegalArgumentException(TAG + "arguments must be passed to this fragment");
        }

        mMedicationActivitySummary = (MedicationActivitySummary) args.getSerializable("CuraBundleParameter");

        if (mMedicationActivitySummary == null) {
            throw new IllegalArgumentException(TAG + "All arguments provided should be non-null");
        }

        // super.onCreate runs only after the summary field is set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);
        // A finishing activity gets the bare RecyclerView with no adapter, so buildListItems is
        // never run.
        if (getActivity().isFinishing()) {
            return view;
        }

        ListArrayRecyclerAdapter adapter = new ListArrayRecyclerAdapter(getActivity(), buildListItems());
        // Stable ids and a fixed size tell RecyclerView that rows keep their identity and the
        // list's size does not depend on its content.
        adapter.setHasStableIds(true);
        view.setHasFixedSize(true);
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback drops the reference to the detached host activity.
        mDrawerCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting the field to null lets the next onAuthnStart post a fresh banner without
        // removing a stale one.
        if (mNotification != null) {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // The drawer indicator is enabled only while the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.details_med_interval);
            }
        }
    }
    //endregion
}
