package com.ixravio.cura.device_association.scanning;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.R;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.DeviceResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;

/**
 * This class listens to devices that have been scanned.
 */
public class CuraDeviceAssociationScannedProcessor extends ScanProcessor {

   private static final String TAG = CuraDeviceAssociationScannedProcessor.class.getSimpleName();

   /**
    * Code used to identify the open activity request
    */
   private final int mNavigateRequestCode;

   /**
    * A class which will be instantiated to respond to the scanned devices
    */
   private final Class<? extends Activity> mNavigateToActivity;

   /**
    * Listener to respond to a scanned event
    */
   private OnDeviceScannedListener mListener;

   /**
    * Notifies whether a device is found in scanning barcode
    */
   public interface OnDeviceScannedListener {
      /**
       * Called only with a response whose device id is non-empty.
       */
      void onDeviceScanned(DeviceResponse deviceResponse);
   }

   /**
    * Constructor
    * @param navigateToActivity The class name to navigate to
    * @param navigateRequestCode The request code used when navigating to the activity
    */
   public CuraDeviceAssociationScannedProcessor(Class<? extends Activity> navigateToActivity, int navigateRequestCode) {
      mNavigateToActivity = navigateToActivity;
      mNavigateRequestCode = navigateRequestCode;
   }

   /**
    * @return true if Device Association is enabled
    */
   public static boolean isDeviceAssociationEnabled() {
      return CapabilitiesAndFeatures.isCapabilityEnabled("device_association");
   }

   /**
    * Basic runnable to just dismiss the dialog.
    */
   private static void dismissDialog(DialogInterface dialog, int which) {
      dialog.dismiss();
   }

   /**
    * A scan counts as a device only when the response, its device response and a non-empty device
    * id are all present.
    */
   private static boolean verifyDeviceBarcode(ScanViewResponse scanViewResponse) {
      if (scanViewResponse == null || scanViewResponse.deviceResponse == null || TextUtils.isEmpty(scanViewResponse.deviceResponse.id)) {
         Logger.debug(TAG, "deviceResponse is invalid");
         return false;
      }

      return true;
   }

   @Override
   public boolean isEnabled(Context context) {
      // With a listener set, scans are accepted without a selected patient. Without one, a patient
      // must be selected.
      return isDeviceAssociationEnabled() && (mListener != null || PatientContext.isPatientSelected());
   }

   @Override
   public void onBarcodeReceived(final IonActivity activity, final ScanViewResponse scanViewResponse) {
      // A listener gets only valid device scans. An invalid scan, or no listener, falls through to
      // navigation or the not-supported dialog, even when a listener is set.
      if (mListener != null && verifyDeviceBarcode(scanViewResponse)) {
         mListener.onDeviceScanned(scanViewResponse.deviceResponse);
      } else {
         if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return;
         }

         if (PatientContext.isPatientSelected()) {
            Bundle bundle = new Bundle();
            // The full scan response travels under this key, so the receiving activity must read
            // the same key.
            bundle.putSerializable("intent_scan_extra", scanViewResponse);
            ActiveModuleManager.gotoModule(activity, mNavigateToActivity, mNavigateRequestCode, bundle);
         } else {
            // Without a patient there is nothing to associate with, so the user is only told the
            // scan is unsupported. If the activity has no dialog controller, nothing is shown.
            DialogController dialogController = activity.getDialogs();
            if (dialogController != null) {
               dialogController.showAlertDialog(
                       activity.getString(R.string.scan_device_not_supported_title),
                       activity.getString(R.string.scan_device_not_supported_message),
                       activity.getString(android.R.string.ok),
                       CuraDeviceAssociationScannedProcessor::dismissDialog, null, null, null, null);
            }
         }
      }
   }

   /**
    * Passing null restores the navigation behaviour of onBarcodeReceived.
    */
   public void setListener(OnDeviceScannedListener listener) {
      mListener = listener;
   }
}
