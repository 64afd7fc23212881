/*
 * Shows a read-only list with the details of the first event in a LastGiven record that arrives
 * through the arguments bundle. buildArguments rejects a record without events and stores it under
 * a fixed key. onCreate reads the record back, and onCreateView turns it into list items through
 * buildListItems and a recycler adapter. When the record is flagged encounterMismatched,
 * onAuthnStart posts an info banner, which onStop removes. setupActionBar shows the record's title
 * and, when the host implements OnDrawerListener, matches the drawer indicator to the drawer's
 * open state.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.LastGiven;
import com.ixravio.cura.medications.datamodel.common.LastGivenEvent;
import com.ixravio.cura.medications.datamodel.common.LastGivenIngredient;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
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
 * This shows the details of {@link LastGiven} for a selected activity
 */
public class LastGivenDetailsFragment extends CuraAuthnFragment {

    /**
     * Read from the arguments in onCreate; buildListItems, onAuthnStart and setupActionBar all
     * dereference it.
     */
    private LastGiven mLastGiven;
    /**
     * Set only when the host activity implements OnDrawerListener and cleared again in onDetach;
     * transient keeps it out of Java serialization of this object.
     */
    private transient OnDrawerListener mDrawerCallback;
    /**
     * Banner posted for a mismatched encounter, kept so that a later start can replace it and
     * onStop can remove it.
     */
    private Notification mNotification;

    public LastGivenDetailsFragment() {
        // TAG appears in messages such as the exception thrown for missing arguments.
        TAG = "LastGivenDetailsFragment";
    }

    /**
     * Builds the list of items to show for details.
     *
     * @return The list of items to show
     */
    private List<IListItem> buildListItems() {
        // Get the current charted event
        final LastGivenEvent currentEvent = mLastGiven.lastGivenEvents.get(0);
        // Items are added in a fixed order: ingredient section, route and optional dosing values,
        // date and performer, then comments, with untitled headers as separators.
        List<IListItem> itemList = new ArrayList<>();

        // Every item is marked non-clickable because the screen only displays data.
        itemList.add(new TextListItem(getString(R.string.details_ingredients_header), R.layout.header_item).setItemClickable(false));
        for (LastGivenIngredient ingredient : currentEvent.lastGivenIngredientList) {
            // Each ingredient row shows its mnemonic above its detail, with the checkbox disabled
            // and truncation off so long details wrap in full.
            itemList.add(new CheckableTwoLineListItem<>(getActivity(), ingredient, ingredient.ingredientMnemonic,
                    ingredient.detailDisplay)
                    .setCheckable(false).setTruncateLines(false)
                    .setItemClickable(false));
        }

        // A header with no text acts as a visual gap between sections.
        itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));
        // Route is always added, even when null, while site is added only when non-null.
        itemList.add(new ValueListItem(getString(R.string.details_route), AppUtils.ResultType.NONE, currentEvent.route).setItemClickable(false));
        if (currentEvent.site != null) {
            itemList.add(new ValueListItem(getString(R.string.details_site), AppUtils.ResultType.NONE, currentEvent.site).setItemClickable(false));
        }
        // Volume and rate are passed with their unit display strings as two format arguments to
        // their string resources.
        if (currentEvent.totalVolumeInMl != null) {
            itemList.add(new ValueListItem(getString(R.string.details_total_volume), AppUtils.ResultType.NONE,
                    getString(R.string.details_total_volume_value, currentEvent.totalVolumeInMl, currentEvent.totalVolumeUnitDisplay)).setItemClickable(false));
        }
        if (currentEvent.rateInMlPerHour != null) {
            itemList.add(new ValueListItem(getString(R.string.rate), AppUtils.ResultType.NONE,
                    getString(R.string.details_ml_per_hour, currentEvent.rateInMlPerHour, currentEvent.rateUnitDisplay)).setItemClickable(false));
        }
        // PRN reason is skipped when it is null or empty, unlike site, which is only checked for
        // null.
        if (currentEvent.prnReason != null && !currentEvent.prnReason.isEmpty()) {
            itemList.add(new ValueListItem(getString(R.string.details_prn_reason), AppUtils.ResultType.NONE, currentEvent.prnReason).setItemClickable(false));
        }

        itemList.add(new TextListItem(R.layout.header_item).setItemClickable(false));
        // The end time of the event is shown as the date, formatted by TimeCalculator relative to
        // today and yesterday.
        itemList.add(new ValueListItem(getString(R.string.details_date), AppUtils.ResultType.NONE,
                TimeCalculator.getTodayYesterdayDateTimeString(getActivity(), currentEvent.eventEndDateTime)).setItemClickable(false));
        itemList.add(new ValueListItem(getString(R.string.details_performed_by), AppUtils.ResultType.NONE, currentEvent.performedByPersonnel).setItemClickable(false));

        // Handle comments
        itemList.add(new TextListItem(getString(R.string.details_comments), R.layout.header_item).setItemClickable(false));
        // TextUtils.isEmpty treats null and "" the same, so either case shows the placeholder in
        // the tertiary colour.
        if (TextUtils.isEmpty(currentEvent.resultComment)) {
            itemList.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentTertiary)).setItemClickable(false));
        } else {
            itemList.add(new TextListItem(currentEvent.resultComment, R.layout.text_item).setItemClickable(false));
        }

        return itemList;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A host without the drawer interface is accepted; setupActionBar then skips the drawer
        // step.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // All data comes with the arguments and nothing is fetched, so the fragment is marked
        // retrieved and visible at once before listeners are told.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(LastGivenDetailsFragment.class);
    }

    @Override
    public void onAuthnStart() {
        if (mLastGiven.encounterMismatched) {
            // Removing the previous banner first keeps a restart from leaving two copies on
            // screen.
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
        super.onCreate(savedInstanceState);

        // When the activity is finishing, this returns early and mLastGiven stays unset.
        if (getActivity().isFinishing()) {
            return;
        }

        if (getArguments() == null) {
            throw new IllegalArgumentException("No arguments provided to " + TAG);
        }

        // The key must match the one written by buildArguments.
        mLastGiven = (LastGiven) getArguments().getSerializable("CuraBundleParameter");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final RecyclerView view = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // A finishing activity gets the bare inflated list with no adapter.
        if (getActivity().isFinishing()) {
            return view;
        }

        // Create an adapter to store the detail items
        ListArrayRecyclerAdapter adapter = new ListArrayRecyclerAdapter(getActivity(), buildListItems());
        // Stable ids let RecyclerView keep item views when the data set changes.
        adapter.setHasStableIds(true);

        // Set up list
        view.setHasFixedSize(true);
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach.
        mDrawerCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onAuthnStart so the banner never outlives the visible fragment.
        if (mNotification != null) {
            NotificationBannerFragment.removeNotification(mNotification);
            mNotification = null;
        }
    }

    @Override
    public void setupActionBar() {
        // Reset Drawer arrow state
        if (mDrawerCallback != null) {
            // The indicator is enabled only while the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(mLastGiven.title);
            }
        }
    }

    /**
     * Build an arguments bundle for this fragment
     *
     * @param lastGiven The last given event to display
     * @return The constructed bundle
     */
    public static Bundle buildArguments(final LastGiven lastGiven) {
        // This check guarantees that buildListItems can safely call get(0) on the event list.
        if ((lastGiven == null) || (lastGiven.lastGivenEvents == null) || lastGiven.lastGivenEvents.isEmpty()) {
            throw new IllegalArgumentException("At least 1 charted event must be supplied");
        }

        final Bundle bundle = new Bundle();
        bundle.putSerializable("CuraBundleParameter", lastGiven);
        return bundle;
    }
}
