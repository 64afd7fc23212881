/*
 * Shows a patient's allergies as a refreshable list and opens a details screen when an allergy row
 * is tapped. Each authentication start calls getData, which requests the summary for the selected
 * patient and encounter. The result arrives in onResponse or onNoContentResponse, which rebuild
 * the adapter's list and show or clear a warning banner kept in mNotification. Both response paths
 * use mRecyclerView and mAdapter, so onCreateView must have set them up first. The host activity
 * must implement OnFragmentSelected, which receives the details fragment class and its arguments.
 */
package com.ixravio.cura.allergies.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.allergies.R;
import com.ixravio.cura.allergies.datamodel.PatientAllergies;
import com.ixravio.cura.allergies.datamodel.PatientAllergies.Allergy;
import com.ixravio.cura.allergies.ui.elements.AllergyListItem;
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
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;


import java.util.ArrayList;
import java.util.Iterator;

public class AllergyFragment extends CuraRefreshAuthnFragment {
    private ListArrayRecyclerAdapter mAdapter;
    private ICuraFragment.OnFragmentSelected mCallback;
    private OnDrawerListener mDrawerCallback;
    /**
     * Banner for an incomplete allergy list; every response path and onStop remove the previous
     * one first, so at most one is tracked at a time.
     */
    private Notification mNotification;
    private RecyclerView mRecyclerView;
    private final ListArrayRecyclerAdapter.OnItemClickListener mClickListener = new ListArrayRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(IItem.ViewHolder viewHolder, IListItem item) {
            // Only rows whose class is exactly AllergyListItem open details; header and
            // empty-state rows are TextListItems and are ignored, and nothing happens while
            // detached because mCallback is then null.
            if (AllergyFragment.this.mCallback != null && item.getClass() == AllergyListItem.class) {
                Logger.debug(AllergyFragment.this.TAG, String.format("Allergy %s selected", item.getTitle()));
                AllergyFragment.this.mCallback.onFragmentSelected(ItemDetailsAllergyFragment.class, ItemDetailsAllergyFragment.buildArguments((Allergy) item.getData()));
            }
        }
    };

    public AllergyFragment() {
        this.TAG = "AllergyFragment";
        this.mCheckpointName = "ALLERGIES_READ";
        // Sets the default cache lookback; getData passes the current lookback to the request
        // through getCacheLookback().
        setDefaultCacheLookback(300);
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Each authentication start asks for fresh data instead of relying on what is already
        // shown.
        getData(IDataRetriever.DataArgs.REFRESH);
    }

    @Override
    public void getData(IDataRetriever.DataArgs refreshData) {
        Logger.debug(this.TAG, "GetData");
        super.getData(refreshData);
        // With no selected patient no request is sent, and the list keeps its previous content.
        if (PatientContext.isPatientSelected()) {
            // The string array fills the two placeholders of the PatientAllergies URL template,
            // patient id first and encounter id second; the cache-only flag comes from the current
            // refresh settings.
            JsonRequestor.sendRequest(new CuraResponseListener(this.mRefreshData.getDialogController(), this.TAG, this.mCheckpointName, PatientAllergies.class, this.mResponseProcessor, getActivity(), true), this, getCacheLookback(), this.mRefreshData.getCacheOnly(), null, new String[]{PatientContext.getPatientId(), PatientContext.getEncounterId()});
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        AppUtils.logCheckPoint(activity, this.mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.allergy_fragment, container, false);
        // A finishing activity gets the bare layout, and mRecyclerView and mAdapter are not
        // assigned here.
        if (activity.isFinishing()) {
            return view;
        }
        setRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_allergies));
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.allergyListView);
        this.mAdapter = new ListArrayRecyclerAdapter(activity);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        this.mAdapter.setOnItemClickListener(this.mClickListener);
        return view;
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class modelClass) {
        super.onNoContentResponse(response, modelClass);
        // An empty result clears any incomplete-list banner left over from an earlier response.
        Notification notification = this.mNotification;
        if (notification != null) {
            NotificationBannerFragment.removeNotification(notification);
            this.mNotification = null;
        }
        // The empty state is a single text row, so the divider decoration that onResponse adds is
        // taken off.
        this.mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        ArrayList<IListItem> itemList = new ArrayList<>();
        itemList.add(new TextListItem(AppUtils.setHtmlTextColor(getString(R.string.no_allergies_recorded), ContextCompat.getColor(getActivity(), R.color.StatusCritical), getActivity()), R.layout.empty_summary_text_item).setItemClickable(false));
        this.mAdapter.replaceAll(itemList);
        AppUtils.logCheckPoint(getActivity(), this.mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(AllergyFragment.class);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        Logger.debug(this.TAG, "onResponse");
        if (response instanceof PatientAllergies) {
            PatientAllergies patientAllergies = (PatientAllergies) response;
            // Removing before adding keeps decorations from piling up on each refresh, as long as
            // the factory returns the same decoration object each time.
            this.mRecyclerView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
            this.mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
            // When the server flags the list as incomplete, a new warning banner replaces any
            // earlier one; otherwise an existing banner is dismissed.
            if (patientAllergies.allAllergiesNotLoaded) {
                if (this.mNotification != null) {
                    NotificationBannerFragment.removeNotification(this.mNotification);
                }
                this.mNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.all_allergies_not_shown_title), getString(R.string.all_allergies_not_shown_description), Notification.Priority.WARNING);
            } else {
                Notification notification = this.mNotification;
                if (notification != null) {
                    NotificationBannerFragment.removeNotification(notification);
                    this.mNotification = null;
                }
            }
            ArrayList<IListItem> itemList = new ArrayList<>();
            // Stays true until the first active allergy is found, so the active-section header is
            // added once, and only when at least one active allergy exists.
            boolean lookedForActiveAllergies = true;
            if (patientAllergies.allergy_list != null) {
                ArrayList<Allergy> allergyCanceled = new ArrayList<>();
                Iterator it = patientAllergies.allergy_list.iterator();
                while (it.hasNext()) {
                    Allergy allergy = (Allergy) it.next();
                    // Null entries are skipped and add no row.
                    if (allergy != null) {
                        // The display text is replaced with the result of AppUtils.defaultField
                        // and written back into the model, so the details screen receives the same
                        // text.
                        allergy.display = String.valueOf(AppUtils.defaultField(getActivity(), allergy.display));
                        // Canceled allergies are held back and added after all active ones, and
                        // server order is kept within each group. For example, A (active), B
                        // (CANCELED) and C (active) give the rows: active header, A, C, canceled
                        // header, B.
                        if ("CANCELED".equals(allergy.status)) {
                            allergyCanceled.add(allergy);
                        } else {
                            if (lookedForActiveAllergies) {
                                itemList.add(new TextListItem(getString(R.string.allergy_fragment_title), R.layout.header_item).setItemClickable(false));
                                lookedForActiveAllergies = false;
                            }
                            itemList.add(new AllergyListItem(getActivity(), allergy));
                        }
                    }
                }
                // The canceled header appears only when at least one allergy is canceled; if all
                // of them are, the list starts with this header and has no active header.
                if (!allergyCanceled.isEmpty()) {
                    itemList.add(new TextListItem(getString(R.string.allergy_canceled_header), R.layout.header_item).setItemClickable(false));
                }
                Iterator it2 = allergyCanceled.iterator();
                while (it2.hasNext()) {
                    Allergy allergy2 = (Allergy) it2.next();
                    // The extra argument true is passed only for canceled allergies.
                    itemList.add(new AllergyListItem(getActivity(), allergy2, true));
                }
            }
            // A null list, or one holding only null entries, gives no rows and is shown through
            // the no-content path instead.
            if (itemList.isEmpty()) {
                onNoContentResponse(null, PatientAllergies.class);
                return;
            }
            this.mAdapter.replaceAll(itemList);
            AppUtils.logCheckPoint(getActivity(), this.mCheckpointName, "RESPONSE_WITH_CONTENT");
            setFragmentVisibility(true);
            notifyResponseReceivedListeners(AllergyFragment.class);
            return;
        }
        // Any other model type is rejected with an exception instead of being shown.
        throw new IllegalArgumentException("Model not of type PatientAllergies");
    }

    @Override
    public void setupActionBar() {
        // Keeps the drawer indicator in step with whether the drawer is open, when the activity
        // provides a drawer.
        OnDrawerListener onDrawerListener = this.mDrawerCallback;
        if (onDrawerListener != null) {
            onDrawerListener.setDrawerIndicatorEnabled(onDrawerListener.isDrawerOpen());
        }
        if (getActivity() != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.allergy_fragment_title));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails with ClassCastException unless the activity implements
        // OnFragmentSelected; OnDrawerListener is optional and checked only after that.
        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            this.mCallback = (ICuraFragment.OnFragmentSelected) activity;
            if (activity instanceof OnDrawerListener) {
                this.mDrawerCallback = (OnDrawerListener) activity;
                return;
            }
            return;
        }
        throw new ClassCastException(String.valueOf(activity) + " must implement OnFragmentSelected");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping dismisses the incomplete-list banner so it does not stay shown after the
        // fragment stops; the next flagged response adds it again.
        Notification notification = this.mNotification;
        if (notification != null) {
            NotificationBannerFragment.removeNotification(notification);
            this.mNotification = null;
        }
    }
}
