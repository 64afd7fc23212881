/*
 * Shows a single-choice list of coded values from a ChartingElement's alpha response and records
 * the chosen value against a medication activity. buildArguments packs the element, the activity
 * and an optional-selection flag. onCreate reads them and seeds mSelectedValue from saved state or
 * the element's current value, and onCreateView fills the list and scrolls to the selected row.
 * Each tap goes through handleItemSelection, which unchecks the previously checked row and calls
 * processSelection; the ActivityUpdater callback presses back once the update succeeds.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingElement;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment for displaying and selecting an alpha response cell
 */
public class AlphaDTASelectFragment extends CuraAuthnFragment
{

    /**
     * Bundle key for saving mSelectedValue across recreation; onCreate prefers it over the
     * element's stored value.
     */
    private static final String DTA_SELECTED_KEY = "CURA_MEDICATIONS_DTA_SELECTED";

    /**
     * When true, tapping the checked row clears the selection; when false, such taps change
     * nothing.
     */
    private boolean mItemSelectionOptional;

    private ChartingElement mChartingElement;

    private MedicationActivity mMedicationActivity;

    /**
     * Id of the chosen Code, or null when nothing is selected; compared against each Code id when
     * the list is built.
     */
    private String mSelectedValue;

    /**
     * Set only when the attached activity implements OnDrawerListener, and cleared in onDetach.
     */
    private transient OnDrawerListener mDrawerCallback;

    public AlphaDTASelectFragment()
    {
        // TAG and mCheckpointName are inherited; the checkpoint name is logged when the view is
        // created.
        TAG = "AlphaDTASelectFragment";
        mCheckpointName = "CURA_MEDS_ALPHARESPONSELIST_READ";
    }

    /**
     * Throws IllegalArgumentException when either object is null, so any returned bundle holds
     * both, under the same keys onCreate reads.
     */
    public static Bundle buildArguments(final ChartingElement chartingElement, final MedicationActivity medicationActivity, final boolean itemSelectionOptional)
    {
        Bundle retArguments = null;

        if (chartingElement != null && medicationActivity != null)
        {
            Bundle arguments = new Bundle();
            arguments.putSerializable("CuraBundleParameter", chartingElement);
            arguments.putSerializable("CURA_MEDICATIONS_ALPHA_REASON_MED_ACTIVITY", medicationActivity);
            arguments.putBoolean("CURA_MEDICATIONS_DTA_SELECTION_OPTIONAL", itemSelectionOptional);
            retArguments = AppUtils.createCleanBundle(arguments);
        }
        else
        {
            throw new IllegalArgumentException("ChartingElement and MedicationActivity must be supplied");
        }
        return retArguments;
    }

    /**
     * Fills the adapter and returns the adapter position of the selected value, or -1 when no value
     * matches. Returns 0 when detached or when the list is empty.
     */
    private int displayAlphaResponseList(@NonNull final RecyclerView recyclerView, @NonNull final ListArrayRecyclerAdapter adapter)
    {

        Logger.info(TAG, "displayAlphaResponseList");

        if (getActivity() == null)
        {
            return 0;
        }

        // Precondition: alphaResponse, entryRules and values are non-null, since they are
        // dereferenced without checks.
        ArrayList<Code> values = mChartingElement.alphaResponse.entryRules.values;
        int selectedPosition = -1;

        if (values.isEmpty())
        {
            // An empty list gets a single placeholder row and no click listener, so nothing can be
            // selected.
            adapter.add(new TextListItem(getString(R.string.no_item_to_display)));
            return 0;
        }

        // The header row takes adapter position 0 and cannot be clicked, which shifts every value
        // row down by one.
        adapter.add(new DetailsTitleListItem(mChartingElement.display, null, 0).setItemClickable(false));

        for (int i = 0; i < values.size(); i++)
        {
            Code value = values.get(i);
            ChoiceIndicatorListItem item = new ChoiceIndicatorListItem<String>(value.display, value.id, false);
            adapter.add(item);

            // value.id must be non-null; a null selected value matches nothing and leaves -1.
            if (value.id.equals(mSelectedValue))
            {
                // Offset by the header: the third value (i = 2) sits at adapter position 3. If
                // several ids match, all are checked and the last one's position is kept.
                selectedPosition = i + 1;
                item.setChecked(true);
            }
        }

        // Attached only after all rows are added; each click is routed to handleItemSelection with
        // this adapter.
        adapter.setOnItemClickListener((viewHolder, listItem) -> handleItemSelection(adapter, viewHolder, listItem));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return selectedPosition;
    }

    /**
     * processes the selection of a single choice for a list item
     */
    private void handleItemSelection(final ListArrayRecyclerAdapter adapter, final IItem.ViewHolder viewHolder, final IListItem listItem)
    {
        // Exact class comparison, so the header, the placeholder and any ChoiceIndicatorListItem
        // subclass are ignored.
        Class clazz = listItem.getClass();
        if (clazz == ChoiceIndicatorListItem.class)
        {
            ChoiceIndicatorListItem singleItem = (ChoiceIndicatorListItem) listItem;
            if (!singleItem.isChecked())
            {
                // With no prior selection there is nothing to uncheck, so the scan over the
                // adapter is skipped.
                if (mSelectedValue != null)
                {
                    // Stops at the first checked row, relying on at most one row being checked at
                    // a time.
                    for (IListItem item : adapter)
                    {
                        clazz = item.getClass();
                        if (clazz == ChoiceIndicatorListItem.class)
                        {
                            ChoiceIndicatorListItem leave = (ChoiceIndicatorListItem) item;
                            if (leave.isChecked())
                            {
                                leave.setChecked(false);
                                break;
                            }
                        }
                    }
                }

                // getData returns the Code id stored as the item's data when the row was built.
                mSelectedValue = (String) singleItem.getData();
                singleItem.setChecked(true);
                // Each change triggers an immediate update through ActivityUpdater instead of
                // waiting for a confirm action.
                processSelection();
            }
            else if (mItemSelectionOptional)
            {
                // Reached when the tapped row was already checked and selection is optional;
                // processSelection then sends a null value to ActivityUpdater.
                singleItem.setChecked(false);
                mSelectedValue = null;
                processSelection();
            }
            // Refreshes the options menu after any choice-row tap, including a tap on a checked
            // row when selection is required, which changes nothing else.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // Other activities leave the callback null, and setupActionBar then skips the drawer step.
        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();

        // Marked as retrieved at once because all content comes from the arguments bundle, then
        // listeners are notified with this class.
        setDataRetrieved(true);
        setFragmentVisibility(true);

        getActivity().invalidateOptionsMenu();

        notifyResponseReceivedListeners(AlphaDTASelectFragment.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A finishing activity skips argument parsing and leaves the fields null; onCreateView
        // makes the same check after inflating its view.
        if (getActivity().isFinishing())
        {
            return;
        }

        Bundle arguments = getArguments();

        mItemSelectionOptional = arguments.getBoolean("CURA_MEDICATIONS_DTA_SELECTION_OPTIONAL");

        mChartingElement = (ChartingElement) arguments.getSerializable("CuraBundleParameter");
        mMedicationActivity = (MedicationActivity) arguments.getSerializable("CURA_MEDICATIONS_ALPHA_REASON_MED_ACTIVITY");

        // Arguments missing either object fail here rather than at later dereferences.
        if (mChartingElement == null || mMedicationActivity == null)
        {
            throw new IllegalArgumentException("Arguments are not valid");
        }

        // Saved state wins so a selection made before recreation survives; a saved null comes back
        // as null instead of falling back to the element's value.
        if (savedInstanceState != null && savedInstanceState.containsKey(DTA_SELECTED_KEY))
        {
            mSelectedValue = savedInstanceState.getString(DTA_SELECTED_KEY);
        }
        else
        {
            mSelectedValue = mChartingElement.alphaResponse.value;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);
        // The finishing check runs after inflation, so an empty view is returned without filling
        // the list.
        if (getActivity().isFinishing())
        {
            return recyclerView;
        }
        if (recyclerView == null)
        {
            throw new IllegalArgumentException("Could not create view or arguments passed were null");
        }

        final ListArrayRecyclerAdapter adapter = new ListArrayRecyclerAdapter(getActivity());
        // The list is filled before the adapter is attached; a result of 0 from the empty or
        // detached case still scrolls, to the top row.
        final int selectedPosition = displayAlphaResponseList(recyclerView, adapter);
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // -1 means no row matched the selected value, so there is nothing to scroll to.
        if (selectedPosition != -1)
        {
            recyclerView.scrollToPosition(selectedPosition);
        }

        return recyclerView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(DTA_SELECTED_KEY, mSelectedValue);
    }

    public void processSelection()
    {
        // The update is skipped without notice when no IonActivity is available.
        IonActivity activity = getIonActivity();
        if (activity == null)
        {
            return;
        }

        // Sends the activity id, the alpha response's charting detail id and the selected value,
        // which may be null.
        ActivityUpdater.update(activity, new InternalUpdateCompleteListener(this), mMedicationActivity.id, mChartingElement.alphaResponse.chartingDetailId, mSelectedValue, true);
    }

    @Override
    public void setupActionBar()
    {
        // The drawer step runs only when onAttach found an OnDrawerListener; the title uses the
        // same display text as the list header.
        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }
        if (getActivity() != null)
        {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(mChartingElement.display);
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending update does not keep it alive; on success it presses
     * back to leave the list.
     */
    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener
    {
        private final WeakReference< AlphaDTASelectFragment > mAlphaDTASelectFragment;

        private final String TAG = InternalUpdateCompleteListener.class.getSimpleName();

        private InternalUpdateCompleteListener(final AlphaDTASelectFragment fragment)
        {
            mAlphaDTASelectFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity updatedActivity)
        {
            // A failed update does nothing here, leaving the user on the list.
            if (success)
            {
                final AlphaDTASelectFragment fragment = mAlphaDTASelectFragment.get();

                if (fragment == null)
                {
                    Logger.debug(TAG, "AlphaDTASelectFragment is out of scope in onUpdateComplete.");
                    return;
                }

                final FragmentActivity activity = fragment.getActivity();

                if (activity == null)
                {
                    Logger.debug(TAG, "AlphaDTASelectFragment is no longer attached to an activity");
                    return;
                }

                // Back navigation closes the list once the update has succeeded.
                activity.onBackPressed();
            }
        }
    }

    /**
     * Static entry point that forwards to the private instance method, so outside code runs the
     * same selection logic.
     */
    public static void handleItemSelection(final AlphaDTASelectFragment fragment, final ListArrayRecyclerAdapter adapter, final IItem.ViewHolder viewHolder, final IListItem listItem)
    {
        fragment.handleItemSelection(adapter, viewHolder, listItem);
    }
}
