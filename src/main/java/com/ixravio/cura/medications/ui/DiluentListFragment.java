/*
 * Lists the diluent choices allowed for a medication activity's additional-diluent charting detail
 * and charts the one the user taps. buildArguments stores the activity, onCreate reads it back and
 * rejects a missing one, and onCreateView builds a new adapter through displayDiluents each time
 * the view is created. Tapping a row checks it and sends the chosen code's id through
 * ActivityUpdater; on success InternalUpdateCompleteListener asks the host, through
 * OnFragmentSelected, to open IngredientDetailFragment for the updated diluent. The host activity
 * must implement OnFragmentSelected, while drawer support is optional.
 */
package com.ixravio.cura.medications.ui;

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
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Diluent List fragment
 * This fragment loads all the diluents to choose from when updating an IV Activity
 */
public class DiluentListFragment extends CuraAuthnFragment
{
    /**
     * Required host callback, set in onAttach, which throws if the activity does not implement it.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    private transient OnDrawerListener mDrawerCallback;
    /**
     * Read from the arguments in onCreate, and non-null from then on unless the activity was
     * finishing.
     */
    private MedicationActivity mMedicationActivity;

    public DiluentListFragment()
    {
        TAG = "DiluentListFragment";
        mCheckpointName = "CURA_MEDS_DILUENTS_READ";
    }

    /**
     * Construct the arguments required by this fragment
     *
     * @param medicationActivity Used in order to get more information on the context we are dealing with when updating an IV
     * @return The arguments to pass to the fragment
     * @throws IllegalArgumentException if medicationActivity is null
     */
    public static Bundle buildArguments(final MedicationActivity medicationActivity) throws IllegalArgumentException
    {
        if (medicationActivity == null)
        {
            throw new IllegalArgumentException("mMedicationActivity must be supplied");
        }

        final Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putSerializable("CURA_MEDICATIONS_DILUENT_LIST_MED_ACTIVITY", medicationActivity);
        return bundle;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // Attaching to an activity without OnFragmentSelected fails with ClassCastException, since
        // a successful update has no other way to move on.
        if (activity instanceof ICuraFragment.OnFragmentSelected)
        {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        }
        else
        {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();

        // The list comes from the arguments, so the fragment marks its data retrieved and visible
        // as soon as it resumes.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(DiluentListFragment.class);
    }

    @Override
    public void onAuthnStart()
    {
        super.onAuthnStart();
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the activity is finishing, initialisation is skipped and onCreateView returns early
        // too.
        if (getActivity().isFinishing()) return;

        //If we don't have any arguments, we can't initialize the fragment
        final Bundle arguments = getArguments();
        if (arguments == null)
        {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        // A missing key yields null here, which the next check turns into an
        // IllegalArgumentException.
        mMedicationActivity = (MedicationActivity) arguments.getSerializable("CURA_MEDICATIONS_DILUENT_LIST_MED_ACTIVITY");

        if (mMedicationActivity == null)
        {
            throw new IllegalArgumentException("mMedicationActivity must be supplied");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final RecyclerView mRecyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        if (getActivity().isFinishing()) return mRecyclerView;

        // Fails loudly if the layout did not produce a view.
        if (mRecyclerView == null)
        {
            throw new IllegalArgumentException("Could not create view");
        }

        // A new adapter is created each time the view is built, so the list is always rebuilt from
        // mMedicationActivity.
        final ListArrayRecyclerAdapter adapter = new ListArrayRecyclerAdapter(getActivity());
        displayDiluents(mRecyclerView, adapter);
        adapter.setHasStableIds(true);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return mRecyclerView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mDrawerCallback = null;
    }

    @Override
    public void setupActionBar()
    {
        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (getActivity() != null)
        {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setTitle(getString(R.string.add_diluent_title));
            }
        }
    }

    /**
     * Method used to set the diluent into the administration activity
     * to specify which diluent choice was chosen.
     *
     * @param item The item information for the selected diluent.
     */
    private void onDiluentItemClicked(final IItem.ViewHolder viewHolder, final IListItem item)
    {
        ((ChoiceIndicatorListItem) item).setChecked(true);
        // The item's data is the Code given to it in displayDiluents; its id is charted against
        // the additional diluent's charting detail, and the weak listener handles the reply.
        final Code displayCode = (Code) ((ChoiceIndicatorListItem) item).getData();

        // Update the diluent in the spot of the medication activity
        ActivityUpdater.update(getIonActivity(), new InternalUpdateCompleteListener(this), mMedicationActivity.id,
                mMedicationActivity.chartingDetails.additionalDiluent.id.chartingDetailId, displayCode.id, true);
    }

    /**
     * Initialize the diluent list
     */
    private void displayDiluents(final RecyclerView mRecyclerView, final ListArrayRecyclerAdapter adapter)
    {
        Logger.d(TAG, "displayDiluents");

        if (getActivity() == null)
        {
            return;
        }

        // Assumes chartingDetails, additionalDiluent, its id and entryRules are all non-null; only
        // the value list itself is checked.
        final ArrayList<Code> values = mMedicationActivity.chartingDetails.additionalDiluent.id.entryRules.values;

        // A null or empty list shows a single non-clickable placeholder and sets no click listener
        // or divider decoration.
        if (values == null || values.isEmpty())
        {
            adapter.add((new TextListItem(getString(R.string.no_item_to_display))).setItemClickable(false));
        }
        else
        {
            // Creates the list of the items to be displayed
            for (final Code val : values)
            {
                // Null entries are skipped, so the values [A, null, B] give two rows.
                if (val != null)
                {
                    // Each row is labelled with the code's display text, carries the Code as its
                    // data and starts unchecked.
                    adapter.add(new ChoiceIndicatorListItem(val.display,val,false));
                }
            }

            // The click listener and the dividers are only added when there are real choices.
            adapter.setOnItemClickListener(this::onDiluentItemClicked);
            mRecyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        }
    }

    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener
    {
        private final WeakReference<DiluentListFragment> mDiluentListFragment;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity)
        {
            // The fragment may already have been collected by the time the update returns.
            final DiluentListFragment mDiluentListFragment = this.mDiluentListFragment.get();

            if (mDiluentListFragment == null)
            {
               Logger.a(InternalUpdateCompleteListener.class.getSimpleName(), "DiluentListFragment is out of scope in onUpdateComplete.");
               return;
            }

            final Activity mActivity = mDiluentListFragment.getActivity();

            // A detached fragment cannot navigate, so the result is dropped.
            if (mActivity == null)
            {
               Logger.a(InternalUpdateCompleteListener.class.getSimpleName(), "DiluentListFragment is no longer attached to an activity.");
               return;
            }

            if (success)
            {
                // Uses the activity returned by the update, not mMedicationActivity, to build the
                // next screen's arguments; a failed update leaves the user on this list.
                mDiluentListFragment.mCallback.onFragmentSelected(IngredientDetailFragment.class, IngredientDetailFragment.buildArguments(true, medicationActivity.chartingDetails.additionalDiluent, medicationActivity.id));
            }
        }

        private InternalUpdateCompleteListener(final DiluentListFragment visDetailFragment)
        {
            mDiluentListFragment = new WeakReference<>(visDetailFragment);
        }
    }

    /**
     * Static entry point that forwards to the private click handler of the given fragment.
     */
    public static void onDiluentItemClicked(final DiluentListFragment fragment, final IItem.ViewHolder viewHolder, final IListItem item)
    {
        fragment.onDiluentItemClicked(viewHolder, item);
    }
}
