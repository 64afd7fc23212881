/*
 * Displays the vitals and measurements list for the selected patient's encounter. getData sends a
 * request for AllVitalGroups, and the inherited response path calls onResponse or
 * onNoContentResponse, which fill the adapter with ResultListItem rows or a single empty-history
 * message. A tapped result row is handed to the host activity's OnFragmentSelected to open
 * VitalsHistoryFragment with that row's data. Both response handlers set mAllowVitalsCharting and
 * then rebuild the options menu from it. The first visible row index is recorded in onStop, kept
 * through saved state, and applied again when the next response arrives.
 */
package com.ixravio.cura.vitals.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.R;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.datamodel.AllVitalGroups;
import com.ixravio.cura.vitals.datamodel.common.LegacyVitalsResultGroup;
import com.ixravio.cura.vitals.utils.Utils;
import com.ixravio.cura.vitals.utils.VitalsConversionUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * UI fragment to display vitals
 */
public class VitalsAndMeasurementsFragment extends CuraRefreshAuthnFragment
        implements ListArrayRecyclerAdapter.OnItemClickListener {
    private boolean mAllowVitalsCharting;
    private ListArrayRecyclerAdapter mAdapter;
    private RecyclerView mAllVitalsListView;
    /**
     * Row index to scroll back to; written by onStop and restored from saved state, and read after
     * each data response.
     */
    private int mFirstVisibleItemIndex;
    private transient OnDrawerListener mDrawerCallback;
    private transient ICuraFragment.OnFragmentSelected mCallback;

    public VitalsAndMeasurementsFragment() {
        super();
        TAG = VitalsAndMeasurementsFragment.class.getSimpleName();
        mCheckpointName = "VITALSANDMEASUREMENTS_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * A null or empty group list yields one non-clickable message row. Otherwise each group
     * becomes one non-checkable ResultListItem with no id, converted through
     * VitalsConversionUtils.
     */
    private List<IListItem<?>> buildItemList(final AllVitalGroups allVitalGroups) {
        final List<IListItem<?>> items = new ArrayList<>();
        if (allVitalGroups.vitalSignsResultGroups == null || allVitalGroups.vitalSignsResultGroups.isEmpty()) {
            items.add(
                    new TextListItem(getString(R.string.no_history_of_vital), R.layout.empty_summary_text_item)
                            .setItemClickable(false));
        } else {
            final FragmentActivity context = getActivity();
            for (LegacyVitalsResultGroup vitalSignsResultGroup : allVitalGroups.vitalSignsResultGroups) {
                items.add(new ResultListItem(context, VitalsConversionUtils.getResult(context, vitalSignsResultGroup),
                        false));
            }
        }
        return items;
    }

    @Override
    public void getData(final IDataRetriever.DataArgs refreshData) {
        Logger.debug(TAG, "GetData");
        // The base call runs first; the request below reads the inherited mRefreshData for its
        // dialog controller and cache-only flag.
        super.getData(refreshData);
        // Without a selected patient no request is sent, so the list stays as it was.
        if (PatientContext.isPatientSelected()) {
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName,
                            AllVitalGroups.class, mResponseProcessor, getActivity(), true), this, getCacheLookback(),
                    mRefreshData.getCacheOnly(), null, new String[]{PatientContext.getEncounterId()});
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentSelected, or attaching fails with ClassCastException.
        // The drawer listener is optional and left null when the host does not implement it.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement ICuraFragment.OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Every time authentication starts, a full refresh is requested rather than cache-only
        // data.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The flag is set in both response handlers, each of which calls invalidateOptionsMenu so
        // this method runs again.
        if (mAllowVitalsCharting) {
            inflater.inflate(R.menu.vitalsandmeasurements, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.vitalsandmeasurements_fragment, container, false);

        // When the activity is finishing, the refresh layout, list and adapter are never set up,
        // so mAllVitalsListView stays null; onStop checks for that.
        if (getActivity().isFinishing()) {
            return view;
        }
        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_vitals));

        mAllVitalsListView = (RecyclerView) view.findViewById(R.id.listView);
        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        mAllVitalsListView.setHasFixedSize(true);
        mAdapter.setOnItemClickListener(this);
        mAllVitalsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAllVitalsListView.setAdapter(mAdapter);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; 0 means the top of the
            // list.
            mFirstVisibleItemIndex = savedInstanceState.getInt("CURA_ALL_VITALS_FIRST_VISIBLE_ITEM_INDEX", 0);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the navigation callback is cleared, so later clicks and menu picks are ignored;
        // mDrawerCallback is kept.
        mCallback = null;
    }

    @Override
    public void onItemClick(@NonNull final IItem.ViewHolder holder, @NonNull final IListItem item) {
        // The exact class is compared, so the empty-history TextListItem and any ResultListItem
        // subclass do not navigate.
        if (mCallback != null && item.getClass() == ResultListItem.class) {
            Logger.debug(TAG, String.format("Result %s selected", item.getTitle()));
            Bundle args;
            Class<? extends Fragment> cls;
            final ResultListData<?> data = ((ResultListItem<?>) item).getData();
            cls = VitalsHistoryFragment.class;
            args = VitalsHistoryFragment.buildArguments(data);
            mCallback.onFragmentSelected(cls, args);
        }
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class resultObjectClass) {
        super.onNoContentResponse(response, resultObjectClass);

        // The default decoration is removed because this state shows only the message row.
        mAllVitalsListView
                .removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        List<IListItem<?>> items = new ArrayList<>();
        items.add(
                new TextListItem(getString(R.string.no_history_of_vital), R.layout.empty_summary_text_item)
                        .setItemClickable(false));
        mAdapter.replaceAll(items);

        // No data means no charting menu; the menu is invalidated so onCreateOptionsMenu drops it.
        mAllowVitalsCharting = false;
        getActivity().invalidateOptionsMenu();

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(VitalsAndMeasurementsFragment.class);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The assessments item opens AssessmentsFragment with no arguments. The base handler still
        // runs, and its result is returned for every item.
        if (item.getItemId() == R.id.menu_item_assessments) {
            if (mCallback != null) {
                mCallback.onFragmentSelected(AssessmentsFragment.class, null);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        Logger.debug(TAG, "onResponse");

        // Paired with the addItemDecoration below, so each response removes the decoration before
        // adding it back.
        mAllVitalsListView
                .removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // Any other model type is a hard failure, and it happens before the adapter is touched.
        if (!(response instanceof AllVitalGroups)) {
            throw new IllegalArgumentException("Model not of type AllVitalGroups");
        }
        mAdapter.replaceAll(buildItemList((AllVitalGroups) response));
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");

        mAllVitalsListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // Charting needs both the server flag on this response and the local permission check from
        // Utils.canChartVitals.
        mAllowVitalsCharting = ((AllVitalGroups) response).allowVitalsCharting && Utils.canChartVitals();
        getActivity().invalidateOptionsMenu();

        // Update the scroll location of the list relatively close to where the user last browsed to.
        if (mFirstVisibleItemIndex < mAdapter.getItemCount()) {
            // The index comes from onStop or saved state and may be stale. It is applied only when
            // it is below the new item count.
            mAllVitalsListView.getLayoutManager().scrollToPosition(mFirstVisibleItemIndex);
        }

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(VitalsAndMeasurementsFragment.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last index recorded by onStop, under the key that onCreateView reads back.
        outState.putInt("CURA_ALL_VITALS_FIRST_VISIBLE_ITEM_INDEX", mFirstVisibleItemIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is used to keep track of the user view position so that when the user leaves and comes back
        //   it will attempt to make the same view
        if (mAllVitalsListView != null) {
            // The cast relies on the LinearLayoutManager installed in onCreateView.
            mFirstVisibleItemIndex = ((LinearLayoutManager) mAllVitalsListView.getLayoutManager())
                    .findFirstVisibleItemPosition();
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // The drawer indicator is turned on exactly when the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getActivity() != null) {
            // Check if the activity has an actionbar
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.vitals_and_measurements_fragment_title));
            }
        }
    }
}
