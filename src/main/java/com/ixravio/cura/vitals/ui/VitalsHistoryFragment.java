/*
 * Shows the recorded history of one vital as a scrollable list. The vital arrives as a
 * ResultListData in the arguments made by buildArguments, and onCreate reads it back. Each time
 * authentication starts, getData sends a JSON request keyed by the encounter id and the result's
 * concept. onResponse turns the returned VitalsHistory into a title row plus one row per result,
 * while onNoContentResponse shows a single placeholder row. Tapping a result row asks the hosting
 * activity to open ItemDetailsResultFragment, and the top visible row index is kept across stops
 * and recreation so scrolling can be restored after the next response.
 */
package com.ixravio.cura.vitals.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.R;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.datamodel.VitalsHistory;
import com.ixravio.cura.vitals.datamodel.common.LegacyVitalsResult;
import com.ixravio.cura.vitals.datamodel.common.Result;
import com.ixravio.cura.vitals.utils.VitalsConversionUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Vitals History view fragment that displays the results for a vital over a time range.
 */
public class VitalsHistoryFragment extends CuraRefreshAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener {

    /**
     * Index of the top visible row, captured in onStop, carried through the instance state bundle
     * and applied in onResponse once rows exist; it starts at 0.
     */
    private int mFirstVisibleItemIndex;

	private RecyclerView mVitalsHistoryListView;
    private ListArrayRecyclerAdapter mAdapter;

    /**
     * The vital whose history is shown; onCreate requires it to be non-null, and getData requires
     * its Result to be present.
     */
    private ResultListData<?> mResultListData;

    /**
     * Host activity as navigation callback, set in onAttach and cleared in onDetach; onItemClick
     * does nothing while it is null.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Optional drawer callback, set only when the host implements OnDrawerListener.
     */
    private transient OnDrawerListener mDrawerCallback;

    public VitalsHistoryFragment() {
        TAG = "VitalsHistoryFragment";
        mCheckpointName = "VITALSHISTORY_READ";
        // getData reads this default back through getCacheLookback when it sends the request.
        setDefaultCacheLookback(300);
    }
    
    /**
     * This static method is used to set the bundle parameters for VitalsHistoryFragment
     * 
     * @param result
     *            The ResultListData containing the result of the target vitals history
     * @return The Bundle containing the serialized data
     */
    public static Bundle buildArguments(ResultListData<?> result) throws IllegalArgumentException {
        // Rejecting null here means a missing result fails when arguments are built, not later in
        // onCreate.
        if (result == null) {
            throw new IllegalArgumentException("ResultListData must be provided");
        }

        Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putSerializable("CuraBundleParameter", result);

        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify the activity implements the necessary callbacks
		if (activity instanceof ICuraFragment.OnFragmentSelected) {
			mCallback = (ICuraFragment.OnFragmentSelected) activity;
		} else {
			// Any host must implement OnFragmentSelected, while the drawer listener below is
			// optional.
			throw new ClassCastException(activity + " must implement ICuraFragment.OnFragmentSelected");
		}
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
		}
	}

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();

        // A refresh is requested on every authentication start; getData returns early when no
        // patient is selected.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, neither the arguments nor the saved index are
        // read.
        if (getActivity().isFinishing()) {
            return;
        }

        mResultListData = (ResultListData<?>) getArguments().getSerializable("CuraBundleParameter");
        if (savedInstanceState != null) {
            // Restores the index written by onSaveInstanceState, or 0 when the key is absent.
            mFirstVisibleItemIndex = savedInstanceState.getInt("CURA_VITALS_HISTORY_FIRST_VISIBLE_ITEM_INDEX", 0);
        }
        if (mResultListData == null) {
            throw new InvalidParameterException(TAG + " must be initialized with a ResultListData.");
        }
    }

    /**
     * Creates the layout for this fragment. Initializes
     * {@link VitalsHistoryFragment#mVitalsHistoryListView} to a specified
     * adapter by setting a click listener.
     * 
     * @param inflater
     *            used to generate the view hierarchy of this fragment's layout
     * @param container
     *            the view hierarchy that this fragment's layout is attached to
     * @param savedInstanceState
     *            if not null, this fragment is being reconstructed from a
     *            previous saved state
     * @return the inflated view to be associated with this view group container
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");

        // Inflate layout for this fragment
        View rootView = inflater.inflate(R.layout.vitals_history_fragment, container, false);
        // When finishing, the bare view is returned, so the refresh layout, list and adapter are
        // not set up and mVitalsHistoryListView stays null; onStop checks for that.
        if (activity.isFinishing()) {
            return rootView;
        }

        setRefreshLayout((SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_vitals_history));

        mVitalsHistoryListView = rootView.findViewById(R.id.listView);

        mAdapter = new ListArrayRecyclerAdapter(activity);

        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size.
        mVitalsHistoryListView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mVitalsHistoryListView.setLayoutManager(manager);
        // Row taps are routed to onItemClick below.
        mAdapter.setOnItemClickListener(this);

        mVitalsHistoryListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        if (mCallback == null) return;

        Class<? extends Fragment> vitalsDetailsFragment = null;
        Bundle vitalsDetailsArgs = null;

        // An exact class comparison, so title rows, placeholder rows and any subclass of
        // ResultListItem are ignored.
        if (item.getClass() == ResultListItem.class) {
            Logger.debug(TAG, String.format("Result %s selected", item.getTitle()));

            vitalsDetailsFragment = ItemDetailsResultFragment.class;
            ResultListItem detailsItem = (ResultListItem) item;
            // The tapped row's own data becomes the details fragment's arguments.
            vitalsDetailsArgs = ItemDetailsResultFragment.buildArguments((ResultListData<?>) detailsItem.getData());
        } else {
            return;
        }

        mCallback.onFragmentSelected(vitalsDetailsFragment, vitalsDetailsArgs);
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a tap arriving after detach does not reach the old activity.
		mCallback = null;
	}

    @Override
    public void onNoContentResponse(CernResponse response, Class<?> dataModelClass) {
        super.onNoContentResponse(response, dataModelClass);

        Logger.debug(TAG, "onNoContentResponse");

        // Hide divider lines
        mVitalsHistoryListView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        List<IListItem<?>> items = new ArrayList<>();
        // The whole list is replaced by one non-clickable placeholder row.
        items.add(new TextListItem(getString(R.string.no_history_of_vital), R.layout.empty_summary_text_item).setItemClickable(false));

        mAdapter.replaceAll(items);

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(VitalsHistoryFragment.class);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    @Override
    public void onResponse(Object data) {
        super.onResponse(data);

        Logger.debug(TAG, "onResponse");

        // Remove divider lines before rebuilding the list
        mVitalsHistoryListView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // Any other model type throws, after the dividers have already been removed.
        if (!(data instanceof VitalsHistory)) {
            throw new IllegalArgumentException("Model not of type VitalsHistory");
        }

        VitalsHistory model = (VitalsHistory) data;

        List<IListItem<?>> vitalsHistoryData = new ArrayList<>();
        // The non-clickable title row makes the list at least two rows long: the title plus either
        // a placeholder or one row per result, so three results give four rows.
        vitalsHistoryData.add(new DetailsTitleListItem(model.resultName, "").setItemClickable(false));
        vitalsHistoryData.addAll(buildItemList(model));
        mAdapter.replaceAll(vitalsHistoryData);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
        // Show Divider lines
        mVitalsHistoryListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        // The saved index is applied only when it is below the row count. With 5 rows an
        // index of 4 is passed on and 5 is not.
        if(mFirstVisibleItemIndex < mAdapter.getItemCount()) {
            mVitalsHistoryListView.getLayoutManager().scrollToPosition(mFirstVisibleItemIndex);
        }

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(VitalsHistoryFragment.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads.
        outState.putInt("CURA_VITALS_HISTORY_FIRST_VISIBLE_ITEM_INDEX", mFirstVisibleItemIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVitalsHistoryListView != null) {
            // Captures the top row at stop time so that both onSaveInstanceState and the next
            // onResponse use the latest position; the cast relies on the LinearLayoutManager set
            // in onCreateView.
            mFirstVisibleItemIndex = ((LinearLayoutManager) mVitalsHistoryListView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    /**
     * Syncs the drawer indicator with the drawer state and sets the action bar title.
     */
    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            // The drawer indicator is enabled exactly when the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getActivity() != null) {
            // The cast requires the host to be an AppCompatActivity.
            androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.vitals_vitalshistory_title));
            }
        }
    }

    @Override
    public void getData(IDataRetriever.DataArgs args) {
        Logger.debug(TAG, "GetData");

        // no patient is selected, don't fetch data since there is nothing to display
        if (!PatientContext.isPatientSelected()) {
            // No request is sent and no response callback runs, so the list keeps its current
            // contents.
            return;
        }

        Result result = mResultListData.getResult();
        if (result == null) {
            // A ResultListData without a Result is rejected when the fetch is made, not at
            // creation.
            throw new InvalidParameterException(TAG + " must have a Result associated to its ResultListData.");
        }

        if (!TextUtils.isEmpty(result.concept)) {
            // The base class handles the refresh with the same args before the listener is built
            // from mRefreshData.
            super.getData(args);

            CuraResponseListener responseListener = new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, VitalsHistory.class, mResponseProcessor, getActivity(), true);
            // The path parameters are the encounter id followed by the concept, and the listener
            // parses the reply as VitalsHistory.
            JsonRequestor.sendRequest(responseListener, this, getCacheLookback(), mRefreshData.getCacheOnly(), null, new String[]{PatientContext.getEncounterId(), result.concept});
        } else {
            // A null or empty concept skips the network entirely and shows the placeholder through
            // the no-content path, with a null response.
            onNoContentResponse(null, VitalsHistory.class);
        }
    }

    /**
     * Builds one row per result; a null or empty results list yields one placeholder row with the
     * same text that onNoContentResponse uses.
     */
    private List<IListItem<?>> buildItemList(VitalsHistory model) {
        List<IListItem<?>> listItems = new ArrayList<>();

        if (model.results == null || model.results.isEmpty()) {
            listItems.add(new TextListItem(getString(R.string.no_history_of_vital), R.layout.empty_summary_text_item).setItemClickable(false));
        } else {
            FragmentActivity activity = getActivity();
            for (LegacyVitalsResult data : model.results) {
                // Each legacy result is flattened to a Result; blood pressure entries become
                // BloodPressureResult rows.
                listItems.add(new ResultListItem(activity, VitalsConversionUtils.getResult(activity, data), false));
            }
        }

        return listItems;
    }
}
