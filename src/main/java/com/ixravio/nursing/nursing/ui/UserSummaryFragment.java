/*
 * Shows one row naming the organisation stored for this device; a tap on it leads to
 * OrgSelectionFragment. onAuthnStart reads the StoredOrgRelation that OrgSelectionFragment keeps
 * in UserContext under SELECTED_ORG and rebuilds the row, or shows the not-selected text when
 * nothing is stored. The row's data is a fragment class, which handleItemClick passes to the host
 * activity's onFragmentSelected with no arguments.
 */
package com.ixravio.nursing.nursing.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.UserContext;
import com.ixravio.cura.datamodel.StoredOrgRelation;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextTwoLineListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.nursing.nursing.R;

import java.util.ArrayList;

import app.meds.dialog.ListSelectionListener;

/**
 * The signed-in user's summary: the organisation this device serves, a tap chooses another.
 */
public class UserSummaryFragment extends CuraAuthnFragment {

    private ListArrayRecyclerAdapter mAdapter;

    public UserSummaryFragment() {
        TAG = UserSummaryFragment.class.getSimpleName();
        mCheckpointName = "NURSING_USER_SUMMARY_READ";
    }

    /**
     * A row was tapped: open the screen it holds.
     */
    @SuppressWarnings("unchecked")
    public static void handleItemClick(UserSummaryFragment fragment, IItem.ViewHolder viewHolder, IListItem item) {
        // Only rows whose data is a Class, in a host that implements OnFragmentSelected, do
        // anything. The unchecked cast treats that class as a Fragment.
        if (item.getData() instanceof Class && fragment.getActivity() instanceof ICuraFragment.OnFragmentSelected) {
            ((ICuraFragment.OnFragmentSelected) fragment.getActivity()).onFragmentSelected((Class<? extends Fragment>) item.getData(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.user_summary_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.user_summary_list);
        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(new ListSelectionListener(this, 1));
        return view;
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // A stored relation shows its org_name, which OrgSelectionFragment set from the
        // organisation's display text; when nothing is stored, the not-selected text is shown
        // instead.
        String org = UserContext.isContextStorageObjectSet(OrgSelectionFragment.SELECTED_ORG, StoredOrgRelation.class)
                ? UserContext.getContextStorageObject(OrgSelectionFragment.SELECTED_ORG, StoredOrgRelation.class).org_name
                : getString(R.string.nursing_org_not_selected);
        ArrayList<IListItem> items = new ArrayList<>();
        // The row has the screen title as its first line, the organisation as its second line, and
        // OrgSelectionFragment.class as the data that handleItemClick opens.
        items.add(new TextTwoLineListItem<>(getString(R.string.nursing_org_selection_title), org, OrgSelectionFragment.class));
        // The row is rebuilt on each onAuthnStart, so it shows the organisation stored at that
        // moment.
        mAdapter.replaceAll(items);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(UserSummaryFragment.class);
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator is on here, whereas OrgSelectionFragment turns it off.
        if (getActivity() instanceof OnDrawerListener) {
            ((OnDrawerListener) getActivity()).setDrawerIndicatorEnabled(true);
        }
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.nursing_user_summary_title);
            }
        }
    }
}
