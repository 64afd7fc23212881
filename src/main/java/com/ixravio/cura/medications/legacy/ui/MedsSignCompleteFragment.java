/*
 * Confirmation screen shown once signing is done; it returns to the medication task list on its
 * own. A NavigationTimer started in onStart fires once after 2000 ms and calls navigate, which
 * clears the "MedChartingInProgress" work flag and opens MedsTaskListFragment through the activity
 * callback. onStop cancels the timer, and the next onStart restarts the full two seconds. A back
 * press cancels the timer and navigates at once. On pause the scan listener is asked to reset.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Implementation of a {@link com.ixravio.cura.base.CuraAuthnFragment} which is used for signing complete.
 *
 */
public class MedsSignCompleteFragment extends CuraAuthnFragment {

  // Navigates to the task list once two seconds have passed.
  public final NavigationTimer mRequestCountDownTimer = new NavigationTimer(this, 2000, 2000);

  /**
   * Set in onAttach and cleared in onDetach; navigate does nothing while it is null, so a timer
   * that fires after detach has no effect.
   */
  public transient ICuraFragment.OnFragmentSelected mCallback;
  public transient OnDrawerListener mDrawerCallback;
  /**
   * Optional: stays null when the activity does not implement ScanResetListener.
   */
  public transient ScanManager.ScanResetListener mScanListener;

  {
    mCheckpointName = "CURA_MEDS_SIGN_COMPLETE";
  }

  /**
   * Fire the navigate event.
   */
  public final void navigate() {
    if (mCallback == null) {
      return;
    }

    // The work-in-progress flag is cleared before leaving, so the task list no longer sees
    // charting as in progress.
    PatientContext.setWorkInProgress("MedChartingInProgress", false);
    mCallback.onFragmentSelected(MedsTaskListFragment.class, null);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof ICuraFragment.OnFragmentSelected) {
      mCallback = (ICuraFragment.OnFragmentSelected) activity;
    } else {
      // The host activity must implement OnFragmentSelected, or attaching fails with
      // ClassCastException.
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

    BarcodeAcceptanceTypeContext.enableScanningProcessors(0);

    setDataRetrieved(true);
    setFragmentVisibility(true);

    notifyResponseReceivedListeners(MedsSignCompleteFragment.class);
  }

  @Override
  public boolean onBackPressed() {
    // The timer is cancelled first so it cannot navigate a second time after this call.
    mRequestCountDownTimer.cancel();
    navigate();
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");
    // The back-press action is turned on when the view is created and turned off in onDestroy.
    setHasBackPressAction(true);
    return inflater.inflate(R.layout.meds_sign_complete_fragment, container, false);
  }

  @Override
  public void onDestroy() {
    setHasBackPressAction(false);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();

    mCallback = null;
    mDrawerCallback = null;
    mScanListener = null;
  }

  @Override
  public void onPause() {
    super.onPause();

    // Scanner state is reset whenever this screen pauses, if the activity supports it.
    if (mScanListener != null) {
      mScanListener.onScanReset();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mRequestCountDownTimer.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    mRequestCountDownTimer.cancel();
  }

  @Override
  public void setupActionBar() {
    if (mDrawerCallback != null) {
      mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
    }
    // The title is cleared only when the host has a support action bar.
    if (getLifecycleActivity() != null &&
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar() != null) {
      ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar()
          .setTitle("");
    }
  }

  /**
   * The navigation timer.
   *
   */
  public static class NavigationTimer extends CountDownTimer {
    public final WeakReference<MedsSignCompleteFragment> mFragment;

    /**
     * The constructor is private, so only the enclosing fragment creates a timer. Because the
     * interval equals the total duration, onTick does no work and only onFinish acts.
     */
    private NavigationTimer(MedsSignCompleteFragment fragment, long millisInFuture, long
            countDownInterval) {
      super(millisInFuture, countDownInterval);
      mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onFinish() {
      // The weak reference lets the fragment be collected while a countdown is pending; in that
      // case the finish is ignored.
      MedsSignCompleteFragment fragment = mFragment.get();
      if (fragment == null) {
        return;
      }
      fragment.navigate();
    }

    // Ticks are ignored.
    @Override
    public void onTick(long millisUntilFinished) {}
  }

}
