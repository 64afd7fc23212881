/*
 * Shows one Vaccine Information Statement (VIS) of an immunization administration in one of two
 * modes. With no VIS selected it is a chooser of statements not yet marked given. Otherwise it is
 * an editor showing the VIS name and its publish date. buildArguments supplies the mode flags, the
 * selected VIS, the MedAdminData and a save action, which onCreate reads back. Save or Delete
 * updates the matching entry in the administration's visInfoList, then calls the save action.
 * SaveCompleteListener leaves the screen when the save succeeds. The selected VIS and picked
 * publish date survive recreation through PatientContext storage, written in onSaveInstanceState
 * and read in onCreate.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.ImmunizationInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.VaccineInformationStatement;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Fragment that allows the user to edit or view the details of an individual VIS
 */
public class VISDetailFragment extends CuraAuthnFragment implements ActionMode2Option.Callback {

    /**
     * The VIS selected by the user prior to this fragment being created
     */
    public VaccineInformationStatement mSelectedVIS;
    /**
     * The list of VISs that have not been marked as given yet
     */
    public final ArrayList<VaccineInformationStatement> mAvailableVISs = new ArrayList<>();
    /**
     * Boolean that determines if the fragment should allow edits to the VIS detail
     */
    public boolean mEditable;

    /**
     * Boolean that determines if the fragment should allow adding a VIS.
     */
    public boolean mAddVIS;

    /**
     * The current VIS publish Date if provided.
     */
    public LocalDate mSelectedPublishDate;
    /**
     * The MedAdminData object allowing the user to modify a VIS
     */
    public MedAdminData mMedAdminData;

    /**
     * Deserialized from the arguments; receives the modified MedAdminData on Save and Delete.
     */
    public CodeListFragment.OnSaveAction<MedAdminData> mOnSaveAction;

    /**
     * Set only when the host activity implements OnDrawerListener and cleared in onDetach, so
     * every use null-checks it.
     */
    public transient OnDrawerListener mDrawerCallback;

    /**
     * View references are transient and rebuilt in onCreateView.
     */
    public transient RecyclerView mListView;
    public transient ListArrayRecyclerAdapter mAdapter;

    /**
     * The publish date row; its edited state decides whether Save is offered and whether Delete is
     * hidden.
     */
    public transient ModalListItem<DateTime> mPublishDateItem;
    /**
     * Contextual Save/cancel bar; its callbacks arrive in onPositiveClicked and onNegativeClicked.
     */
    public transient ActionMode2Option mActionMode2Option;

    /**
     * Required empty constructor
     */
    public VISDetailFragment() {
        TAG = VISDetailFragment.class.getSimpleName();
        // Checkpoint name logged with "LOAD" in onCreateView.
        mCheckpointName = "CURA_MEDS_VIS_READ";
    }

    /**
     * Build the arguments bundle for this fragment
     *
     * @param isEditable           Whether or not the VIS is editable
     * @param addMode              Whether the VIS detail shows the list of VIS that can be added.
     * @param selectedVIS          The VIS to display or modify. Can be null to allow the user to add the VIS.
     * @param medAdminData         The MedAdminData object to save a VIS against
     * @param onSaveCompleteAction The save action used to store the VIS changes
     *
     * @return a bundle to be passed towards a VISDetailFragment
     */
    public static Bundle buildArguments(final boolean isEditable, final boolean addMode,
                                        final VaccineInformationStatement selectedVIS, final MedAdminData medAdminData,
                                        final CodeListFragment.OnSaveAction<MedAdminData> onSaveCompleteAction)
            throws IllegalArgumentException {
        // An IV task is rejected along with missing data or save action. A null selectedVIS is
        // allowed and puts the fragment in chooser mode.
        if (medAdminData == null || onSaveCompleteAction == null || medAdminData.taskIndicators.iv) {
            throw new IllegalArgumentException(
                    "medAdminData and verificationCompleteListener must both be supplied and must not be an iv.");
        }

        final Bundle arguments = new Bundle();
        arguments.putBoolean("CURA_MEDICATIONS_VIS_DETAILS_EDITABLE", isEditable);
        arguments.putBoolean("CURA_MEDICATIONS_VIS_DETAILS_ADD_VIS", addMode);
        arguments.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS", selectedVIS);
        arguments.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_MED_ADMIN_DATA", medAdminData);
        arguments.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_SAVE_ACTION", onSaveCompleteAction);
        return AppUtils.createCleanBundle(arguments);
    }

    /**
     * Display the list of available VISs that can be added to the administration
     */
    public final void displayVISChooser() {
        Logger.debug(TAG, "displayVISChooser");
        // With nothing left to add, a single non-clickable placeholder row is shown and no click
        // listener is set.
        if (mAvailableVISs.isEmpty()) {
            mAdapter.add(new TextListItem(getString(R.string.no_item_to_display)).setItemClickable(false));
        } else {
            final ArrayList<IListItem> listItems = new ArrayList<>();
            for (VaccineInformationStatement vis : mAvailableVISs) {
                // Null entries are skipped rather than shown as empty rows.
                if (vis != null) {
                    // Each row carries its VIS as data, which VisItemClickListener reads back;
                    // false means the row starts unselected.
                    listItems.add(new ChoiceIndicatorListItem(vis.display, vis, false));
                }
            }
            mAdapter.addAll(listItems);
            mAdapter.setOnItemClickListener(new VisItemClickListener(this));

            mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
        }
    }

    /**
     * Displays the VIS editor
     */
    public final void displayVISEditor() {
        Logger.debug(TAG, "displayVISEditor");
        ArrayList<IListItem> items = new ArrayList<>();

        mListView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        // Requires mSelectedVIS to be non-null. It is called from onCreateView in editor mode and
        // from VisItemClickListener after it sets the selection.
        final DetailsTitleListItem visNameItem = (DetailsTitleListItem) new DetailsTitleListItem(mSelectedVIS.display, null).setItemClickable(false);
        items.add(visNameItem);

        final PublishDateItemListener publishDateChangeListener =
                new PublishDateItemListener(this);
        // A date already picked or restored is kept; the VIS's stored date is used only when none
        // exists.
        if (mSelectedPublishDate == null) {
            mSelectedPublishDate = mSelectedVIS.publishedDate;
        }
        // The row is first built with the VIS's stored date, then overwritten just below with the
        // selected date. The picker cannot go past today.
        mPublishDateItem = new ModalListItem<>(getString(R.string.published),
                mSelectedVIS.publishedDate == null
                        ? null
                        : TimeCalculator.getDateString(getLifecycleActivity(), mSelectedVIS.publishedDate),
                ValueListItem.ValueRequiredness.REQUIRED,
                DialogUtils.getDateTimePickerDialog(getLifecycleActivity(),
                        new PublishDatePickerListener(this),
                        DialogUtils.DateTimePickerType.DATE_PICKER,
                        DialogUtils.DateLimit.MAX_TODAY),
                publishDateChangeListener);

        // For example, after recreation with a restored picked date, the row shows that date
        // rather than the VIS's original one.
        mPublishDateItem.setData(mSelectedPublishDate == null ?
                null : TimeCalculator.getDateString(getLifecycleActivity(), mSelectedPublishDate));

        // Only in editable mode does tapping the row open the date picker.
        items.add(mPublishDateItem.setItemClickable(mEditable));

        // Replacing all rows swaps out the chooser list when a VIS is picked from it.
        mAdapter.replaceAll(items);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        // Content comes from the arguments, so the fragment is marked as retrieved and visible at
        // once. The menu is then rebuilt.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getLifecycleActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(VISDetailFragment.class);
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is set up for a finishing activity; onCreateView makes the same check.
        if (getLifecycleActivity().isFinishing()) {
            return;
        }

        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        // A VIS saved by onSaveInstanceState takes precedence over the one in the arguments only when
        // state is being restored. It is removed right after reading; otherwise it is discarded.
        if (savedInstanceState != null && PatientContext.isContextStorageObjectSet("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS", VaccineInformationStatement.class)) {
            mSelectedVIS = PatientContext.getContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS", VaccineInformationStatement.class);

            PatientContext.removeContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS");

            if (PatientContext.isContextStorageObjectSet("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE", LocalDate.class)) {
                mSelectedPublishDate = PatientContext.getContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE", LocalDate.class);
                PatientContext.removeContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE");
            }
        } else {
            // A fresh start discards any entries a previous instance left in storage, so they
            // cannot override the arguments.
            PatientContext.removeContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS");
            PatientContext.removeContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE");
            mSelectedVIS = (VaccineInformationStatement) arguments.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS");
        }
        mEditable = arguments.getBoolean("CURA_MEDICATIONS_VIS_DETAILS_EDITABLE", false);
        mAddVIS = arguments.getBoolean("CURA_MEDICATIONS_VIS_DETAILS_ADD_VIS", false);
        mMedAdminData = (MedAdminData) arguments.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_MED_ADMIN_DATA");
        mOnSaveAction = (CodeListFragment.OnSaveAction<MedAdminData>) arguments.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_SAVE_ACTION");

        // Checked again here because the values are read back from the bundle, which may not have
        // come from buildArguments.
        if (mMedAdminData == null || mOnSaveAction == null) {
            throw new IllegalArgumentException("mMedAdminData and mOnSaveAction must both be supplied");
        }

        // Cache the items we need to show in the case of mSelectedVIS being null
        if (mSelectedVIS == null) {
            // Assumes the chain up to givenInfo is non-null; only immunizationInfo and its list
            // are null-checked.
            final ImmunizationInfo immunization = mMedAdminData.medAdministrationCharting.medEventAdmin
                    .givenInfo.immunizationInfo;
            if (immunization != null && immunization.visInfoList != null) {
                for (VaccineInformationStatement vis : immunization.visInfoList) {
                    // Statements already given are left out, e.g. a list of three with one given
                    // yields two chooser rows.
                    if (!vis.given) {
                        mAvailableVISs.add(vis);
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Only display the delete button if we have an existing VIS that is not being saved
        if (mEditable && !mAddVIS && (mPublishDateItem == null || !mPublishDateItem.isEdited()) && (
                mDrawerCallback == null || !mDrawerCallback.isDrawerOpen())) {
            // Re-evaluated on each invalidateOptionsMenu call, such as after a VIS is chosen or a
            // date is picked.
            inflater.inflate(R.menu.remove_item, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        // Inflated before the finishing check so a view is returned in either case.
        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // don't do anything if we are finishing.
        if (getLifecycleActivity().isFinishing()) {
            return mListView;
        }
        if (mListView == null) {
            throw new IllegalArgumentException("Could not create view");
        }

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        // Titled "vaccine statement" with a Save positive action; this fragment is the callback.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity)getLifecycleActivity(), this,
                getString(R.string.vaccine_statement), getString(R.string.save));

        // No selected VIS means chooser mode, which only makes sense when editing is allowed.
        if (mSelectedVIS == null) {
            if (!mEditable) {
                throw new IllegalArgumentException("Cannot add a VIS when not editable.");
            }
            displayVISChooser();
        } else {
            displayVISEditor();
        }
        return mListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onNegativeClicked() {
        // Cleared before going back so onSaveInstanceState does not store a VIS for a screen being
        // abandoned.
        mSelectedVIS = null;
        final ComponentActivity activity = getLifecycleActivity();
        AppUtils.hideKeyboard(activity);
        activity.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // handle item selection
        final int id = item.getItemId();
        if (id == R.id.remove_item) {
            // Remove this VIS from the record and save
            final IonActivity ionActivity = getIonActivity();
            if (ionActivity != null) {
                // Mark this as not given and save back to the charting.
                for (VaccineInformationStatement vis : mMedAdminData.medAdministrationCharting
                        .medEventAdmin.givenInfo.immunizationInfo.visInfoList) {
                    if (mSelectedVIS.vaccineInformationStatementCd == vis.vaccineInformationStatementCd) {
                        vis.given = false;
                        break;
                    }
                }
                // Code, free text and comments are null because everything travels in the
                // MedAdminData passed as the return model.
                mOnSaveAction.onSave(ionActivity, mMedAdminData, null, null, null, new SaveCompleteListener(this));
            }
        }

        // The superclass is still called after handling the remove item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveClicked() {
        final IonActivity ionActivity = getIonActivity();
        if (ionActivity == null) {
            return;
        }
        // Mark this as given and save back to the charting.
        for (VaccineInformationStatement vis :
                mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.immunizationInfo.visInfoList) {
            // The matching entry takes mSelectedPublishDate, which can be null when none was
            // picked and the VIS had none.
            if (mSelectedVIS.vaccineInformationStatementCd == vis.vaccineInformationStatementCd) {
                vis.given = true;
                vis.publishedDate = mSelectedPublishDate;
                break;
            }
        }
        mOnSaveAction.onSave(ionActivity, mMedAdminData, null, null, null, new SaveCompleteListener(this));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in PatientContext rather than outState; onCreate reads these back only when
        // savedInstanceState is non-null.
        if (mSelectedVIS != null) {
            PatientContext.putContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS", mSelectedVIS);
        }
        if (mSelectedPublishDate != null) {
            PatientContext.putContextStorageObject("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE", mSelectedPublishDate);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // Hides the Save bar when the fragment stops, so it does not outlive the screen.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Left empty; the drawer indicator is disabled in setupActionBar instead.
     */
    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (mEditable && mActionMode2Option != null) {
            // An open drawer hides the Save bar even when saving would be allowed.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                // Since && binds tighter than ||, this reads (add mode and a VIS chosen) or (edit
                // mode and the date row edited). For example, in add mode Save appears once a VIS
                // is picked from the chooser; in edit mode it appears only after the date changes.
                final boolean showOption =
                        mAddVIS && mSelectedVIS != null || !mAddVIS && mPublishDateItem != null && mPublishDateItem.isEdited();

                if (showOption) {
                    mActionMode2Option.showActionMode(this);
                    mActionMode2Option.enablePositiveOption(true);
                } else {
                    mActionMode2Option.hideActionMode(true, this);
                }
            }
        }

        if (getLifecycleActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Plural title while the chooser is shown, singular once a VIS is selected.
                actionBar.setTitle(getString(mSelectedVIS == null ? R.string.vaccine_statements : R.string.vaccine_statement));
            }
        }
    }

    /**
     * Holds the fragment weakly so a slow save does not keep it alive.
     */
    public static class SaveCompleteListener implements CodeListFragment.OnSaveCompleteListener {
        public final WeakReference<VISDetailFragment> mVISDetailFragment;

        public SaveCompleteListener(final VISDetailFragment visDetailFragment) {
            mVISDetailFragment = new WeakReference<>(visDetailFragment);
        }

        @Override
        public void onSaveComplete(final boolean saveResult) {
            final VISDetailFragment visDetailFragment = mVISDetailFragment.get();
            if (visDetailFragment == null) {
                Logger.debug(SaveCompleteListener.class.getSimpleName(), "VISDetailFragment is out of scope in onSaveComplete.");
                return;
            }

            final ComponentActivity activity = visDetailFragment.getLifecycleActivity();
            if (activity == null) {
                Logger.debug(SaveCompleteListener.class.getSimpleName(), "VISDetailFragment is no longer attached to an activity.");
                return;
            }

            // A failed save leaves the user on the screen. A successful one clears the selection
            // and goes back.
            if (saveResult) {
                visDetailFragment.mSelectedVIS = null;
                AppUtils.hideKeyboard(activity);
                activity.onBackPressed();
            }
        }
    }

    /**
     * Choosing a statement from the chooser opens its editor.
     */
    public static class VisItemClickListener implements ListArrayRecyclerAdapter.OnItemClickListener {
        public final WeakReference<VISDetailFragment> mFragment;

        public VisItemClickListener(final VISDetailFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(final com.ixravio.cura.ui.elements.IItem.ViewHolder holder, final IListItem item) {
            final VISDetailFragment fragment = mFragment.get();
            // Rows without VIS data are ignored, as are clicks after the fragment is gone or
            // detached.
            if (fragment == null || fragment.getLifecycleActivity() == null || !(item.getData() instanceof VaccineInformationStatement)) {
                return;
            }
            fragment.mSelectedVIS = (VaccineInformationStatement) item.getData();
            fragment.displayVISEditor();
            // Rebuilds the menu, since the delete item depends on the new state.
            fragment.getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Keeps the picked publish date for Save.
     */
    public static class PublishDateItemListener implements DialogUtils.OnDialogSelectionListener<DateTime> {
        public final WeakReference<VISDetailFragment> mFragment;

        public PublishDateItemListener(final VISDetailFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSelected(final com.ixravio.cura.utils.SerializablePair<String, DateTime> dialogSelection) {
            final VISDetailFragment fragment = mFragment.get();
            if (fragment == null || dialogSelection == null) {
                return;
            }
            // The time part is dropped by converting to LocalDate, and a null selection clears the
            // date. The menu is rebuilt because the row's edited state hides Delete.
            fragment.mSelectedPublishDate = dialogSelection.second == null ? null : dialogSelection.second.toLocalDate();
            if (fragment.getLifecycleActivity() != null) {
                fragment.getLifecycleActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Seeds the publish date picker with the chosen or stored date.
     */
    public static class PublishDatePickerListener implements DialogUtils.SavedDateTime {
        /**
         * Transient, so it is null after deserialization; getSavedDateTime checks for that.
         */
        public final transient WeakReference<VISDetailFragment> mFragment;

        public PublishDatePickerListener(final VISDetailFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public DateTime getSavedDateTime() {
            final VISDetailFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null) {
                return null;
            }
            // Picked date first, then the VIS's stored date, else null. For example, with no
            // picked date and a stored date, the picker starts at the start of that stored day.
            final LocalDate date = fragment.mSelectedPublishDate != null ? fragment.mSelectedPublishDate
                    : fragment.mSelectedVIS == null ? null : fragment.mSelectedVIS.publishedDate;
            return date == null ? null : date.toDateTimeAtStartOfDay();
        }
    }
}
