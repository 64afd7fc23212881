package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * A Success screen is shown for successful sign so that users know the sign action was completed. Then an automatic return to
 * the med list occurs.
 */
public class MedsSignCompleteFragment extends CuraAuthnFragment {

    /**
     * The {@link ICuraFragment.OnFragmentSelected} to do the action.
     *
     * Should only be accessed from the UI thread
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;

    private transient OnDrawerListener mDrawerCallback;
    /**
     * Listener for scan reset
     */
    private transient ScanManager.ScanResetListener mScanListener;

    /**
     * Holds the views of this fragment.
     */
    public transient ViewHolder mViewHolder;

    /**
     * Timer that returns to the activity list a short time after sign is complete.
     */
    private final NavigationTimer mRequestCountDownTimer = new NavigationTimer(this, 2000, 2000);

    /**
     * This checkpoint name is logged as LOAD in onCreateView.
     */
    public MedsSignCompleteFragment() {
        mCheckpointName = "CURA_MEDS_SIGN_COMPLETE";
    }

    /**
     * Creates the arguments for this fragment
     *
     * @return a configured {@link Bundle}
     */
    public static Bundle buildArguments(final boolean signSuccess) {
        final Bundle args = new Bundle();
        args.putBoolean("SIGN_SUCCESS", signSuccess);
        return AppUtils.createCleanBundle(args);
    }

    /**
     * Navigates back to the activity list and clears the charting work in progress flag.
     */
    private void navigate() {
        // Null after onDetach, so a timer that finishes after detaching does nothing.
        if (mCallback == null) {
            return;
        }

        // Ends the charting in-progress state before leaving for the activity list.
        PatientContext.setWorkInProgress("MedChartingInProgress", false);
        mCallback.onFragmentSelected(MedsActivityListFragment.class, null);
    }

    private void onSignComplete() {
        mViewHolder.mSignSuccessfulText.setVisibility(View.VISIBLE);
        // The started flag tells onStart and onStop whether to restart or cancel the countdown.
        mRequestCountDownTimer.startTimer();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        } else {
            // The host must implement OnFragmentSelected; otherwise attaching fails immediately.
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
        if (activity instanceof ScanManager.ScanResetListener) {
            mScanListener = (ScanManager.ScanResetListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        BarcodeAcceptanceTypeContext.enableScanningProcessors(0); // disable scanning
        // There is nothing to fetch, so data is reported as retrieved at once.
        setDataRetrieved(true);

        setFragmentVisibility(true);
        notifyResponseReceivedListeners(MedsSignCompleteFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // Cancels first so the timer cannot navigate a second time after this manual return.
        mRequestCountDownTimer.cancel();
        navigate();
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        // Turned off again in onDestroy.
        setHasBackPressAction(true);
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.meds_sign_complete_fragment, container, false);
        mViewHolder = new ViewHolder(view);
        final Bundle args = getArguments();
        // With no arguments, or a false flag, no message is shown and no timer starts; only back
        // returns to the list.
        if (args != null && args.getBoolean("SIGN_SUCCESS")) {
            onSignComplete();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        setHasBackPressAction(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback stops navigate from acting after detach.
        mCallback = null;
        mDrawerCallback = null;
        mScanListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRequestCountDownTimer.isTimerStarted()) {
            // CountDownTimer.start begins the full 2000 ms again, not the time that was left.
            mRequestCountDownTimer.cancel(); // clears any countdown still running before starting again
            mRequestCountDownTimer.start(); // restarts the countdown when shown again
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRequestCountDownTimer.isTimerStarted()) {
            mRequestCountDownTimer.cancel(); //prevents double action from occurring.
        }
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Left blank so the success screen shows no title.
                actionBar.setTitle("");
            }
        }
    }

    /**
     * UI Element holder for speed
     */
    public static class ViewHolder {
        public final View mRootView;
        public final TextView mSignSuccessfulText;

        /**
         * Constructor - all inputs must be non-null
         *
         * @param root The root layout of the fragment
         * @throws IllegalArgumentException the view is null
         * @throws NullPointerException     one or more views could not be found
         */
        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }
            mRootView = root;
            mSignSuccessfulText = (TextView) root.findViewById(R.id.sign_successful_text);

            // verify all views found
            Objects.requireNonNull(mSignSuccessfulText, "ViewHolder failed to find all views");
        }
    }

    public static class NavigationTimer extends CountDownTimer {

        private final WeakReference<MedsSignCompleteFragment> mFragment;

        private boolean mTimerStarted;

        /**
         * The interval equals the duration, so at most one tick comes before onFinish. With 2000
         * and 2000 the screen returns after about two seconds.
         */
        private NavigationTimer(final MedsSignCompleteFragment fragment, final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mFragment = new WeakReference<>(fragment);
            mTimerStarted = false;
        }

        public synchronized boolean isTimerStarted() {
            return mTimerStarted;
        }

        @Override
        public void onFinish() {
            final MedsSignCompleteFragment fragment = mFragment.get();
            // If the fragment has already been collected, there is nowhere to navigate.
            if (fragment == null) {
                return;
            }
            fragment.navigate();
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Not used
        }

        public void startTimer() {
            // Never reset to false, so once started, every onStart restarts the countdown.
            mTimerStarted = true;
            this.start();
        }

    }
}
