/*
 * Shows read-only details of the first charted event in a last medication administration: its
 * ingredients, route, site, volume, rate, PRN reason, date, performer and comments. buildArguments
 * serializes the administration into the arguments, and onCreate reads it back. buildListItems
 * turns it into rows when onCreateView runs. If the administration carries an encounter mismatch
 * flag, onAuthnStart posts an info banner, which onStop removes. The action bar title depends on
 * the first event's IV indicator.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.ChartedEvent;
import com.ixravio.cura.medications.legacy.datamodel.common.IngredientEvent;
import com.ixravio.cura.medications.legacy.datamodel.common.LastMedicationAdministration;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.ArrayList;
import java.util.List;

public class LastGivenDetailsFragment extends CuraAuthnFragment {

    /**
     * The banner currently posted by this fragment, or null when none is showing.
     */
    @VisibleForTesting
    public Notification mNotification;

    public transient OnDrawerListener mDrawerCallback;

    /**
     * Read from the arguments in onCreate; it stays null if the activity was finishing at that
     * point.
     */
    public LastMedicationAdministration mLastMedicationAdministration;

    public LastGivenDetailsFragment() {
        TAG = LastGivenDetailsFragment.class.getSimpleName();
    }

    /**
     * Creates a bundle that can be used to supply the list of charted events that will be displayed.
     * <p>
     * Note: The charted events provided in the arguments are display-only. So, providing more than one when
     * multiple ingredients are involved is an expected scenario and is not forbidden.
     *
     * @param lastMedicationAdministration administration event to display
     * @return Bundle that can be used to supply the list of charted events that will be displayed
     */
    public static Bundle buildArguments(LastMedicationAdministration lastMedicationAdministration) {
        // Rejects a null administration or a null or empty event list, so chartedEvents.get(0) has
        // an element later.
        if (lastMedicationAdministration == null || lastMedicationAdministration.chartedEvents == null
                || lastMedicationAdministration.chartedEvents.isEmpty()) {
            throw new IllegalArgumentException("At least 1 charted event must be supplied");
        }
        Bundle result = new Bundle();
        // The key must match the one read in onCreate.
        result.putSerializable("CuraBundleParameter", lastMedicationAdministration);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(LastGivenDetailsFragment.class);
    }

    @Override
    public void onAuthnStart() {
        // Any earlier banner is removed before a new one is added, so the fragment tracks exactly
        // one. Otherwise a repeated start would leave an older banner posted with no reference to
        // remove it.
        if (mLastMedicationAdministration.encounterMismatchInd) {
            if (mNotification != null) {
                NotificationBannerFragment.removeNotification(mNotification);
            }
            mNotification = NotificationBannerFragment.addAlertNotification(
                    getString(R.string.notification_last_given_encounter_warning_title),
                    getString(R.string.notification_last_given_encounter_warning),
                    Notification.Priority.INFO);
        }
        super.onAuthnStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleActivity().isFinishing()) {
            return;
        }
        if (getArguments() == null) {
            throw new IllegalArgumentException("No arguments provided to " + TAG);
        }
        mLastMedicationAdministration = (LastMedicationAdministration) getArguments().getSerializable("CuraBundleParameter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");
        View baseView = inflater.inflate(R.layout.recycler_view_basic, container, false);
        // A finishing activity gets the bare inflated view, with no adapter attached.
        if (getLifecycleActivity().isFinishing()) {
            return baseView;
        }

        // Rows are built once per view creation from the stored administration.
        ListArrayRecyclerAdapter adapter = new ListArrayRecyclerAdapter(getLifecycleActivity(), buildListItems());
        adapter.setHasStableIds(true);

        RecyclerView recyclerView = (RecyclerView) baseView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return recyclerView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the reference so the next start posts a fresh banner instead of removing a stale
        // one.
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
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (mLastMedicationAdministration != null) {
                    // The title comes from the first event alone: "begin bag" when its IV
                    // indicator is set, otherwise "last given".
                    if (mLastMedicationAdministration.chartedEvents.get(0).ivIndicator) {
                        actionBar.setTitle(R.string.details_last_begin_bag);
                    } else {
                        actionBar.setTitle(R.string.details_last_given);
                    }
                }
            }
        }
    }

    /**
     * Builds non-clickable rows in a fixed order: ingredients header plus one row per ingredient,
     * separator, route, then optional site, volume, rate and PRN reason, separator, date and
     * performer, then the comments header and either the comment or a placeholder. Only
     * chartedEvents.get(0) is displayed.
     */
    public final List<IListItem> buildListItems() {
        ChartedEvent chartedEvent = mLastMedicationAdministration.chartedEvents.get(0);
        List<IListItem> listItems = new ArrayList<>();
        listItems.add(new TextListItem(getString(R.string.details_ingredients_header), R.layout.header_item).setItemClickable(false));
        for (IngredientEvent ingredientEvent : chartedEvent.ingredients) {
            // Each ingredient shows its mnemonic and detail display, with the check box disabled
            // and no line truncation.
            listItems.add(new CheckableTwoLineListItem(getLifecycleActivity(), ingredientEvent,
                    ingredientEvent.ingredientMnemonic, ingredientEvent.detailDisplay)
                    .setCheckable(false)
                    .setTruncateLines(false)
                    .setItemClickable(false));
        }

        // A header row with no text, used as a section separator.
        listItems.add(new TextListItem(R.layout.header_item).setItemClickable(false));

        // The route row is always added; a null routeCode yields a null value in the array.
        listItems.add(new ValueListItem(getString(R.string.details_route), AppUtils.ResultType.NONE,
                new String[]{(chartedEvent.routeCode == null) ? null : chartedEvent.routeCode.display}).setItemClickable(false));
        // The site row appears only when both the code and its display are non-null.
        if ((chartedEvent.siteCode != null) && (chartedEvent.siteCode.display != null)) {
            listItems.add(new ValueListItem(getString(R.string.details_site), AppUtils.ResultType.NONE,
                    new String[]{(chartedEvent.siteCode.display)}).setItemClickable(false));
        }

        if (chartedEvent.totalVolume != null) {
            // Volume is rounded to CodeCache's volume significant figures and labelled with the mL
            // code's display text.
            listItems.add(new ValueListItem(getString(R.string.details_total_volume), AppUtils.ResultType.NONE,
                    getString(R.string.details_total_volume_value,
                            NumberUtils.round(chartedEvent.totalVolume, CodeCache.getVolumeSignificantFigures()),
                            CodeCache.getMLCode().display))
                    .setItemClickable(false));
        }

        if (chartedEvent.ivRate != null) {
            // Rate uses the same rounding as volume, labelled with the mL-per-hour code's display
            // text.
            listItems.add(new ValueListItem(getString(R.string.rate), AppUtils.ResultType.NONE,
                    getString(R.string.details_ml_per_hour,
                            NumberUtils.round(chartedEvent.ivRate, CodeCache.getVolumeSignificantFigures()),
                            CodeCache.getMLPerHrCode().display))
                    .setItemClickable(false));
        }

        // Unlike site, the PRN reason also requires a non-empty string.
        if (chartedEvent.prnReason != null && !chartedEvent.prnReason.isEmpty()) {
            listItems.add(new ValueListItem(getString(R.string.details_prn_reason), AppUtils.ResultType.NONE,
                    new String[]{(chartedEvent.prnReason)}).setItemClickable(false));
        }

        listItems.add(new TextListItem(R.layout.header_item).setItemClickable(false));
        // The event end time is formatted by TimeCalculator as a today/yesterday-style date-time
        // string.
        listItems.add(new ValueListItem(getString(R.string.details_date), AppUtils.ResultType.NONE,
                TimeCalculator.getTodayYesterdayDateTimeString(getLifecycleActivity(), chartedEvent.eventEndDateTime))
                .setItemClickable(false));
        listItems.add(new ValueListItem(getString(R.string.details_performed_by), AppUtils.ResultType.NONE, chartedEvent.performedByName)
                .setItemClickable(false));

        listItems.add(new TextListItem(getString(R.string.details_comments), R.layout.header_item).setItemClickable(false));
        // TextUtils.isEmpty treats both null and "" as no comment, which shows a placeholder in
        // the tertiary content color.
        if (TextUtils.isEmpty(chartedEvent.resultComment)) {
            listItems.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.ContentTertiary)).setItemClickable(false));
        } else {
            listItems.add(new TextListItem(chartedEvent.resultComment, R.layout.text_item).setItemClickable(false));
        }

        return listItems;
    }
}
