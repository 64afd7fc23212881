package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

/**
 * A base class for all Meds Task Selection fragments involved with documentation flows. This contains all the common functionality between them in several extensions points in the form of abstract methods. Sub-classes must provide the implementation for these
 * methods.
 * 
 */
public abstract class MedsTaskSelectionBaseFragment extends CuraAuthnFragment
        implements ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener
{
    public transient ViewHolder mViewHolder;
    public transient ICuraFragment.OnFragmentSelected mCallback;
    public transient OnDrawerListener mDrawerCallback;
    public ListArrayRecyclerAdapter mAdapter;
    public ImmutableList<MedAdminData> mMeds;
    public final HashMap<Long, MedAdminData> mMapAdminItemsSelected = new HashMap<>();

    /**
     * Constructor.
     */
    public MedsTaskSelectionBaseFragment()
    {
        TAG = MedsTaskSelectionBaseFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_TASK_SELECTION";
    }

    /**
     * Builds the arguments bundle for this fragment.
     * 
     * @param medInfos
     *            the meds to show in the list
     * @return the arguments bundle
     */
    public static Bundle buildArguments(ArrayList<MedAdminData> medInfos)
    {

        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putSerializable("CuraBundleParameter", medInfos);
        return AppUtils.createCleanBundle(args);
    }

    public void addSelectedMedication(final MedAdminData newItem)
    {

        // Selections are keyed by task id. A second item with the same task id replaces the first,
        // so the count of selected meds is the number of distinct task ids.
        mMapAdminItemsSelected.put(newItem.medReferenceInfo.taskId, newItem);
    }

    /**
     * Returns the screen title; this will vary depending on the screen.
     * 
     * @return the screen title string resource
     */
    public abstract int getScreenTitle();

    /**
     * Returns the string that will be shown on the button.
     * 
     * @return the button string.
     */
    public abstract String getButtonText();

    /**
     * Provides the functionality to be performed. This will vary depending on the screen.
     */
    public abstract void onButtonPressed();

    /**
     * The map is always emptied. Checkboxes are unchecked and the menu refreshed only when
     * onlyViews is true and the adapter exists, so passing false can leave rows checked while
     * nothing is selected.
     */
    public final void clearSelection(final boolean onlyViews)
    {
        mMapAdminItemsSelected.clear();
        if ((mAdapter != null) && (onlyViews == true))
        {
            for (IListItem tempItem : mAdapter)
            {
                if (tempItem instanceof MedTaskListItem)
                {
                    ((MedTaskListItem) tempItem).setChecked(false);
                }
            }
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Populates the meds list.
     */
    public abstract void populateList();

    /**
     * Gets the list of meds that will be used to create the list.
     */
    public ImmutableList<MedAdminData> getMedications()
    {
        return mMeds;
    }

    /**
     * Gets the list of selected meds.
     */
    public HashMap<Long, MedAdminData> getSelectedMedications()
    {
        return mMapAdminItemsSelected;
    }

    /**
     * Determines whether the screens main button is enabled.
     * 
     * @return true to enable the button, false otherwise
     */
    public boolean isButtonEnabled()
    {
        return !getSelectedMedications().isEmpty();
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // The host must implement OnFragmentSelected or attaching fails. The drawer listener is
        // optional and stays null when absent.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected))
        {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        mCallback = (ICuraFragment.OnFragmentSelected) activity;
        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();
        // A selection saved by onSaveInstanceState is stale once this instance resumes.
        if (PatientContext.isContextStorageObjectSet("CURA_ITEMS_SELECTED_SET", HashMap.class))
        {
            PatientContext.removeContextStorageObject("CURA_ITEMS_SELECTED_SET");
        }
        setToolbar(mViewHolder.mMedsActionBar);
        // The list is populated before the data is marked retrieved and the menu is refreshed, so
        // setupActionBar sees the current state.
        populateList();

        setDataRetrieved(true);
        setFragmentVisibility(true);
        getLifecycleActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(MedsTaskSelectionBaseFragment.class);
    }

    @Override
    public boolean onBackPressed()
    {
        // While anything is selected, back clears the selection and consumes the press. Only a
        // second press reaches the default back handling.
        if (!mMapAdminItemsSelected.isEmpty())
        {
            clearSelection(true);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle bundle)
    {
        // Return early if going to terminate because we are in a bad state.
        if (getLifecycleActivity().isFinishing())
        {
            super.onCreate(bundle);
            return;
        }

        setHasBackPressAction(true);

        @SuppressWarnings("unchecked")
        final Collection<MedAdminData> medsList = (Collection<MedAdminData>) this.getArguments().getSerializable("CuraBundleParameter");
        // Guava's copyOf throws NullPointerException for a null collection or any null element. An
        // argument bundle without the "CuraBundleParameter" entry fails here.
        this.mMeds = ImmutableList.copyOf(medsList);

        // The selection saved in onSaveInstanceState comes back under the same key and is removed
        // at once, so it is restored at most once. It is added to any existing entries, not
        // swapped in.
        if (PatientContext.isContextStorageObjectSet("CURA_ITEMS_SELECTED_SET", HashMap.class))
        {
            // Restore the selection saved in onSaveInstanceState.
            HashMap<Long, MedAdminData> restore = (HashMap<Long, MedAdminData>) PatientContext.getContextStorageObject("CURA_ITEMS_SELECTED_SET", HashMap.class);
            PatientContext.removeContextStorageObject("CURA_ITEMS_SELECTED_SET");
            mMapAdminItemsSelected.putAll(restore);
        }

        // The restore happens before the superclass onCreate runs, so the selection is already in
        // place for anything the superclass starts.
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        final View layout = inflater.inflate(R.layout.linear_recycler_fragment, container, false);

        // Return early if going to terminate because we are in a bad state.
        if (getLifecycleActivity().isFinishing())
        {
            return layout;
        }

        mViewHolder = new ViewHolder(layout);
        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
            @Override
            public void onPositiveClicked()
            {
                final IonActivity activity = getIonActivity();
                // This repeats the enable rule from setupActionBar, so a stray click with no
                // callback, no activity or an empty selection is logged and ignored.
                if ((mCallback == null) || (activity == null) || getSelectedMedications().isEmpty())
                {
                    Logger.debug(TAG, "positive button clicked when it should not be enabled");
                }
                else
                {
                    onButtonPressed();
                }
            }

            @Override
            public void onNegativeClicked()
            {
                // intentionally left blank.
            }

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                return false;
            }
        });

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        mAdapter.setOnItemClickListener(this);
        mViewHolder.mTaskList.setHasFixedSize(true);
        mViewHolder.mTaskList.setAdapter(mAdapter);
        mViewHolder.mTaskList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mViewHolder.mTaskList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return layout;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The references to the activity are dropped so that callbacks after detach see null.
        mDrawerCallback = null;
        mCallback = null;
    }

    @Override
    public void onItemCheckedChanged(MedTaskListItem item, boolean checked)
    {
        // Items with no data or no medReferenceInfo are never added or removed. The menu is still
        // refreshed.
        if ((item != null) && (item.getData() != null) && (item.getData().medReferenceInfo != null))
        {
            if (checked)
            {
                addSelectedMedication(item.getData());
            }
            else
            {
                // Unchecking removes by task id. That also drops a different entry stored under
                // the same task id.
                mMapAdminItemsSelected.remove(item.getData().medReferenceInfo.taskId);
            }
        }

        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem data)
    {
        if ((mCallback != null) && (data instanceof MedTaskListItem))
        {
            final Bundle params = MedsChartingDetailsFragment.buildArguments(((MedTaskListItem) data).getData(), true, null);
            mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, params);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // This uses the key that onCreate checks for. The map is stored in PatientContext instead
        // of in outState.
        PatientContext.putContextStorageObject("CURA_ITEMS_SELECTED_SET", mMapAdminItemsSelected);
    }

    /**
     * Sets the list of meds to use to parse the list.
     * 
     * @param meds
     *            the meds to show in the list
     */
    public void setMedications(Collection<MedAdminData> meds)
    {
        this.mMeds = ImmutableList.copyOf(meds);
    }

    @Override
    public void setupActionBar()
    {
        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        if (mViewHolder != null)
        {
            mViewHolder.mMedsActionBar.setPositiveViewText(getButtonText());
            mViewHolder.mMedsActionBar.hideNegativeButton();
            // The button is enabled only when at least one med is selected and no drawer is open.
            // With no drawer listener, only the selection counts.
            mViewHolder.mMedsActionBar.enable((isButtonEnabled() && ((mDrawerCallback == null) || !(mDrawerCallback.isDrawerOpen()))));
        }

        if (getLifecycleActivity() != null)
        {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    /**
     * Stores all needed references to views from UI.
     * 
     */
    public static class ViewHolder
    {
        public final RecyclerView mTaskList;
        public final MedsActionBar mMedsActionBar;

        /**
         * Constructor.
         * 
         * @param root
         *            the root view that the view holder will wrap
         * @throws IllegalArgumentException
         *             if root is null
         * @throws NullPointerException
         *             if the list view is not found
         */
        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException
        {
            if (root == null)
            {
                throw new IllegalArgumentException("root may not be null");
            }

            mTaskList = (RecyclerView) root.findViewById(R.id.linear_recycler_view_list);
            // The action bar is created here rather than found in the layout.
            mMedsActionBar = new MedsActionBar(root.getContext());
            // Only the list is looked up, so only a missing list makes this throw
            // NullPointerException.
            Objects.requireNonNull(mTaskList, "ViewHolder failed to find all views");
        }
    }
}
