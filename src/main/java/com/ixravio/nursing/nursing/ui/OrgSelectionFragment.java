/*
 * Lists the organisations the server returns for this device and stores the one the user taps.
 * onAuthnStart requests the array, and onResponse hands it to the cursor adapter, whose loader
 * callbacks copy it into mOrgs and rebuild a MatrixCursor. That cursor is then turned back into
 * one checkable row per organisation. A tap builds a StoredOrgRelation and sends it; when the
 * server answers with one, onResponse puts it in UserContext under SELECTED_ORG and leaves the
 * screen. The stored relation is read again each time a row is bound, to decide which row shows as
 * checked.
 */
package com.ixravio.nursing.nursing.ui;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.UserContext;
import com.ixravio.cura.datamodel.OrgForDevice;
import com.ixravio.cura.datamodel.StoredOrgRelation;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CursorAdapterLoader;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.nursing.nursing.R;

import app.meds.dialog.FragmentChangeListener;

/**
 * The organisations this device may serve (GET /organization/organization_for_device); choosing one stores the
 * device's organisation (POST /organization/store_device_org_reltn) and returns to the previous screen.
 */
public class OrgSelectionFragment extends CuraAuthnFragment {

    /** The UserContext key of the organisation stored for this device. */
    public static final String SELECTED_ORG = "nursing_selected_org";

    /**
     * Created in onCreateView and fed by onResponse through executeAsyncDataUpdate.
     */
    private CursorRecyclerAdapter<OrgForDevice, ChoiceIndicatorListItem<OrgForDevice>> mAdapter;
    /**
     * Starts empty, so a cursor built before any response has no rows; the data-update callback
     * replaces the whole array rather than changing its entries.
     */
    private OrgForDevice[] mOrgs = new OrgForDevice[0];

    public OrgSelectionFragment() {
        TAG = OrgSelectionFragment.class.getSimpleName();
        mCheckpointName = "NURSING_ORG_SELECTION_READ";
        // Default lookback that onAuthnStart reads back through getCacheLookback() for the
        // organisation request.
        setDefaultCacheLookback(300);
    }

    /**
     * An organisation was chosen: store it for this device.
     */
    public static void handleItemClick(OrgSelectionFragment fragment, IItem.ViewHolder viewHolder, ChoiceIndicatorListItem item) {
        // The row's data is the OrgForDevice that populateListItemFromObject put into the list
        // item.
        OrgForDevice org = (OrgForDevice) item.getData();
        StoredOrgRelation relation = new StoredOrgRelation();
        relation.org_id = org.org_id;
        // The relation takes the display text as its name, which UserSummaryFragment later shows
        // as the stored organisation.
        relation.org_name = org.org_display;
        // Nothing is stored locally here; only a StoredOrgRelation reply reaching onResponse is
        // put into UserContext before the screen is left.
        JsonRequestor.sendRequest(new CuraResponseListener(fragment.getDialogs(), fragment.TAG, fragment.mCheckpointName, StoredOrgRelation.class,
                fragment.mResponseProcessor, fragment.getActivity(), true), fragment, 0, false, relation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.org_selection_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.org_selection_list);
        mAdapter = new CursorRecyclerAdapter<>(getActivity(), new ChoiceIndicatorListItem<>("", null, false),
                new CursorRecyclerAdapter.ListItemFromCursor<OrgForDevice, ChoiceIndicatorListItem<OrgForDevice>>() {
                    @Override
                    public OrgForDevice convertCursorToObject(Cursor cursor) {
                        OrgForDevice org = new OrgForDevice();
                        // The indexes follow the column order built in
                        // onPerformThreadedCursorUpdate: 0 is _ID, 1 is org_id, 2 is org_display.
                        // Reordering those columns means changing these reads too.
                        org.org_id = cursor.getString(1);
                        org.org_display = cursor.getString(2);
                        return org;
                    }

                    @Override
                    public ChoiceIndicatorListItem<OrgForDevice> populateListItemFromObject(OrgForDevice org) {
                        // Read for every bound row, so the check mark follows whatever UserContext
                        // holds at bind time.
                        StoredOrgRelation selected = UserContext.isContextStorageObjectSet(SELECTED_ORG, StoredOrgRelation.class)
                                ? UserContext.getContextStorageObject(SELECTED_ORG, StoredOrgRelation.class) : null;
                        // A row is checked only when both ids are non-null and equal: a stored "A"
                        // checks the row whose org_id is "A", and a row with a null org_id is
                        // never checked.
                        return new ChoiceIndicatorListItem<>(org.org_display, org, false)
                                .setChecked(selected != null && org.org_id != null && org.org_id.equals(selected.org_id));
                    }
                },
                new CursorAdapterLoader(getActivity(), new CursorAdapterLoader.OnPerformThreadedOperation() {
                    @Override
                    public Cursor onPerformThreadedCursorUpdate() {
                        // _ID holds the array position, so the third organisation gets _ID 2.
                        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "org_id", "org_display"});
                        for (int i = 0; i < mOrgs.length; i++) {
                            cursor.addRow(new Object[]{i, mOrgs[i].org_id, mOrgs[i].org_display});
                        }
                        return cursor;
                    }

                    @Override
                    public boolean onPerformThreadedDataUpdate(Object... data) {
                        // The organisation array passed to executeAsyncDataUpdate arrives as the
                        // first argument.
                        mOrgs = (OrgForDevice[]) data[0];
                        return true;
                    }
                }),
                LoaderManager.getInstance(this));
        mAdapter.setOnItemClickListener(new FragmentChangeListener(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // The body is an empty OrgForDevice and the expected type is OrgForDevice[].class, so the
        // reply is handled by the array branch of onResponse.
        JsonRequestor.sendRequest(RequestorUtils.getCustomGson(), new CuraResponseListener(getDialogs(), TAG, mCheckpointName, OrgForDevice[].class,
                mResponseProcessor, getActivity(), true), this, getCacheLookback(), false, new OrgForDevice(), null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // Each reply type comes from one request: the array from onAuthnStart and the stored
        // relation from handleItemClick. Any other type gets only the superclass handling.
        if (response instanceof OrgForDevice[]) {
            // Hands the array to the adapter's loader, which copies it into mOrgs in
            // onPerformThreadedDataUpdate.
            mAdapter.executeAsyncDataUpdate((Object) response);
            AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
            setFragmentVisibility(true);
            notifyResponseReceivedListeners(OrgSelectionFragment.class);
        } else if (response instanceof StoredOrgRelation) {
            UserContext.putContextStorageObject(SELECTED_ORG, response);
            // Leaves the screen once the choice is stored.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setupActionBar() {
        // Turns the drawer indicator off on this screen.
        if (getActivity() instanceof OnDrawerListener) {
            ((OnDrawerListener) getActivity()).setDrawerIndicatorEnabled(false);
        }
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.nursing_org_selection_title);
            }
        }
    }
}
