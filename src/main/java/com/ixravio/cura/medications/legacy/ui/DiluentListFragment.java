/*
 * Lists the diluents held in CodeCache as selectable rows for a medication task. buildArguments
 * requires a TaskUpdate with admin data and a verification listener, and onCreate reads them back
 * and throws if either is missing. onAttach requires the host to implement OnFragmentSelected.
 * onCreateView builds a fresh adapter each time through displayDiluents, which adds one choice row
 * per non-null diluent and installs a DiluentClickListener on this fragment, or shows a single
 * non-clickable placeholder when the list is null or empty. onAuthnStart requests data with no
 * arguments.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import support.text.format.util.MessageFormatUtils;
import support.app.medications.legacy.ui.listeners.DiluentClickListener;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedicationDiluent;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.util.List;

/** The Fragment used to view the list of diluents **/
public class DiluentListFragment extends CuraAuthnFragment
{
    public TaskUpdate mTaskUpdate;
    public transient OnDrawerListener mDrawerCallback;
    /**
     * Required host callback; onAttach throws if the activity does not implement it.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Always non-null after onCreate succeeds, unlike the comments screen where a missing listener
     * means read-only.
     */
    public AdminUpdateVerifier.VerificationCompleteListener mVerificationCompleteListener;

    public DiluentListFragment()
    {
        TAG = DiluentListFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_DILUENTS_READ";
    }

    /**
     * Create the arguments Bundle object needed
     * to launch the fragment
     * @param taskUpdate      The medication that needs the diluent added to the additive
     * @param verificationCompleteListener The VerificationCompleteListener to be called when verification completes
     * @return a bundle containing the necessary attributes
     */
    public static Bundle buildArguments(final TaskUpdate taskUpdate,
                                                        final AdminUpdateVerifier.VerificationCompleteListener verificationCompleteListener)
                                                throws IllegalArgumentException
    {
        // All three values are required here; onCreate checks the task update and listener again
        // after reading them back.
        if (taskUpdate == null || taskUpdate.medAdminData == null || verificationCompleteListener == null)
        {
            throw new IllegalArgumentException("medAdminData and verificationCompleteListener must both be supplied");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CURA_MEDICATIONS_DILUENT_LIST_TASK_UPDATE", taskUpdate);
        bundle.putSerializable("CURA_MEDICATIONS_DILUENT_LIST_VERIFY_CALLBACK", verificationCompleteListener);
        return bundle;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // Fails at attach time with a ClassCastException whose message names the activity, rather
        // than failing later when the callback is first used.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected))
        {
            throw new ClassCastException(MessageFormatUtils.format(activity, " must implement OnFragmentSelected"));
        }

        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    @CallSuper
    public void onAuthnResume()
    {
        super.onAuthnResume();

        this.setDataRetrieved(true);
        this.setFragmentVisibility(true);

        getLifecycleActivity().invalidateOptionsMenu();

        this.notifyResponseReceivedListeners(DiluentListFragment.class);
    }

    @Override
    public void onAuthnStart()
    {
        super.onAuthnStart();
        // Requests data each time the authenticated fragment starts, passing DataArgs.NONE.
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void onCreate(final Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        // Skips argument parsing while the activity is finishing, leaving both fields null.
        if (getLifecycleActivity().isFinishing())
        {
            return;
        }

        Bundle arguments = getArguments();
        if(arguments == null)
        {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        // Plain casts without instanceof checks: a wrong-typed entry throws ClassCastException,
        // while a missing one yields null and is caught just below.
        mTaskUpdate = (TaskUpdate) arguments
                .getSerializable("CURA_MEDICATIONS_DILUENT_LIST_TASK_UPDATE");
        mVerificationCompleteListener = (AdminUpdateVerifier.VerificationCompleteListener) arguments
                .getSerializable("CURA_MEDICATIONS_DILUENT_LIST_VERIFY_CALLBACK");

        if (mTaskUpdate == null || mVerificationCompleteListener == null)
        {
            throw new IllegalArgumentException("mTaskUpdate and mVerificationCompleteListener must both be supplied");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstance)
    {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        // Inflated before the finishing check so a view is returned even when the activity is
        // closing.
        RecyclerView currentView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // Prevent updating activity if it's finishing
        if (getLifecycleActivity().isFinishing())
        {
            return currentView;
        }

        if(currentView == null)
        {
            throw new IllegalArgumentException("Could not create view");
        }

        // A new adapter per view creation, so rows are rebuilt from the cache each time the view
        // is recreated.
        ListArrayRecyclerAdapter recyclerAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());

        displayDiluents(currentView, recyclerAdapter);
        recyclerAdapter.setHasStableIds(true);

        currentView.setHasFixedSize(true);
        currentView.setAdapter(recyclerAdapter);
        currentView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        return currentView;
    }

    public final void displayDiluents(RecyclerView currentView, ListArrayRecyclerAdapter recyclerAdapter)
    {
        Logger.debug(TAG, "displayDiluents");
        // Leaves the adapter empty, with no placeholder row, when the cache has not been loaded
        // yet.
        if (getLifecycleActivity() == null || !CodeCache.isCached())
        {
            return;
        }

        List<MedicationDiluent> diluentList = CodeCache.getDiluents();
        if (diluentList != null && !diluentList.isEmpty())
        {
            for (MedicationDiluent diluent : diluentList)
            {
                // Null entries in the cached list are skipped rather than producing blank rows.
                if(diluent != null)
                {
                    // Each row keeps the diluent object itself alongside its display text.
                    ChoiceIndicatorListItem diluentListItem = new ChoiceIndicatorListItem(diluent.display, diluent, false);
                    recyclerAdapter.add(diluentListItem);
                }
            }

            // The click listener and divider decoration are added only when there are real diluent
            // rows.
            recyclerAdapter.setOnItemClickListener(new DiluentClickListener(this));

            currentView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
        }
        else
        {
            // An empty or null list gets one non-clickable placeholder row instead.
            TextListItem noDiluent = (TextListItem) new TextListItem(getString(R.string.no_item_to_display))
                    .setItemClickable(false);
            recyclerAdapter.add(noDiluent);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Only the drawer callback is cleared here; mCallback keeps its activity reference after
        // detach.
        mDrawerCallback = null;
    }

    @Override
    public void setupActionBar()
    {
        // Turns off the drawer indicator while this list is showing.
        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (getLifecycleActivity() != null)
        {
            final ActionBar supportActionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (supportActionBar != null)
            {
                String diluentTitle = getString(R.string.add_diluent_title);
                supportActionBar.setTitle(diluentTitle);
            }
        }
    }
}
