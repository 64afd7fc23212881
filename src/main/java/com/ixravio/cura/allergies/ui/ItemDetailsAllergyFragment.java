/*
 * Shows the details of one allergy passed in the fragment arguments, without sending a request of
 * its own. buildArguments stores the allergy in a Bundle. onCreate reads it back, creates the
 * adapter and fills it with title, severity, status and reaction rows, and onCreateView then
 * attaches that adapter to the list. onAuthnResume only marks the data as retrieved and shows the
 * fragment, because everything it needs is already in the arguments.
 */
package com.ixravio.cura.allergies.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.allergies.R;
import com.ixravio.cura.allergies.datamodel.PatientAllergies.Allergy;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemDetailsAllergyFragment extends CuraAuthnFragment {
    private ListArrayRecyclerAdapter mAdapter;
    private OnDrawerListener mDrawerCallback;

    public ItemDetailsAllergyFragment() {
        this.TAG = "ItemDetailsAllergyFragment";
        this.mCheckpointName = "ALLERGYDETAIL";
        setDefaultCacheLookback(300);
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(ItemDetailsAllergyFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), this.mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.allergy_details_fragment, container, false);
        if (getActivity().isFinishing()) {
            return view;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.allergyDetailListView);
        recyclerView.setHasFixedSize(true);
        // mAdapter was created and filled in onCreate, which runs before this method, so the rows
        // show as soon as the list is attached.
        recyclerView.setAdapter(this.mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        return view;
    }

    public static Bundle buildArguments(Allergy allergy) {
        Bundle args = new Bundle();
        // The key must match the one onCreate reads, and the Allergy travels as a Serializable
        // with its reactions list included.
        args.putSerializable("CURA_BUNDLE_PARAMETER_ALLERGY", allergy);
        return args;
    }

    private void buildAllergyDetails(Allergy allergy) {
        Logger.info(this.TAG, "buildAllergyDetails");
        ArrayList<IListItem> itemList = new ArrayList<>();
        // When the screen is opened from AllergyFragment, the title text has already been through
        // AppUtils.defaultField.
        BaseListItem<String> itemTitle = new DetailsTitleListItem(allergy.display, null);
        String severity = null;
        itemTitle.setItemClickable(false);
        itemList.add(itemTitle);
        // severity stays null when the allergy has no severity text, and the severity row is still
        // added with that null value.
        String str = allergy.severity_display;
        if (str != null) {
            severity = str;
        }
        itemList.add(new ValueListItem(getString(R.string.itemdetails_details_severity), AppUtils.ResultType.NONE, severity).setItemClickable(false));
        itemList.add(new ValueListItem(getString(R.string.itemdetails_details_status), AppUtils.ResultType.NONE, allergy.status).setItemClickable(false));
        // The reaction rows come after the status row, under their own section header.
        itemList.addAll(buildRxnList(allergy));
        this.mAdapter.replaceAll(itemList);
    }

    private List<IListItem> buildRxnList(Allergy allergy) {
        ArrayList<IListItem> rxnList = new ArrayList<>();
        rxnList.add(new TextListItem(getString(R.string.reactions), R.layout.header_item).setItemClickable(false));
        ArrayList<String> arrayList = allergy.reactions_list;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                rxnList.add(new TextListItem((String) it.next()).setItemClickable(false));
            }
        }
        // A size of 1 means only the header was added because the reactions list was null or
        // empty, so one ghost row with the no-reactions message is added. For example, reactions
        // ["Hives"] give 2 rows and no ghost row.
        if (rxnList.size() <= 1) {
            rxnList.add(new TextListItem(getString(R.string.allergy_no_reactions_recorded), R.layout.ghost_item).setItemClickable(false));
        }
        return rxnList;
    }

    @Override
    public void setupActionBar() {
        OnDrawerListener onDrawerListener = this.mDrawerCallback;
        if (onDrawerListener != null) {
            // Keeps the drawer indicator in step with whether the drawer is open, when the
            // activity provides a drawer.
            onDrawerListener.setDrawerIndicatorEnabled(onDrawerListener.isDrawerOpen());
        }
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.details_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mDrawerCallback = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike AllergyFragment, this fragment needs no particular interface from the activity;
        // the drawer listener is optional.
        if (activity instanceof OnDrawerListener) {
            this.mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a finishing activity nothing is built and mAdapter stays null.
        if (getActivity().isFinishing()) {
            return;
        }
        Bundle args = getArguments();
        // Missing arguments or a missing allergy entry lead to the exception below; otherwise the
        // adapter is created and filled here so that onCreateView can attach it.
        if (args != null && args.getSerializable("CURA_BUNDLE_PARAMETER_ALLERGY") != null) {
            this.mAdapter = new ListArrayRecyclerAdapter(getActivity());
            buildAllergyDetails((Allergy) args.getSerializable("CURA_BUNDLE_PARAMETER_ALLERGY"));
            return;
        }
        throw new IllegalArgumentException("Arguments passed to the fragment cannot be null and must contain an allergy");
    }
}
