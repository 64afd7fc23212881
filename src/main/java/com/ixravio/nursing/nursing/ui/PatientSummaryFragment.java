/*
 * Shows, for the selected patient, a card with one row per patient module, built from
 * NursingDrawerManager's module items without the first one. Each row carries the drawer item's
 * data. onCardItemClicked treats ModuleNavigator data as the module to open and calls its
 * onDrawerItemClicked with the activity. The card is filled on each onAuthnStart with no server
 * request, and it stays empty when no patient is selected.
 */
package com.ixravio.nursing.nursing.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.cards.ListCard;
import com.ixravio.cura.ui.elements.drawer.DrawerListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.base.ModuleNavigator;
import com.ixravio.nursing.nursing.base.NursingDrawerManager;

import java.util.ArrayList;
import java.util.List;

import app.nursing.listeners.PatientSummaryCardClickListener;

/**
 * The selected patient's summary: a card listing the patient's modules; a tap opens the module.
 */
public class PatientSummaryFragment extends CuraAuthnFragment {

    private ListCard mModulesCard;

    public PatientSummaryFragment() {
        TAG = PatientSummaryFragment.class.getSimpleName();
        mCheckpointName = "NURSING_PATIENT_SUMMARY_READ";
    }

    /**
     * A card item was tapped: its data is the module it opens.
     */
    public static void onCardItemClicked(PatientSummaryFragment fragment, IListItem item) {
        // Nothing happens when the fragment has no activity or the item's data is not a
        // ModuleNavigator.
        if (fragment.getActivity() != null && item.getData() instanceof ModuleNavigator) {
            ((ModuleNavigator) item.getData()).onDrawerItemClicked(fragment.getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.patient_summary_fragment, container, false);
        mModulesCard = view.findViewById(R.id.patient_summary_modules_card);
        mModulesCard.setTitle(getString(R.string.nursing_patient_modules_title));
        mModulesCard.setOnListCardItemClickListener(new PatientSummaryCardClickListener(this));
        return view;
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        List<IListItem> items = new ArrayList<>();
        // Without a selected patient, the card is set to an empty list.
        if (PatientContext.isPatientSelected()) {
            List<DrawerListItem<Object>> modules = NursingDrawerManager.getPatientModuleItems(getActivity(), null);
            // The first module is the summary, this screen.
            for (DrawerListItem<Object> module : modules.subList(1, modules.size())) {
                // Title and data are copied, so the card row carries the same navigator as the
                // drawer item.
                items.add(new TextListItem<>(module.getTitle(), module.getData()));
            }
        }
        // Set on every start, replacing the rows from any earlier start.
        mModulesCard.setItemsList(items);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(PatientSummaryFragment.class);
    }

    @Override
    public void setupActionBar() {
        if (getActivity() instanceof OnDrawerListener) {
            ((OnDrawerListener) getActivity()).setDrawerIndicatorEnabled(true);
        }
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.nursing_patient_summary_title);
            }
        }
    }
}
