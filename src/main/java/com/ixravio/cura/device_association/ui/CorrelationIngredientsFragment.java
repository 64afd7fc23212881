package com.ixravio.cura.device_association.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display a list of ingredients for a correlation.
 */
public class CorrelationIngredientsFragment extends CuraAuthnFragment {

    private ListArrayRecyclerAdapter mAdapter;

    /**
     * Default empty constructor
     */
    public CorrelationIngredientsFragment() {
        TAG = "CorrelationIngredientsFragment";
    }

    /**
     * Builds an argument bundle to describe the drug ingredients that composed the given correlation.
     *
     * @param ingredients
     *         - the ingredients for which this composed of
     * @return the argument Bundle for this fragment
     */
    public static Bundle buildArguments(ArrayList<String> ingredients) {
        Bundle bundle = new Bundle();
        // Stored under the key that displayIngredients reads. An ArrayList is Serializable, so it
        // fits in the Bundle.
        bundle.putSerializable("CuraBundleParameter", ingredients);
        return AppUtils.createCleanBundle(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        AppUtils.logCheckPoint(activity, mCheckpointName, "LOAD");

        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // For a finishing activity the view is returned with no adapter, and no ingredients are
        // read.
        if (activity.isFinishing()) {
            return rootView;
        }

        mAdapter = new ListArrayRecyclerAdapter(activity);

        rootView.setHasFixedSize(true);
        rootView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rootView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(activity));
        rootView.setAdapter(mAdapter);

        displayIngredients();

        return rootView;
    }

    /**
     * Displays the correlation ingredients
     */
    public void displayIngredients() {
        List<IListItem> items = new ArrayList<>();

        // Get the list of ingredients for the given correlation
        List<String> ingredients = (List<String>) getArguments().getSerializable("CuraBundleParameter");
        for (String ingredient : ingredients) {
            items.add(new TextListItem(getString(R.string.bolds_forhtml, ingredient)).setItemClickable(false).hideChevron());
        }

        mAdapter.replaceAll(items);
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // No request is made, because the data comes from the arguments. The fragment is marked
        // retrieved as soon as it resumes.
        setDataRetrieved(true);
        setFragmentVisibility(true);

        // Invalidate the optionsmenu so that we can properly display the correct options.
        Activity activity = getActivity();
        activity.invalidateOptionsMenu();

        notifyResponseReceivedListeners(CorrelationIngredientsFragment.class);
    }

    @Override
    public void setupActionBar() {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.details_title));
            }
        }
    }
}
