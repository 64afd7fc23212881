/*
 * Shows the alpha response options of one DiscreteInfo as a single-choice list and pushes the
 * picked option through admin update verification. buildArguments checks and bundles the inputs,
 * and onCreate reads them back and sets the starting selection. onCreateView fills the adapter
 * through displayAlphaResponseList and scrolls to the checked row. A row click writes the option's
 * nomenclatureId into the matching DiscreteInfo of the TaskUpdate and starts AdminUpdateVerifier.
 * InternalVerifyListener hands the result to the caller's listener and navigates back when the
 * caller accepts it. mSelectedValue is shared by onCreate, the list build, the click handler and
 * onSaveInstanceState.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.AlphaResponseDta;
import com.ixravio.cura.medications.legacy.datamodel.common.DiscreteInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.LastChangedIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.datamodel.response.UpdateResponse;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for selection of the alpha response list.
 */
public class AlphaDTASelectFragment extends CuraAuthnFragment {

    /**
     * Used to notify the attached activity's drawer of state changes.
     */
    public transient OnDrawerListener mDrawerCallback;

    public boolean mItemSelectionOptional;
    /**
     * The DiscreteInfo whose alpha response list is shown; its taskAssayCd is the key used to find
     * the matching entry inside mTaskUpdate.
     */
    public DiscreteInfo mDiscreteInfo;
    /**
     * Edited in place by processSelection and then handed to AdminUpdateVerifier.
     */
    public TaskUpdate mTaskUpdate;
    /**
     * The caller's listener; its boolean result decides whether this screen closes after
     * verification.
     */
    public AdminUpdateVerifier.VerificationCompleteListener mVerificationCompleteListener;
    /**
     * nomenclatureId of the checked option, or null when nothing is checked.
     */
    public Long mSelectedValue;

    //region External Interactions

    public AlphaDTASelectFragment() {
        TAG = AlphaDTASelectFragment.class.getSimpleName();
        // Logged with "LOAD" each time onCreateView runs.
        mCheckpointName = "CURA_MEDS_ALPHARESPONSELIST_READ";
    }

    /**
     * Build the arguments required for this fragment.
     *
     * @param discreteInfo               the selected alpha response list item.
     * @param taskUpdate                 taskUpdate 'DiscreteInfo' updated for the selected alpha response list item
     * @param verifyCallback             callback to return the taskUpdate with its updated 'discreteInfo'
     * @param isItemSelectionOptional    if true item selection is not required otherwise it is.
     * @return Bundled arguments.
     */
    public static Bundle buildArguments(DiscreteInfo discreteInfo, TaskUpdate taskUpdate, AdminUpdateVerifier.VerificationCompleteListener verifyCallback, boolean isItemSelectionOptional) {
        // medAdminData is required as well, because processSelection reads the discrete info list
        // through it.
        if(discreteInfo == null || taskUpdate == null || taskUpdate.medAdminData == null || verifyCallback == null) {
            throw new IllegalArgumentException("DiscreteInfo, TaskUpdate and VerificationCompleteListener callback must be supplied");
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable("CuraBundleParameter", discreteInfo);
        arguments.putSerializable("CURA_MEDICATIONS_ALPHA_REASON_TASK_UPDATE", taskUpdate);
        arguments.putSerializable("CURA_MEDICATIONS_ALPHA_REASON_VERIFY_CALLBACK", verifyCallback);
        arguments.putBoolean("CURA_MEDICATIONS_DTA_SELECTION_OPTIONAL", isItemSelectionOptional);

        return AppUtils.createCleanBundle(arguments);
    }
    //endregion

    //region Authn Hooks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is finishing, the arguments are never read, so every field stays null.
        if (getLifecycleActivity().isFinishing()) {
            return;
        }

        Bundle args = getArguments();
        mItemSelectionOptional = args.getBoolean("CURA_MEDICATIONS_DTA_SELECTION_OPTIONAL");
        mDiscreteInfo = (DiscreteInfo)args.getSerializable("CuraBundleParameter");
        mTaskUpdate = (TaskUpdate) args.getSerializable("CURA_MEDICATIONS_ALPHA_REASON_TASK_UPDATE");
        mVerificationCompleteListener = (AdminUpdateVerifier.VerificationCompleteListener) args.getSerializable("CURA_MEDICATIONS_ALPHA_REASON_VERIFY_CALLBACK");

        // Repeats the buildArguments checks, so a bundle built without that method still fails at
        // once.
        if(mDiscreteInfo == null || mTaskUpdate == null || mTaskUpdate.medAdminData == null || mVerificationCompleteListener == null) {
            throw new IllegalArgumentException("Arguments are not valid");
        }

        // A selection saved before recreation, such as a rotation, wins over the value stored on
        // the DiscreteInfo. A saved null also wins and leaves no row checked.
        if(savedInstanceState != null && savedInstanceState.containsKey("CURA_MEDICATIONS_DTA_SELECTED")) {
            mSelectedValue = (Long) savedInstanceState.getSerializable("CURA_MEDICATIONS_DTA_SELECTED");
        } else {
            mSelectedValue = mDiscreteInfo.alphaResponseValue;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // While finishing, the RecyclerView is returned without an adapter or layout manager.
        if (getLifecycleActivity().isFinishing()) {
            return rootView;
        }

        if (rootView == null) {
            throw new IllegalArgumentException("Could not create view or arguments passed were null");
        }

        ListArrayRecyclerAdapter checkableListArrayAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());

        // The adapter is filled before it is attached to the view. The returned position is the
        // row to scroll to.
        int scrollPos = displayAlphaResponseList(rootView, checkableListArrayAdapter);

        checkableListArrayAdapter.setHasStableIds(true);
        rootView.setHasFixedSize(true);
        rootView.setAdapter(checkableListArrayAdapter);
        rootView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        // displayAlphaResponseList returns -1 (NO_POSITION) when options exist but none matches
        // the selection, so no scroll happens; in every other case it returns a row index.
        if(scrollPos != RecyclerView.NO_POSITION) {
            rootView.scrollToPosition(scrollPos);
        }

        return rootView;
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // Both flags are set before listeners are told that a response for this fragment has
        // arrived.
        setDataRetrieved(true);
        setFragmentVisibility(true);

        // Update menu items
        getLifecycleActivity().invalidateOptionsMenu();

        notifyResponseReceivedListeners(AlphaDTASelectFragment.class);
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null){
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        // Change title depending on the discrete info
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The title comes from the same DTA display text used for the list's title row.
                actionBar.setTitle(mDiscreteInfo.discreteTaskAssayReferenceInfo.display);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate under the same key, so the checked row survives recreation.
        outState.putSerializable("CURA_MEDICATIONS_DTA_SELECTED", mSelectedValue);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The drawer callback is kept only when the activity implements OnDrawerListener, and it
        // is cleared again in onDetach.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mDrawerCallback = null;
    }
    //endregion

    //region Building View

    public final int displayAlphaResponseList(RecyclerView rootView, ListArrayRecyclerAdapter checkableListArrayAdapter) {
        Logger.debug(TAG, "displayAlphaResponseList");

        // With no activity nothing is added to the adapter, and 0 is returned.
        if(getLifecycleActivity() == null) {
            return 0;
        }

        // A missing or empty option list shows one text row. No click listener is set in that
        // case, and 0 is returned.
        if (mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo == null ||
                mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.alphaResponseList == null ||
                mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.alphaResponseList.isEmpty()) {
            checkableListArrayAdapter.add(new TextListItem(getString(R.string.no_item_to_display)));
        } else {
            // Add title
            checkableListArrayAdapter.add(new DetailsTitleListItem(mDiscreteInfo.discreteTaskAssayReferenceInfo.display, null, 0)
                .setItemClickable(false));

            ArrayList<AlphaResponseDta> alphaResponseDtas = mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartInfo.alphaResponseList;
            // Stays -1 when no option matches mSelectedValue.
            int selectedOption = -1;
            for (int i = 0; i < alphaResponseDtas.size(); i++) {

                AlphaResponseDta alphaResponseDta = alphaResponseDtas.get(i);
                // Null entries are skipped and take no row, so row positions can differ from list
                // indexes.
                if(alphaResponseDta == null) {
                    continue;
                }

                // Each row starts unchecked and carries the nomenclatureId as its data; the click
                // handler reads that value back through getData.
                ChoiceIndicatorListItem<Long> optionItem = new ChoiceIndicatorListItem<>(alphaResponseDta.display, alphaResponseDta.nomenclatureId, false);
                checkableListArrayAdapter.add(optionItem);

                // The null check comes first, so with no current selection no row is checked.
                if(mSelectedValue != null && mSelectedValue == alphaResponseDta.nomenclatureId) {
                    // Example: with options A, B and C and B selected, the rows are title 0, A 1
                    // and B 2. The count after adding B is 3, which gives position 2.
                    selectedOption = checkableListArrayAdapter.getItemCount() - 1; // Row just added, after the Title
                    optionItem.setChecked(true);
                }
            }
            // Only option rows respond to clicks, since the title row is set not clickable. Each
            // click replaces the selection and starts verification at once.
            checkableListArrayAdapter.setOnItemClickListener((holder, item) -> {
                mSelectedValue = (Long) item.getData();
                processSelection();
            });

            // The divider decoration is added only when real options are listed.
            rootView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

            return selectedOption;
        }

        return 0;
    }
    //endregion

    //region Verification

    /**
     * Sequence of actions to run when an option is selected needed to be verified
     */
    public void processSelection() {
        // Without an IonActivity, nothing is written into the TaskUpdate and no verification
        // starts.
        IonActivity ionActivity = getIonActivity();
        if(ionActivity == null) {
            return;
        }

        // Find the DiscreteInfo in the collection
        List<DiscreteInfo> discreteInfoList = mTaskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.discreteInfoList;
        if(discreteInfoList != null) {
            for (DiscreteInfo discreteInfo : discreteInfoList) {
                // Only the first entry with the same taskAssayCd is updated. If none matches, the
                // TaskUpdate is verified unchanged.
                if (discreteInfo.taskAssayCd == mDiscreteInfo.taskAssayCd) {
                    discreteInfo.alphaResponseValue = mSelectedValue;
                    break;
                }
            }
        }

        //Build Empty Last Changed Indicators
        LastChangedIndicators lastChangedIndicators = new LastChangedIndicators();

        // Verify the selection
        AdminUpdateVerifier.verifyAdminUpdates(ionActivity, mTaskUpdate, lastChangedIndicators, new InternalVerifyListener(this));
    }

    /**
     * Passes the verification result on to the caller and navigates back when it is accepted.
     */
    public static class InternalVerifyListener implements AdminUpdateVerifier.VerificationCompleteListener {
        public final String TAG = InternalVerifyListener.class.getSimpleName();

        /**
         * Weak, so the fragment can be collected while verification is still running.
         */
        public final WeakReference<AlphaDTASelectFragment> mAlphaDTASelectFragment;

        public InternalVerifyListener(AlphaDTASelectFragment alphaDTASelectFragment) {
            mAlphaDTASelectFragment = new WeakReference<>(alphaDTASelectFragment);
        }
        @Override
        public boolean onVerificationComplete(UpdateResponse response) {
            AlphaDTASelectFragment alphaDTASelectFragment = mAlphaDTASelectFragment.get();
            // Returns false when the fragment has been collected or has lost its activity, and the
            // caller's listener is then never called.
            if (alphaDTASelectFragment == null) {
                Logger.debug(TAG, "AlphaDTASelectFragment is out of scope in onVerificationComplete.");
                return false;
            }

            // If the fragment is active, pop the select fragment and verify admin updates
            ComponentActivity fragmentActivity = alphaDTASelectFragment.getLifecycleActivity();
            if (fragmentActivity == null) {
                Logger.debug(TAG, "AlphaDTASelectFragment is no longer attached to an activity");
                return false;
            }

            // Return the results to the encapsulating activity
            if(alphaDTASelectFragment.mVerificationCompleteListener.onVerificationComplete(response)) {
                // Go back
                fragmentActivity.onBackPressed();
                return true;
            }

            return false;
        }
    }
    //endregion
}
