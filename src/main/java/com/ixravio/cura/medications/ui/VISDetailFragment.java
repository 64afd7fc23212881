/*
 * Shows one vaccine information statement for a medication activity and lets the user add one or
 * change its published date. With no statement selected, it lists the chartable available
 * statements. Tapping one sends an update marking it given, which is saved outright only when its
 * published date is already valid. An unsaved reply swaps in the returned activity and statements
 * and redraws the list as an editor. The editor has a title and a published-date row whose picker
 * stores a pending date, and Save sends that date. The remove menu item sends given as false, and
 * each saved update that succeeds clears the selection and navigates back.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.VaccineInformationStatement;
import com.ixravio.cura.medications.datamodel.common.VaccineStatements;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Receives Save and Cancel from the action mode through ActionMode2Option.Callback; the fields
 * below hold the state shared by the chooser and editor phases.
 */
public class VISDetailFragment extends CuraAuthnFragment implements ActionMode2Option.Callback {
    private transient RecyclerView mListView;
    private transient ListArrayRecyclerAdapter mAdapter;
    private transient ActionMode2Option mActionMode2Option;
    private transient OnDrawerListener mDrawerCallback;
    /**
     * Both flags come only from the arguments, even on restore; mAddVIS is true when no statement
     * was passed in and stays true after one is chosen.
     */
    private boolean mEditable;
    private boolean mAddVIS;
    private String mActivityId;
    /**
     * Null while choosing; set by a tap in the chooser or from arguments or saved state, and
     * replaced by the matching given statement after an unsaved update.
     */
    private VaccineInformationStatement mSelectedVIS;
    /**
     * Pending published date that Save sends; it starts as the statement's stored date, changes
     * when a new day is picked, and is kept across recreation.
     */
    private LocalDate mSelectedPublishDate;

    /**
     * Read only from arguments in onCreate and replaced by the update listener with the statements
     * returned in the activity.
     */
    private VaccineStatements mVaccineStatements;
    /**
     * Null until the editor is shown; the menu and action-mode checks treat a null item as not
     * edited.
     */
    private transient ModalListItem<DateTime> mPublishDateItem;

    /**
     * Defining an argument creator for Fragment creation.
     *
     * @param editable If this fragment can be edited
     * @param activityId The value of the Coded Immunization and/or Allergy Resource Activity.
     * @param selectedVIS The VaccineInformationStatement item displayed in the fragment.
     * @param vaccineStatements The {@link VaccineStatements} object
     *
     * @return The argument bundle used for Fragment creation.
     *
     * @throws IllegalArgumentException If the vaccineStatement is null.
     */
    public static Bundle buildArguments(final boolean editable, final String activityId, final VaccineInformationStatement selectedVIS,
                                        final VaccineStatements vaccineStatements) throws IllegalArgumentException {
        // Only vaccineStatements is checked; a null selectedVIS is allowed and means add mode.
        if (vaccineStatements == null) {
            throw new IllegalArgumentException("vaccineStatements must be supplied.");
        }

        final Bundle arguments = new Bundle();
        arguments.putBoolean("CURA_MEDICATIONS_VIS_DETAILS_EDITABLE", editable);
        // Add mode is derived here rather than passed in, so it always matches whether a statement
        // was supplied.
        arguments.putBoolean("CURA_MEDICATIONS_VIS_DETAILS_ADD_VIS", selectedVIS == null);
        arguments.putString("CURA_MEDICATIONS_VIS_DETAILS_ACTIVITY_ID", activityId);
        arguments.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS", selectedVIS);
        arguments.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_VACCINE_STATEMENTS", vaccineStatements);
        return AppUtils.createCleanBundle(arguments);
    }

    public VISDetailFragment() {
        // TAG is used for logging, and mCheckpointName is logged with LOAD when the view is
        // created.
        TAG = "VISDetailFragment";
        mCheckpointName = "CURA_MEDS_VIS_READ";
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Only a host implementing OnDrawerListener is used for drawer checks; otherwise the
        // callback stays null and every drawer check treats the drawer as closed.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // Resuming marks the data as retrieved and the fragment as visible, then rebuilds the menu
        // so the remove item reflects the current edit and drawer state.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getActivity().invalidateOptionsMenu();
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

        // A finishing host skips argument parsing and leaves the fields null; onCreateView also
        // returns the bare list in that case.
        if (getActivity().isFinishing()) {
            return;
        }

        final Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        /*
         * Check for state restoration, prefer saved state over arguments.
         */
        if (savedInstanceState != null) {
            // Saved state wins for the values that change while the fragment is in use; the picked
            // date exists only in saved state.
            mActivityId = savedInstanceState.getString("CURA_MEDICATIONS_VIS_DETAILS_ACTIVITY_ID");
            mSelectedVIS = (VaccineInformationStatement) savedInstanceState.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS");
            mSelectedPublishDate = (LocalDate) savedInstanceState.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE");
        } else {
            mActivityId = arguments.getString("CURA_MEDICATIONS_VIS_DETAILS_ACTIVITY_ID");
            mSelectedVIS = (VaccineInformationStatement) arguments.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS");
        }

        // Editable, add mode and the statements are always taken from arguments, so they stay as
        // first supplied after recreation.
        mEditable = arguments.getBoolean("CURA_MEDICATIONS_VIS_DETAILS_EDITABLE", false);
        mAddVIS = arguments.getBoolean("CURA_MEDICATIONS_VIS_DETAILS_ADD_VIS", false);
        mVaccineStatements = (VaccineStatements) arguments.getSerializable("CURA_MEDICATIONS_VIS_DETAILS_VACCINE_STATEMENTS");

        if (mVaccineStatements == null) {
            throw new IllegalArgumentException("mVaccineStatements must be supplied");
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Remove is offered only for an existing statement in an editable view, before the date
        // has been edited and while the drawer is closed; updatePublishDate rebuilds the menu so
        // this is checked again after a new date is picked.
        if (mEditable && !mAddVIS && (mPublishDateItem == null || !mPublishDateItem.isEdited())
                && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen())) {
            inflater.inflate(R.menu.remove_item, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        if (getActivity().isFinishing()) {
            return mListView;
        }

        if (mListView != null) {
            mAdapter = new ListArrayRecyclerAdapter(getActivity());
            mListView.setHasFixedSize(true);
            mListView.setAdapter(mAdapter);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The action mode, titled with the single-statement label, offers Save as its positive
            // option; setupActionBar decides when it is shown.
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), this, getString(R.string.vaccine_statement),
                    getString(R.string.save));

            // No statement means add mode, which requires an editable view; otherwise the editor
            // is shown directly.
            if (mSelectedVIS == null) {
                if (!mEditable) {
                    throw new IllegalArgumentException("Cannot add a VIS when not editable.");
                }

                displayVISChooser();
            } else {
                displayVISEditor();
            }
        } else {
            throw new IllegalArgumentException("Could not create view");
        }

        return mListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so a detached fragment keeps no reference to its host.
        mDrawerCallback = null;
    }

    @Override
    public void onNegativeClicked() {
        // Clearing the selection before going back matches the saved-update path in the listener.
        mSelectedVIS = null;
        final FragmentActivity activity = getActivity();
        AppUtils.hideKeyboard(activity);
        activity.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Removing sends given as false with save set, so on success the listener clears the
        // selection and leaves the screen.
        if (item.getItemId() == R.id.remove_item) {
            final IonActivity ionActivity = getIonActivity();
            if (ionActivity != null) {
                sendActivityUpdate(ionActivity, mActivityId, mSelectedVIS.given.chartingDetailId, Boolean.toString(false), true);
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveClicked() {
        // Without an IonActivity nothing is sent.
        final IonActivity ionActivity = getIonActivity();
        if (ionActivity == null) {
            return;
        }

        // LocalDate.toString sends the date in ISO yyyy-MM-dd form; no date is sent as null.
        sendActivityUpdate(ionActivity, mActivityId, mSelectedVIS.publishedDate.chartingDetailId, mSelectedPublishDate == null ? null : mSelectedPublishDate.toString(), true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only the values that change in use are saved; onCreate restores these three in
        // preference to the arguments.
        super.onSaveInstanceState(outState);
        outState.putString("CURA_MEDICATIONS_VIS_DETAILS_ACTIVITY_ID", mActivityId);
        outState.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_VIS", mSelectedVIS);
        outState.putSerializable("CURA_MEDICATIONS_VIS_DETAILS_SELECTED_PUBLISH_DATE", mSelectedPublishDate);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // Hides the Save and Cancel action mode when the fragment stops.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
        // No target specific code required.
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator is always turned off on this detail screen.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        // Save shows when a statement has been picked in add mode, or when the existing
        // statement's date row reports an edit. Because && binds tighter than ||, the first clause
        // is the add case. An open drawer always hides it.
        if (mEditable && mActionMode2Option != null) {
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else if (mAddVIS && mSelectedVIS != null || (!mAddVIS && mPublishDateItem != null && mPublishDateItem.isEdited())) {
                mActionMode2Option.showActionMode(this);
                mActionMode2Option.enablePositiveOption(true);
            } else {
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        if (getActivity() != null) {
            final ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                // The plural title shows while the chooser is up, and the singular once a
                // statement is selected.
                actionbar.setTitle(getString(mSelectedVIS == null ? R.string.vaccine_statements : R.string.vaccine_statement));
            }
        }
    }

    private void displayVISChooser() {
        Logger.d(TAG, "displayVISChooser");

        // An empty list shows a single non-clickable placeholder and installs no click listener or
        // decoration.
        if (mVaccineStatements.availableVaccineInformationStatements.isEmpty()) {
            mAdapter.add(new TextListItem(getString(R.string.no_item_to_display)).setItemClickable(false));
            return;
        }

        final List<IListItem> data = new ArrayList<>();
        for (final VaccineInformationStatement statement : mVaccineStatements.availableVaccineInformationStatements) {
            // Null entries and statements whose given detail is not chartable are skipped.
            if (statement != null && statement.given.isChartable()) {
                data.add(new ChoiceIndicatorListItem(statement.display, statement, false));
            }
        }

        mAdapter.addAll(data);

        // Tapping a row stores its statement, then marks it given. If its published date is valid
        // the update is saved and the listener leaves the screen; otherwise the listener refreshes
        // and opens the editor.
        mAdapter.setOnItemClickListener((viewHolder, item) -> {
            // Set The selected item
            mSelectedVIS = (VaccineInformationStatement) ((ChoiceIndicatorListItem) item).getData();

            final IonActivity ionActivity = getIonActivity();
            if (ionActivity == null) {
                return;
            }

            sendActivityUpdate(ionActivity, mActivityId, mSelectedVIS.given.chartingDetailId, Boolean.toString(true), mSelectedVIS.publishedDate.valid);
        });
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
    }

    private void displayVISEditor() {
        Logger.d(TAG, "displayVISEditor");

        final List<IListItem> data = new ArrayList<>();

        // This runs again after each successful unsaved update, so the decoration is removed
        // before being added to avoid stacking copies when the factory returns the same instance.
        mListView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        data.add(new DetailsTitleListItem(mSelectedVIS.display, null).setItemClickable(false));

        // A date already picked or restored is kept; only a missing one falls back to the stored
        // published date.
        if (mSelectedPublishDate == null) {
            mSelectedPublishDate = mSelectedVIS.publishedDate.value;
        }

        // The row's initial text is the stored date, while the picker opens on the pending date,
        // or on now when there is none; the picked value goes to updatePublishDate.
        mPublishDateItem = new ModalListItem<>(getString(R.string.published), (mSelectedVIS.publishedDate.value == null ? null : TimeCalculator
                .getDateString(getActivity(), mSelectedVIS.publishedDate.value)), DetailUtils.getRequiredness(mSelectedVIS.publishedDate),
                DialogUtils.getDateTimePickerDialog(getActivity(), () -> {
                    if (mSelectedPublishDate == null) {
                        return new DateTime();
                    } else {
                        // The pending date becomes midnight of that day in the default zone, since
                        // hour and minute are zero.
                        return new DateTime(mSelectedPublishDate.getYear(), mSelectedPublishDate.getMonthOfYear(), mSelectedPublishDate.getDayOfMonth(),
                                0, 0);
                    }
                }, DialogUtils.DateTimePickerType.DATE_PICKER, DialogUtils.DateLimit.MAX_TODAY), returnValue -> updatePublishDate(returnValue));

        // The displayed text is then replaced with the pending date, so a restored pick is shown
        // rather than the stored value.
        mPublishDateItem.setData((mSelectedPublishDate != null ? TimeCalculator.getDateString(getActivity(), mSelectedPublishDate) : null));
        // The row can be tapped only when the view is editable and the published-date detail is
        // chartable.
        data.add(mPublishDateItem.setItemClickable(mEditable && mSelectedVIS.publishedDate.isChartable()));

        // replaceAll also removes the chooser rows when coming from add mode.
        mAdapter.replaceAll(data);
    }

    private void updatePublishDate(final SerializablePair returnValue) {
        // The second element of the pair carries the picked DateTime; a null value changes
        // nothing.
        final DateTime date = (DateTime) returnValue.second;
        if (date == null) {
            return;
        }
        // The time of day is dropped, so two picks on the same day compare equal and do not
        // rebuild the menu.
        final LocalDate newDate = new LocalDate(date);
        if (newDate.equals(mSelectedPublishDate)) {
            return;
        }

        mSelectedPublishDate = newDate;
        // Rebuilding the menu runs onCreateOptionsMenu again, so the remove item follows the
        // edited state.
        DetailUtils.safeInvalidateOptionsMenu(getActivity());
    }

    /**
     * Send an activity update request.
     *
     * @param ionActivity The IonActivity.
     * @param activityId The ID of the current Coded Immunization and/or Allergy Resource Activity.
     * @param chartingDetailId The ID of the charting detail.
     * @param value the value for the activity.
     * @param save the save status.
     */
    private void sendActivityUpdate(final IonActivity ionActivity, final String activityId, final String chartingDetailId, final String value, final boolean save) {
        // Each request gets its own listener carrying the same save flag, which decides whether
        // the reply refreshes the editor or leaves the screen.
        final InternalUpdateCompleteListener internalCompleteListener = new InternalUpdateCompleteListener(this, save);
        ActivityUpdater.update(ionActivity, internalCompleteListener, activityId, chartingDetailId, value, save);
    }

    /**
     * Internal updateComplete listener
     */
    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        /**
         * Weak, so a pending update does not keep a destroyed fragment alive; the class is static,
         * so it holds no hidden outer reference either.
         */
        private final WeakReference<VISDetailFragment> mVISDetailFragment;
        private final boolean mSave;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            final VISDetailFragment fragment = mVISDetailFragment.get();
            if (fragment == null) {
                Logger.a(InternalUpdateCompleteListener.class.getSimpleName(), "VISDetailFragment is out of scope in onSaveComplete.");
                return;
            }

            final FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                Logger.a(InternalUpdateCompleteListener.class.getSimpleName(), "VISDetailFragment is no longer attached to an activity.");
                return;
            }

            // A failed update does nothing and leaves the screen as it was.
            if (success) {
                if (!mSave) {
                    // An unsaved reply supplies the activity id and statements that later updates
                    // and lookups use.
                    fragment.mActivityId = medicationActivity.id;

                    fragment.mVaccineStatements = medicationActivity.chartingDetails.immunization.vaccineStatements;

                    // The selection is matched by id among the given statements; if none matches,
                    // the old statement object stays selected.
                    for (final VaccineInformationStatement vaccineInformationStatement : fragment.mVaccineStatements.givenVaccineInformationStatements) {
                        if (vaccineInformationStatement.id.equals(fragment.mSelectedVIS.id)) {
                            fragment.mSelectedVIS = vaccineInformationStatement;
                            break;
                        }
                    }

                    // Redrawing switches the list to the editor, and the menu is rebuilt for the
                    // new state.
                    fragment.displayVISEditor();
                    activity.invalidateOptionsMenu();

                } else {
                    // A saved update ends the flow: the selection is cleared and the screen is
                    // left.
                    fragment.mSelectedVIS = null;
                    AppUtils.hideKeyboard(activity);
                    activity.onBackPressed();
                }
            }
        }

        /**
         * @param visDetailFragment The calling Fragment
         */
        private InternalUpdateCompleteListener(final VISDetailFragment visDetailFragment, final boolean save) {
            mVISDetailFragment = new WeakReference<>(visDetailFragment);
            mSave = save;
        }
    }

    /**
     * Static entry that lets other code deliver a picked date to the private handler; it needs a
     * non-null fragment.
     */
    public static void handlePublishDatePicked(final VISDetailFragment fragment, final SerializablePair returnValue) {
        fragment.updatePublishDate(returnValue);
    }
}
