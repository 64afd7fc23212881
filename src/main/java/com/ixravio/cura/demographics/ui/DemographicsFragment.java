/*
 * Shows the patient banner. When authentication starts it requests a PatientDemogBanner for the
 * selected patient, and onResponse writes it into the views held by ViewHolder. Once data has
 * arrived and a detail frame id is set, clicking the banner switches the detail frame between the
 * demographics summary and the fragment that was there before. mBackTarget remembers that earlier
 * fragment and is kept across recreation through the saved-instance Bundle. A
 * DemographicsGlobalLayout listener is added in onResume and removed in onPause; it hides the age
 * when the identifier text gets ellipsized. mLocked picks the banner background and blocks opening
 * the summary.
 */
package com.ixravio.cura.demographics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.demographics.R;
import com.ixravio.cura.demographics.datamodel.PatientDemogBanner;
import com.ixravio.cura.demographics.utils.DemogUtils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;


import java.lang.ref.WeakReference;

public class DemographicsFragment extends CuraAuthnFragment {
    /**
     * Looks up the eight text views once so onResponse can fill them without searching again. A
     * null root throws IllegalArgumentException. If any id is missing from the inflated layout, it
     * throws NullPointerException, so a bad layout fails here rather than at the first setText.
     */
    public static class ViewHolder {
        public final View mRootView;
        public final TextView mNameView;
        public final TextView mAgeView;
        public final TextView mSexView;
        public final TextView mDobAbrevView;
        public final TextView mDobView;
        public final TextView mLocationView;
        public final TextView mIdentifierLabelView;
        public final TextView mIdentifierView;

        public ViewHolder(View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }
            mRootView = root;

            mNameView = (TextView) root.findViewById(R.id.nameView);
            mAgeView = (TextView) root.findViewById(R.id.ageView);
            mSexView = (TextView) root.findViewById(R.id.sexView);
            mDobAbrevView = (TextView) root.findViewById(R.id.dobAbrevView);
            mDobView = (TextView) root.findViewById(R.id.dobView);
            mLocationView = (TextView) root.findViewById(R.id.locationView);
            mIdentifierLabelView = (TextView) root.findViewById(R.id.identifierLabelView);
            mIdentifierView = (TextView) root.findViewById(R.id.identifierView);

            if (mNameView == null
                    || mAgeView == null
                    || mSexView == null
                    || mDobAbrevView == null
                    || mDobView == null
                    || mLocationView == null
                    || mIdentifierLabelView == null
                    || mIdentifierView == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so the listener left on the view tree does
     * not by itself keep the fragment reachable.
     */
    public static final class DemographicsGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        private static final String TAG = DemographicsGlobalLayout.class.getSimpleName();
        private final WeakReference<DemographicsFragment> mDemographicsFragmentWeakReference;

        @Override
        public void onGlobalLayout() {
            // A null result means the fragment was collected while this listener was still
            // registered; the listener then does nothing.
            DemographicsFragment demographicsFragment = mDemographicsFragmentWeakReference.get();
            if (demographicsFragment == null) {
                Logger.debug(TAG, "Fragment is out of scope so global layout should have been removed.");
                return;
            }

            // getLayout() returns null until the identifier view has been laid out, so the
            // ellipsis check below is skipped on early passes.
            Layout layout = demographicsFragment.mViewHolder.mIdentifierView.getLayout();

            // After truncation has been handled once, any further pass just unregisters this
            // listener; onResume clears mLayoutChanged and registers it again.
            if (demographicsFragment.mLayoutChanged) {
                demographicsFragment.mViewHolder.mIdentifierView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            else if (layout != null && layout.getEllipsisCount(0) != 0) {
                demographicsFragment.mLayoutChanged = true;
                demographicsFragment.mViewHolder.mIdentifierView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                demographicsFragment.mViewHolder.mAgeView.setVisibility(android.view.View.GONE);
            }
            else if (demographicsFragment.mDemogData != null
                    && !TextUtils.isEmpty(demographicsFragment.mDemogData.age_display)) {
                // With no truncation, the age is shown again, but only once data with a non-empty
                // age exists, matching the rule in onResponse.
                demographicsFragment.mViewHolder.mAgeView.setVisibility(android.view.View.VISIBLE);
            }
        }

        /**
         * Private, so instances are made only from inside the fragment, in onCreateView.
         */
        private DemographicsGlobalLayout(DemographicsFragment demographicsFragment) {
            super();
            mDemographicsFragmentWeakReference = new WeakReference<>(demographicsFragment);
        }
    }

    /**
     * Bundle key under which onSaveInstanceState stores mBackTarget and onCreateView reads it
     * back.
     */
    private static final String BACKTARGET_KEY = "CURA_DEMOG_BACK_TARGET";
    /**
     * Set in onCreateView only when the activity is not finishing; onPause, onResume, onResponse
     * and setLocked use it directly.
     */
    private transient ViewHolder mViewHolder;

    /**
     * Last banner received; null until the first onResponse. Both setLocked and the layout
     * listener check it before using it.
     */
    private PatientDemogBanner mDemogData;

    /**
     * Stored even before data arrives; onResponse applies it again through setLocked(mLocked) once
     * deceased_ind is known.
     */
    private boolean mLocked;

    /**
     * Id of the container holding detail fragments; 0 (the default) means onResponse installs no
     * click listener on the banner.
     */
    private int mFrameLayoutId;
    /**
     * Class of the fragment shown in the detail frame before the summary was opened; cleared after
     * navigating back to it.
     */
    private Class<? extends Fragment> mBackTarget;

    private transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * True once the identifier has been found truncated and the age hidden, for the rest of this
     * resume cycle.
     */
    private boolean mLayoutChanged;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public DemographicsFragment() {
        super();

        TAG = DemographicsFragment.class.getSimpleName();

        mCheckpointName = "CURA_DEMOGRAPHICS_READ";

        // Gives the fragment an empty arguments Bundle, so getArguments() returns a Bundle rather
        // than null.
        setArguments(new Bundle());
    }

    /**
     * Shows the demographics summary fragment when the banner is clicked, or navigates back
     * to the previous target if a details fragment is already shown.
     *
     * @param root a reference to the root view
     */
    private void handleRootClick(final View root) {

        // Find the fragment used to display details
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The fragment currently in the detail frame decides the action: none finishes the
        // activity, a details fragment navigates back, and anything else opens the summary.
        Fragment detailsFragment = fragmentManager.findFragmentById(mFrameLayoutId);

        if (detailsFragment == null) {
            Logger.error(TAG, "Demographic details target layout not properly set");
            getActivity().finish();
        }
        else if (detailsFragment instanceof IDemographicDetailsFragment) {
            // Clearing mBackTarget after navigating means a second click on a details fragment
            // only logs and stays put. Back navigation is not blocked by mLocked.
            if (mBackTarget != null) {
                mCallback.onFragmentSelected(mBackTarget, null);
                mBackTarget = null;
            }
            else {
                Logger.debug(TAG, "BackTarget null - aborting navigation");
            }
        } else {

            // A locked banner never opens the summary, but the back branch above still works while
            // locked.
            if (mLocked) {
                return;
            }

            // Example: if the frame holds a fragment of class X, X is stored and passed to the
            // summary's arguments, and a later click from a details fragment returns to X.
            mBackTarget = detailsFragment.getClass();

            mCallback.onFragmentSelected(DemographicsSummaryFragment.class,
                    DemographicsSummaryFragment.buildArguments(mBackTarget));
        }
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");

        // With no patient selected no request is sent, so the views keep their layout text.
        if (PatientContext.isPatientSelected()) {
            // Sends no dialog controller and a fixed 300 in the position where the insurance
            // fragment passes getCacheLookback().
            JsonRequestor.sendRequest(new CuraResponseListener(null, TAG, mCheckpointName, PatientDemogBanner.class,
                            mResponseProcessor, getActivity(), true), this, 300L,
                    false, null, PatientContext.getPatientId(), PatientContext.getEncounterId());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Keeps the activity as the navigation callback; a failed cast is rethrown with a
            // message naming the activity.
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(String.valueOf(activity) + " must implement OnFragmentSelected");
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Asks with DataArgs.NONE, where the insurance fragment passes REFRESH.
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        if (savedInstanceState != null) {
            // Restores the back target saved in onSaveInstanceState; the unchecked cast relies on
            // only Fragment classes being stored under this key.
            mBackTarget = (Class<? extends Fragment>) savedInstanceState.getSerializable(BACKTARGET_KEY);
        }

        View root = inflater.inflate(R.layout.demog_patient, container, false);

        // When the activity is finishing, no ViewHolder or layout listener is created, but the
        // inflated root is still returned.
        if (!getActivity().isFinishing()) {
            mViewHolder = new ViewHolder(root);
            mGlobalLayoutListener = new DemographicsGlobalLayout(this);
        }

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onNoContentResponse(final CernResponse response, final Class requestClass) {
        super.onNoContentResponse(response, requestClass);

        // An empty response closes the hosting CuraAuthnActivity with result code 2, the same code
        // used below for insufficient identifiers.
        if (getActivity() instanceof CuraAuthnActivity) {
            ((CuraAuthnActivity) getActivity()).setResultAndFinish(2);
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the listener is only active while the
        // fragment is resumed.
        mViewHolder.mIdentifierView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onPause();
    }

    @Override
    public void onResponse(final Object responseModel) {
        super.onResponse(responseModel);

        Logger.debug(TAG, "onResponse");

        // A response can arrive after the fragment has left its activity; nothing is updated then.
        if (getActivity() == null) {
            return;
        }

        if (!(responseModel instanceof PatientDemogBanner)) {
            throw new IllegalArgumentException("Model not of type PatientDemogBanner");
        }

        mDemogData = (PatientDemogBanner) responseModel;

        // Finishing the activity does not return here; the rest of the method still fills the
        // views.
        if (mDemogData.insufficient_identifiers && getActivity() instanceof CuraAuthnActivity) {
            ((CuraAuthnActivity) getActivity()).setResultAndFinish(2);
        }

        // The click listener is only set here, so setDetailFrameLayoutId must be called before the
        // response arrives for the banner to become clickable.
        if (mFrameLayoutId != 0) {
            mViewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRootClick(v);
                }
            });
        }

        mViewHolder.mNameView.setText(AppUtils.defaultField(getActivity(), mDemogData.name_full_formatted));

        // Show the age text view only if an age exists.
        if (!TextUtils.isEmpty(mDemogData.age_display)) {
            mViewHolder.mAgeView.setVisibility(android.view.View.VISIBLE);

            mViewHolder.mAgeView.setText(
                    AppUtils.formatTextFromHTML(
                            DemogUtils.formatAge(
                                    getActivity(), mDemogData.age_display)));

        } else {
            mViewHolder.mAgeView.setVisibility(android.view.View.GONE);
        }

        // Show the gender text view only if a gender value exists.
        if (!TextUtils.isEmpty(mDemogData.gender_display)) {
            mViewHolder.mSexView.setVisibility(android.view.View.VISIBLE);

            mViewHolder.mSexView.setText(mDemogData.gender_display);
        } else {
            mViewHolder.mSexView.setVisibility(android.view.View.GONE);
        }

        // Reapplies the stored lock state now that deceased_ind is known, so the right background
        // is chosen.
        setLocked(mLocked);
        mViewHolder.mLocationView.setText(
                AppUtils.defaultField(getActivity(),
                        (mDemogData.encounter == null) ? null : mDemogData.encounter.location));

        String dateOfBirth;
        // A missing birth date becomes an empty string and goes through defaultField like the
        // other missing fields.
        if (mDemogData.birth_date == null) {
            dateOfBirth = "";
        } else {
            dateOfBirth = TimeCalculator.getDateString(getActivity(),
                    mDemogData.birth_date.dateTime,
                    mDemogData.birth_date.originalTimeZone,
                    mDemogData.birth_date.precision);
        }
        mViewHolder.mDobView.setText(AppUtils.defaultField(getActivity(), dateOfBirth));

        if(mDemogData.patient_identifier != null) {
            // The label and value are only written when both display and value are non-empty;
            // otherwise the views keep their earlier text.
            if(mDemogData.patient_identifier.display != null
                    && mDemogData.patient_identifier.value != null
                    && !mDemogData.patient_identifier.display.isEmpty()
                    && !mDemogData.patient_identifier.value.isEmpty()) {

                mViewHolder.mIdentifierLabelView.setText(getString(R.string.demog_identifier_label, mDemogData.patient_identifier.display));
                mViewHolder.mIdentifierView.setText(mDemogData.patient_identifier.value);
            }
        }

        setFragmentVisibility(true);

        notifyResponseReceivedListeners(DemographicsFragment.class);
    }

    @Override
    public void onResume() {
        // Clearing the flag lets the re-registered listener check truncation again, for example
        // after the view is resized while paused.
        mLayoutChanged = false;
        mViewHolder.mIdentifierView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the class itself, which is Serializable; a null target is stored as null.
        outState.putSerializable(BACKTARGET_KEY, mBackTarget);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupActionBar() {
        // No action bar for patient banner
    }

    /**
     * Updates the demographics display based on whether the content is locked.
     *
     * @param locked true to lock content, else false
     */
    public void setLocked(boolean locked) {
        mLocked = locked;

        if (mDemogData != null) {
            // Setting a background resource can replace the view's padding with the drawable's
            // padding, so the current padding is captured here and restored below.
            int left = mViewHolder.mRootView.getPaddingLeft();
            int top = mViewHolder.mRootView.getPaddingTop();
            int right = mViewHolder.mRootView.getPaddingRight();
            int bottom = mViewHolder.mRootView.getPaddingBottom();

            // Four backgrounds: deceased or not, each in a locked (non-selectable) or unlocked
            // (selectable) form.
            if (mDemogData.deceased_ind) {
                mViewHolder.mRootView.setBackgroundResource(mLocked ?
                        R.drawable.demog_bar_background_deceased_non_selectable :
                        R.drawable.demog_bar_background_deceased_selectable);
            } else {
                mViewHolder.mRootView.setBackgroundResource(mLocked ?
                    R.drawable.demog_bar_background_non_selectable :
                    R.drawable.demog_bar_background_selectable);
            }
            mViewHolder.mRootView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Sets the view id of the frame layout inside which the demographics details will be shown.
     * <br/>If this is not set or set to 0, the patient banner will not respond to onclick events
     *
     * @param layoutId the view id of the frame layout inside which the demographics details will be shown.
     */
    public void setDetailFrameLayoutId(int layoutId) {
        // This only takes effect if it is called before onResponse, which is the only place the
        // click listener is installed.
        mFrameLayoutId = layoutId;
    }
}
