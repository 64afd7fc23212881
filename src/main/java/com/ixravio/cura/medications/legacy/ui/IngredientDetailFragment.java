package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.enums.IngredientType;
import com.ixravio.cura.medications.legacy.datamodel.common.AdditionalChartingDiluent;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationIngredient;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationIngredientDose;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationIngredientValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.LastChangedIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.datamodel.common.TitrationIngredientValidation;
import com.ixravio.cura.medications.legacy.datamodel.response.UpdateResponse;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.medications.legacy.utils.DetailUtils;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ValueUnitEntryListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.ui.elements.filters.DecimalDigitsInputFilter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment representing details when editing an ingredient from the ingredient list on a
 * medication administration.
 */
public class IngredientDetailFragment extends CuraAuthnFragment implements ActionMode2Option.Callback {
    /**
     * Bundle keys for the fragment arguments. MODIFY_OBJECT and TASK_UPDATE double as
     * PatientContext storage keys, so the edited object and task update outlive a recreation of
     * the fragment.
     */
    public static final String EDITABLE_FLAG = "CURA_MEDICATIONS_INGREDIENT_DETAIL_EDITABLE_FLAG";
    public static final String OBJECT_TYPE = "CURA_MEDICATIONS_INGREDIENT_DETAIL_OBJECT_TYPE";
    public static final String MODIFY_OBJECT = "CURA_MEDICATIONS_INGREDIENT_DETAIL_MODIFY_OBJECT";
    public static final String VERIFY_CALLBACK = "CURA_MEDICATIONS_INGREDIENT_VERIFY_CALLBACK";
    public static final String TASK_UPDATE = "CURA_MEDICATIONS_INGREDIENT_DETAIL_TASK_UPDATE";

    /**
     * First argument of the DecimalDigitsInputFilter used by all entry items.
     */
    private static final int DECIMAL_DIGITS = -1;
    /**
     * Created in onCreate only when the activity is not finishing. setupActionBar shows it with
     * its Save option while any entry item is edited, and onStop hides it again.
     */
    public transient ActionMode2Option mActionMode2Option;
    /**
     * Set in onAttach only when the activity implements OnDrawerListener, and cleared in onDetach,
     * so every reader checks it for null before use.
     */
    public transient OnDrawerListener mDrawerCallback;
    /**
     * Inflated in onCreateView; mAdapter is created in onCreate and filled only through
     * populateCurItems, which replaces the whole item list on each call.
     */
    public transient RecyclerView mListView;
    public transient ListArrayRecyclerAdapter mAdapter;
    /**
     * Header and entry items are created once, on the first displayIngredientDetails call that
     * needs them, and only updated in place afterwards, so their listeners are attached a single
     * time.
     */
    public DetailsTitleListItem mHeaderItem;
    public ValueUnitEntryListItem<LegacyCode> mSingleValueItem;
    public ValueUnitEntryListItem<LegacyCode> mDoseListItem; // dose to be given for the ingredient
    public ValueUnitEntryListItem<LegacyCode> mDoseRateListItem; // rate selected by user at which a titratable infusion is administered
    /**
     * Set from the arguments and fixed for the fragment's life. It decides which one of
     * mIngredient, mAdditionalDiluent or mSingleValue is filled; the other two stay null.
     */
    public DetailObjectType mDetailObjectType;
    public AdministrationIngredient mIngredient;
    public AdditionalChartingDiluent mAdditionalDiluent;
    /**
     * Decimal text for TOTAL_VOLUME and the rate types; displayIngredientDetails parses it with
     * new BigDecimal, and null or empty text shows an empty value.
     */
    public String mSingleValue;
    /**
     * Read from the arguments. A read-only page attaches no listeners, keeps no verification
     * listener, and onSaveInstanceState does not store its task update.
     */
    public boolean mEditable = true;
    /**
     * Set by Save and by Remove. While set, updateAndSubmit does not skip ingredient verification,
     * and a verification result is handed to the caller's listener instead of only being redrawn.
     */
    public boolean mSaving;
    /**
     * Set when an item reports a final value. InternalVerifyListener clears it when the
     * verification reports an error for this ingredient, which keeps the page open so the error
     * can be seen.
     */
    public boolean mFinalValueChanged;
    /**
     * The field whose value last took focus, or whose unit just changed. updateAndSubmit sends it
     * as the last changed field for ingredient pages, populateCurItems uses it to pick the focused
     * item, and it is reset to NO_FIELD_CHANGED after each final value.
     */
    public LastChangedIndicators.LastChangedField mNeedsVerifyField =
            LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
    /**
     * Copy of mNeedsVerifyField taken when an ingredient verification really starts.
     * InternalVerifyListener reads it to tell whether the volume was being edited, then resets it.
     */
    public LastChangedIndicators.LastChangedField mCurrentlyVerifyingField =
            LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
    /**
     * Whether the dose unit of the ingredient is compatible with mL
     */
    public boolean mMlCompatibleDose;
    /**
     * Shared by all editable entry items. Any change in their edited or populated state
     * invalidates the options menu, so the Remove item and the Save action mode are worked out
     * again.
     */
    public ValueUnitEntryListItem.ItemStateChangedListener mItemStateChangedListener;

    /**
     * Title for the page
     */
    public String mTitle;

    /**
     * Working task update. updateAndSubmit changes only a deep copy of it, so a verification that
     * is rejected or never finishes leaves it as it was; updateVerificationState replaces it with
     * a verified result.
     */
    public TaskUpdate mTaskUpdate;
    /**
     * Always the medAdminData of mTaskUpdate. It is null on a read-only page opened without a task
     * update, and every reader outside the editable paths checks for that.
     */
    public MedAdminData mMedAdminData;
    /**
     * Read from the arguments only on editable pages. It is called from updateAndSubmit and
     * InternalVerifyListener, which are reached from listeners and actions that exist only when
     * the page is editable.
     */
    public AdminUpdateVerifier.VerificationCompleteListener mVerificationCompleteListener;

    /**
     * Overload for additional charting diluents. isNewDiluent selects NEW_ADDITIONAL_DILUENT,
     * which setupActionBar treats as edited from the start and updateAndSubmit always verifies,
     * while ADDITIONAL_DILUENT is verified only when its volume changed.
     */
    public static Bundle buildArguments(final boolean editable, final boolean isNewDiluent,
                                        final AdditionalChartingDiluent addDiluent, final TaskUpdate taskUpdate,
                                        final AdminUpdateVerifier.VerificationCompleteListener verifyListener) {
        final DetailObjectType objectType = isNewDiluent ? DetailObjectType.NEW_ADDITIONAL_DILUENT : DetailObjectType.ADDITIONAL_DILUENT;

        return buildArguments(editable, objectType, addDiluent, taskUpdate, verifyListener);
    }

    /**
     * Ingredients of type BASE open as INGREDIENT_DILUENT and all others as INGREDIENT. The
     * ingredient is read before any check, so a null ingredient fails here with a
     * NullPointerException rather than IllegalArgumentException.
     */
    public static Bundle buildArguments(final boolean editable, final AdministrationIngredient ingredient,
                                        final TaskUpdate taskUpdate, final AdminUpdateVerifier.VerificationCompleteListener verifyListener) {

        final DetailObjectType objectType = ingredient.ingredientType == IngredientType.BASE ? DetailObjectType.INGREDIENT_DILUENT : DetailObjectType.INGREDIENT;
        return buildArguments(editable, objectType, ingredient, taskUpdate, verifyListener);
    }

    /**
     * Overload for TOTAL_VOLUME, VOLUMETRIC_RATE and OPTIONAL_VOLUMETRIC_RATE. The cast to
     * Serializable makes Java choose the general overload; without it this call would pick itself
     * again, because String is the more specific match.
     */
    public static Bundle buildArguments(final boolean editable, final DetailObjectType detailObjectType, final String singleValue,
                                        final TaskUpdate taskUpdate, final AdminUpdateVerifier.VerificationCompleteListener verifyListener) {

        return buildArguments(editable, detailObjectType, (Serializable) singleValue, taskUpdate, verifyListener);
    }

    /**
     * Build the arguments needed by the ingredient details fragment
     *
     * @param editable            flag indicating if editing is allowed
     * @param detailObjectType    the details object type
     * @param modifyObject        object that holds the information that is being viewed or editted
     * @param taskUpdate          the task's update data including the medication confirmation task data
     * @param verifyListener      listener to be called with volume verification complete
     * @return return the arguments in a bundle
     */
    public static Bundle buildArguments(final boolean editable, final DetailObjectType detailObjectType, final Serializable modifyObject,
                                        final TaskUpdate taskUpdate, final AdminUpdateVerifier.VerificationCompleteListener verifyListener)
            throws IllegalArgumentException {

        // Read-only pages may pass no task update and no listener. Editable pages need the task
        // update, its medAdminData and the listener, since updateAndSubmit reads through all
        // three; a null modifyObject or type always fails.
        if (modifyObject == null || detailObjectType == null ||
                (editable && (taskUpdate == null || taskUpdate.medAdminData == null || verifyListener == null)) ) {
            throw new IllegalArgumentException("modifyObject, detailObjectType, admin data, and verificationCompleteListener must all be supplied*");
        }

        final Bundle args = new Bundle();
        args.putBoolean(EDITABLE_FLAG, editable);
        args.putSerializable(OBJECT_TYPE, detailObjectType);
        args.putSerializable(MODIFY_OBJECT, modifyObject);
        args.putSerializable(TASK_UPDATE, taskUpdate);
        args.putSerializable(VERIFY_CALLBACK, verifyListener);

        return AppUtils.createCleanBundle(args);
    }

    /**
     * @return object to modify
     */
    public static Object getIngredientModifyObject() {
        // Tries the three types onSaveInstanceState can store under MODIFY_OBJECT, in this order,
        // and returns the first one that is set, or null when none is.
        Object modifyObject = null;
        if (PatientContext.isContextStorageObjectSet(MODIFY_OBJECT, AdministrationIngredient.class)) {
            modifyObject = PatientContext.getContextStorageObject(MODIFY_OBJECT, AdministrationIngredient.class);
        } else if (PatientContext.isContextStorageObjectSet(MODIFY_OBJECT, AdditionalChartingDiluent.class)) {
            modifyObject = PatientContext.getContextStorageObject(MODIFY_OBJECT, AdditionalChartingDiluent.class);
        }  else if (PatientContext.isContextStorageObjectSet(MODIFY_OBJECT, String.class)) {
            modifyObject = PatientContext.getContextStorageObject(MODIFY_OBJECT, String.class);
        }

        return modifyObject;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Returning early leaves mDetailObjectType, mAdapter and mActionMode2Option null.
        // onCreateView checks isFinishing again and returns before it reaches any code that needs
        // them.
        if (getLifecycleActivity().isFinishing()) {
            // If the activity is finishing, then just bail now
            super.onCreate(savedInstanceState);
            return;
        }

        final Bundle args = getArguments();

        if (args == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        // Created before the arguments are parsed, so it exists even if a later check throws;
        // populateCurItems later fills it.
        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());

        mDetailObjectType = (DetailObjectType) args.getSerializable(OBJECT_TYPE);
        if (mDetailObjectType == null) {
            throw new IllegalArgumentException("Detail object must be passed in the arguments to this fragment");
        }
        mEditable = args.getBoolean(EDITABLE_FLAG);

        // When the fragment is recreated, state saved by onSaveInstanceState in PatientContext wins
        // over the arguments, because the arguments hold the object as first passed in. The entry
        // is removed right after, whether or not it was read, so it is consumed only once.
        Object modifyObject = savedInstanceState != null ? getIngredientModifyObject() : null;
        PatientContext.removeContextStorageObject(MODIFY_OBJECT);
        if (modifyObject == null) {
            modifyObject = args.getSerializable(MODIFY_OBJECT);
        }

        if (modifyObject == null) {
            throw new IllegalArgumentException("object to modify must be passed in the arguments to this fragment");
        }

        // Each type expects one kind of object, matching what buildArguments was given. An object
        // of another class fails here with a ClassCastException, before any view is built.
        switch (mDetailObjectType) {
            case ADDITIONAL_DILUENT:
            case NEW_ADDITIONAL_DILUENT:
                mAdditionalDiluent = (AdditionalChartingDiluent) modifyObject;
                break;
            case INGREDIENT_DILUENT:
            case INGREDIENT:
                mIngredient = (AdministrationIngredient) modifyObject;
                break;
            case TOTAL_VOLUME:
            case OPTIONAL_VOLUMETRIC_RATE:
            case VOLUMETRIC_RATE:
                mSingleValue = (String) modifyObject;
                break;
            default:
                // Reached only for an enum constant that none of the cases above list.
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // Same precedence as MODIFY_OBJECT. onSaveInstanceState stores the task update only for
        // editable pages, so a read-only page always takes it from the arguments. A read-only page
        // may come without a task update or admin data; it then shows the task as not IV and flags
        // no field as required.
        if (savedInstanceState != null && PatientContext.isContextStorageObjectSet(TASK_UPDATE, TaskUpdate.class)) {
            mTaskUpdate = PatientContext.getContextStorageObject(TASK_UPDATE, TaskUpdate.class);
        }
        else {
            mTaskUpdate = (TaskUpdate) args.getSerializable(TASK_UPDATE);
        }
        PatientContext.removeContextStorageObject(TASK_UPDATE);
        mMedAdminData = mTaskUpdate == null ? null : mTaskUpdate.medAdminData;

        // A read-only page leaves mVerificationCompleteListener null.
        if (mEditable) {
            mVerificationCompleteListener = (AdminUpdateVerifier.VerificationCompleteListener) args.getSerializable(VERIFY_CALLBACK);
        }

        // Both callbacks only invalidate the options menu, which makes onCreateOptionsMenu and the
        // action bar setup check again whether Remove or Save should appear.
        mItemStateChangedListener = new ValueUnitEntryListItem.ItemStateChangedListener() {
            @Override
            public void onItemEditedStateChanged(boolean isEdited) {
                DetailUtils.safeInvalidateOptionsMenu(IngredientDetailFragment.this.getLifecycleActivity());
            }

            @Override
            public void onItemPopulatedStateChanged(boolean isPopulated) {
                DetailUtils.safeInvalidateOptionsMenu(IngredientDetailFragment.this.getLifecycleActivity());

            }
        };


        // Must run before the ActionMode2Option is built, because mTitle is passed to its
        // constructor as the action mode title.
        setTitle();


        // The cast requires the host activity to be an AppCompatActivity. super.onCreate runs
        // last, after every field it might depend on is set.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) this.getLifecycleActivity(), this, mTitle, getString(R.string.save));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        // Inflated before the finishing check, so that even a finishing activity gets a non-null
        // view to remove later.
        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_non_scroll_container, container, false);

        if (getLifecycleActivity().isFinishing()) {
            // If the activity is finishing, then just return the empty view to be removed later
            return mListView;
        }

        if (mListView == null) {
            throw new IllegalArgumentException("Could not create view");
        }

        // Fills mAdapter before it is attached to the list, so the first layout already shows the
        // entry items.
        displayIngredientDetails();

        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);

        mListView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        // Hides the soft keyboard as soon as the user starts dragging the list.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(getLifecycleActivity());
                }
            }
        });

        return mListView;
    }

    /**
     * Takes the object(s) passed into the detail fragment, and translates them into UI elements
     * to display to the user.
     */
    public final void displayIngredientDetails() {
        // Starts as mEditable. For INGREDIENT and INGREDIENT_DILUENT on an IV task it is turned
        // off, and since the same local drives the volume item, the dose item and their listeners,
        // none of them can be edited there; the dose rate item uses mEditable instead.
        boolean volumeRequired = false;

        boolean editable = mEditable;
        String valueLabel = null;
        BigDecimal value = null;
        LegacyCode unit = null;

        // Picks label, value, unit and required flag for the single value item. For example, a
        // TOTAL_VOLUME page with mSingleValue "250" shows 250 mL and is required, and an
        // OPTIONAL_VOLUMETRIC_RATE page with the same text shows 250 in mL per hour and is not
        // required.
        switch (mDetailObjectType) {
            case ADDITIONAL_DILUENT:
            case NEW_ADDITIONAL_DILUENT:
                if (mHeaderItem == null) {
                    mHeaderItem = new DetailsTitleListItem(mAdditionalDiluent.ingredientMnemonic, mAdditionalDiluent.ingredientDetailDisplay);
                    mHeaderItem.setItemClickable(false);
                }
                valueLabel = getString(R.string.volume);
                value = mAdditionalDiluent.volumeInMl;
                unit = CodeCache.getMLCode();
                volumeRequired = true;
                break;
            case INGREDIENT:
            case INGREDIENT_DILUENT:
                final AdministrationIngredientDose dose = mIngredient.ingredientDose;
                // The base diluent always requires a volume; a plain ingredient requires one only
                // when its dose sets volumeRequired.
                volumeRequired = mDetailObjectType == DetailObjectType.INGREDIENT_DILUENT || dose.volumeRequired;
                // disallow edits to ingredient volume if the task is IV
                editable &= mMedAdminData == null || !mMedAdminData.taskIndicators.iv;

                if (mHeaderItem == null) {
                    mHeaderItem = new DetailsTitleListItem(mIngredient.ingredientMnemonic, mIngredient.ingredientDetailDisplay);
                    mHeaderItem.setItemClickable(false);
                }

                valueLabel = getString(R.string.volume);

                value = dose.volume;

                unit = CodeCache.getMLCode();
                break;
            // TOTAL_VOLUME sets the required flag and then falls through into the shared rate
            // case; the inner checks below separate volume from rate again.
            case TOTAL_VOLUME:
                volumeRequired = true;
            case OPTIONAL_VOLUMETRIC_RATE:
            case VOLUMETRIC_RATE:

                if (mDetailObjectType == DetailObjectType.VOLUMETRIC_RATE) {
                    volumeRequired = true;
                }
                if (mDetailObjectType == DetailObjectType.VOLUMETRIC_RATE || mDetailObjectType == DetailObjectType.OPTIONAL_VOLUMETRIC_RATE) {
                    valueLabel = getString(R.string.rate);
                    // An empty or null string gives no value; any other text must parse as a
                    // decimal, or new BigDecimal throws NumberFormatException.
                    value = TextUtils.isEmpty(mSingleValue) ? null : new BigDecimal(mSingleValue);
                    unit = CodeCache.getMLPerHrCode();
                }
                else {
                    valueLabel = getString(R.string.volume);
                    value = TextUtils.isEmpty(mSingleValue) ? null : new BigDecimal(mSingleValue);
                    unit = CodeCache.getMLCode();
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // An ingredient of an IV task without a volume gets no volume item
        if (mMedAdminData == null || !mMedAdminData.taskIndicators.iv || mDetailObjectType != DetailObjectType.INGREDIENT || (value != null)) {
            // Built only on the first call. Later calls, after a verification or a dose unit
            // change, only set the new value and required marker, which keeps the listeners and
            // the user's place in the list. An IV ingredient with no volume gets no volume item at
            // all.
            if (mSingleValueItem == null) {
                final int volumeSpinnerPrecision = CodeCache.getVolumeSignificantFigures();

                final String unitLabel = getString(R.string.unit);

                // The unit comes from CodeCache and its display text is the label; no unit list is
                // passed, so the user cannot change the unit.
                final SerializablePair<String, LegacyCode> unitPair = new SerializablePair<>(unit.display, unit);
                final int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                // DecimalDigitsInputFilter takes DECIMAL_DIGITS and the volume significant figures
                // from CodeCache, the same figures used as the item's precision.
                final InputFilter[] filters = new InputFilter[] {new DecimalDigitsInputFilter(DECIMAL_DIGITS,
                        CodeCache.getVolumeSignificantFigures())};

                // Arguments in order: label, value, precision, unit label, unit, editable, input
                // type, filters, unit choices (null, so the unit is fixed), activity, whether a
                // value is required, and whether the required marker shows from validation.
                mSingleValueItem = (ValueUnitEntryListItem<LegacyCode>) new ValueUnitEntryListItem<>(valueLabel, value, volumeSpinnerPrecision, unitLabel,
                                unitPair, editable, inputType, filters, null, getLifecycleActivity(), volumeRequired, isSingleValueItemRequired())
                        .setItemClickable(editable);

                if (editable) {
                    mSingleValueItem.setOnItemStateChangedListener(mItemStateChangedListener);

                    // onValueChanged ignores keystrokes and onUnitChanged throws, since a fixed
                    // unit is not expected to report changes; only final values start
                    // verification.
                    final ValueUnitEntryListItem.EntryChangedListener<LegacyCode> volumeChangedListener = new ValueUnitEntryListItem.EntryChangedListener<LegacyCode>() {
                        @Override
                        public void onValueChanged(final BigDecimal value) {
                            // no op.
                        }

                        @Override
                        public void onUnitChanged(final LegacyCode newUnit) {
                            throw new IllegalStateException("Received unit changed callback when unit cannot be changed.");
                        }

                        // The flag makes updateAndSubmit verify, or report straight to the caller,
                        // even when no field is marked. mNeedsVerifyField is reset only after
                        // updateAndSubmit has copied it into the change indicators.
                        @Override
                        public void onFinalValueChanged(final BigDecimal finalValue) {
                            mFinalValueChanged = true;
                            updateAndSubmit();
                            mNeedsVerifyField = LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
                        }
                    };
                    mSingleValueItem.setOnEntryChangedListener(volumeChangedListener);
                }
            } else {
                mSingleValueItem.setValue(value);
                mSingleValueItem.showRequiredInd(isSingleValueItemRequired());
            }
        }

        // Volume precision is the default; for INGREDIENT it can switch to strength precision
        // below, and the dose rate item reuses whichever value results.
        if (mDetailObjectType == DetailObjectType.INGREDIENT_DILUENT ||
                mDetailObjectType == DetailObjectType.INGREDIENT) {
            int realPrecision = CodeCache.getVolumeSignificantFigures();

            if (editable && mSingleValueItem != null) {
                // Moving into the volume value first submits the field that was being edited
                // before, since mNeedsVerifyField still names it, and then marks volume as the
                // field in progress. Returning focus to volume while it is already marked does
                // nothing.
                mSingleValueItem.setOnFocusChangedListener(new ValueUnitEntryListItem.FocusChangedListener() {
                    @Override
                    public void onValueFocus() {
                        if (mNeedsVerifyField != LastChangedIndicators.LastChangedField.VOLUME_CHANGED) {
                            updateAndSubmit();
                            mNeedsVerifyField = LastChangedIndicators.LastChangedField.VOLUME_CHANGED;
                        }
                    }

                    @Override
                    public void onUnitFocus() {
                        throw new IllegalStateException("Received unit focus callback when unit cannot be changed.");
                    }
                });
            }

            if (mDetailObjectType == DetailObjectType.INGREDIENT) {
                /* the dose is shown unless this is an IV task without an ingredient dose */
                final boolean ingredientDoseSet = mMedAdminData != null && mMedAdminData.taskIndicators.iv ? (mIngredient.ingredientDose.dose != null) : true;

                //We should display the dose in strength whenever possible (not mL)
                mMlCompatibleDose = ingredientDoseSet && isVolumeCompatible(mIngredient.ingredientDose.doseUnitCode);
                // Volume figures apply when the dose unit is in the mL compatible list or the IV
                // ingredient has no dose, strength figures otherwise; an IV ingredient with a null
                // dose also gets no dose item.
                realPrecision = mMlCompatibleDose || !ingredientDoseSet ? CodeCache.getVolumeSignificantFigures() : CodeCache.getStrengthSignificantFigures();

                if (ingredientDoseSet) {
                    // Created once. Editable pages offer every strength and volume unit from
                    // CodeCache, narrowed to the dose units the ingredient lists as compatible;
                    // read-only pages pass null and keep the unit fixed.
                    if (mDoseListItem == null) {
                        List<SerializablePair<String, LegacyCode>> doseUnitList = null;
                        if (editable) {
                            //Insert the compatible unit list
                            final List<Code> allUnitList = CodeCache.mergeCodeLists(CodeCache.getCodeList(CodeCache.CodeListType.STRENGTH_UNIT),
                                    CodeCache.getCodeList(CodeCache.CodeListType.VOLUME_UNIT));
                            final List<Code> compatibleUnitList = CodeCache.getCompatibleList(allUnitList, mIngredient.compatibleUnits.doseUnits);
                            doseUnitList = CodeCache.convertToSerialzablePairList(compatibleUnitList);
                        }

                        // A missing unit or unit display gives an empty label, while the pair
                        // still carries the possibly null unit code that updateIngredient compares
                        // later.
                        String unitDisplayStr = "";
                        if (mIngredient.ingredientDose.doseUnitCode != null && mIngredient.ingredientDose.doseUnitCode.display != null) {
                            unitDisplayStr = mIngredient.ingredientDose.doseUnitCode.display;
                        }
                        final SerializablePair<String, LegacyCode> doseUnitPair = new SerializablePair<>(unitDisplayStr, mIngredient.ingredientDose.doseUnitCode);

                        final int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                        final InputFilter[] filters = new InputFilter[] {new DecimalDigitsInputFilter(DECIMAL_DIGITS, realPrecision)};

                        // The dose item always requires a value (the true argument), and its
                        // required marker comes from isDoseItemRequired.
                        mDoseListItem = (ValueUnitEntryListItem<LegacyCode>) new ValueUnitEntryListItem<>(getString(R.string.dose), mIngredient.ingredientDose.dose, realPrecision, getString(R.string.unit),
                                        doseUnitPair, editable, inputType, filters, doseUnitList, getLifecycleActivity(), true, isDoseItemRequired())
                                .setItemClickable(editable);

                        if (editable) {
                            final ValueUnitEntryListItem.EntryChangedListener<LegacyCode> doseChangedListener = new ValueUnitEntryListItem.EntryChangedListener<LegacyCode>() {
                                @Override
                                public void onValueChanged(final BigDecimal value) {
                                    // no op.
                                }

                                // Recomputes mMlCompatibleDose. That flag hides or shows the
                                // volume item in populateCurItems and makes updateIngredient clear
                                // the volume, so changing to an mL compatible unit removes the
                                // volume on the next submit.
                                @Override
                                public void onUnitChanged(final LegacyCode newUnit) {
                                    mMlCompatibleDose = isVolumeCompatible(newUnit);

                                    populateCurItems();
                                    DetailUtils.safeInvalidateOptionsMenu(IngredientDetailFragment.this.getLifecycleActivity());

                                    // DOSE_UNIT_CHANGED is set only for this one updateAndSubmit
                                    // call, so the change indicators name the unit change, then it
                                    // is cleared again.
                                    mNeedsVerifyField = LastChangedIndicators.LastChangedField.DOSE_UNIT_CHANGED;
                                    updateAndSubmit();
                                    mNeedsVerifyField = LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
                                }

                                @Override
                                public void onFinalValueChanged(final BigDecimal finalValue) {
                                    mFinalValueChanged = true;
                                    updateAndSubmit();
                                    mNeedsVerifyField = LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
                                }
                            };

                            mDoseListItem.setOnEntryChangedListener(doseChangedListener);
                            mDoseListItem.setOnItemStateChangedListener(mItemStateChangedListener)
                                    .setOnFocusChangedListener(new ValueUnitEntryListItem.FocusChangedListener() {
                                @Override
                                public void onValueFocus() {
                                    // Same pattern as the volume field: entering the dose value
                                    // submits whatever field was marked before and then marks the
                                    // dose. Focusing the unit submits without changing the mark.
                                    if (mNeedsVerifyField != LastChangedIndicators.LastChangedField.DOSE_CHANGED) {
                                        updateAndSubmit();
                                        mNeedsVerifyField = LastChangedIndicators.LastChangedField.DOSE_CHANGED;
                                    }
                                }

                                @Override
                                public void onUnitFocus() {
                                    updateAndSubmit();
                                }
                            });
                        }
                    } else {
                        // Precision may differ from creation time after a unit change between
                        // volume and strength units, so the precision and a matching new filter
                        // are set before the value.
                        mDoseListItem.setPrecision(realPrecision, new InputFilter[] {new DecimalDigitsInputFilter(DECIMAL_DIGITS, realPrecision)});
                        mDoseListItem.setValue(mIngredient.ingredientDose.dose);
                        String unitDisplayStr = "";
                        if (mIngredient.ingredientDose.doseUnitCode != null && mIngredient.ingredientDose.doseUnitCode.display != null) {
                            unitDisplayStr = mIngredient.ingredientDose.doseUnitCode.display;
                        }
                        mDoseListItem.setUnit(new SerializablePair<>(unitDisplayStr, mIngredient.ingredientDose.doseUnitCode));
                        mDoseListItem.showRequiredInd(isDoseItemRequired());
                    }
                }
            }

            //Add a Dose Rate item
            if (mIngredient.titrate) {
                // Only for titrated ingredients, and created once. Editable pages offer the
                // DOSE_RATE_UNIT codes narrowed to the rate units the ingredient lists as
                // compatible.
                if (mDoseRateListItem == null) {
                    List<SerializablePair<String, LegacyCode>> doseRateLegacyCodes = null;
                    if (mEditable) {
                        List<Code> rateUnits  = CodeCache.getCodeList(CodeCache.CodeListType.DOSE_RATE_UNIT);
                        // Only allow compatible dose rate units to be selectable (using api list as source of truth).
                        rateUnits = CodeCache.getCompatibleList(rateUnits, mIngredient.compatibleUnits.doseRateUnits);
                        doseRateLegacyCodes = CodeCache.convertToSerialzablePairList(rateUnits);
                    }

                    //If the ingredient is the anchor peg, then allow edits. Otherwise, do not allow edits.
                    final boolean doseRateItemEditable = (mEditable && mIngredient.anchorTitrate);
                    // A null normalized rate unit leaves the label empty; the pair keeps the null
                    // code for the comparison in updateIngredient.
                    String doseRateUnitDisplayStr = "";
                    if (mIngredient.normalizedRateUnitCode != null) {
                        doseRateUnitDisplayStr = mIngredient.normalizedRateUnitCode.display;
                    }
                    final SerializablePair<String, LegacyCode> doseRateUnitPair = new SerializablePair<>(doseRateUnitDisplayStr, mIngredient.normalizedRateUnitCode);

                    final int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    final InputFilter[] filters = new InputFilter[] {new DecimalDigitsInputFilter(DECIMAL_DIGITS, realPrecision)};

                    // Only the anchor ingredient of a titration gets an editable rate value, while
                    // clickability and the listeners follow mEditable, so non-anchor rates still
                    // get unit and focus callbacks.
                    mDoseRateListItem = (ValueUnitEntryListItem<LegacyCode>) new ValueUnitEntryListItem<>(getString(R.string.dose_rate), mIngredient.normalizedRate, realPrecision, getString(R.string.unit),
                                    doseRateUnitPair, doseRateItemEditable, inputType, filters, doseRateLegacyCodes, getLifecycleActivity(), true, isDoseRateItemRequired())
                            .setItemClickable(mEditable);

                    if (mEditable) {
                        final ValueUnitEntryListItem.EntryChangedListener<LegacyCode> doseRateChangedListener = new ValueUnitEntryListItem.EntryChangedListener<LegacyCode>() {

                            @Override
                            public void onValueChanged(final BigDecimal value) {
                                // no op
                            }

                            @Override
                            public void onUnitChanged(final LegacyCode newUnit) {
                                mNeedsVerifyField = LastChangedIndicators.LastChangedField.DOSE_RATE_UNIT_CHANGED;
                                updateAndSubmit();
                                mNeedsVerifyField = LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
                            }

                            @Override
                            public void onFinalValueChanged(final BigDecimal finalValue) {
                                // Guards the rule that only the anchor ingredient's rate value may
                                // change; a final value from any other ingredient throws.
                                if (!doseRateItemEditable) {
                                    throw new IllegalStateException(TAG + ": Cannot modify dose rate value on non-anchor ingredient.");
                                }
                                mFinalValueChanged = true;
                                updateAndSubmit();
                                mNeedsVerifyField = LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
                            }
                        };

                        mDoseRateListItem.setOnEntryChangedListener(doseRateChangedListener);
                        mDoseRateListItem.setOnItemStateChangedListener(mItemStateChangedListener)
                                .setOnFocusChangedListener(new ValueUnitEntryListItem.FocusChangedListener() {
                                    @Override
                                    public void onValueFocus() {
                                        if (mNeedsVerifyField != LastChangedIndicators.LastChangedField.DOSE_RATE_CHANGED) {
                                            // Entering the dose rate value submits the previously
                                            // marked field, then marks the dose rate as the one
                                            // being edited.
                                            updateAndSubmit();
                                            mNeedsVerifyField = LastChangedIndicators.LastChangedField.DOSE_RATE_CHANGED;
                                        }
                                    }

                                    @Override
                                    public void onUnitFocus() {
                                        updateAndSubmit();
                                    }
                                });
                    }
                } else {
                    mDoseRateListItem.setPrecision(realPrecision, new InputFilter[] {new DecimalDigitsInputFilter(DECIMAL_DIGITS, realPrecision)});
                    mDoseRateListItem.setValue(mIngredient.normalizedRate);
                    String unitDisplayStr = "";
                    if (mIngredient.normalizedRateUnitCode != null) {
                        unitDisplayStr = mIngredient.normalizedRateUnitCode.display;
                    }
                    mDoseRateListItem.setUnit(new SerializablePair<>(unitDisplayStr, mIngredient.normalizedRateUnitCode));
                    mDoseRateListItem.showRequiredInd(isDoseRateItemRequired());
                }
            }
        }

        // Runs on every path, so the adapter always reflects the items as they stand after this
        // call.
        populateCurItems();
    }

    /**
     * @return Whether or not the single volume item should have its required indicator set to true
     */
    public final boolean isSingleValueItemRequired() {
        // Only the ingredient diluent supports verification guidance, and only with admin data
        if (mDetailObjectType != DetailObjectType.INGREDIENT_DILUENT || mMedAdminData == null) {
            return false;
        }

        // Validation for an IV task is read from beginBagAdmin, otherwise from
        // medEventAdmin.givenInfo. The first entry whose ingredientSequence matches decides the
        // result.
        final boolean iv = mMedAdminData.taskIndicators.iv;
        final AdministrationValidation validation = iv ? mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation :
                mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation;
        if (validation != null && validation.invalidIngredientsList != null) {
            for (AdministrationIngredientValidation ingredientValidation : validation.invalidIngredientsList) {
                if (ingredientValidation.ingredientSequence == mIngredient.ingredientSequence) {
                    return ingredientValidation.overdose || ingredientValidation.doseTooHigh || ingredientValidation.doseTooLow;
                }
            }
        }
        return false;
    }

    /**
     * @return Whether or not the dose item should have its required indicator set to true
     */
    public final boolean isDoseItemRequired() {
        // With no admin data there is no validation and the result is false. The dose marker also
        // covers a missing dose unit and incompatible ingredient units, on top of overdose and a
        // dose too high or too low.
        final boolean iv = mMedAdminData != null && mMedAdminData.taskIndicators.iv;
        final AdministrationValidation validation = mMedAdminData == null ? null : iv ? mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation :
                mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation;
        if (validation != null && validation.invalidIngredientsList != null) {
            for (AdministrationIngredientValidation ingredientValidation : validation.invalidIngredientsList) {
                if (ingredientValidation.ingredientSequence == mIngredient.ingredientSequence) {
                    return ingredientValidation.missingDoseUnit || ingredientValidation.overdose || ingredientValidation.doseTooHigh || ingredientValidation.doseTooLow ||
                            ingredientValidation.incompatibleIngredientUnits;
                }
            }
        }
        return false;
    }

    /**
     * @return Whether or not the dose rate item should have its required indicator set to true
     */
    public final boolean isDoseRateItemRequired() {
        // Reads the rate validation list instead of the ingredient list. A missing patient weight,
        // a missing dose rate unit or an incompatible dose rate unit each set the marker for the
        // matching ingredient.
        final boolean iv = mMedAdminData != null && mMedAdminData.taskIndicators.iv;
        final AdministrationValidation validation = mMedAdminData == null ? null : iv ? mMedAdminData.medAdministrationCharting.beginBagAdmin.administrationValidation :
                mMedAdminData.medAdministrationCharting.medEventAdmin.givenInfo.administrationValidation;
        if (validation != null && validation.invalidIngredientRatesList != null) {
            for (TitrationIngredientValidation titrationIngredientValidation : validation.invalidIngredientRatesList) {
                if (titrationIngredientValidation.ingredientSequence == mIngredient.ingredientSequence) {
                    return titrationIngredientValidation.missingNeededPatientWeight || titrationIngredientValidation.missingDoseRateUnit ||
                            titrationIngredientValidation.incompatibleDoseRateUnit;
                }
            }
        }
        return false;
    }

    /**
     * Lists the items in a fixed order: dose, volume, dose rate, with the header put in front.
     */
    public final void populateCurItems() {
        final List items = new ArrayList<>();

        //If this is the first time showing the UI for this task, then set the focus on the required field
        //that is empty.
        boolean isFirstFocusRequest = (mNeedsVerifyField == LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED);

        // When no field is marked, focus goes to the first item that still lacks a required value.
        // For example, with an empty required dose, the dose gets focus and the later items do
        // not; once the dose is filled, focus moves to an empty volume.
        if (mDoseListItem != null) {
            mDoseListItem.requestFocus(mNeedsVerifyField == LastChangedIndicators.LastChangedField.DOSE_CHANGED || (isFirstFocusRequest && !mDoseListItem.hasSatisfiedRequiredField()));
            isFirstFocusRequest = isFirstFocusRequest && mDoseListItem.hasSatisfiedRequiredField();
            items.add(mDoseListItem);
        }
        // The volume item is left out while the dose unit is mL compatible. It also takes focus
        // when it is the only entry item, or when volume is the marked field.
        if (!mMlCompatibleDose && mSingleValueItem != null) {
            mSingleValueItem.requestFocus(((mDoseListItem == null) && (mDoseRateListItem == null)) || mNeedsVerifyField == LastChangedIndicators.LastChangedField.VOLUME_CHANGED ||
                    (isFirstFocusRequest && !mSingleValueItem.hasSatisfiedRequiredField()));
            isFirstFocusRequest = isFirstFocusRequest && mSingleValueItem.hasSatisfiedRequiredField();
            items.add(mSingleValueItem);
        }
        if (mDoseRateListItem != null) {
            mDoseRateListItem.requestFocus(mNeedsVerifyField == LastChangedIndicators.LastChangedField.DOSE_RATE_CHANGED || (isFirstFocusRequest && !mDoseRateListItem.hasSatisfiedRequiredField()));
            items.add(mDoseRateListItem);
        }

        // Do not display header if the there's nothing to see down here
        if (mHeaderItem != null) {
            // The header is added only in front of at least one entry item. An IV ingredient with
            // neither volume nor dose therefore shows an empty list.
            if (!items.isEmpty()) {
                items.add(0, mHeaderItem);
            }
        }

        mAdapter.replaceAll(items);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // Remove appears only on an editable page for an existing additional diluent whose volume
        // is unedited, and only while the drawer is closed. A new diluent never offers it.
        if (mEditable && mDetailObjectType == DetailObjectType.ADDITIONAL_DILUENT && mSingleValueItem != null && !mSingleValueItem.isEdited()) {
            if (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()) {
                inflater.inflate(R.menu.remove_item, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Remove verifies a deep copy with the additional charting diluent cleared, using default
        // change indicators. mSaving makes the result go to the caller's listener, which can then
        // close the page.
        if (item.getItemId() == R.id.remove_item) {
            mSaving = true;
            final TaskUpdate taskUpdate = (TaskUpdate) AppUtils.deepCopy(mTaskUpdate);
            taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.additionalChartingDiluent = null;

            AdminUpdateVerifier.verifyAdminUpdates(getIonActivity(), taskUpdate, new LastChangedIndicators(), new InternalVerifyListener(this));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles setting the title for the action bar when this fragment goes active.
     */
    @Override
    public void setupActionBar() {
        // The drawer indicator is turned off whenever this page is active, whether or not it is
        // editable.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        if (mEditable && mActionMode2Option != null) {
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                boolean isEdited = false;
                // A new additional diluent counts as edited from the start, so Save is offered
                // before the user types anything.
                if (mDetailObjectType == DetailObjectType.NEW_ADDITIONAL_DILUENT) {
                    isEdited = true;
                } else {
                    if (mDetailObjectType == DetailObjectType.INGREDIENT) {
                        // The volume item counts only while it is shown, that is while the dose
                        // unit is not mL compatible; dose and dose rate edits are combined with
                        // or.
                        if (!mMlCompatibleDose && mSingleValueItem != null) {
                            isEdited = mSingleValueItem.isEdited();
                        }
                        if (mDoseListItem != null) {
                            isEdited |= mDoseListItem.isEdited();
                        }
                        if (mIngredient.titrate
                                && (mDoseRateListItem != null)) {
                            isEdited |= mDoseRateListItem.isEdited();
                        }
                    } else if (mDetailObjectType == DetailObjectType.INGREDIENT_DILUENT) {
                        if (mSingleValueItem != null) {
                            isEdited = mSingleValueItem.isEdited();
                        }
                        if (mIngredient.titrate
                                && (mDoseRateListItem != null)) {
                            isEdited |= mDoseRateListItem.isEdited();
                        }
                    } else {
                        if (mSingleValueItem != null) {
                            isEdited = mSingleValueItem.isEdited();
                        }
                    }
                }

                // Save shows only while some shown item differs from its starting value, and stays
                // hidden on read-only pages and while the drawer is open.
                if (isEdited) {
                    mActionMode2Option.showActionMode(this);
                    mActionMode2Option.enablePositiveOption(true);
                } else {
                    mActionMode2Option.hideActionMode(true, this);
                }
            }
        }

        // The title is recomputed every time the page becomes active, then set on the support
        // action bar if the activity has one.
        if (this.getLifecycleActivity() != null && ((AppCompatActivity) this.getLifecycleActivity()).getSupportActionBar() != null) {
            final ActionBar supportActionBar = ((AppCompatActivity) this.getLifecycleActivity()).getSupportActionBar();
            setTitle();
            supportActionBar.setTitle(mTitle);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the object being edited under MODIFY_OBJECT, where onCreate picks it up in place
        // of the argument. Null objects are skipped, so onCreate falls back to the arguments.
        switch (mDetailObjectType) {
            case ADDITIONAL_DILUENT:
            case NEW_ADDITIONAL_DILUENT:
                if (mAdditionalDiluent != null) {
                    PatientContext.putContextStorageObject(MODIFY_OBJECT, mAdditionalDiluent);
                }
                break;
            case INGREDIENT:
            case INGREDIENT_DILUENT:
                if (mIngredient != null) {
                    PatientContext.putContextStorageObject(MODIFY_OBJECT, mIngredient);
                }
                break;
            case OPTIONAL_VOLUMETRIC_RATE:
            case TOTAL_VOLUME:
            case VOLUMETRIC_RATE:
                if (mSingleValue != null) {
                    PatientContext.putContextStorageObject(MODIFY_OBJECT, mSingleValue);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        // Only editable pages store the task update; a read-only page always reloads it from its
        // arguments.
        if (mEditable) {
            PatientContext.putContextStorageObject(TASK_UPDATE, mTaskUpdate);
        }
    }

    /**
     * Set the title
     */
    public final void setTitle() {
        // Without a detail type yet, mTitle keeps whatever value it already had.
        if (mDetailObjectType != null) {
            switch (mDetailObjectType) {
                case ADDITIONAL_DILUENT:
                case NEW_ADDITIONAL_DILUENT:
                    mTitle = getString(R.string.details_diluent_title);
                    break;
                case TOTAL_VOLUME:
                    mTitle = getString(R.string.details_total_volume_title);
                    break;
                case VOLUMETRIC_RATE:
                case OPTIONAL_VOLUMETRIC_RATE:
                    mTitle = getString(R.string.rate);
                    break;
                case INGREDIENT:
                case INGREDIENT_DILUENT:
                    mTitle = getString(R.string.details_ingredient_header);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported type of detail object passed in");
            }
        }
    }

    /**
     * Called when the window containing this fragment's view has come into the foreground. This
     * may not be called for fragments contained in the layout of other components.
     */
    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        // Forces onCreateOptionsMenu to run again, so the Remove item matches the current state
        // once the page is visible.
        getLifecycleActivity().invalidateOptionsMenu();
        notifyResponseReceivedListeners(IngredientDetailFragment.class);
    }

    @Override
    public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
        // no op
    }

    /**
     * Called when the positive action is clicked/updating. This will run validation and return the
     * request for further confirmation if necessary, and will otherwise invoke the callback.
     */
    @Override
    public void onPositiveClicked() {
        // mSaving is set first, so updateAndSubmit does not skip an unchanged ingredient and the
        // verification result closes the page if the caller's listener accepts it.
        mSaving = true;
        updateAndSubmit();
    }

    /**
     * Called when the negative action is clicked and removes the active fragment.
     */
    @Override
    public void onNegativeClicked() {
        // Discard the diluent being edited
        mAdditionalDiluent = null;
        // Goes back without submitting anything, hiding the keyboard first; nothing happens if the
        // fragment is no longer attached.
        final Activity activity = getLifecycleActivity();
        if (activity != null) {
            AppUtils.hideKeyboard(activity);
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Activities that do not implement OnDrawerListener leave mDrawerCallback null, and every
        // drawer check then treats the drawer as closed.
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the action mode so the Save option does not stay on screen after the page stops.
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Check the values and perform validation if necessary, and invoke the active callback if there
     * is not a warning message.
     */
    public final void updateAndSubmit() {
        // Stays true unless the entered value equals the stored one. The change indicators name
        // the field that changed for the verifier.
        boolean shouldVerifyUpdate = true;
        final LastChangedIndicators changedIndicators = new LastChangedIndicators();
        // All changes go into a deep copy, so mTaskUpdate stays as it was until a verified result
        // is adopted.
        final TaskUpdate taskUpdate = (TaskUpdate) AppUtils.deepCopy(mTaskUpdate);

        switch (mDetailObjectType) {
            case OPTIONAL_VOLUMETRIC_RATE:
            case VOLUMETRIC_RATE:
            case TOTAL_VOLUME:
                // The entered value is written to beginBagAdmin for an IV task, otherwise to
                // medEventAdmin.givenInfo. For example, a stored total volume of 100 and an entry
                // of 100 skip verification; when saving, the caller then gets the unchanged
                // mTaskUpdate.
                final SerializablePair<BigDecimal, LegacyCode> pair = mSingleValueItem.getData();

                if (mDetailObjectType == DetailObjectType.TOTAL_VOLUME) {
                    // Check for unchanged value
                    if (taskUpdate.medAdminData.taskIndicators.iv) {
                        if (com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(pair.first, taskUpdate.medAdminData.medAdministrationCharting.beginBagAdmin.totalVolumeInMl)) {
                            shouldVerifyUpdate = false;
                        } else{
                            taskUpdate.medAdminData.medAdministrationCharting.beginBagAdmin.totalVolumeInMl = pair.first;
                        }
                    } else if (com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(pair.first, taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.totalVolumeInMl)) {
                        shouldVerifyUpdate = false;
                    } else {
                        taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.totalVolumeInMl = pair.first;
                    }
                    // TOTAL_VOLUME_CHANGED is set even when the value is unchanged; it is only
                    // read when shouldVerifyUpdate is true.
                    changedIndicators.lastChangedField = LastChangedIndicators.LastChangedField.TOTAL_VOLUME_CHANGED;
                } else {
                    // Check for unchanged value
                    if (taskUpdate.medAdminData.taskIndicators.iv) {
                        if (com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(pair.first, taskUpdate.medAdminData.medAdministrationCharting.beginBagAdmin.rateInMlPerHour)) {
                            shouldVerifyUpdate = false;
                        } else {
                            taskUpdate.medAdminData.medAdministrationCharting.beginBagAdmin.rateInMlPerHour = pair.first;
                        }
                    } else if (com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(pair.first, taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.rateInMlPerHour)) {
                        shouldVerifyUpdate = false;
                    } else {
                        taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.rateInMlPerHour = pair.first;
                    }
                    changedIndicators.lastChangedField = LastChangedIndicators.LastChangedField.VOLUMETRIC_RATE_CHANGED;
                }
                break;
            case ADDITIONAL_DILUENT:
                // An unchanged existing diluent needs no verification and breaks out here. A
                // changed one falls through into the new diluent case, which writes it into the
                // copy.
                final SerializablePair<BigDecimal, LegacyCode> data = mSingleValueItem.getData();
                if (com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(data.first, mAdditionalDiluent.volumeInMl)) {
                    // No changes to diluent, no need to verify.
                    shouldVerifyUpdate = false;
                    break;
                }
            case NEW_ADDITIONAL_DILUENT:
                final SerializablePair<BigDecimal, LegacyCode> newData = mSingleValueItem.getData();
                // A deep copy of mAdditionalDiluent carries the entered volume, so the fragment's
                // own diluent object is not changed before verification.
                taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.additionalChartingDiluent = (AdditionalChartingDiluent) AppUtils.deepCopy(mAdditionalDiluent);
                taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.additionalChartingDiluent.volumeInMl = newData.first;
                break;
            case INGREDIENT:
            case INGREDIENT_DILUENT:
                // While the user is still typing, with no save, no final value and no marked
                // field, the method returns at once and nothing is sent.
                if (!mSaving && !mFinalValueChanged && mNeedsVerifyField == LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED) {
                    // If this is not the final update and only changes in progress to the value are occurring, then validation is unnecessary.
                    return;
                }

                final boolean iv = taskUpdate.medAdminData.taskIndicators.iv;
                // The IV flag of the copy picks the ingredient list, and the edited ingredient is
                // found by ingredientSequence; none found throws IllegalStateException.
                List<AdministrationIngredient> ingredientList = iv ?
                        taskUpdate.medAdminData.medAdministrationCharting.beginBagAdmin.ingredientList :
                        taskUpdate.medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.medIngredientList;

                AdministrationIngredient editedIngredient = null;
                for (final AdministrationIngredient ingredient : ingredientList) {
                    if (ingredient.ingredientSequence == mIngredient.ingredientSequence) {
                        editedIngredient = ingredient;
                        break;
                    }
                }
                if (editedIngredient == null) {
                    throw new IllegalStateException("Ingredient not found in list of ingredients.");
                }

                // updateIngredient writes the entered values into the copy and returns whether
                // anything differed. Only then is the marked field saved as the one being
                // verified.
                shouldVerifyUpdate = updateIngredient(editedIngredient);
                changedIndicators.lastChangedField = mNeedsVerifyField;
                changedIndicators.ingredientSequence = mIngredient.ingredientSequence;

                if (shouldVerifyUpdate) {
                    mCurrentlyVerifyingField = changedIndicators.lastChangedField;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }

        if (shouldVerifyUpdate) {
            IonActivity ionActivity = getIonActivity();
            if (ionActivity != null) {
                // Verification runs only while the fragment has an IonActivity; otherwise the
                // update is dropped without notice.
                AdminUpdateVerifier.verifyAdminUpdates(ionActivity, taskUpdate, changedIndicators, new InternalVerifyListener(this));
            }
        } else if (mSaving || mFinalValueChanged) {//If the update doesn't need to be submitted, but this is occurring while saving then just notify the admin page that the dialog was completed.
            // With nothing to verify but a save or final value pending, the caller receives a
            // response holding the unchanged mTaskUpdate, as if verification had passed.
            final UpdateResponse updateResponse = new UpdateResponse();
            updateResponse.taskUpdateList = new ArrayList<>();
            updateResponse.taskUpdateList.add(mTaskUpdate);

            // A true result from the caller's listener means the edit is accepted, so the page
            // goes back and the keyboard is hidden.
            if (mVerificationCompleteListener.onVerificationComplete(updateResponse)) {
                final Activity activity = getLifecycleActivity();
                activity.onBackPressed();
                AppUtils.hideKeyboard(activity);
            }
        }
    }

    /**
     * Copies the entered values into the given ingredient.
     *
     * @return boolean flag if the new data should be validated (false means no changes were made if it's not final the validation is unnecessary)
     */
    public final boolean updateIngredient(final AdministrationIngredient ingredient) {
        // Only ingredient pages have dose, volume and dose rate items to copy from.
        if (mDetailObjectType != DetailObjectType.INGREDIENT && mDetailObjectType != DetailObjectType.INGREDIENT_DILUENT) {
            throw new IllegalArgumentException("Unsupported type of detail object passed in");
        }


        boolean didUpdate = false;

        // Dose unit and value are copied together when either differs; units are compared with
        // Objects.equals, values with isBigDecimalEqual.
        if (mDetailObjectType == DetailObjectType.INGREDIENT && mDoseListItem != null) {
            final SerializablePair<BigDecimal, LegacyCode> data = mDoseListItem.getData();
            if (!Objects.equals(data.second, ingredient.ingredientDose.doseUnitCode) ||
                    !com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(data.first, ingredient.ingredientDose.dose)) {
                ingredient.ingredientDose.doseUnitCode = data.second;
                ingredient.ingredientDose.dose = data.first;
                didUpdate = true;
            }
        }

        // An mL compatible dose unit clears any stored volume and volume unit, so the volume is no
        // longer charted separately from the dose.
        if (mMlCompatibleDose) {
            if (ingredient.ingredientDose.volumeUnitCode != null || ingredient.ingredientDose.volume != null) {
                ingredient.ingredientDose.volumeUnitCode = null;
                ingredient.ingredientDose.volume = null;
                didUpdate = true;
            }
        } else if (mSingleValueItem != null) {
            final SerializablePair<BigDecimal, LegacyCode> data = mSingleValueItem.getData();
            if (!Objects.equals(data.second, ingredient.ingredientDose.volumeUnitCode) ||
                    !com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(data.first, ingredient.ingredientDose.volume)) {
                ingredient.ingredientDose.volumeUnitCode = data.second;
                ingredient.ingredientDose.volume = data.first;
                didUpdate = true;
            }
        }

        // For titrated ingredients the rate and its unit are compared and copied the same way;
        // mDoseRateListItem exists here because displayIngredientDetails builds it for every
        // titrated ingredient.
        if (ingredient.titrate) {
            final SerializablePair<BigDecimal, LegacyCode> data = mDoseRateListItem.getData();
            if (!Objects.equals(data.second, ingredient.normalizedRateUnitCode) || !com.ixravio.cura.medications.utils.DetailUtils.isBigDecimalEqual(data.first, ingredient.normalizedRate)) {
                ingredient.normalizedRateUnitCode = data.second;
                ingredient.normalizedRate = data.first;
                didUpdate = true;
            }
        }

        return didUpdate;
    }


    /**
     * @param unitCode The dose unit of the ingredient to see is compatible with MLs (i.e. volume)
     * @return boolean representing if a MedIngredient's dose is compatible with MLs
     */
    public static boolean isVolumeCompatible(final LegacyCode unitCode) {
        // A null unit is never compatible. Otherwise the unit's numeric value is turned into
        // decimal text and compared with the id of each code in the COMPATIBLE_CONVERT_TO_ML list;
        // for example a value of 42 matches the id "42".
        if (unitCode == null) {
            return false;
        }

        List<Code> codeList = CodeCache.getCodeList(CodeCache.CodeListType.COMPATIBLE_CONVERT_TO_ML);
        if (codeList != null) {
            for (Code code : codeList) {
                if (code.id.equals(Long.toString(unitCode.value))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A response without admin data throws. Only ingredient pages adopt the verified task update;
     * other types keep their own state.
     */
    public final void updateVerificationState(final TaskUpdate taskUpdate) {
        final MedAdminData medAdminData = taskUpdate.medAdminData;
        if (medAdminData == null) {
            throw new IllegalArgumentException("MedAdminData null on verification state update");
        }

        if (mDetailObjectType == DetailObjectType.INGREDIENT || mDetailObjectType == DetailObjectType.INGREDIENT_DILUENT) {
            mTaskUpdate = taskUpdate;
            mMedAdminData = medAdminData;
            final List<AdministrationIngredient> ingredientList =
                    medAdminData.taskIndicators.iv ? medAdminData.medAdministrationCharting.beginBagAdmin.ingredientList :
                            medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.medIngredientList;
            // The ingredient with the same ingredientSequence replaces mIngredient, so the redraw
            // shows the values the verifier returned. If none matches, the old one stays.
            for (final AdministrationIngredient ingredient : ingredientList) {
                if (ingredient.ingredientSequence == mIngredient.ingredientSequence) {
                    mIngredient = ingredient;
                    break;
                }
            }
        }
    }

    /**
     * Different types of object passed in to detail fragment.
     */
    public enum DetailObjectType {
        INGREDIENT,
        INGREDIENT_DILUENT,
        ADDITIONAL_DILUENT,
        NEW_ADDITIONAL_DILUENT,
        TOTAL_VOLUME,
        VOLUMETRIC_RATE,
        OPTIONAL_VOLUMETRIC_RATE,
    }

    /**
     * Listens for verification complete from the verification service and updates the ui as necessary and potentially notifies the parent fragment.
     */
    public static class InternalVerifyListener implements AdminUpdateVerifier.VerificationCompleteListener {
        /**
         * Held weakly, so a verification still running does not keep a closed fragment in memory;
         * a cleared reference makes the callback return false.
         */
        public final WeakReference<IngredientDetailFragment> mIngredientDetailFragment;


        public InternalVerifyListener(final IngredientDetailFragment ingredientDetailFragment) {
            this.mIngredientDetailFragment = new WeakReference<>(ingredientDetailFragment);
        }

        @Override
        public boolean onVerificationComplete(final UpdateResponse updateResponse) {
            final IngredientDetailFragment ingredientDetailFragment = mIngredientDetailFragment.get();
            if (ingredientDetailFragment == null) {
                Logger.debug(InternalVerifyListener.class.getSimpleName(), "IngredientDetailFragment is out of scope in onVerificationComplete.");
                return false;
            }

            // A detached fragment cannot show dialogs or go back, so the callback stops and
            // returns false.
            final Activity activity = ingredientDetailFragment.getLifecycleActivity();
            if (activity == null) {
                Logger.debug(InternalVerifyListener.class.getSimpleName(), "IngredientDetailFragment is no longer attached to an activity.");
                return false;
            }

            if (updateResponse == null || updateResponse.taskUpdateList == null) {
                return false;
            }

            // Only the first task update in the response is inspected, for validation and for the
            // ingredient list.
            final AdministrationValidation administrationValidation = DetailUtils.getAdministrationValidation(updateResponse.taskUpdateList.get(0).medAdminData);

            // After a final value on an ingredient page, any rate or ingredient validation error
            // for this ingredientSequence clears mFinalValueChanged, so the page stays open unless
            // a save is in progress.
            if (ingredientDetailFragment.mFinalValueChanged && administrationValidation != null &&
                    (ingredientDetailFragment.mDetailObjectType == DetailObjectType.INGREDIENT
                            || ingredientDetailFragment.mDetailObjectType == DetailObjectType.INGREDIENT_DILUENT)) {
                if (administrationValidation.invalidIngredientRatesList != null) {
                    for (final TitrationIngredientValidation validation : administrationValidation.invalidIngredientRatesList) {
                        // If there is a verification error on the ingredient, the there is no need to continue, but ensure that the dialog stays open so error can be viewed and resolved.
                        if (validation.ingredientSequence == ingredientDetailFragment.mIngredient.ingredientSequence) {
                            ingredientDetailFragment.mFinalValueChanged = false;
                            break;
                        }
                    }
                }


                if (ingredientDetailFragment.mFinalValueChanged) {
                    if (administrationValidation.invalidIngredientsList != null) {
                        for (final AdministrationIngredientValidation validation : administrationValidation.invalidIngredientsList) {
                            if (validation.ingredientSequence == ingredientDetailFragment.mIngredient.ingredientSequence) {
                                // A verification error on the ingredient keeps the dialog open.
                                ingredientDetailFragment.mFinalValueChanged = false;
                                break;
                            }
                        }
                    }
                }
            }

            // Only non-IV INGREDIENT pages look at the maintain concentration outcome of the
            // edited ingredient in the response.
            if (!ingredientDetailFragment.mMedAdminData.taskIndicators.iv && ingredientDetailFragment.mDetailObjectType == DetailObjectType.INGREDIENT) {
                // Inform the user of the outcome of maintaining the concentration for the edited ingredient.
                AdministrationIngredient affectedIngredient = null;

                for (AdministrationIngredient ingredient : updateResponse.taskUpdateList.get(0).medAdminData.medAdministrationCharting.medEventAdmin.givenInfo.medIngredientList) {
                    if (ingredient.ingredientSequence == ingredientDetailFragment.mIngredient.ingredientSequence) {
                        affectedIngredient = ingredient;
                        break;
                    }
                }

                if (affectedIngredient != null) {
                    if (administrationValidation != null && (administrationValidation.invalidIngredientRatesList != null || administrationValidation.invalidIngredientsList != null)) {
                        // Ordinals 2 and 3 each show a different acknowledge message, and only
                        // when the response carries an ingredient or rate validation list; other
                        // states show nothing here.
                        switch (affectedIngredient.maintainConcentrationState.ordinal()) {
                            case 2:
                                DialogUtils.showAcknowledgeMessage(ingredientDetailFragment.getIonActivity(), null,
                                        R.string.auto_calculate_volume_unable_to_calculate_title,
                                        ingredientDetailFragment.getString(R.string.auto_calculate_volume_ingredient_not_scanned),
                                        android.R.string.ok);
                                break;
                            case 3:
                                DialogUtils.showAcknowledgeMessage(ingredientDetailFragment.getIonActivity(), null,
                                        R.string.auto_calculate_volume_unable_to_calculate_title,
                                        ingredientDetailFragment.getString(R.string.auto_calculate_volume_different_concentration_scanned),
                                        android.R.string.ok);
                                break;
                            default:
                                break;
                        }
                    }

                    // When the volume was recalculated while the user was editing the volume, both
                    // flags are cleared so the page stays open for more edits, and a message says
                    // so.
                    if (affectedIngredient.maintainConcentrationState == AdministrationIngredient.MaintainConcentrationState.VOLUME_RECALCULATED &&
                        ingredientDetailFragment.mCurrentlyVerifyingField == LastChangedIndicators.LastChangedField.VOLUME_CHANGED) {
                        // If the volume has been adjusted, inform the user and continue allowing the user to edit it further.
                        ingredientDetailFragment.mSaving = false;
                        ingredientDetailFragment.mFinalValueChanged = false;
                        DialogUtils.showAcknowledgeMessage(ingredientDetailFragment.getIonActivity(), null,
                                R.string.auto_calculate_volume_maintain_title,
                                ingredientDetailFragment.getString(R.string.auto_calculate_volume_maintain),
                                android.R.string.ok);
                    }
                }
            }

            // Reset before deciding the outcome, so the next verification starts with no field
            // marked.
            ingredientDetailFragment.mCurrentlyVerifyingField = LastChangedIndicators.LastChangedField.NO_FIELD_CHANGED;
            // With a save or final value pending, the caller's listener decides: true closes the
            // page and returns true; false redraws from the fragment's own state without adopting
            // the response.
            if (ingredientDetailFragment.mSaving || ingredientDetailFragment.mFinalValueChanged) {
                if (ingredientDetailFragment.mVerificationCompleteListener.onVerificationComplete(updateResponse)) {
                    activity.onBackPressed();
                    AppUtils.hideKeyboard(activity);
                    return true;
                } else {
                    ingredientDetailFragment.displayIngredientDetails();
                }
            } else {
                // Without a pending save, the response is adopted and redrawn so the values and
                // required markers match the verifier's result; a null first entry only redraws.
                if (updateResponse.taskUpdateList.get(0) != null) {
                    ingredientDetailFragment.updateVerificationState(updateResponse.taskUpdateList.get(0));

                    ingredientDetailFragment.displayIngredientDetails();

                    return true;
                } else {
                    ingredientDetailFragment.displayIngredientDetails();
                }
            }

            return false;
        }
    }
}
