package com.ixravio.cura.medications.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.datamodel.ScanMatches;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Given a scan id returns the admins that could potentially match.
 */
public final class ScanMatcher {

  /**
   * Requests the admins that match a scan id; the result is passed to the listener.
   * @param ionActivity activity used to return potential results
   * @param scanMatchCompleteListener listener used to call back when the scan matches have been found
   * @param barCode the barcode that is being looked at to see what matches may match
   */
  public static void generateActivityMatches(final IonActivity ionActivity,
                                             final ScanMatchCompleteListener scanMatchCompleteListener,
                                             final String barCode) {
    // A new retriever is made for each scan and always forces a refresh, so results are never
    // reused between scans.
    new MatchRetriever(ionActivity, scanMatchCompleteListener, barCode).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
  }
  
  /**
   * Implements IDataRetriever for retrieving the scan matches
   */
  public static class MatchRetriever implements IDataRetriever {
    private final static String TAG = MatchRetriever.class.getSimpleName();

    /**
     * The listener is held strongly and is called from every response path below.
     */
    private final ScanMatchCompleteListener mScanMatchCompleteListener;
    /**
     * A weak reference keeps a pending request from holding on to the activity. If the activity is
     * gone, getData returns without ever calling the listener.
     */
    private final WeakReference<IonActivity> mIonActivity;
    private final String mScanId;

    /**
     * Creates a new MatchRetriever but can only be called by its enclosing class
     */
    private MatchRetriever(IonActivity ionActivity,
                           ScanMatchCompleteListener scanMatchCompleteListener,
                           String barCode) {
      mIonActivity = new WeakReference<>(ionActivity);
      mScanMatchCompleteListener = scanMatchCompleteListener;
      mScanId = barCode;
    }

    @Override
    public void getData(DataArgs dataArgs) {
      final IonActivity ionActivity = mIonActivity.get();
      if (ionActivity == null) {
        Logger.debug(TAG, "Activity is out of scope in getData.");
        return;
      }

      final ScanMatches scanMatches = new ScanMatches();
      scanMatches.scanId = mScanId;

      // The progress dialog is tied to this retriever, which is why setActionBarWaitCursor does
      // nothing.
      final CuraResponseListener listener = new CuraResponseListener(
                              RequestorUtils.showProgressDialog(ionActivity, this),
                              TAG,
                              "CURA_MEDS_SCAN_MATCH",
                              MedicationMatchResponse.class,
                              this,
                              ionActivity,
                              false);

      // The scan id is sent as the request body together with the current patient context id.
      JsonRequestor.sendNewRequest(listener,
                                   ionActivity,
                                   0,
                                   false,
                                   null,
                                   scanMatches,
                                   PatientContext.getContextId());
    }

    @Override
    public void onErrorResponse(VolleyError error, Class dataType) {
      // Any error is reported as an unsuccessful request with no matches.
      mScanMatchCompleteListener.onScanMatchComplete(false, null);
    }

    @Override
    public void onFailedResponse(Class dataType, boolean wasCancelled) {
      // A cancelled request notifies no one. Other failures are reported the same way as errors.
      if (!wasCancelled) {
        onErrorResponse(null, dataType);
      }
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class dataType) {
      // No content is still a success, so the listener gets true with null matches.
      mScanMatchCompleteListener.onScanMatchComplete(true, null);
    }

    @Override
    public void onResponse(CernResponse response) {
      // The response data is expected to be a MedicationMatchResponse, as registered with the
      // response listener.
      mScanMatchCompleteListener.onScanMatchComplete(true, (MedicationMatchResponse)response.data);
    }

    @Override
    public boolean backgroundAfterCancel(CernRequest request) {
      return true;
    }

    @Override
    public boolean cancelRequest(CernRequest request) {
      return true;
    }

    @Override
    public void setActionBarWaitCursor(boolean show) {
      // Not perform since the progress dialog is shown
    }

    @Override
    public void setRequestMethod(int method, String url) {
      // Do nothing since this class can never "refresh"
    }
  }

  /**
   * An interface intended to get the scan matches for an admin
   */
  public interface ScanMatchCompleteListener extends Serializable {

    /**
     * Invoked when the request for the scan matches has completed
     * @param requestSuccessful if the request received a successful response
     * @param medicationMatchResponse the set of matches an admin may have. {@code null} will be passed in
     *                                if the request did not complete successfully or returned no content.
     */
    public void onScanMatchComplete(final boolean requestSuccessful,
                                    final MedicationMatchResponse medicationMatchResponse);
  }

}
