/*
 * Lists the selectable values of a ChartingMeasurement as radio-style items and saves the one the
 * user picks. buildArguments packs a title resource and the measurement, and onCreate builds one
 * MeasurementListItem per entry-rule value, pre-checks the current value and fills the adapter
 * that onCreateView attaches. A radio selection goes through MeasurementItemListener, which
 * unchecks the other items and calls performUpdate. ActivityUpdater then saves the choice for the
 * retained activity id, and on success the weakly held completion listener triggers a back press.
 * A plain item click instead opens ItemDetailsResultFragment through the host's OnFragmentSelected
 * callback.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingMeasurement;
import com.ixravio.cura.medications.datamodel.common.Measurement;
import com.ixravio.cura.medications.datamodel.common.MeasurementBase;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.ui.elements.DTADividerItemDecoration;
import com.ixravio.cura.medications.ui.elements.MeasurementListItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.ui.ItemDetailsResultFragment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A selection fragment for the measurements of a charting detail
 */
public class MeasurementListFragment extends CuraAuthnFragment {
    /**
     * String resource id, passed to setTitle(int) rather than shown as text.
     */
    private int mTitle;
    /**
     * Built in onCreate before any view exists, so a recreated view reuses the same items; the
     * selection listener iterates it.
     */
    private transient ListArrayRecyclerAdapter mListArrayRecyclerAdapter;
    /**
     * Required: onAttach throws if the host does not implement the interface.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Null when no measurement argument was given; sent with each update as the detail being
     * changed.
     */
    private String chartingDetailId;

    public MeasurementListFragment() {
        TAG = "MeasurementListFragment";
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        } else {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // Rebuilds the options menu for this fragment each time it resumes.
        getActivity().invalidateOptionsMenu();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(MeasurementListFragment.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setHasBackPressAction(true);
        super.onCreate(savedInstanceState);

        if (getActivity().isFinishing()) {
            return;
        }

        // Read in arguments
        final Bundle arguments = getArguments();

        if (arguments == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        mTitle = arguments.getInt("CURA_MEDICATIONS_MEASUREMENT_TITLE");
        final ChartingMeasurement chartingMeasurement = (ChartingMeasurement) arguments.getSerializable("CURA_MEDICATIONS_MEASUREMENT_CHARTING_MEASUREMENT");
        // A missing measurement gives null ids and a null list, which leads to an empty screen
        // rather than an exception.
        chartingDetailId = chartingMeasurement == null ? null : chartingMeasurement.id.chartingDetailId;
        final String currentMeasurementId = chartingMeasurement == null ? null : chartingMeasurement.id.value;
        final List<Measurement> measurementList = chartingMeasurement == null ? null : chartingMeasurement.id.entryRules.values;

        final List<IListItem> measurementListItems = new ArrayList<>();

        if (measurementList != null) {
            // One listener instance is shared by all items, and it reaches the adapter through the
            // outer fragment.
            MeasurementItemListener measurementItemListener = new MeasurementItemListener();
            for (Measurement measurement : measurementList) {
                final MeasurementListItem measurementListItem = new MeasurementListItem(getActivity(), measurement, measurementItemListener, ValueListItem.ValueRequiredness.NONE, true);
                // Objects.equals tolerates nulls, so with no current id only a value whose id is
                // also null would be pre-checked.
                if (Objects.equals(currentMeasurementId, measurement.id)) {
                    measurementListItem.setChecked(true);
                }
                measurementListItems.add(measurementListItem);
            }
        }

        // The click listener is set before the items are added, and the adapter is attached later
        // in onCreateView.
        mListArrayRecyclerAdapter = new ListArrayRecyclerAdapter(getActivity());
        mListArrayRecyclerAdapter.setOnItemClickListener(getOnItemClickListener());
        mListArrayRecyclerAdapter.addAll(measurementListItems);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final View view = inflater.inflate(R.layout.linear_recycler_fragment, container, false);
        if (getActivity().isFinishing()) {
            return view;
        }
        if (view == null) {
            throw new IllegalArgumentException("Could not create view");
        }
        // The ViewHolder constructor throws if the recycler view id is not found in the layout.
        final ViewHolder holder = new ViewHolder(view);

        holder.mMeasurementListView.setHasFixedSize(true);
        holder.mMeasurementListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        holder.mMeasurementListView.addItemDecoration(new DTADividerItemDecoration(getActivity()));
        holder.mMeasurementListView.setAdapter(mListArrayRecyclerAdapter);

        return view;
    }

    @Override
    public void setupActionBar() {
        if (getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(mTitle);
            }
        }
    }

    /**
     * Builds an arguments bundle to create an instance of this fragment.
     *
     * @param title The title to be used when this fragment is created
     * @param chartingMeasurement The charting measurement whose values are listed
     * @return The arguments to be used
     */
    public static Bundle buildArguments(final int title, final ChartingMeasurement chartingMeasurement) {
        final Bundle bundle = new Bundle();
        bundle.putInt("CURA_MEDICATIONS_MEASUREMENT_TITLE", title);
        bundle.putSerializable("CURA_MEDICATIONS_MEASUREMENT_CHARTING_MEASUREMENT", chartingMeasurement);
        return AppUtils.createCleanBundle(bundle);
    }

    /**
     * Handles click events and propagates item clicks to registered listener.
     *
     * @return An {@link ListArrayRecyclerAdapter.OnItemClickListener}
     */
    private ListArrayRecyclerAdapter.OnItemClickListener getOnItemClickListener() {
        // Item data is cast to ResultListData, so every item in this adapter must carry that type;
        // the three false flags are passed through to ItemDetailsResultFragment unchanged.
        return (holder, item) -> {
            if (mCallback != null) {
                final ResultListData resultListData = (ResultListData) item.getData();
                mCallback.onFragmentSelected(ItemDetailsResultFragment.class,
                        ItemDetailsResultFragment.buildArguments(resultListData, false, false, false));
            }
        };
    }

    private void performUpdate(final Measurement measurement) {
        IonActivity ionActivity = getIonActivity();
        // The activity id is kept by ActivityUpdater from earlier work; without it the choice is
        // logged and not saved, and the fragment stays open.
        String activityId = ActivityUpdater.getRetainedActivityId();

        if (activityId == null) {
            Logger.error(TAG, "Attempting to save Measurement selection without current activity in context.");
            return;
        }

        // The completion listener holds this fragment only weakly, so a pending update does not
        // keep a destroyed fragment alive.
        ActivityUpdater.update(ionActivity, new InternalMeasurementUpdateCompleteListener(this), activityId, this.chartingDetailId, measurement.id, true);
    }

    public void leaveFragment() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            // A back press returns to the previous screen once the save succeeds; it is skipped if
            // the fragment has no activity.
            activity.onBackPressed();
        }
    }

    /**
     * Unchecks the other measurements when one is selected and saves the selection
     */
    public class MeasurementItemListener implements MeasurementListItem.OnMeasurementItemListener {
        @Override
        public void onSelectRadioButton(final MeasurementBase selectedItem) {
            // Only Measurement values carry the id that performUpdate sends.
            if (!(selectedItem instanceof Measurement)) {
                Logger.error(TAG, "Selected MeasurementBase failed the instanceof check with Measurement");
                return;
            }
            Measurement selectedMeasurement = (Measurement) selectedItem;

            // Items whose data lacks a Measurement extra are left untouched.
            for (IListItem listItem : mListArrayRecyclerAdapter) {
                if (!(listItem instanceof MeasurementListItem)) {
                    continue;
                }

                MeasurementListItem measurementListItem = (MeasurementListItem) listItem;
                ResultListData data = (ResultListData) measurementListItem.getData();
                Object extraData = data.getExtraData();
                if (!(extraData instanceof Measurement)) {
                    continue;
                }

                Measurement measurement = (Measurement) extraData;
                // Compared by id, so the selected item itself is never unchecked here.
                if (!Objects.equals(measurement.id, selectedMeasurement.id)) {
                    measurementListItem.setChecked(false);
                }
            }

            // The save starts after the UI state is updated, so the radio group already shows the
            // choice while the save runs.
            MeasurementListFragment.this.performUpdate(selectedMeasurement);
        }
    }

    /**
     * Leaves the fragment once the update has completed successfully
     */
    public static class InternalMeasurementUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private final WeakReference<MeasurementListFragment> mMeasurementListFragmentWeakReference;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity resultActivity) {
            // Make sure we successfully save before continuing
            if (success) {
                // Nothing happens on a failed save, so the user stays on the list and can choose
                // again.
                MeasurementListFragment measurementListFragment = mMeasurementListFragmentWeakReference.get();

                // The fragment may have been collected while the update ran; if so there is
                // nothing to leave.
                if (measurementListFragment == null) {
                    return;
                }

                measurementListFragment.leaveFragment();
            }
        }

        /**
         * Private, so only the outer class creates these listeners.
         */
        private InternalMeasurementUpdateCompleteListener(final MeasurementListFragment measurementListFragment) {
            mMeasurementListFragmentWeakReference = new WeakReference<>(measurementListFragment);
        }
    }

    /**
     * Used to gather resources for the {@link MeasurementListFragment}
     */
    public static class ViewHolder {
        /**
         * Looked up but not null-checked; only the list view is required.
         */
        final public SwipeRefreshLayout mSwipeRefreshLayout;
        final public RecyclerView mMeasurementListView;

        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
            mMeasurementListView = (RecyclerView) root.findViewById(R.id.linear_recycler_view_list);

            // Fails fast with a clear message instead of a later NullPointerException in
            // onCreateView.
            Objects.requireNonNull(mMeasurementListView, "ViewHolder failed to find all views");
        }
    }
}
