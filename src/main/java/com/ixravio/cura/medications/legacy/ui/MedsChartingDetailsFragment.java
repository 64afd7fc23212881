/*
 * Shows and edits the charting details of one medication administration task as a RecyclerView
 * list of rows built from MedAdminData. The working copy lives in PatientContext storage as a
 * TaskUpdate under CONTEXT_STORAGE_OBJECT_KEY plus the task id, and the fragment, its static save
 * actions and its row listeners all read and write that entry. An edit goes through a child
 * screen, a dialog or a checkbox and is passed to AdminUpdateVerifier; the shared DEFAULT
 * verification listener then writes the verified update back to storage and sets the save-enabled
 * marker. displayAdminDetails rereads storage, rebuilds every section in a fixed order, records
 * which required rows are still unsatisfied and refreshes the warning banners. Save sends the
 * stored update through AdminUpdateVerifier.saveAdminUpdates and leaves the screen on success,
 * while doneWithFragment clears the stored update when the user steps back or forward.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.Provider;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.SearchProvider;
import com.ixravio.cura.medications.legacy.datamodel.common.AdditionalChartingDiluent;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationIngredient;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationIngredientValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.AlternatingIngredientState;
import com.ixravio.cura.medications.legacy.datamodel.common.DiscreteInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.DiscreteTaskAssay;
import com.ixravio.cura.medications.legacy.datamodel.common.ImmunizationInfo;
import com.ixravio.cura.medications.legacy.datamodel.common.Ingredient;
import com.ixravio.cura.medications.legacy.datamodel.common.LastChangedIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminRoute;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration;
import com.ixravio.cura.medications.legacy.datamodel.common.NumericReference;
import com.ixravio.cura.medications.legacy.datamodel.common.PatientWeight;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.datamodel.common.TitrationIngredientValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.UserAdministrationIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.VaccineInformationStatement;
import com.ixravio.cura.medications.legacy.datamodel.response.UpdateResponse;
import com.ixravio.cura.medications.legacy.ui.elements.DTAListItem;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.medications.legacy.utils.DetailUtils;
import com.ixravio.cura.medications.ui.UserSearchFragment;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CuraAlertDialog;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.IRequiredFields;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Fragment for Medication Charting Details.
 */
public class MedsChartingDetailsFragment extends CuraAuthnFragment
{
    // Argument, bundle and context storage keys
    private static final String ARG_MED_ADMIN_DATA = "CuraBundleParameter";
    /**
     * Bundle key for the read-only flag. onCreate negates it into mEditable, so a bundle without
     * this key reads as false and the screen is editable.
     */
    private static final String ARG_READ_ONLY = "CURA_MEDS_CHARTING_DETAILS_READ_ONLY_FLAG";
    /**
     * Bundle key for the optional StepSequenceController. A null value stored here means the
     * screen stands alone, with Save in the action mode rather than a Back and Next bar.
     */
    private static final String STEP_SEQUENCE_CONTROL = "CURA_MEDS_CHARTING_DETAILS_SEQUENCE_CONTROL";
    /**
     * Prefix of the per-task storage key: the task id is appended, so task id 42 is stored under
     * this prefix followed by "42". onCreate, performVerify, the performed-by action,
     * displayAdminDetails and VerificationListeners all build the key the same way; if one of them
     * built it differently it would read or write a different entry.
     */
    private static final String CONTEXT_STORAGE_OBJECT_KEY = "CURA_MEDS_CHARTING_DETAILS_ADMIN_KEY";
    /**
     * Key of the save-enabled marker. It is not per task: VerificationListeners sets it after
     * storing a result, setupActionBar enables Save only while it is set, and doneWithFragment
     * removes it.
     */
    private static final String CONTEXT_STORAGE_OBJECT_KEY_SAVE_ENABLED = "CURA_MEDS_CHARTING_DETAILS_ENABLE_SAVE_BUTTON";
    /**
     * Bundle key for the remembered scroll position, written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String CHARTING_DETAILS_FIRST_VISIBLE_ITEM_INDEX = "CURA_CHARTING_DETAILS_FIRST_VISIBLE_ITEM_INDEX";
    /**
     * Key under which the user's UserAdministrationIndicators are stored; this file only reads it,
     * to decide whether the performed-by row can be changed.
     */
    private static final String CART_USER_ADMINISTRATION_INDICATORS = "CURA_MEDS_CART_USER_ADMINISTRATION_INDICATORS";

    // Shared listener for verification results.
    public static final AdminUpdateVerifier.VerificationCompleteListener smVerificationCompleteListener = VerificationListeners.DEFAULT;

    // RecyclerView variables
    public ListArrayRecyclerAdapter mAdapter;
    /**
     * Created in onCreateView. It stays null when the activity was already finishing at that
     * point, which is why the runnables and listeners below check it before use.
     */
    public transient ViewHolder mViewHolder;
    /**
     * First visible list position, kept across rebuilds and configuration changes. It is recorded
     * in onStop and on every getNextRequiredFieldIndex call, saved to the bundle, and used by
     * displayAdminDetails to scroll back after the adapter's rows are replaced.
     */
    public int        mFirstVisibleItemIndex;

    // Fragment arguments
    public MedAdminData mMedAdminData;
    /**
     * Starts true and is set from the inverted read-only argument in onCreate. Nearly every row
     * reads it to decide clickability, and it also gates the required-field indicator, the scroll
     * listener and the Save action mode.
     */
    public boolean               mEditable = true;
    /**
     * Non-null only when the screen is one step of a sequence. Then onCreateView wires the
     * Back/Next bar, onAuthnResume installs that bar as the toolbar, and onBackPressed asks the
     * controller before the base class.
     */
    public StepSequenceController mStepSequenceController;

    // ActionMode2Option Object used for displaying save button
    public transient ActionMode2Option    mActionMode2Option;
    /**
     * Host activity callback used to open child screens. It is set in onAttach and cleared in
     * onDetach, and RowClickListener ignores a click while it is null.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Only set when the host implements OnDrawerListener; setupActionBar uses it to match the
     * drawer indicator and to hide Save while the drawer is open.
     */
    public transient OnDrawerListener mDrawerCallback;

    /**
     * The update for this task as last read from storage. displayAdminDetails reloads it on every
     * redraw, because VerificationListeners stores the verifier's TaskUpdate in the entry's place;
     * after doneWithFragment removes the entry the reload yields null.
     */
    public TaskUpdate mTaskUpdate;

    // Notification Handles
    public Notification mUnsupportedDataNotification;
    /**
     * Banner handles, one per warning type. showNotifications removes each non-null handle and
     * nulls it before adding banners again, so the rebuild that runs after every edit does not
     * stack duplicate banners.
     */
    public Notification mAdditionalChartingNotification;
    public Notification mAlternatingIngredientNotification;
    public Notification mDetermineMedIntervalNotification;
    public Notification mFreetextDoseNotification;
    public Notification mUnderdoseNotification;
    public Notification mMissingWeightNotification;
    public Notification mOverdoseNotification;

    // Handler
    public final transient Handler mFIBMsgHandler = new Handler();

    // Indexes of the required fields that are not satisfied yet
    public final List<Integer> mRequiredItemIndexes = new ArrayList<>();

    /**
     * Completion listener shared by the edits made directly on this screen: alternating-ingredient
     * checkboxes, the date pickers, the bag number picker and Administer. Instead of leaving, it
     * redraws the list with the verified values. It holds the fragment only through a
     * WeakReference.
     */
    public final LocalCurrentFragmentSaveListener mLocalCurrentFragmentSaveListener = new LocalCurrentFragmentSaveListener(this);

    // Performed By user selected action
    public static final UserSearchFragment.OnUserSelectedAction<MedAdminData> smPerformedByUserSelectedAction =
            new UserSearchFragment.OnUserSelectedAction<MedAdminData>()
            {
                // Applies the chosen user as performer of this task's stored update, then hands a
                // hand-built response to the shared verification listener directly, with no call
                // to AdminUpdateVerifier. That listener's boolean is passed on to the user
                // search's completion listener.
                @Override
                public void onUserSelected( IonActivity ionActivity, SearchProvider userSelected,
                                            ICuraFragment.OnFragmentSelected callback,
                                            MedAdminData medAdminData,
                                            UserSearchFragment.OnUserSelectedCompleteListener userSelectedCompleteListener)
                {
                    // A one-entry response is built here so the same storing and Save-enabling
                    // path as a verifier result can be reused.
                    UpdateResponse update = new UpdateResponse();
                    update.taskUpdateList = new ArrayList<>();
                    // The stored update for this task. The changes below are made on the object
                    // this call returns, which the verification listener then stores again under
                    // the same key.
                    final TaskUpdate task =
                            PatientContext.getContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY + medAdminData.medReferenceInfo
                                    .taskId, TaskUpdate.class);
                    update.taskUpdateList.add(task);
                    task.medAdminData = medAdminData;
                    // A performer change voids an existing witness. The flag and reason stay on
                    // the update, and onPositiveClicked asks the user to confirm the save while
                    // witnessInvalidated is set.
                    if (task.medAdminData.medAdministrationCharting.witnessedByPrsnl != null)
                    {
                        task.witnessInvalidated = true;
                        task.witnessInvalidReason = TaskUpdate.WitnessInvalidReason.PERFORMED_BY_CHANGED;
                        task.medAdminData.medAdministrationCharting.witnessedByPrsnl = null;
                    }
                    Provider updateProvider = new Provider();
                    // Long.parseLong throws NumberFormatException when providerId is not a plain
                    // decimal number; "12345" parses, while "" or "12a" do not.
                    updateProvider.providerId = Long.parseLong(userSelected.providerId);
                    updateProvider.providerNameFullFormatted = userSelected.providerNameFullFormatted;
                    updateProvider.positionCode = new LegacyCode(); // Need to convert this into a display only, legacy code
                    // Only the display text of the position code is carried over into the new
                    // legacy code.
                    updateProvider.positionCode.display = userSelected.positionCode.display;
                    task.medAdminData.medAdministrationCharting.performedByPrsnl = updateProvider;

                    // Verify the new performed by and pass the result to the user selected complete listener.
                    boolean isStartTimeMandatory = smVerificationCompleteListener.onVerificationComplete(update);
                    ((UserSearchFragment.UserSelectedCompleteListener) userSelectedCompleteListener).onUserSelectedComplete(isStartTimeMandatory);
                }

                // Scanning an excluded user leaves the task unchanged.
                @Override
                public void onExcludedUserScanned( SearchProvider user, IonActivity callback )
                {
                    // do nothing
                }
            };

    // Save listeners for the LotNumber/Manufacturer codelist fragments
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smLotNumberSaveAction = new BaseOnSaveAction()
    {
        // Stores the entered free text as the lot number, then verifies through the base action;
        // the selected code is not used.
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.immunizationInfo.lotNumber = freetext;
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Manufacturer choice: the selected code is translated and stored on the immunization info
     * before the base action verifies.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smManufacturerSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.immunizationInfo.manufacturerCode =
                    CodeCache.translateCode(codeSelected);
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Funding source choice: stored on the immunization info as a translated code, then verified.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smFundingSourceSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.immunizationInfo.fundingSourceCode =
                    CodeCache.translateCode(codeSelected);
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Stores the chosen code into vaccineForChildrenCode, then verifies.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smVFCSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.immunizationInfo.vaccineForChildrenCode =
                    CodeCache.translateCode(codeSelected);
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Passed to the VIS detail screen both from the rows of given statements and from the add row.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smVISSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            // Nothing is stored from the selection here, only the verify is done.
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Route choice for both IV and other tasks. After storing the route it drops a charted site
     * that the new route does not allow, and only then verifies.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smRouteSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, final MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            // IV tasks keep route and site on beginBagAdmin, other tasks on givenInfo; the same
            // split is used for the site below and in smSiteSaveAction.
            if (medAdminData.taskIndicators.iv)
            {
                medAdminData.medAdministrationCharting.beginBagAdmin.routeCode =
                        CodeCache.translateCode(codeSelected);
            }
            else
            {
                medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.routeCode =
                        CodeCache.translateCode(codeSelected);
            }

            // The current site is read after the route is stored, from whichever object matches
            // the task type.
            Code site =
                    CodeCache.translateLegacyCode
                            (medAdminData.taskIndicators.iv ? medAdminData.medAdministrationCharting.beginBagAdmin.siteCode
                                    : medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.siteCode);
            // With no site charted there is nothing to check against the new route.
            if (site != null)
            {
                boolean removeSite = true;
                // The site is kept only if its id appears among the sites CodeCache lists for the
                // new route id. Example: current site id "4" with compatible ids "2" and "4" keeps
                // it; with compatible ids "2" and "3" the site is cleared, so the site row comes
                // back empty after the rebuild.
                for (Code siteCode : CodeCache.getCompatibleSiteList(codeSelected.id))
                {
                    if (site.id.equals(siteCode.id))
                    {
                        removeSite = false;
                        break;
                    }
                }
                if (removeSite)
                {
                    if (medAdminData.taskIndicators.iv)
                    {
                        medAdminData.medAdministrationCharting.beginBagAdmin.siteCode = null;
                    }
                    else
                    {
                        medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.siteCode = null;
                    }
                }
            }
            // Verification runs after both the route change and any site clearing, so one request
            // carries both.
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Site choice: stored on beginBagAdmin for IV tasks and on givenInfo otherwise, then verified.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smSiteSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            if (medAdminData.taskIndicators.iv)
            {
                medAdminData.medAdministrationCharting.beginBagAdmin.siteCode =
                        CodeCache.translateCode(codeSelected);
            }
            else
            {
                medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.siteCode =
                        CodeCache.translateCode(codeSelected);
            }
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * Stores the chosen PRN reason on givenInfo, then verifies.
     */
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smPRNSaveAction = new BaseOnSaveAction()
    {
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.prnReason = CodeCache.translateCode(codeSelected);
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    // Makes sure notGivenInfo exists before the reason is stored and verified
    public static final CodeListFragment.OnSaveAction<MedAdminData>
            smNotGivenReasonSaveAction = new BaseOnSaveAction()
    {
        // Stores the not-given reason code and its free text and switches the administration to
        // not given, then verifies.
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            if (medAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo == null)
            {
                medAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo = new Reason();
            }
            medAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo.reasonCode = CodeCache.translateCode(codeSelected);
            medAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo.freeTextReason = freetext;
            // With NOT_GIVEN the next rebuild skips the ingredient, diluent, immunization and
            // administration details sections, checks the Not given row and shows the reason under
            // it.
            medAdminData.medAdministrationCharting.medAdministrationType = MedAdministration.MedAdministrationType.NOT_GIVEN;
            super.onSave(ionActivity, medAdminData, codeSelected, freetext, freetextError, onSaveCompleteListener);
        }
    };

    /**
     * TAG is used by every Logger call in this fragment.
     */
    public MedsChartingDetailsFragment()
    {
        TAG = MedsChartingDetailsFragment.class.getSimpleName();
    }

    /**
     * Builds the arguments for this fragment.
     *
     * @param medAdminData           The admin data to chart.
     * @param readOnly               Whether the details are read only.
     * @param stepSequenceController The step controller. May be null.
     * @return The arguments bundle.
     */
    public static Bundle buildArguments( MedAdminData medAdminData, boolean readOnly, StepSequenceController stepSequenceController )
    {
        // The arguments onCreate requires; it throws when the bundle or the admin data is missing.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MED_ADMIN_DATA, medAdminData);
        bundle.putBoolean(ARG_READ_ONLY, readOnly);
        // A null controller is stored as-is and read back as null, which selects the standalone
        // mode.
        bundle.putSerializable(STEP_SEQUENCE_CONTROL, stepSequenceController);
        return AppUtils.createCleanBundle(bundle);
    }

    // Base save action that verifies the updated admin data
    public static class BaseOnSaveAction implements CodeListFragment.OnSaveAction<MedAdminData>
    {
        /**
         * Private constructor: only code inside the enclosing class, such as the anonymous save
         * actions above, can create or subclass it.
         */
        private BaseOnSaveAction()
        {
        }

        /**
         * Builds the update to verify and starts verification. If this task has a stored update,
         * the request starts from AppUtils.deepCopy of it, so fields already set there, such as
         * the witness flags, go along; otherwise a fresh update holding only the task id is used.
         * The result reaches InternalVerifyListener, which first lets the shared listener store it
         * and then tells the caller.
         */
        public static void performVerify( IonActivity ionActivity, MedAdminData medAdminData,
                                          LastChangedIndicators lastChangedIndicators,
                                          CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            TaskUpdate taskUpdate;
            if (PatientContext.isContextStorageObjectSet(CONTEXT_STORAGE_OBJECT_KEY + medAdminData.medReferenceInfo.taskId,
                    TaskUpdate.class))
            {
                taskUpdate = (TaskUpdate) AppUtils.deepCopy(PatientContext.getContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY +
                                medAdminData.medReferenceInfo.taskId,
                        TaskUpdate.class));
            }
            else
            {
                taskUpdate = new TaskUpdate();
                taskUpdate.taskId = medAdminData.medReferenceInfo.taskId;
            }
            // Whatever admin data the stored update held is replaced, so the request carries the
            // caller's edited admin data.
            taskUpdate.medAdminData = medAdminData;
            AdminUpdateVerifier.verifyAdminUpdates(ionActivity, taskUpdate, lastChangedIndicators,
                    new MedsChartingDetailsFragment.InternalVerifyListener(onSaveCompleteListener));
        }

        /**
         * Default save: the selection itself is ignored and only the admin data, already changed
         * by the subclass, is verified, with no field marked as last changed.
         */
        @Override
        public void onSave( IonActivity ionActivity, MedAdminData medAdminData,
                            Code codeSelected, String freetext, String freetextError,
                            CodeListFragment.OnSaveCompleteListener onSaveCompleteListener )
        {
            // Pass an empty last changed indicators
            performVerify(ionActivity, medAdminData, new LastChangedIndicators(), onSaveCompleteListener);
        }
    }

    /**
     * Chains the shared listener and a code list's completion callback: the result is stored
     * first, then the callback learns whether it succeeded.
     */
    public static class InternalVerifyListener implements AdminUpdateVerifier.VerificationCompleteListener
    {
        public final CodeListFragment.OnSaveCompleteListener mSaveCompleteListener;

        public InternalVerifyListener( CodeListFragment.OnSaveCompleteListener saveCompleteListener )
        {
            mSaveCompleteListener = saveCompleteListener;
        }

        @Override
        public boolean onVerificationComplete( UpdateResponse response )
        {
            // The shared listener stores every update with admin data and enables Save; success
            // means the first update in the response carries admin data.
            boolean success = smVerificationCompleteListener.onVerificationComplete(response);
            mSaveCompleteListener.onSaveComplete(success);
            return success;
        }
    }

    /**
     * Completion callback for edits made on this screen; it redraws the list rather than leaving.
     */
    public static class LocalCurrentFragmentSaveListener implements CodeListFragment.OnSaveCompleteListener
    {
        public static final String TAG = LocalCurrentFragmentSaveListener.class.getSimpleName();
        public final WeakReference<MedsChartingDetailsFragment> mMedsChartingDetailsFragment;

        public LocalCurrentFragmentSaveListener( MedsChartingDetailsFragment medsChartingDetailsFragment )
        {
            mMedsChartingDetailsFragment = new WeakReference<>(medsChartingDetailsFragment);
        }

        @Override
        public void onSaveComplete( boolean success )
        {
            // The WeakReference lets the fragment be collected while verification is still
            // running.
            final MedsChartingDetailsFragment medsChartingDetailsFragment = mMedsChartingDetailsFragment.get();

            //If the fragment is GC then do not update the screen, log message
            if (medsChartingDetailsFragment == null)
            {
                Logger.debug(TAG, "Fragment is out of scope in onSaveComplete.");
                return;
            }

            // No redraw once the fragment has lost its activity; the verified result is still in
            // storage for the next displayAdminDetails.
            if (medsChartingDetailsFragment.getLifecycleActivity() != null)
            {
                // Stay on the current screen and update values/show warnings
                medsChartingDetailsFragment.displayAdminDetails();
            }
        }
    }

    /**
     * Reads the arguments, resolves the working TaskUpdate from storage and builds the Save action
     * mode, in that order, before the base class runs.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Nothing else to do if we're about to be cleaned up
        if (getLifecycleActivity().isFinishing())
        {
            // super.onCreate must run on every path, or the fragment framework throws; while the
            // activity is finishing it is the only step taken, and the fields below stay unset.
            super.onCreate(savedInstanceState);
            return;
        }

        // Undone in onDestroy.
        setHasBackPressAction(true);

        // Grab fragment arguments
        if (getArguments() == null)
        {
            // Missing arguments fail here at once rather than as a NullPointerException later.
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        // A missing controller reads back as null.
        mStepSequenceController = (StepSequenceController) getArguments().getSerializable(STEP_SEQUENCE_CONTROL);

        mEditable = !getArguments().getBoolean(ARG_READ_ONLY);

        // The admin data is required because the task id used for the storage key and every
        // section builder come from it.
        mMedAdminData = (MedAdminData) getArguments().getSerializable(ARG_MED_ADMIN_DATA);
        if (mMedAdminData == null)
        {
            throw new IllegalArgumentException("MedAdminData must be provided");
        }

        // See if the adminTask in context storage
        if (PatientContext
                .isContextStorageObjectSet(CONTEXT_STORAGE_OBJECT_KEY + mMedAdminData.medReferenceInfo.taskId, TaskUpdate.class))
        {
            // A stored update for this task wins over the argument data, so edits verified earlier
            // survive the fragment being recreated; mMedAdminData is then taken from the stored
            // update.
            mTaskUpdate = PatientContext.getContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY + mMedAdminData.medReferenceInfo.taskId,
                    TaskUpdate.class);
            mMedAdminData = mTaskUpdate.medAdminData;
        }
        else
        {
            // First open for this task: the argument data becomes the stored working copy that the
            // save actions and child screens read from.
            mTaskUpdate = new TaskUpdate();
            mTaskUpdate.taskId = mMedAdminData.medReferenceInfo.taskId;
            mTaskUpdate.medAdminData = mMedAdminData;
            PatientContext.putContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY + mMedAdminData.medReferenceInfo.taskId, mTaskUpdate);
        }

        if (savedInstanceState != null)
        {
            // Only the scroll position comes from the saved state; the data itself comes from
            // storage.
            mFirstVisibleItemIndex = savedInstanceState.getInt(CHARTING_DETAILS_FIRST_VISIBLE_ITEM_INDEX, 0);
        }

        // ActionMode2Option
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(),
                new ActionMode2Option.Callback()
                {
                    // The action mode's drawer indicator requests are ignored; setupActionBar sets
                    // the indicator itself.
                    @Override
                    public void setDrawerHomeIndicatorEnabled( boolean enabled )
                    {
                    }

                    // Save. Nothing happens without an activity or an update.
                    @Override
                    public void onPositiveClicked()
                    {
                        final IonActivity ionActivity = getIonActivity();
                        if (ionActivity != null && mTaskUpdate != null)
                        {
                            final SaveCompleteListener listener = new SaveCompleteListener(MedsChartingDetailsFragment.this);
                            // A witness voided by a performer change needs confirmation: Yes saves
                            // through WitnessInvalidDialogListener, while No has a null listener,
                            // so nothing is saved and the screen stays.
                            if (mTaskUpdate.witnessInvalidated)
                            {
                                if (getDialogs() != null)
                                {
                                    getDialogs().showAlertDialog(
                                            getString(R.string.notification_witness_invalidated_title),
                                            getString(R.string.notification_witness_invalidated),
                                            getString(R.string.yes), new WitnessInvalidDialogListener(MedsChartingDetailsFragment.this, ionActivity, listener),
                                            getString(R.string.no), null, null, null);
                                }
                            }
                            else
                            {
                                // With no witness issue the update is saved at once;
                                // SaveCompleteListener backs out of the screen when the result
                                // carries admin data.
                                AdminUpdateVerifier.saveAdminUpdates(ionActivity, mTaskUpdate, true, new LastChangedIndicators(), listener);
                            }
                        }
                    }

                    // Cancel goes through the activity's own back handling.
                    @Override
                    public void onNegativeClicked()
                    {
                        // Pop the fragment off the back stack
                        final ComponentActivity activity = getLifecycleActivity();
                        if (activity != null)
                        {
                            activity.onBackPressed();
                        }
                    }
                },
                getString(R.string.taskdetails_fragment_title),
                getString(R.string.save));

        super.onCreate(savedInstanceState);
    }

    //******************************** VIEW METHODS **********************************//

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The load checkpoint is logged before the early return below.
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");
        final View view = inflater.inflate(R.layout.recycler_view_basic, container, false);

        // The inflated view is still returned, but mViewHolder and mAdapter stay null in this
        // case.
        if (getLifecycleActivity().isFinishing())
        {
            // Activity's about to go away
            return view;
        }

        // Views
        mViewHolder = new ViewHolder(view);
        // Step mode: a bottom bar with Back and Next is wired up in addition to the list.
        if (mStepSequenceController != null)
        {
            mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.back));
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.next));
            mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener()
            {
                @Override
                public void onNegativeClicked()
                {
                    // Pop the fragment off the back stack
                    final ComponentActivity activity = getLifecycleActivity();
                    if (activity != null)
                    {
                        activity.onBackPressed();
                    }
                }

                @Override
                public void onPositiveClicked()
                {
                    if (mStepSequenceController != null)
                    {
                        // The stored update and the save-enabled marker are cleared before
                        // stepping on, so edits on this screen are not carried into the next step.
                        doneWithFragment();
                        mStepSequenceController.onStepNext(mCallback);
                    }
                }

                @Override
                public boolean onMenuItemClick( MenuItem item )
                {
                    // No menu items of the bar are handled here.
                    return false;
                }
            });
        }

        // Recycler View
        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        // The list's own size is declared independent of its contents, which suits the full row
        // replacement done by replaceAll.
        mViewHolder.mChartingDetailsList.setHasFixedSize(true);
        mViewHolder.mChartingDetailsList.setAdapter(mAdapter);
        mViewHolder.mChartingDetailsList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mViewHolder.mChartingDetailsList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        // Add scroll function to show the next required field indicator whenever the user finished scrolling the list
        if (mEditable)
        {
            // Added only when editable, since the required-field indicator is only set up for
            // editable screens.
            mViewHolder.mChartingDetailsList.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged( RecyclerView recyclerView, int newState )
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Show the next required field indicator for only if the scroll is idle
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        // Clear scheduled showFIB() callback from the handler to the UI thread
                        mFIBMsgHandler.removeCallbacksAndMessages(null);
                        // After scrolling stops, the indicator is shown only when an unsatisfied
                        // required row lies below the visible range.
                        showFIB(getNextRequiredFieldIndex() >= 0);
                    }
                }
            });
        }

        return view;
    }

    /**
     * The host must implement OnFragmentSelected; a host without it fails here with a
     * ClassCastException instead of later on a row click.
     */
    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach(activity);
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
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);
        // Saves the value recorded in onStop or by the last required-field check.
        outState.putInt(CHARTING_DETAILS_FIRST_VISIBLE_ITEM_INDEX, mFirstVisibleItemIndex);
    }

    /**
     * Leaving the screen hides the Save action mode, removes every banner and remembers the scroll
     * position.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        // hide the save and back buttons
        if (mActionMode2Option != null)
        {
            mActionMode2Option.hideActionMode(true, this);
        }

        // false removes all banners and adds none back.
        showNotifications(false);

        //save the first visible item
        final ViewHolder viewHolder = mViewHolder;
        if (viewHolder != null)
        {
            // Recorded so the list can be scrolled back after the next rebuild.
            mFirstVisibleItemIndex = (((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager())
                    .findFirstVisibleItemPosition());
        }
    }

    /**
     * Pairs with setHasBackPressAction(true) in onCreate.
     */
    @Override
    public void onDestroy()
    {
        setHasBackPressAction(false);
        super.onDestroy();
    }

    /**
     * Pending delayed work, such as the indicator update posted in onAuthnResume, is removed
     * before detaching so it cannot run against a detached fragment.
     */
    @Override
    public void onDetach()
    {
        // Remove any pending Java handler callback, such as showFIB()
        mFIBMsgHandler.removeCallbacksAndMessages(null);
        super.onDetach();
        // Callbacks are dropped, so row listeners do nothing until the next attach.
        mDrawerCallback = null;
        mCallback = null;
    }

    /**
     * Get the index of the next unsatisfied required field below the visible items.
     *
     * @return the index of the next unsatisfied required field below the visible items, or -1 if one is already
     * visible or none is found.
     */
    public final int getNextRequiredFieldIndex()
    {
        // Find what's visible
        final int firstVisibleItem =
                ((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager()).findFirstVisibleItemPosition();
        // Uses the last completely visible row: a row that is only partly on screen counts as
        // below the view, so the indicator still points at it.
        final int lastVisibleItem =
                ((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager()).findLastCompletelyVisibleItemPosition();

        // An empty or not yet laid out list gives NO_POSITION, and no indicator is wanted then.
        if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == RecyclerView.NO_POSITION)
        {
            return -1;
        }

        // Side effect: every check also refreshes the remembered scroll position.
        mFirstVisibleItemIndex = firstVisibleItem;
        final int lastItemIndex = mViewHolder.mChartingDetailsList.getLayoutManager().getItemCount() - 1;

        // Compare the first visible item against all the required fields
        int nextRequiredFieldIndex = -1;
        int currentRequiredItemIndex;
        // Always synchronize on mRequiredItemIndexes when iterating over the list
        synchronized (mRequiredItemIndexes)
        {
            // Relies on the indexes being ascending, as populateRequiredItemIndexes adds them.
            // Example: indexes 3, 9 and 15 with rows 0..6 visible return -1 because 3 is on
            // screen; with rows 4..8 visible, 3 is passed over as above the view and 9, the first
            // below, is returned; with rows 16..20 visible no index is below and the result stays
            // -1.
            for (final Iterator<Integer> iterator = mRequiredItemIndexes.iterator(); iterator.hasNext(); )
            {
                currentRequiredItemIndex = iterator.next();
                // If any of the required fields that are not satisfied is already on screen, there is no need to show the required field indicator.
                if (currentRequiredItemIndex >= firstVisibleItem && currentRequiredItemIndex <= lastVisibleItem)
                {
                    return -1;
                }
                // Otherwise, find the next required field below
                // No need to iterate through all the required items
                if (currentRequiredItemIndex > lastVisibleItem)
                {
                    nextRequiredFieldIndex = currentRequiredItemIndex;
                    break;
                }
            }
        }

        // If the next required field is beyond the last item, -1 is returned.
        if (nextRequiredFieldIndex > lastItemIndex)
        {
            nextRequiredFieldIndex = -1;
        }

        return nextRequiredFieldIndex;
    }

    /**
     * Requests the ListArrayRecyclerAdapter to replace its data with the passed in List.
     */
    public final void displayAdminDetails()
    {
        Logger.debug(TAG, "displayAdminDetails");

        // retrieve the most current copy of the TaskUpdate object
        mTaskUpdate =
                PatientContext.getContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY + mMedAdminData.medReferenceInfo.taskId, TaskUpdate.class);

        // The stored update is read before this check, so mTaskUpdate is current even when there
        // is no view to draw into.
        if (getView() == null)
        {
            // The view no longer exists, do not continue.
            return;
        }

        final List<IListItem> cards = new ArrayList<>();
        // Storage holds nothing for this task once doneWithFragment has run; the list is emptied
        // and no section is built.
        if (mTaskUpdate == null)
        {
            Logger.debug(TAG, "displayAdminDetails being called when task update object is null.");
            mAdapter.replaceAll(cards);
            DetailUtils.safeInvalidateOptionsMenu(getLifecycleActivity());
            return;
        }

        // Cleared before rebuilding and refilled only after the new rows reach the adapter, so
        // positions from the old list are not kept.
        synchronized (mRequiredItemIndexes)
        {
            mRequiredItemIndexes.clear();
        }
        // The stored update can be a different object from the one read in onCreate, because the
        // verification listener stores the verifier's update, so the admin data is taken from it
        // again.
        mMedAdminData = mTaskUpdate.medAdminData;

        // Add the title list item. If this is an additive, we need to add the additional ingredient(s)
        final List<String> otherIngs = new ArrayList<>();
        // Starts at 1 because element 0 becomes the title; the rest are listed under it. Example:
        // ingredients A, B and C give the title A with B and C as the other ingredients.
        for (int i = 1; i < mMedAdminData.medReferenceInfo.getClinicallySignificantIngredients().size(); i++)
        {
            otherIngs.add(
                    ((Ingredient) mMedAdminData.medReferenceInfo.getClinicallySignificantIngredients().get(i)).fullIngredientDisplay);
        }

        BaseListItem<String> item =
                new DetailsTitleListItem(((Ingredient) mMedAdminData.medReferenceInfo.getClinicallySignificantIngredients().get(0)).fullIngredientDisplay,
                        mMedAdminData.medReferenceInfo.clinicalDisplayLine,
                        DetailUtils.getIcons(mMedAdminData.taskIndicators), otherIngs);
        item.setItemClickable(false);
        cards.add(item);

        // The section builders dereference deep into the admin data and index into lists; a
        // NullPointerException or IndexOutOfBoundsException from any of them abandons the whole
        // rebuild.
        try
        {
            buildDetailsList(cards);
        }
        catch (final NullPointerException | IndexOutOfBoundsException exception)
        {
            Logger.log(Log.ERROR, TAG, "Unable to load charting details due to fatal exception", exception);

            // The admin details UI is in an inconsistent state. Post the fallback handling to the main thread.
            new Handler(Looper.getMainLooper()).post(new ErrorFallbackRunnable(this));
            // Returning before replaceAll leaves the previous rows in the adapter;
            // ErrorFallbackRunnable then shows an alert and backs out on the main thread.
            return;
        }

        mAdapter.replaceAll(cards);
        // Positions are taken from the same list the adapter now holds, so each recorded index
        // matches an adapter position.
        populateRequiredItemIndexes(cards);
        // Restore the scroll position after the list is rebuilt
        if (mFirstVisibleItemIndex < mAdapter.getItemCount())
        {
            // Only restored when that position still exists in the rebuilt list.
            mViewHolder.mChartingDetailsList.scrollToPosition(mFirstVisibleItemIndex);
        }
        DetailUtils.safeInvalidateOptionsMenu(getLifecycleActivity());
    }

    /**
     * Populates the index of all the required fields that have not been satisfied
     *
     * @param cards the ArrayList containing all the IListItems
     */
    public final void populateRequiredItemIndexes( List<IListItem> cards )
    {
        synchronized (mRequiredItemIndexes)
        {
            // Walks the rows in order, so the indexes come out ascending, which
            // getNextRequiredFieldIndex depends on.
            for (int i = 0, size = cards.size(); i < size; i++)
            {
                final IListItem currentItem = cards.get(i);
                // Only rows implementing IRequiredFields whose required value is still missing are
                // recorded.
                if (currentItem instanceof IRequiredFields && !((IRequiredFields) currentItem).hasSatisfiedRequiredField())
                {
                    mRequiredItemIndexes.add(i);
                }
            }
        }
    }

    /**
     * Removes all eight banners, then, when enable is true, adds back each one whose condition
     * holds for the current admin data. buildDetailsList calls it with true on every rebuild, and
     * onStop with false.
     */
    public final void showNotifications( boolean enable )
    {
        if (mUnsupportedDataNotification != null)
        {
            NotificationBannerFragment.removeNotification(mUnsupportedDataNotification);
            mUnsupportedDataNotification = null;
        }

        if (mAdditionalChartingNotification != null)
        {
            NotificationBannerFragment.removeNotification(mAdditionalChartingNotification);
            mAdditionalChartingNotification = null;
        }

        if (mAlternatingIngredientNotification != null)
        {
            NotificationBannerFragment.removeNotification(mAlternatingIngredientNotification);
            mAlternatingIngredientNotification = null;
        }

        if (mDetermineMedIntervalNotification != null)
        {
            NotificationBannerFragment.removeNotification(mDetermineMedIntervalNotification);
            mDetermineMedIntervalNotification = null;
        }

        if (mFreetextDoseNotification != null)
        {
            NotificationBannerFragment.removeNotification(mFreetextDoseNotification);
            mFreetextDoseNotification = null;
        }

        if (mUnderdoseNotification != null)
        {
            NotificationBannerFragment.removeNotification(mUnderdoseNotification);
            mUnderdoseNotification = null;
        }

        if (mMissingWeightNotification != null)
        {
            NotificationBannerFragment.removeNotification(mMissingWeightNotification);
            mMissingWeightNotification = null;
        }

        if (mOverdoseNotification != null)
        {
            NotificationBannerFragment.removeNotification(mOverdoseNotification);
            mOverdoseNotification = null;
        }

        // Disabling stops after the removals.
        if (!enable)
        {
            return;
        }

        // The unsupported-data warning applies only to non-IV tasks whose optional DTA data cannot
        // be charted here.
        if (!mMedAdminData.taskIndicators.iv &&
                mMedAdminData.medAdministrationCharting.medEventAdmin.optionalDTANotChartable)
        {
            mUnsupportedDataNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_unsupported_data_warning_title),
                            getString(R.string.notification_unsupported_data_warning),
                            Notification.Priority.WARNING);
        }

        // This warning and the alternating-ingredient and free-text dose warnings show while their
        // "addressed" indicator is still false.
        if (!mMedAdminData.taskProcessIndicators.optionalDiscreteAddressed)
        {
            mAdditionalChartingNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_additional_charting_warning_title),
                            getString(R.string.notification_additional_charting_warning),
                            Notification.Priority.WARNING);
        }

        if (!mMedAdminData.taskProcessIndicators.alternatingIngredientAddressed)
        {
            mAlternatingIngredientNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_alternating_ingredients_warning_title),
                            getString(R.string.notification_alternating_ingredients_warning),
                            Notification.Priority.WARNING);
        }

        // The interval, underdose and overdose warnings show when their indicator is true.
        if (mMedAdminData.taskIndicators.medIntervalNotPerformed)
        {
            mDetermineMedIntervalNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_determine_med_interval_warning_title),
                            getString(R.string.notification_determine_med_interval_warning),
                            Notification.Priority.WARNING);
        }

        if (!mMedAdminData.taskProcessIndicators.freeTextDoseAddressed)
        {
            mFreetextDoseNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_freetext_dose_warning_title),
                            getString(R.string.notification_freetext_dose_warning),
                            Notification.Priority.WARNING);
        }

        if (mMedAdminData.taskProcessIndicators.underdose)
        {
            mUnderdoseNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_underdose_warning_title),
                            getString(R.string.notification_underdose_warning),
                            Notification.Priority.WARNING);
        }

        // The missing-weight check needs an IV task with validation results and a rate validation
        // list; otherwise it is skipped.
        if (mMedAdminData.taskIndicators.iv &&
                mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation != null &&
                mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation
                        .invalidIngredientRatesList != null)
        {
            // One ingredient whose rate validation needs the patient's weight is enough; the loop
            // stops at the first.
            boolean missingWeight = false;
            for (final TitrationIngredientValidation titrationValidation : mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation
                    .invalidIngredientRatesList)
            {
                if (titrationValidation.missingNeededPatientWeight)
                {
                    missingWeight = true;
                    break;
                }
            }

            if (missingWeight)
            {
                // Missing weight and overdose use CRITICAL priority; every other banner uses
                // WARNING.
                mMissingWeightNotification =
                        NotificationBannerFragment.addAlertNotification(getString(R.string.notification_missing_weight_warning_title),
                                getString(R.string.notification_missing_weight_warning),
                                Notification.Priority.CRITICAL);
            }
        }

        if (mMedAdminData.taskProcessIndicators.overdose)
        {
            mOverdoseNotification =
                    NotificationBannerFragment.addAlertNotification(getString(R.string.notification_overdose_warning_title),
                            getString(R.string.notification_overdose_warning),
                            Notification.Priority.CRITICAL);
        }
    }

    /**
     * Back first clears this task's stored update and the save-enabled marker, so unsaved edits
     * are dropped. A controller that handles the step back ends the call there; otherwise the base
     * class handles it.
     */
    @Override
    public boolean onBackPressed()
    {
        doneWithFragment();
        return (mStepSequenceController != null && mStepSequenceController.onStepBack(mCallback)) || super.onBackPressed();
    }

    @Override
    public void onAuthnStart()
    {
        super.onAuthnStart();

        // The list is rebuilt each time authentication starts, picking up updates stored while
        // other screens were open.
        displayAdminDetails();
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();
        // In step mode the Back/Next bar is installed as the toolbar and enabled.
        if (mStepSequenceController != null)
        {
            setToolbar(mViewHolder.mMedsActionBar);
            // Override the 'Enable'
            mViewHolder.mMedsActionBar.enable(true);
        }
        if (mEditable)
        {
            // Editable screens get the required-field indicator, and tapping it scrolls to the
            // next unsatisfied required row. Its first showing is posted on mFIBMsgHandler with a
            // 1000 ms delay; scrolling to idle and onDetach clear that pending post.
            setFIBDisplay(R.drawable.ic_arrow_downward, getString(R.string.required), new RequiredFieldClickListener(this));
            // Show the FIB after a delay
            mFIBMsgHandler.postDelayed(new PostedAuthnRunnable(this), 1000);
        }
        setDataRetrieved(true);
        setFragmentVisibility(true); // always be visible!

        getLifecycleActivity().invalidateOptionsMenu();

        // Notify listeners that this fragment's response was received.
        notifyResponseReceivedListeners(MedsChartingDetailsFragment.class);
    }

    /**
     * Sets up the actionbar.
     */
    @Override
    public void setupActionBar()
    {
        // Indicator must reflect the state of the drawer
        if (mDrawerCallback != null)
        {
            // The drawer indicator is shown exactly when the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mActionMode2Option != null)
        {
            if (getView() != null && getView().getVisibility() != View.GONE)
            {
                // Save is enabled only while the save-enabled marker is stored, that is, after a
                // verification result has been stored and before doneWithFragment.
                mActionMode2Option.enablePositiveOption(
                        PatientContext.isContextStorageObjectSet(CONTEXT_STORAGE_OBJECT_KEY_SAVE_ENABLED, boolean.class));
            }

            // Save appears only for editable screens with no open drawer; otherwise the action
            // mode is hidden.
            if (mEditable && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()))
            {
                // Only show the save option for editable tasks, but not when a drawer is opened
                mActionMode2Option.showActionMode(this);
            }
            else
            {
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        if (getLifecycleActivity() != null)
        {
            final ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(R.string.taskdetails_fragment_title);
            }
        }
    }

    //******************************** DATA METHODS **********************************//

    /**
     * Builds a List of IListItems to display for this Charting Details Fragment.
     *
     * @param cards The List of IListItems to add to.
     * @throws IndexOutOfBoundsException
     * @throws NullPointerException
     */
    public final void buildDetailsList( List<IListItem> cards ) throws NullPointerException, IndexOutOfBoundsException
    {
        // Build Sections for list
        cards.addAll(DetailUtils.buildGivenSection(getLifecycleActivity(), mMedAdminData, mCallback));
        // Sections are added in on-screen order, after the title row from displayAdminDetails and
        // the given section from DetailUtils; an exception from any section propagates to
        // displayAdminDetails.
        buildCommentsSection(cards);
        buildDTASection(cards);
        buildIngredientSection(cards);
        buildDiluentSection(cards);
        buildImmunizationSection(cards);
        buildAdministrationDetailsSection(cards);
        buildPerformedBySection(cards);
        buildActionSection(cards);
        // Banners are refreshed only once every section has built, so they reflect the
        // alternating-ingredient states that buildIngredientSection may have just changed.
        showNotifications(true);
    }

    /**
     * Adds the comments entry for the med admin data object.
     *
     * @param cards The List of IListItems to add to.
     * @throws NullPointerException
     */
    public final void buildCommentsSection( List<IListItem> cards ) throws NullPointerException
    {
        BaseListItem<String> item;

        // An empty header row acts as a spacer before the comments row.
        item = new TextListItem<>("", R.layout.header_item);
        item.setItemClickable(false);
        cards.add(item);

        // Comments exist if any of the orderComment, adminNote, marNote or specialInstructions
        // flags is set, or resultComment is not empty.
        final boolean hasComments =
                mMedAdminData.taskIndicators.orderComment || mMedAdminData.taskIndicators.adminNote || mMedAdminData.taskIndicators.marNote
                        || mMedAdminData.taskIndicators.specialInstructions || !TextUtils
                        .isEmpty(mMedAdminData.medAdministrationCharting.resultComment);
        item = new TextListItem(getString(hasComments ? R.string.details_comments : R.string.details_no_comments),
                AppUtils.ResultType.NONE);
        // A read-only screen with no comments has nothing to open, so the row is inert.
        item.setItemClickable(hasComments || mEditable);
        if (hasComments || mEditable)
        {
            item.setListItemClickListener(new CommentsClickListener(this));
        }
        cards.add(item);
    }

    /**
     * DTA rows are skipped for IV tasks and when the list is null or empty; the header is added
     * only when at least one row was built.
     */
    public final void buildDTASection( List<IListItem> cards )
    {
        if (mMedAdminData.taskIndicators.iv)
        {
            return;
        }
        final List<IListItem> dtaListItems = new ArrayList<>();
        if (mMedAdminData.medAdministrationCharting.medEventAdmin.discreteInfoList != null && !mMedAdminData.medAdministrationCharting.medEventAdmin
                .discreteInfoList.isEmpty())
        {
            for (final DiscreteInfo discreteInfo : mMedAdminData.medAdministrationCharting.medEventAdmin.discreteInfoList)
            {
                final DiscreteTaskAssay discreteTaskAssay = discreteInfo.discreteTaskAssayReferenceInfo;
                boolean hasValues = false;
                // Numeric DTAs are only editable when their digit limits are consistent
                boolean isEditable = true;
                if (discreteTaskAssay.dtaResultChartInfo.numericReference != null &&
                        discreteTaskAssay.dtaResultChartInfo.numericReference.numericChartInfo != null)
                {
                    NumericReference.NumericChartInfo numericChartInfo =
                            discreteTaskAssay.dtaResultChartInfo.numericReference.numericChartInfo;
                    // A numeric DTA is editable only when minimumDigits <= maximumDigits and
                    // maximumDecimalPlaces <= maximumDigits. Example: minimum 1, maximum 5,
                    // decimals 2 is editable; minimum 6 with maximum 5, or decimals 6 with maximum
                    // 5, is not.
                    isEditable = numericChartInfo.minimumDigits <= numericChartInfo.maximumDigits &&
                            numericChartInfo.maximumDecimalPlaces <= numericChartInfo.maximumDigits;
                }
                // Check and see if whatever display field we use has previous values stored
                switch (discreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType)
                {
                    case ALPHARESPONSE:
                        hasValues = discreteInfo.alphaResponseValue != null;
                        break;
                    case FREETEXT:
                        hasValues = !TextUtils.isEmpty(discreteInfo.freeTextValue);
                        break;
                    case NUMERIC:
                        hasValues = discreteInfo.numericValue != null;
                        break;
                    default:
                        // Any chart type other than ALPHARESPONSE, FREETEXT or NUMERIC aborts the whole
                        // build.
                        throw new InvalidParameterException("Invalid DTA Type: " + discreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType);
                }
                final DTAListItem dtaListItem = new DTAListItem(getLifecycleActivity(), discreteInfo, false);
                dtaListItem.setItemClickable(false);
                // Clickable when its digit limits are consistent and either the screen is editable
                // or the row has a stored value to show; a read-only row with no value is inert.
                if (isEditable && (mEditable || hasValues))
                {
                    dtaListItem.setItemClickable(true);
                    dtaListItem.setListItemClickListener(new DtaClickListener(this, dtaListItem, discreteInfo));
                }
                dtaListItems.add(dtaListItem);
            }
        }
        if (!dtaListItems.isEmpty())
        {
            BaseListItem<String> item = new TextListItem<>("", R.layout.header_item);
            item.setItemClickable(false);
            // Inserted at position 0 so the header precedes the DTA rows.
            dtaListItems.add(0, item);
        }
        cards.addAll(dtaListItems);
    }

    public final void buildIngredientSection( List<IListItem> cards ) throws NullPointerException
    {
        if (mMedAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN)
        {
            // Only show ingredients when given
            return;
        }

        List<? extends AdministrationIngredient> ingredientList;
        AdministrationValidation validation;

        // IV tasks take their ingredients and validation from beginBagAdmin, other tasks from
        // givenInfo.
        if (mMedAdminData.taskIndicators.iv)
        {
            ingredientList = mMedAdminData.medAdministrationCharting.beginBagAdmin.ingredientList;
            validation = mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation;
        }
        else
        {
            ingredientList = mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.medIngredientList;
            validation = mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation;
        }

        // Without an ingredient list no header is added either.
        if (ingredientList == null)
            return;

        BaseListItem<String> item;
        item = new TextListItem<>(getString(R.string.details_ingredients_header), R.layout.header_item);
        item.setItemClickable(false);
        cards.add(item);
        CheckableTwoLineListItem checkableItem;
        for (final AdministrationIngredient ingred : ingredientList)
        {
            // The last argument marks the row when the validation names this ingredient's
            // sequence.
            checkableItem = new CheckableTwoLineListItem<>(getLifecycleActivity(), ingred,
                    ingred.ingredientMnemonic, ingred.ingredientDetailDisplay,
                    areIngredientDetailsRequired(validation, ingred.ingredientSequence));
            checkableItem.setItemClickable(mEditable);
            // Editable screens truncate the detail lines; read-only ones show them in full.
            checkableItem.setTruncateLines(mEditable);

            // Check to see if this is an alternating ingredient if this is an iv
            boolean isMarkedForUse = false;
            boolean isIncluded = true;
            // Only alternating ingredients of IV tasks get a checkbox.
            if (mMedAdminData.taskIndicators.iv && ingred.alternatingIngredient)
            {
                // An ingredient with no state entry counts as included.
                AlternatingIngredientState.IngredientIncluded isUsed = AlternatingIngredientState.IngredientIncluded.INCLUDED;

                // Is this ingredient marked for use?
                for (AlternatingIngredientState target : mMedAdminData.medAdministrationCharting.beginBagAdmin.alternatingIngredientStateList)
                {
                    // Marked for use when any state entry for this sequence is INCLUDED; this
                    // drives the checkbox.
                    if (ingred.ingredientSequence == target.ingredientSequence &&
                            target.ingredientIncluded == AlternatingIngredientState.IngredientIncluded.INCLUDED)
                    {
                        isMarkedForUse = true;
                    }
                }

                // Is this ingredient included?
                for (AlternatingIngredientState target : mMedAdminData.medAdministrationCharting.beginBagAdmin.alternatingIngredientStateList)
                {
                    // The first state entry for this sequence decides whether the ingredient
                    // counts as included for its detail screen.
                    if (ingred.ingredientSequence == target.ingredientSequence)
                    {
                        isUsed = target.ingredientIncluded;
                        break;
                    }
                }

                // Checkbox changes go to AlternatingIngredientSelectionListener, which updates the
                // states and verifies.
                checkableItem.setCheckable(mEditable);
                checkableItem.setSelectionListener(new AlternatingIngredientSelectionListener(this), isMarkedForUse);

                isIncluded = isUsed == AlternatingIngredientState.IngredientIncluded.INCLUDED;
            }

            // Only enable the option to modify ingredients if the task is editable
            if (mEditable)
            {
                // isIncluded is passed on as the detail screen's first argument.
                checkableItem.setListItemClickListener(new IngredientClickListener(this, isIncluded, ingred));
            }
            cards.add(checkableItem);
        }
        // If we know this is an I.V. task and we have some unset ingredients, then update these ingredients to explicitly
        // excluded.
        if (mMedAdminData.taskIndicators.iv &&
                mMedAdminData.medAdministrationCharting.beginBagAdmin.alternatingIngredientStateList != null)
        {
            // Any state still UNSET once the rows are built becomes EXCLUDED. Example: states
            // INCLUDED, UNSET, EXCLUDED become INCLUDED, EXCLUDED, EXCLUDED with needsSave true;
            // the rebuild after that finds no UNSET and stores nothing.
            boolean needsSave = false;
            for (AlternatingIngredientState target : mMedAdminData.medAdministrationCharting.beginBagAdmin.alternatingIngredientStateList)
            {
                if (target.ingredientIncluded == AlternatingIngredientState.IngredientIncluded.UNSET)
                {
                    target.ingredientIncluded = AlternatingIngredientState.IngredientIncluded.EXCLUDED;
                    needsSave = true;
                }
            }
            if (needsSave)
            {
                // The change is stored through the shared listener with a hand-built response,
                // with no call to AdminUpdateVerifier; this also sets the save-enabled marker.
                UpdateResponse update = new UpdateResponse();
                update.taskUpdateList = new ArrayList<>();
                TaskUpdate taskUpdate = new TaskUpdate();
                taskUpdate.medAdminData = mMedAdminData;
                taskUpdate.taskId = mMedAdminData.medReferenceInfo.taskId;
                update.taskUpdateList.add(taskUpdate);

                smVerificationCompleteListener.onVerificationComplete(update);
            }
        }
    }

    public final void buildDiluentSection( List<IListItem> cards )
    {
        if (!mMedAdminData.taskIndicators.diluentMayBeAdded ||
                mMedAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN)
        {
            // Only show diluent section when diluent may be added and
            // the medication was given.
            return;
        }

        // The diluent is read from givenInfo.
        AdditionalChartingDiluent diluent = mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.additionalChartingDiluent;
        // A read-only screen with no diluent gets no section; an editable one gets an add row.
        if (!mEditable && diluent == null)
        {
            // Nothing to display, don't add the section
            return;
        }

        IListItem<?> item = new TextListItem<>(getString(R.string.details_diluent_title), R.layout.header_item);
        item.setItemClickable(false);
        cards.add(item);

        // No diluent yet: a highlighted add row without a chevron opens the diluent list.
        if (diluent == null)
        {
            BaseListItem<String> addDiluentItem =
                    new TextListItem<>(AppUtils.setHtmlTextColor(getString(R.string.details_add_diluent),
                            getResources().getColor(R.color.ContentActive), getLifecycleActivity()));
            addDiluentItem.setListItemClickListener(new AddDiluentClickListener(this));
            // hideChevron returns the item, which becomes the row added below.
            item = addDiluentItem.hideChevron();
        }
        else
        {
            // The row's last flag marks the diluent when validation reports its volume missing.
            boolean showMissingVolume = mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation != null &&
                    mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation.missingAdditionalDiluentVolume;
            CheckableTwoLineListItem<AdditionalChartingDiluent> diluentItem =
                    new CheckableTwoLineListItem<>(getLifecycleActivity(), diluent, diluent.ingredientMnemonic, diluent
                            .ingredientDetailDisplay,
                            showMissingVolume);
            diluentItem.setItemClickable(mEditable);
            if (mEditable)
            {
                // Editing opens the ingredient detail screen for the charted diluent.
                diluentItem.setListItemClickListener(new DiluentClickListener(this, diluent));
            }
            item = diluentItem;
        }
        cards.add(item);
    }

    public final void buildImmunizationSection( List<IListItem> cards ) throws NullPointerException
    {
        if (mMedAdminData.taskIndicators.iv || !mMedAdminData.taskIndicators.isImmunization
                || mMedAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN)
        {
            // Only show immunization section when not iv, the task is an immunization and
            // the medication was given.
            return;
        }

        FragmentActivity activity = getLifecycleActivity();
        BaseListItem<String> item;
        item = new TextListItem<>(getString(R.string.immunization_details_header), R.layout.header_item);
        item.setItemClickable(false);
        cards.add(item);

        // Grab the relevant immunization objects
        final MedAdminData medAdminData = mMedAdminData;
        // The immunization rows edit these objects from givenInfo; the listeners and date
        // callbacks below hold info directly and change it in place.
        final ImmunizationInfo info = medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.immunizationInfo;
        AdministrationValidation validation = medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation;

        // Lot Number
        boolean lotItemEditable = mEditable && !medAdminData.taskProcessIndicators.lotNumberNotModifiable;
        // Required value, truncated at the start when too long.
        ValueListItem lotItem = new ValueListItem(getString(R.string.lot_number), ValueListItem.ValueRequiredness.REQUIRED,
                AppUtils.ResultType.NONE, TextUtils.TruncateAt.START, info.lotNumber);
        // The required indicator shows only when validation flags the lot number as invalid.
        lotItem.showRequiredIndicator(validation != null && validation.invalidLotNumber);
        // Clickable when editable or when a lot number exists to view; the listener opens the
        // entry screen read-only when lotNumberNotModifiable is set.
        lotItem.setItemClickable(mEditable || !TextUtils.isEmpty(info.lotNumber));
        lotItem.setListItemClickListener(new LotNumberClickListener(this, lotItemEditable, info));
        cards.add(lotItem);

        // Manufacturer
        String manufacturerText = info.manufacturerCode == null ? null : info.manufacturerCode.display;
        // Manufacturers offered are limited to the codes listed in compatibleManufacturerCds.
        ArrayList<Code> manufacturerCodeList = (ArrayList<Code>) CodeCache.getCompatibleList(CodeCache.getCodeList(CodeCache.CodeListType.MANUFACTURERS), info.compatibleManufacturerCds);
        // With exactly one compatible manufacturer there is nothing to choose, so the row is
        // fixed. Example: one code gives a fixed row; a null list, an empty one or two codes give
        // an editable row.
        boolean manufacturerEditable = mEditable && (info.compatibleManufacturerCds == null || info.compatibleManufacturerCds
                .size() != 1);
        ValueListItem manufacturerItem = new ValueListItem(getString(R.string.manufacturer), ValueListItem.ValueRequiredness.REQUIRED,
                AppUtils.ResultType.NONE, manufacturerText);
        manufacturerItem.setItemClickable(manufacturerEditable);
        if (manufacturerEditable)
        {
            manufacturerItem.setListItemClickListener(new ManufacturerClickListener(this, manufacturerCodeList, info));
        }
        cards.add(manufacturerItem);

        // Expiration Date
        boolean expirationDateEditable = mEditable && !mMedAdminData.taskProcessIndicators.expirationDateNotModifiable;
        // The modal listener stores a picked date; ExpirationDateCallback seeds the picker with
        // the stored one.
        ExpirationDateModalListener expirationListener = new ExpirationDateModalListener(this, info);
        String expirationDateTitle = getString(R.string.expiration_date);
        String expirationDateDisplay =
                info.expirationDate == null ? null : TimeCalculator.getDateString(activity, info.expirationDate);
        // The expiration picker uses DateLimit.MIN_TODAY, while the VIS given-date picker below
        // uses MAX_TODAY.
        CuraAlertDialog expirationDateDialog = DialogUtils
                .getDateTimePickerDialog(activity, new ExpirationDateCallback(info), DialogUtils.DateTimePickerType.DATE_PICKER,
                        DialogUtils.DateLimit.MIN_TODAY);
        ModalListItem expirationDateItem = new ModalListItem(expirationDateTitle, expirationDateDisplay, ValueListItem.ValueRequiredness.REQUIRED,
                expirationDateDialog, expirationListener);
        // Clickable only while editable and expirationDateNotModifiable is false.
        expirationDateItem.setItemClickable(expirationDateEditable);
        cards.add(expirationDateItem);

        // Funding source
        ArrayList<Code> fundingSourceCodeList = CodeCache.getCodeList(CodeCache.CodeListType.FUNDING_SOURCE);
        // No funding-source codes in the cache means no row at all.
        if (fundingSourceCodeList != null && !fundingSourceCodeList.isEmpty())
        {
            Code fundingSourceCode = null;
            if (info.fundingSourceCode != null)
            {
                for (Code target : fundingSourceCodeList)
                {
                    // The stored code's numeric value is compared as text with the cached code
                    // ids, so value 123 matches id "123"; the matched cache entry supplies the
                    // display and the preselection.
                    if (target.id.equals(String.valueOf(info.fundingSourceCode.value)))
                    {
                        fundingSourceCode = target;
                        break;
                    }
                }
            }

            // The funding source is optional.
            ValueListItem fundingSourceItem = new ValueListItem(getString(R.string.funding_source), ValueListItem.ValueRequiredness.OPTIONAL,
                    AppUtils.ResultType.NONE, fundingSourceCode == null ? null : fundingSourceCode.display);
            fundingSourceItem.setItemClickable(mEditable);
            if (mEditable)
            {
                fundingSourceItem.setListItemClickListener(new FundingSourceClickListener(this, fundingSourceCodeList, fundingSourceCode));
            }
            cards.add(fundingSourceItem);
        }

        // VFC
        if (mMedAdminData.taskIndicators.vaccineForChildren != TaskIndicators.VaccineForChildren.OFF)
        {
            // The VFC row needs the indicator to be other than OFF and a non-empty code list in
            // the cache.
            ArrayList<Code> vfcCodeList = CodeCache.getCodeList(CodeCache.CodeListType.VACCINES_FOR_CHILDREN);
            if (vfcCodeList != null && !vfcCodeList.isEmpty())
            {
                Code vfcCode = null;
                if (info.vaccineForChildrenCode != null)
                {
                    for (Code target : vfcCodeList)
                    {
                        if (target.id.equals(String.valueOf(info.vaccineForChildrenCode.value)))
                        {
                            vfcCode = target;
                            break;
                        }
                    }
                }

                // REQUIRED makes the value required; any other non-OFF setting leaves it optional.
                // The same flag reaches the code list, inverted, as its third argument.
                boolean isEditable = (mMedAdminData.taskIndicators.vaccineForChildren == TaskIndicators.VaccineForChildren.REQUIRED);
                ValueListItem vfcItem = new ValueListItem(getString(R.string.vaccine_for_children),
                        isEditable ? ValueListItem.ValueRequiredness.REQUIRED : ValueListItem.ValueRequiredness.OPTIONAL,
                        AppUtils.ResultType.NONE, vfcCode == null ? null : vfcCode.display);
                vfcItem.setItemClickable(mEditable);
                if (mEditable)
                {
                    vfcItem.setListItemClickListener(new VaccineForChildrenClickListener(this, isEditable, vfcCodeList, vfcCode));
                }
                cards.add(vfcItem);
            }
        }

        // Vaccine Information Statements
        if (info.visInfoList != null && !info.visInfoList.isEmpty())
        {
            // The VIS block appears only when the immunization info lists statements.
            item = new TextListItem<>(getString(R.string.vis_header), R.layout.header_item);
            item.setItemClickable(false);
            cards.add(item);

            VisDateModalListener visListener = new VisDateModalListener(this, info);
            String visDateTitle = getString(R.string.given_on);
            String visDateDisplay =
                    info.visGivenDate == null ? null : TimeCalculator.getDateString(activity, info.visGivenDate);
            // Seeded from visGivenDate through VisGivenDateCallback.
            CuraAlertDialog visDateDialog = DialogUtils
                    .getDateTimePickerDialog(activity, new VisGivenDateCallback(info), DialogUtils.DateTimePickerType.DATE_PICKER,
                            DialogUtils.DateLimit.MAX_TODAY);
            ModalListItem visDateItem = new ModalListItem(visDateTitle, visDateDisplay, ValueListItem.ValueRequiredness.REQUIRED,
                    visDateDialog, visListener);
            visDateItem.setItemClickable(mEditable);
            cards.add(visDateItem);

            boolean containsVis = false;
            CheckableTwoLineListItem<VaccineInformationStatement> visStatementCheckableTwoLineListItem;
            List<Code> missingVisList = new ArrayList<>();
            Code visCode;
            // Given statements become rows; the rest are gathered as codes, and whether any exist
            // decides the add row below.
            for (VaccineInformationStatement vis : info.visInfoList)
            {
                if (vis.given)
                {
                    containsVis = true;
                    // The row carries no data object; its last flag marks a statement that has no
                    // published date.
                    visStatementCheckableTwoLineListItem =
                            new CheckableTwoLineListItem<>(activity, null, vis.display,
                                    TimeCalculator.getDateString(activity, vis.publishedDate), vis.publishedDate == null);
                    visStatementCheckableTwoLineListItem.setTruncateLines(false);
                    visStatementCheckableTwoLineListItem.setItemClickable(mEditable);
                    if (mEditable)
                    {
                        visStatementCheckableTwoLineListItem.setListItemClickListener(new VisStatementClickListener(this, vis));
                    }
                    cards.add(visStatementCheckableTwoLineListItem);
                }
                else
                {
                    visCode = new Code();
                    visCode.id = String.valueOf(vis.vaccineInformationStatementCd);
                    visCode.display = vis.display;
                    missingVisList.add(visCode);
                }
            }

            // An add row appears only when at least one statement has not been given.
            if (!missingVisList.isEmpty())
            {
                if (mEditable)
                {
                    // Editable: a highlighted add row; its value is a placeholder string when some
                    // statement is already given and null when none is.
                    BaseListItem<String> addVisItem =
                            new ValueListItem(
                                    AppUtils.setHtmlTextColor(getString(R.string.add_vis), ContextCompat.getColor(activity,
                                            R.color.ContentActive), activity), ValueListItem.ValueRequiredness.REQUIRED,
                                    AppUtils.ResultType.NONE, containsVis ? "&nbsp" : null);
                    addVisItem.hideChevron();
                    addVisItem.setListItemClickListener(new AddVisClickListener(this));
                    cards.add(addVisItem);
                }
                else if (!containsVis)
                {
                    // If no VIS was given and the item is not editable, show a disabled entry.
                    BaseListItem<String> addVisItem =
                            new ValueListItem(
                                    AppUtils.setHtmlTextColor(getString(R.string.add_vis), ContextCompat.getColor(activity,
                                            R.color.ContentTertiary), activity), ValueListItem.ValueRequiredness.REQUIRED,
                                    AppUtils.ResultType.NONE);
                    // Read-only with no statement given: a greyed, inert add row. Read-only with
                    // some statement given gets no add row.
                    addVisItem.setItemClickable(false);
                    cards.add(addVisItem);
                }
            }
        }
    }

    public final void buildAdministrationDetailsSection( List<IListItem> cards ) throws NullPointerException
    {
        // Administration details are only shown for a given medication.
        if (mMedAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN)
        {
            return;
        }

        BaseListItem<String> item;
        // Get the site code
        final Code siteCode =
                CodeCache.translateLegacyCode(mMedAdminData.taskIndicators.iv ? mMedAdminData.medAdministrationCharting.beginBagAdmin.siteCode
                        : mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.siteCode);
        // Get the Route
        final Code routeCode =
                CodeCache
                        .translateLegacyCode(mMedAdminData.taskIndicators.iv ? mMedAdminData.medAdministrationCharting.beginBagAdmin.routeCode
                                : mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.routeCode);

        item = new TextListItem<>(getString(R.string.details_administration_details_header), R.layout.header_item);
        item.setItemClickable(false);
        cards.add(item);

        ValueListItem valueItem;

        // Bag/Ingredient Number
        if (mMedAdminData.taskIndicators.iv)
        {
            // Bag number row, for IV tasks only.
            valueItem = new ValueListItem(getString(R.string.details_bag_number), AppUtils.ResultType.NONE,
                    String.valueOf(mMedAdminData.medAdministrationCharting.beginBagAdmin.bagNumber));
            // The holder keeps the row so a picked number shows on it before verification
            // completes.
            final BagNumberHolder holder = new BagNumberHolder(this, valueItem);
            if (mEditable)
            {
                valueItem.setListItemClickListener(new BagNumberClickListener(this, holder));
            }
            valueItem.setItemClickable(mEditable);
            cards.add(valueItem);
        }
        // Route
        valueItem =
                new ValueListItem(getString(R.string.details_route), ValueListItem.ValueRequiredness.REQUIRED,
                        AppUtils.ResultType.NONE, TextUtils.TruncateAt.START,
                        routeCode == null ? null : routeCode.display);
        // The route row is clickable only on editable non-IV screens, while its listener is set
        // whenever the screen is editable.
        valueItem.setItemClickable(!mMedAdminData.taskIndicators.iv && mEditable);
        if (mEditable)
        {
            valueItem.setListItemClickListener(new RouteClickListener(this, routeCode));
        }
        cards.add(valueItem);

        // Site
        final MedAdminRoute.SiteRequired siteRequired = mMedAdminData.taskIndicators.iv ? MedAdminRoute.SiteRequired.REQUIRED :
                routeCode != null ? CodeCache.getSiteRequired(routeCode.id) : null;
        // IV tasks always require a site; otherwise the route's setting decides, and with no route
        // siteRequired is null. A null or NOT_AVAILABLE value hides the site row.
        if (siteRequired != null && !siteRequired.equals(MedAdminRoute.SiteRequired.NOT_AVAILABLE))
        {
            valueItem = new ValueListItem(getString(R.string.details_site),
                    siteRequired == MedAdminRoute.SiteRequired.REQUIRED ? ValueListItem.ValueRequiredness.REQUIRED : ValueListItem.ValueRequiredness.OPTIONAL,
                    AppUtils.ResultType.NONE, siteCode == null ? null : siteCode.display);
            valueItem.setItemClickable(mEditable);
            if (mEditable)
            {
                valueItem.setListItemClickListener(new SiteClickListener(this, routeCode, siteRequired, siteCode));
            }
            cards.add(valueItem);
        }

        // IV Volumes
        BigDecimal totalVolume = mMedAdminData.taskIndicators.iv ?
                mMedAdminData.medAdministrationCharting.beginBagAdmin.totalVolumeInMl :
                mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.totalVolumeInMl;
        // Shown for IV tasks, or when either the charted or the ordered total volume exists.
        if (mMedAdminData.taskIndicators.iv || totalVolume != null || mMedAdminData.medReferenceInfo.totalVolumeInMl != null)
        {
            // Required for IV tasks. The value is rounded to the cache's volume significant
            // figures and shown with the display of the mL code.
            final ValueListItem totalVolumeItem = new ValueListItem(getString(R.string.details_total_volume),
                    mMedAdminData.taskIndicators.iv ? ValueListItem.ValueRequiredness.REQUIRED : ValueListItem.ValueRequiredness.NONE, AppUtils.ResultType.NONE,
                    totalVolume == null ? null
                            : getString(R.string.details_total_volume_value,
                            NumberUtils.round(totalVolume,
                                    CodeCache.getVolumeSignificantFigures()),
                            CodeCache.getMLCode().display));
            // Only IV total volumes can be edited.
            if (mEditable && mMedAdminData.taskIndicators.iv)
            {
                totalVolumeItem.setListItemClickListener(new TotalVolumeClickListener(this, totalVolume));
            }
            totalVolumeItem.setItemClickable(mEditable && mMedAdminData.taskIndicators.iv);
            cards.add(totalVolumeItem);
        }
        BigDecimal rate = mMedAdminData.taskIndicators.iv ?
                mMedAdminData.medAdministrationCharting.beginBagAdmin.rateInMlPerHour :
                mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.rateInMlPerHour;
        // The rate row also appears when a total volume is known, even with no rate ordered or
        // charted.
        if (mMedAdminData.taskIndicators.iv || rate != null || mMedAdminData.medReferenceInfo.volumetricRate != null || totalVolume != null)
        {
            // Optional only for a non-IV task without an ordered volumetric rate;
            // RateClickListener applies the same rule when opening the editor.
            final ValueListItem rateItem = new ValueListItem(getString(R.string.rate),
                    mMedAdminData.medReferenceInfo.volumetricRate == null && !mMedAdminData.taskIndicators.iv ? ValueListItem.ValueRequiredness.OPTIONAL : ValueListItem.ValueRequiredness.REQUIRED,
                    AppUtils.ResultType.NONE,
                    rate == null ? null
                            : getString(R.string.details_ml_per_hour,
                            NumberUtils.round(rate,
                                    CodeCache.getVolumeSignificantFigures()),
                            CodeCache.getMLPerHrCode().display));
            if (mEditable)
            {
                rateItem.setListItemClickListener(new RateClickListener(this, rate));
            }
            rateItem.setItemClickable(mEditable);
            cards.add(rateItem);
        }

        // Weight
        PatientWeight patientWeight = mMedAdminData.medReferenceInfo.patientWeight;
        // Weight shows only when it has a unit code.
        if (patientWeight != null && patientWeight.weightUnitCode != null)
        {
            // An ordered weight uses the fixed label; any other weight type uses its clinical
            // display as the title.
            String title = patientWeight.weightType == PatientWeight.WeightType.ORDERED_WEIGHT ?
                    getString(R.string.details_weight) : patientWeight.clinicalWeightDisplay;
            String value = getString(R.string.details_dose_weight_value,
                    NumberUtils.stripTrailingZeros(mMedAdminData.medReferenceInfo.patientWeight.weight),
                    mMedAdminData.medReferenceInfo.patientWeight.weightUnitCode.display);

            ValueListItem weightItem = new ValueListItem(title, AppUtils.ResultType.NONE, value);
            // Weight and frequency are display-only rows.
            weightItem.setItemClickable(false);
            cards.add(weightItem);
        }

        // Frequency
        if (mMedAdminData.medReferenceInfo.orderDetails.orderFrequencyCode != null)
        {
            valueItem =
                    new ValueListItem(getString(R.string.details_frequency), AppUtils.ResultType.NONE,
                            mMedAdminData.medReferenceInfo.orderDetails.orderFrequencyCode.display);
            valueItem.setItemClickable(false);
            cards.add(valueItem);
        }

        // PRN Reason
        if (mMedAdminData.medReferenceInfo.taskClassType == MedAdminTask.TaskClassType.PRN)
        {
            // The PRN reason row shows only for PRN task classes and is required.
            valueItem =
                    new ValueListItem(getString(R.string.details_prn_reason), ValueListItem.ValueRequiredness.REQUIRED,
                            AppUtils.ResultType.NONE,
                            mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.prnReason != null ?
                                    mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.prnReason.display : null);
            valueItem.setItemClickable(mEditable);
            if (mEditable)
            {
                valueItem.setListItemClickListener(new PrnReasonClickListener(this));
            }
            cards.add(valueItem);
        }
    }

    public final void buildPerformedBySection( List<IListItem> cards )
    {
        MedAdministration medAdministration = mMedAdminData.medAdministrationCharting;
        // Rows are gathered in tempCards so the spacer header is added only when at least one row
        // exists.
        List<IListItem> tempCards = new ArrayList<>();
        if (medAdministration != null)
        {
            if (medAdministration.performedByPrsnl != null)
            {
                final BaseListItem<String> performedByItem =
                        new ValueListItem(getString(R.string.details_performed_by), AppUtils.ResultType.NONE, mMedAdminData.medAdministrationCharting.performedByPrsnl.providerNameFullFormatted);

                // The performed by entry is only clickable when the user may modify it
                final UserAdministrationIndicators userAdministrationIndicators =
                        PatientContext
                                .getContextStorageObject
                                        (CART_USER_ADMINISTRATION_INDICATORS, UserAdministrationIndicators.class);

                // Performed-by can be changed only on editable screens when the stored user
                // indicators exist and allow it.
                final boolean nurseCanModifyPerform =
                        mEditable && userAdministrationIndicators != null && userAdministrationIndicators.canModifyPerformedBy;

                final boolean performedByClickable = nurseCanModifyPerform;
                if (performedByClickable)
                {
                    performedByItem.setListItemClickListener(new PerformedByClickListener(this));
                }
                performedByItem.setItemClickable(performedByClickable);
                tempCards.add(performedByItem);
            }

            // The witness is shown read-only.
            if (medAdministration.witnessedByPrsnl != null)
            {
                tempCards.add(new ValueListItem(getString(R.string.details_witness),
                        AppUtils.ResultType.NONE, medAdministration.witnessedByPrsnl.providerNameFullFormatted)
                        .setItemClickable(false));
            }
        }
        if (!tempCards.isEmpty())
        {
            BaseListItem<String> item = new TextListItem<>("", R.layout.header_item);
            item.setItemClickable(false);
            tempCards.add(0, item);
        }
        cards.addAll(tempCards);
    }

    public final void buildActionSection( List<IListItem> cards ) throws NullPointerException
    {
        // hide it in IV
        if (mMedAdminData.taskIndicators.iv)
        {
            // IV tasks have no Administer or Not given choice.
            return;
        }
        cards.add(new TextListItem<>("", R.layout.header_item).setItemClickable(false));
        ChoiceIndicatorListItem<Boolean> notGivenItem =
                new ChoiceIndicatorListItem<>(getString(R.string.details_not_given), Boolean.FALSE, false);
        notGivenItem.setItemClickable(mEditable);
        if (mEditable)
        {
            notGivenItem.setListItemClickListener(new NotGivenClickListener(this));
        }
        ChoiceIndicatorListItem<Boolean> administerItem =
                new ChoiceIndicatorListItem<>(getString(R.string.details_administer), Boolean.TRUE, false);
        administerItem.setItemClickable(mEditable);
        if (mEditable)
        {
            administerItem.setListItemClickListener(new AdministerClickListener(this));
        }
        // Administer comes before Not given; for a not-given task the reason row follows both.
        cards.add(administerItem);
        cards.add(notGivenItem);
        notGivenItem.setItemClickable(mEditable);
        administerItem.setItemClickable(mEditable);
        if (mMedAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN)
        {
            final Reason reason = mMedAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo;
            final String display;
            // A not-given task without reason data gets a reason row with no text.
            if (reason == null)
            {
                display = null;
            }
            /* Display the reason code when there is one and no free text reason, otherwise display "Other" */
            else if (reason.reasonCode != null && TextUtils.isEmpty(reason.freeTextReason))
            {
                display = mMedAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo.reasonCode.display;
            }
            else
            {
                // Every other case, free text with or without a code and also no code at all,
                // shows the other_text string.
                display = getString(R.string.other_text);
            }
            cards.add(new TextListItem<>(display).setItemClickable(false));
            // The checked states mirror the administration type.
            notGivenItem.setChecked(true);
            administerItem.setChecked(false);
        }
        else
        {
            administerItem.setChecked(true);
            notGivenItem.setChecked(false);
        }
    }

    /**
     * Checks whether the details for the specified position/ingredient should be "required"
     *
     * @param validation      The validation for the admin. May be null.
     * @param ingredientIndex The ingredient index to check whether its details are required.
     * @return True if this ingredient's details are required, false otherwise.
     */
    public static boolean areIngredientDetailsRequired( AdministrationValidation validation, final int ingredientIndex )
    {
        // No validation means nothing is flagged.
        if (validation == null)
        {
            return false;
        }
        // A sequence listed in either the ingredient list or the rate list marks the details
        // required. Example: invalidIngredientsList naming sequence 2 and
        // invalidIngredientRatesList naming sequence 3 flag ingredients 2 and 3; ingredient 1 is
        // not flagged.
        if (validation.invalidIngredientsList != null)
        {
            for (final AdministrationIngredientValidation ingredientValidation : validation.invalidIngredientsList)
            {
                if (ingredientValidation.ingredientSequence == ingredientIndex)
                {
                    return true;
                }
            }
        }
        if (validation.invalidIngredientRatesList != null)
        {
            for (final TitrationIngredientValidation ingredientValidation : validation.invalidIngredientRatesList)
            {
                if (ingredientValidation.ingredientSequence == ingredientIndex)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops this task's stored update and the shared save-enabled marker. After this,
     * displayAdminDetails finds no update and empties the list, and setupActionBar disables Save.
     */
    public final void doneWithFragment()
    {
        //remove data from context
        PatientContext.removeContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY + mMedAdminData.medReferenceInfo.taskId);
        PatientContext.removeContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY_SAVE_ENABLED);
    }

    /**
     * Interface for controlling the current step.
     */
    public interface StepSequenceController extends Serializable
    {
        /**
         * Step forward to the next Fragment.
         *
         * @param callback The fragment selection callback.
         * @return Whether the step was handled.
         */
        boolean onStepNext( ICuraFragment.OnFragmentSelected callback );

        /**
         * Step backward to the previous Fragment.
         *
         * @param callback The fragment selection callback.
         * @return Whether the step was handled.
         */
        boolean onStepBack( ICuraFragment.OnFragmentSelected callback );
    }

    /**
     * The ViewHolder for the views of this fragment.
     */
    public static class ViewHolder
    {
        // ActionBar
        public final MedsActionBar mMedsActionBar;

        // RecyclerView
        public final RecyclerView mChartingDetailsList;

        /**
         * Creates a new ViewHolder for the views of this fragment.
         *
         * @param root The root view for the fragment.
         * @throws IllegalArgumentException If the root View is null.
         * @throws NullPointerException     If the root View is missing one or more expected sub views.
         */
        public ViewHolder( View root ) throws IllegalArgumentException, NullPointerException
        {
            if (root == null)
            {
                throw new IllegalArgumentException("root may not be null");
            }

            mChartingDetailsList = (RecyclerView) root.findViewById(R.id.recyclerView);
            // The action bar is created in code from the root's context rather than looked up in
            // the layout.
            mMedsActionBar = new MedsActionBar(root.getContext());
            // Only the list comes from the layout, so only it is checked.
            Objects.requireNonNull(mChartingDetailsList, "ViewHolder failed to find all views");
        }
    }

    /**
     * Completion of the Save request: backs out of the screen when the saved update comes back
     * with admin data, and otherwise leaves the screen as it is.
     */
    public static class SaveCompleteListener implements AdminUpdateVerifier.VerificationCompleteListener
    {
        public final String TAG = SaveCompleteListener.class.getSimpleName();

        public final WeakReference<MedsChartingDetailsFragment> mMedsChartingDetailsFragment;

        public SaveCompleteListener( MedsChartingDetailsFragment medsChartingDetailsFragment )
        {
            mMedsChartingDetailsFragment = new WeakReference<>(medsChartingDetailsFragment);
        }

        @Override
        public boolean onVerificationComplete( UpdateResponse response )
        {
            // The WeakReference lets the fragment go while the save is in flight.
            final MedsChartingDetailsFragment medsChartingDetailsFragment = mMedsChartingDetailsFragment.get();

            //If the fragment is GC then do not update the screen, log message
            if (medsChartingDetailsFragment == null)
            {
                Logger.debug(TAG, "Fragment is out of scope in onVerificationComplete.");
                return false;
            }

            final ComponentActivity activity = medsChartingDetailsFragment.getLifecycleActivity();

            if (activity == null)
            {
                Logger.debug(TAG, "medsChartingDetailsFragment is no longer attached to an activity.");
                return false;
            }

            // A null response or a first update without admin data counts as a failed save; the
            // screen stays so the user can try again.
            if (response == null || response.taskUpdateList.get(0).medAdminData == null)
            {
                Logger.debug(TAG, "Failed to save charting details");
                return false;
            }

            // The update was successful, back out
            activity.onBackPressed();
            return true;
        }
    }

    /**
     * The shared verification handler: keeps each verified task update in context storage, marks
     * Save as enabled and reports whether the verification succeeded.
     */
    public enum VerificationListeners implements AdminUpdateVerifier.VerificationCompleteListener
    {
        /**
         * The single shared instance, used as smVerificationCompleteListener and handed to child
         * screens; as an enum constant it keeps its identity after serialization.
         */
        DEFAULT;

        @Override
        public boolean onVerificationComplete( UpdateResponse response )
        {
            // A null response is how AdminUpdateVerifier reports a failure.
            if (response == null || response.taskUpdateList == null || response.taskUpdateList.isEmpty())
            {
                return false;
            }
            // Each update with admin data is stored under its own task id, so a response covering
            // several tasks updates each entry.
            for (TaskUpdate taskUpdate : response.taskUpdateList)
            {
                if (taskUpdate != null && taskUpdate.medAdminData != null)
                {
                    PatientContext.putContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY + taskUpdate.taskId, taskUpdate);
                }
            }
            // The marker is set for any non-empty list, before the first entry is checked.
            PatientContext.putContextStorageObject(CONTEXT_STORAGE_OBJECT_KEY_SAVE_ENABLED, true);
            // Success depends only on the first entry. Example: a list whose first update has
            // admin data returns true even if a later one has none.
            return response.taskUpdateList.get(0) != null && response.taskUpdateList.get(0).medAdminData != null;
        }
    }

    /**
     * Yes on the "witness invalidated" confirmation: saves the task update.
     */
    public static class WitnessInvalidDialogListener implements android.content.DialogInterface.OnClickListener
    {
        public final WeakReference<MedsChartingDetailsFragment> mFragment;
        public final WeakReference<IonActivity> mIonActivity;
        /**
         * The save listener is held strongly; it holds the fragment weakly itself.
         */
        public final SaveCompleteListener mSaveCompleteListener;

        public WitnessInvalidDialogListener( MedsChartingDetailsFragment fragment, IonActivity ionActivity, SaveCompleteListener listener )
        {
            mFragment = new WeakReference<>(fragment);
            mIonActivity = new WeakReference<>(ionActivity);
            mSaveCompleteListener = listener;
        }

        /**
         * Yes on the witness confirmation.
         */
        @Override
        public void onClick( android.content.DialogInterface dialog, int which )
        {
            // Dismissed first, so the dialog closes whether or not a save starts.
            dialog.dismiss();
            final MedsChartingDetailsFragment fragment = mFragment.get();
            final IonActivity ionActivity = mIonActivity.get();
            // The save is skipped when the fragment or activity is gone or the update has been
            // cleared.
            if (fragment != null && ionActivity != null && fragment.mTaskUpdate != null)
            {
                AdminUpdateVerifier.saveAdminUpdates(ionActivity, fragment.mTaskUpdate, true, new LastChangedIndicators(), mSaveCompleteListener);
            }
        }
    }

    /**
     * Runs when the details could not be built: tells the user and backs out of the screen.
     */
    public static class ErrorFallbackRunnable implements Runnable
    {
        public final WeakReference<MedsChartingDetailsFragment> mFragment;

        public ErrorFallbackRunnable( MedsChartingDetailsFragment fragment )
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void run()
        {
            final MedsChartingDetailsFragment fragment = mFragment.get();
            // Nothing to show once the fragment has lost its activity.
            if (fragment == null || fragment.getLifecycleActivity() == null)
            {
                return;
            }
            if (fragment.getDialogs() != null)
            {
                // The unsupported-data texts are reused for this error alert.
                fragment.getDialogs().showAlertDialog(fragment.getString(R.string.notification_unsupported_data_warning_title),
                        fragment.getString(R.string.notification_unsupported_data_warning),
                        fragment.getString(android.R.string.ok), null, null, null, null, null);
            }
            // Backs out whether or not an alert could be shown.
            fragment.getLifecycleActivity().onBackPressed();
        }
    }

    /**
     * Tapping the required-field indicator scrolls to the next unsatisfied required row.
     */
    public static class RequiredFieldClickListener implements View.OnClickListener
    {
        public final WeakReference<MedsChartingDetailsFragment> mFragment;

        public RequiredFieldClickListener( MedsChartingDetailsFragment fragment )
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onClick( View v )
        {
            final MedsChartingDetailsFragment fragment = mFragment.get();
            if (fragment == null || fragment.mViewHolder == null)
            {
                return;
            }
            final int index = fragment.getNextRequiredFieldIndex();
            // -1 means a required row is already visible or none lies below; nothing scrolls then.
            if (index >= 0)
            {
                fragment.mViewHolder.mChartingDetailsList.smoothScrollToPosition(index);
            }
        }
    }

    /**
     * Shows the required-field indicator after the screen has settled.
     */
    public static class PostedAuthnRunnable implements Runnable
    {
        public final WeakReference<MedsChartingDetailsFragment> mFragment;

        public PostedAuthnRunnable( MedsChartingDetailsFragment fragment )
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void run()
        {
            final MedsChartingDetailsFragment fragment = mFragment.get();
            // Checked because the 1000 ms delay can outlive the view or the attachment.
            if (fragment != null && fragment.mViewHolder != null && fragment.getLifecycleActivity() != null)
            {
                fragment.showFIB(fragment.getNextRequiredFieldIndex() >= 0);
            }
        }
    }

    /**
     * Base of the row listeners: holds the fragment weakly and hands out its navigation callback.
     */
    public abstract static class RowClickListener implements IListItem.ListItemClickListener
    {
        /**
         * Weak, so a listener kept by a row in the adapter does not keep the fragment alive.
         */
        public final transient WeakReference<MedsChartingDetailsFragment> mFragment;

        public RowClickListener( MedsChartingDetailsFragment fragment )
        {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * Final: subclasses supply only onRowClicked, which runs once the fragment, its callback
         * and its activity are all confirmed present.
         */
        @Override
        public final void onListItemClicked( View v )
        {
            final MedsChartingDetailsFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment != null && fragment.mCallback != null && fragment.getLifecycleActivity() != null)
            {
                onRowClicked(fragment, fragment.mCallback);
            }
        }

        public abstract void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback );

        /**
         * Opens a code list whose save action verifies the edited admin data.
         */
        public static void showCodeList( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback, String title,
                                         ArrayList<Code> codes, LegacyCode selected, CodeListFragment.OnSaveAction<MedAdminData> saveAction )
        {
            // The selected legacy code is translated first; no free text is passed, and the edited
            // admin data goes along so the save action can change it.
            callback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(false, false, false, title, codes,
                    CodeCache.translateLegacyCode(selected), null, fragment.mMedAdminData, saveAction));
        }
    }

    /**
     * Opens the comments screen with the current update.
     */
    public static class CommentsClickListener extends RowClickListener
    {
        public CommentsClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Read-only screens open the comments without a verification callback.
            callback.onFragmentSelected(CommentsFragment.class,
                    CommentsFragment.buildArguments(fragment.mTaskUpdate, fragment.mEditable ? smVerificationCompleteListener : null));
        }
    }

    public static class DtaClickListener extends RowClickListener
    {
        /**
         * The row is kept to ask whether it is a required field when clicked.
         */
        public final transient DTAListItem mDtaListItem;
        public final DiscreteInfo mDiscreteInfo;

        public DtaClickListener( MedsChartingDetailsFragment fragment, DTAListItem dtaListItem, DiscreteInfo discreteInfo )
        {
            super(fragment);
            mDtaListItem = dtaListItem;
            mDiscreteInfo = discreteInfo;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Alpha responses are picked from their list; a read-only screen shows every type
            // on the DTA details screen, which displays alpha responses read only.
            if (fragment.mEditable
                    && mDiscreteInfo.discreteTaskAssayReferenceInfo.dtaResultChartType == DiscreteTaskAssay.DTAResultChartType.ALPHARESPONSE)
            {
                // The last argument is the inverse of isRequiredField, so a required alpha
                // response is passed as not optional.
                callback.onFragmentSelected(AlphaDTASelectFragment.class, AlphaDTASelectFragment.buildArguments(mDiscreteInfo,
                        fragment.mTaskUpdate, smVerificationCompleteListener, !mDtaListItem.isRequiredField()));
            }
            else
            {
                // Other types on an editable screen, and every type on a read-only one, go to the
                // DTA details screen with the editable flag.
                callback.onFragmentSelected(MedsDTADetailsFragment.class, MedsDTADetailsFragment.buildArguments(mDiscreteInfo,
                        fragment.mTaskUpdate, smVerificationCompleteListener, fragment.mEditable));
            }
        }
    }

    /**
     * Checking or unchecking an alternating ingredient includes or excludes it, then verifies.
     */
    public static class AlternatingIngredientSelectionListener
            implements CheckableTwoLineListItem.CheckableTwoLineListItemSelectedListener<AdministrationIngredient>, Serializable
    {
        /**
         * Transient, so the fragment reference is not part of any serialized form of the listener.
         */
        public final transient WeakReference<MedsChartingDetailsFragment> mFragment;

        public AlternatingIngredientSelectionListener( MedsChartingDetailsFragment fragment )
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onItemChecked( CheckableTwoLineListItem<AdministrationIngredient> item, boolean checked )
        {
            final MedsChartingDetailsFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null || fragment.getIonActivity() == null)
            {
                return;
            }
            final AdministrationIngredient ingredient = item.getData();
            final LastChangedIndicators lastChangedIndicators = new LastChangedIndicators();
            // The indicators name the field and the ingredient sequence that changed in the verify
            // request.
            lastChangedIndicators.lastChangedField = LastChangedIndicators.LastChangedField.ALTERNATING_INGREDIENT_CHANGED;
            lastChangedIndicators.ingredientSequence = (int) ingredient.ingredientSequence;
            // Every state entry with this sequence is set: checked means INCLUDED, unchecked
            // EXCLUDED.
            for (AlternatingIngredientState state : fragment.mMedAdminData.medAdministrationCharting.beginBagAdmin.alternatingIngredientStateList)
            {
                if (state.ingredientSequence == ingredient.ingredientSequence)
                {
                    state.ingredientIncluded = checked ? AlternatingIngredientState.IngredientIncluded.INCLUDED
                            : AlternatingIngredientState.IngredientIncluded.EXCLUDED;
                }
            }
            // The result goes through the local listener, which redraws this screen with the
            // verified states.
            BaseOnSaveAction.performVerify(fragment.getIonActivity(), fragment.mMedAdminData, lastChangedIndicators,
                    fragment.mLocalCurrentFragmentSaveListener);
        }
    }

    public static class IngredientClickListener extends RowClickListener
    {
        public final boolean mIncluded;
        public final AdministrationIngredient mIngredient;

        public IngredientClickListener( MedsChartingDetailsFragment fragment, boolean included, AdministrationIngredient ingredient )
        {
            super(fragment);
            mIncluded = included;
            mIngredient = ingredient;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // An excluded alternating ingredient is shown but not edited.
            callback.onFragmentSelected(IngredientDetailFragment.class,
                    IngredientDetailFragment.buildArguments(mIncluded, mIngredient, fragment.mTaskUpdate, smVerificationCompleteListener));
        }
    }

    /**
     * Opens the diluent list for a task that has none; its result is stored by the shared
     * listener.
     */
    public static class AddDiluentClickListener extends RowClickListener
    {
        public AddDiluentClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            callback.onFragmentSelected(DiluentListFragment.class,
                    DiluentListFragment.buildArguments(fragment.mTaskUpdate, smVerificationCompleteListener));
        }
    }

    /**
     * Opens the ingredient detail screen for the charted diluent, editable only when the screen
     * is.
     */
    public static class DiluentClickListener extends RowClickListener
    {
        public final AdditionalChartingDiluent mDiluent;

        public DiluentClickListener( MedsChartingDetailsFragment fragment, AdditionalChartingDiluent diluent )
        {
            super(fragment);
            mDiluent = diluent;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            callback.onFragmentSelected(IngredientDetailFragment.class, IngredientDetailFragment.buildArguments(fragment.mEditable, false,
                    mDiluent, fragment.mTaskUpdate, smVerificationCompleteListener));
        }
    }

    public static class LotNumberClickListener extends RowClickListener
    {
        /**
         * Already combines mEditable with lotNumberNotModifiable.
         */
        public final boolean mEditable;
        public final ImmunizationInfo mInfo;

        public LotNumberClickListener( MedsChartingDetailsFragment fragment, boolean editable, ImmunizationInfo info )
        {
            super(fragment);
            mEditable = editable;
            mInfo = info;
        }

        /**
         * The entry screen saves through smLotNumberSaveAction, which stores the text and
         * verifies.
         */
        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // The legacy reference data gives no length limit for the lot number.
            callback.onFragmentSelected(FreetextEntryFragment.class, FreetextEntryFragment.buildArguments(mEditable,
                    fragment.getString(R.string.lot_number), mInfo.lotNumber, 0, fragment.mMedAdminData, smLotNumberSaveAction));
        }
    }

    public static class ManufacturerClickListener extends RowClickListener
    {
        public final ArrayList<Code> mCodes;
        public final ImmunizationInfo mInfo;

        public ManufacturerClickListener( MedsChartingDetailsFragment fragment, ArrayList<Code> codes, ImmunizationInfo info )
        {
            super(fragment);
            mCodes = codes;
            mInfo = info;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Offers the compatible manufacturer list built together with the row.
            showCodeList(fragment, callback, fragment.getString(R.string.manufacturer), mCodes, mInfo.manufacturerCode, smManufacturerSaveAction);
        }
    }

    public static class FundingSourceClickListener extends RowClickListener
    {
        public final ArrayList<Code> mCodes;
        public final Code mSelected;

        public FundingSourceClickListener( MedsChartingDetailsFragment fragment, ArrayList<Code> codes, Code selected )
        {
            super(fragment);
            mCodes = codes;
            mSelected = selected;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // The third flag is true here; the site and VFC lists pass it only when their value is
            // not required.
            callback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(false, false, true,
                    fragment.getString(R.string.funding_source), mCodes, mSelected, null, fragment.mMedAdminData, smFundingSourceSaveAction));
        }
    }

    public static class VaccineForChildrenClickListener extends RowClickListener
    {
        public final boolean mRequired;
        public final ArrayList<Code> mCodes;
        public final Code mSelected;

        public VaccineForChildrenClickListener( MedsChartingDetailsFragment fragment, boolean required, ArrayList<Code> codes, Code selected )
        {
            super(fragment);
            mRequired = required;
            mCodes = codes;
            mSelected = selected;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // The required flag is inverted into the third argument, matching the row's
            // requiredness.
            callback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(false, false, !mRequired,
                    fragment.getString(R.string.vaccine_for_children), mCodes, mSelected, null, fragment.mMedAdminData, smVFCSaveAction));
        }
    }

    /**
     * A date picked for the expiration date is stored and verified.
     */
    public static class ExpirationDateModalListener implements DialogUtils.OnDialogSelectionListener<org.joda.time.DateTime>, Serializable
    {
        /**
         * Transient, so the fragment reference is not part of any serialized form of the listener.
         */
        public final transient WeakReference<MedsChartingDetailsFragment> mFragment;
        public final ImmunizationInfo mInfo;

        public ExpirationDateModalListener( MedsChartingDetailsFragment fragment, ImmunizationInfo info )
        {
            mFragment = new WeakReference<>(fragment);
            mInfo = info;
        }

        @Override
        public void onSelected( com.ixravio.cura.utils.SerializablePair<String, org.joda.time.DateTime> dialogSelection )
        {
            final MedsChartingDetailsFragment fragment = mFragment == null ? null : mFragment.get();
            // A cancelled or empty selection changes nothing.
            if (fragment == null || fragment.getIonActivity() == null || dialogSelection == null || dialogSelection.second == null)
            {
                return;
            }
            // Only the date part of the pick is kept.
            mInfo.expirationDate = dialogSelection.second.toLocalDate();
            // Verified in place; the local listener redraws the row with the new date.
            BaseOnSaveAction.performVerify(fragment.getIonActivity(), fragment.mMedAdminData, new LastChangedIndicators(),
                    fragment.mLocalCurrentFragmentSaveListener);
        }
    }

    /**
     * Seeds the expiration date picker with the stored date.
     */
    public static class ExpirationDateCallback implements DialogUtils.SavedDateTime
    {
        public final ImmunizationInfo mInfo;

        public ExpirationDateCallback( ImmunizationInfo info )
        {
            mInfo = info;
        }

        @Override
        public org.joda.time.DateTime getSavedDateTime()
        {
            // The stored date becomes the start of that day for the picker; a null date is passed
            // through as null.
            return mInfo.expirationDate == null ? null : mInfo.expirationDate.toDateTimeAtStartOfDay();
        }
    }

    /**
     * A date picked for the VIS given date is stored and verified.
     */
    public static class VisDateModalListener implements DialogUtils.OnDialogSelectionListener<org.joda.time.DateTime>, Serializable
    {
        /**
         * Transient for the same reason as in the expiration listener.
         */
        public final transient WeakReference<MedsChartingDetailsFragment> mFragment;
        public final ImmunizationInfo mInfo;

        public VisDateModalListener( MedsChartingDetailsFragment fragment, ImmunizationInfo info )
        {
            mFragment = new WeakReference<>(fragment);
            mInfo = info;
        }

        @Override
        public void onSelected( com.ixravio.cura.utils.SerializablePair<String, org.joda.time.DateTime> dialogSelection )
        {
            final MedsChartingDetailsFragment fragment = mFragment == null ? null : mFragment.get();
            // A cancelled or empty selection changes nothing.
            if (fragment == null || fragment.getIonActivity() == null || dialogSelection == null || dialogSelection.second == null)
            {
                return;
            }
            // Only the date part of the pick is kept as the VIS given date.
            mInfo.visGivenDate = dialogSelection.second.toLocalDate();
            // Verified in place; the local listener redraws.
            BaseOnSaveAction.performVerify(fragment.getIonActivity(), fragment.mMedAdminData, new LastChangedIndicators(),
                    fragment.mLocalCurrentFragmentSaveListener);
        }
    }

    /**
     * Seeds the VIS given date picker with the stored date.
     */
    public static class VisGivenDateCallback implements DialogUtils.SavedDateTime
    {
        public final ImmunizationInfo mInfo;

        public VisGivenDateCallback( ImmunizationInfo info )
        {
            mInfo = info;
        }

        @Override
        public org.joda.time.DateTime getSavedDateTime()
        {
            // The stored date becomes the start of that day; null passes through.
            return mInfo.visGivenDate == null ? null : mInfo.visGivenDate.toDateTimeAtStartOfDay();
        }
    }

    public static class VisStatementClickListener extends RowClickListener
    {
        public final VaccineInformationStatement mVis;

        public VisStatementClickListener( MedsChartingDetailsFragment fragment, VaccineInformationStatement vis )
        {
            super(fragment);
            mVis = vis;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Opens an already given statement, editable only when the screen is.
            callback.onFragmentSelected(VISDetailFragment.class,
                    VISDetailFragment.buildArguments(fragment.mEditable, false, mVis, fragment.mMedAdminData, smVISSaveAction));
        }
    }

    public static class AddVisClickListener extends RowClickListener
    {
        public AddVisClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // No statement chosen yet: the VIS screen opens its chooser.
            callback.onFragmentSelected(VISDetailFragment.class,
                    VISDetailFragment.buildArguments(true, true, null, fragment.mMedAdminData, smVISSaveAction));
        }
    }

    /**
     * Holds the bag number row, so a picked number can be shown before the verification returns.
     */
    public static class BagNumberHolder implements DialogUtils.OnDialogSelectionListener<Integer>
    {
        /**
         * Weak, so the holder kept by the picker dialog does not keep the fragment alive.
         */
        public final WeakReference<MedsChartingDetailsFragment> mFragment;
        public final ValueListItem mItem;

        public BagNumberHolder( MedsChartingDetailsFragment fragment, ValueListItem item )
        {
            mFragment = new WeakReference<>(fragment);
            mItem = item;
        }

        @Override
        public void onSelected( com.ixravio.cura.utils.SerializablePair<String, Integer> dialogSelection )
        {
            final MedsChartingDetailsFragment fragment = mFragment.get();
            // A cancelled or empty selection changes nothing.
            if (fragment == null || fragment.getIonActivity() == null || dialogSelection == null || dialogSelection.second == null)
            {
                return;
            }
            // The number goes into the admin data and onto the row at once, before verification
            // returns.
            fragment.mMedAdminData.medAdministrationCharting.beginBagAdmin.bagNumber = dialogSelection.second;
            mItem.setData(String.valueOf(dialogSelection.second));
            // Verified in place; the local listener redraws with the verified value.
            BaseOnSaveAction.performVerify(fragment.getIonActivity(), fragment.mMedAdminData, new LastChangedIndicators(),
                    fragment.mLocalCurrentFragmentSaveListener);
        }
    }

    public static class BagNumberClickListener implements IListItem.ListItemClickListener
    {
        // The legacy service sends no bag number limits.
        public static final int MIN_BAG_NUMBER = 1;
        /**
         * Default ceiling; a larger charted number widens the range.
         */
        public static final int MAX_BAG_NUMBER = 99;

        public final transient WeakReference<MedsChartingDetailsFragment> mFragment;
        public final transient BagNumberHolder mHolder;

        public BagNumberClickListener( MedsChartingDetailsFragment fragment, BagNumberHolder holder )
        {
            mFragment = new WeakReference<>(fragment);
            mHolder = holder;
        }

        @Override
        public void onListItemClicked( View v )
        {
            final MedsChartingDetailsFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null || fragment.getLifecycleActivity() == null)
            {
                return;
            }
            final int bagNumber = fragment.mMedAdminData.medAdministrationCharting.beginBagAdmin.bagNumber;
            // Range and start come from the charted number. Example: bag 3 gives 1..99 starting at
            // 3; bag 120 gives 1..120 starting at 120; bag 0 gives 1..99 starting at 1.
            DialogUtils.showNumberPickerDialog(fragment.getLifecycleActivity(), fragment.getString(R.string.details_bag_number),
                    MIN_BAG_NUMBER, Math.max(MAX_BAG_NUMBER, bagNumber), Math.max(MIN_BAG_NUMBER, bagNumber), false, mHolder).show();
        }
    }

    public static class RouteClickListener extends RowClickListener
    {
        public final Code mRoute;

        public RouteClickListener( MedsChartingDetailsFragment fragment, Code route )
        {
            super(fragment);
            mRoute = route;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Only routes in compatibleRouteCds are offered; the choice is saved through
            // smRouteSaveAction.
            callback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(false, false, false,
                    fragment.getString(R.string.details_route),
                    CodeCache.getCompatibleRouteList(fragment.mMedAdminData.medAdministrationCharting.compatibleRouteCds),
                    mRoute, null, fragment.mMedAdminData, smRouteSaveAction));
        }
    }

    public static class SiteClickListener extends RowClickListener
    {
        public final Code mRoute;
        public final MedAdminRoute.SiteRequired mSiteRequired;
        public final Code mSite;

        public SiteClickListener( MedsChartingDetailsFragment fragment, Code route, MedAdminRoute.SiteRequired siteRequired, Code site )
        {
            super(fragment);
            mRoute = route;
            mSiteRequired = siteRequired;
            mSite = site;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Without a route every site is offered.
            final ArrayList<Code> sites = mRoute == null ? CodeCache.getCodeList(CodeCache.CodeListType.SITES)
                    : CodeCache.getCompatibleSiteList(mRoute.id);
            // The third flag is true when the site is not required.
            callback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(false, false,
                    mSiteRequired != MedAdminRoute.SiteRequired.REQUIRED, fragment.getString(R.string.details_site), sites,
                    mSite, null, fragment.mMedAdminData, smSiteSaveAction));
        }
    }

    /**
     * Opens the total volume editor; the row sets it only for editable IV tasks.
     */
    public static class TotalVolumeClickListener extends RowClickListener
    {
        public final BigDecimal mTotalVolume;

        public TotalVolumeClickListener( MedsChartingDetailsFragment fragment, BigDecimal totalVolume )
        {
            super(fragment);
            mTotalVolume = totalVolume;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // An empty value opens the editor without one.
            callback.onFragmentSelected(IngredientDetailFragment.class, IngredientDetailFragment.buildArguments(true,
                    IngredientDetailFragment.DetailObjectType.TOTAL_VOLUME,
                    mTotalVolume == null ? "" : mTotalVolume.toPlainString(), fragment.mTaskUpdate, smVerificationCompleteListener));
        }
    }

    public static class RateClickListener extends RowClickListener
    {
        public final BigDecimal mRate;

        public RateClickListener( MedsChartingDetailsFragment fragment, BigDecimal rate )
        {
            super(fragment);
            mRate = rate;
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // The rate is optional unless the task is an IV or the order names a volumetric rate.
            final boolean required = fragment.mMedAdminData.taskIndicators.iv || fragment.mMedAdminData.medReferenceInfo.volumetricRate != null;
            // Chooses the required or optional rate editor by the same rule as the row's
            // requiredness.
            callback.onFragmentSelected(IngredientDetailFragment.class, IngredientDetailFragment.buildArguments(true,
                    required ? IngredientDetailFragment.DetailObjectType.VOLUMETRIC_RATE
                            : IngredientDetailFragment.DetailObjectType.OPTIONAL_VOLUMETRIC_RATE,
                    mRate == null ? "" : mRate.toPlainString(), fragment.mTaskUpdate, smVerificationCompleteListener));
        }
    }

    public static class PrnReasonClickListener extends RowClickListener
    {
        public PrnReasonClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // PRN reasons come from the cache, with the current one preselected.
            showCodeList(fragment, callback, fragment.getString(R.string.details_prn_reason), CodeCache.getCodeList(CodeCache.CodeListType.PRN_REASON),
                    fragment.mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.prnReason, smPRNSaveAction);
        }
    }

    public static class PerformedByClickListener extends RowClickListener
    {
        public PerformedByClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // The user search applies its choice through smPerformedByUserSelectedAction.
            callback.onFragmentSelected(UserSearchFragment.class,
                    UserSearchFragment.buildArguments(smPerformedByUserSelectedAction, null, fragment.mMedAdminData));
        }
    }

    public static class NotGivenClickListener extends RowClickListener
    {
        public NotGivenClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // The current reason code and free text are preselected; the first flag is true only
            // for this list among the lists opened in this file.
            final Reason notGivenInfo = fragment.mMedAdminData.medAdministrationCharting.medEventAdmin.notGivenInfo;
            // The not-given reason may be a code or "other" free text.
            callback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(true, false, false,
                    fragment.getString(R.string.details_not_given), CodeCache.CodeListType.NOT_GIVEN_REASONS,
                    notGivenInfo == null ? null : CodeCache.translateLegacyCode(notGivenInfo.reasonCode),
                    notGivenInfo == null ? null : notGivenInfo.freeTextReason, fragment.mMedAdminData, smNotGivenReasonSaveAction));
        }
    }

    /**
     * Choosing Administer switches the administration back to a given medication and verifies.
     */
    public static class AdministerClickListener extends RowClickListener
    {
        public AdministerClickListener( MedsChartingDetailsFragment fragment )
        {
            super(fragment);
        }

        @Override
        public void onRowClicked( MedsChartingDetailsFragment fragment, ICuraFragment.OnFragmentSelected callback )
        {
            // Already given, or no activity: nothing to do.
            if (fragment.mMedAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.MEDICATION
                    || fragment.getIonActivity() == null)
            {
                return;
            }
            // Switches back to MEDICATION; notGivenInfo itself is left in place.
            fragment.mMedAdminData.medAdministrationCharting.medAdministrationType = MedAdministration.MedAdministrationType.MEDICATION;
            // Verified in place; the local listener redraws, bringing back the sections shown only
            // for a given medication.
            BaseOnSaveAction.performVerify(fragment.getIonActivity(), fragment.mMedAdminData, new LastChangedIndicators(),
                    fragment.mLocalCurrentFragmentSaveListener);
        }
    }
}
