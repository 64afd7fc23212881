/*
 * Keeps one process-wide binding to the data collection service and exposes the bound interface
 * through the static field dataCollectionService. connectService resolves the service by its
 * action, binds with auto-create and returns at once. The interface is only set later, in
 * onServiceConnected, which then fires the listener's onConnect. BarcodeReader reads the shared
 * field, so readers should be built only after onConnect. On disconnect the field is cleared and
 * BarcodeReader's instance count is reset, so a new reader can be created.
 */
package com.elrono.aidc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.elrono.datacollectionservice.IDataCollectionService;

import java.util.Objects;

public final class AidcManager
{
  // -------------- private member variables ---------------------
  private static String tag = "AidcManager";

  private static IServiceListener sListener = null;

  private static ServiceConnection sConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName componentName, IBinder binder) {

      MyLog.d(tag, "enter onServiceConnected");

      // asInterface gives null for a null binder, and the check below then skips onConnect.
      AidcManager.dataCollectionService = IDataCollectionService.Stub.asInterface(binder);
      boolean bServiceOK = (AidcManager.dataCollectionService != null);
 
      if (bServiceOK & (AidcManager.sListener != null) ) {  // null is not allowed!
        MyLog.d( tag, "fire sListener.onConnect()");
        AidcManager.sListener.onConnect();
      }
      else {
        MyLog.d( tag, "did NOT fire sListener.onConnect()");
      }

      MyLog.d(tag, "exit onServiceConnected");
    }

    public void onServiceDisconnected(ComponentName componentName) {

      MyLog.d(tag, "enter onServiceDisconnected");

      AidcManager.dataCollectionService = null;  //set service variable to NULL on disconnect
      // Resets the count that BarcodeReader.initDCS checks; without this, no reader could be built
      // after the service drops and binds again.
      BarcodeReader.numberOfBarcodeInstance = 0;
      if (AidcManager.sListener != null) {
        AidcManager.sListener.onDisconnect();
      }

      MyLog.d(tag, "exit onServiceDisconnected");
    }
  };

  private static Context ctx = null;

  // ----------------- public member methods --------------------------
  public static void connectService(Context context, IServiceListener listener) {

    MyLog.d(tag, "Enter connectService");

    Objects.requireNonNull(context, "The contex cannot be null.");

    // save the context for later use
    ctx = context.getApplicationContext();
    // A null listener is accepted; connect and disconnect are then only logged.
    sListener = listener;
    Intent localIntent = new Intent("com.elrono.datacollectionservice.DataCollectionService");
    // A service intent must be explicit: bind to the installed service that answers the action.
    ResolveInfo service = ctx.getPackageManager().resolveService(localIntent, 0);
    if (service == null) {
      throw new IllegalStateException("No data collection service is installed.");
    }
    localIntent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);

    ctx.bindService(localIntent, sConnection, Context.BIND_AUTO_CREATE);

    MyLog.d(tag, "Exit connectService");
  }

  public static void disconnectService() {

    MyLog.d(tag, "Enter disconnectService");

    // Needs a prior connectService, because ctx is null otherwise and this call throws
    // NullPointerException.
    ctx.unbindService(sConnection);
    // With the listener cleared, no later callback can reach the old listener.
    sListener = null;
    dataCollectionService = null;
    ctx = null;

    MyLog.d(tag, "Exit disconnectService");
  }

  // ---------------- public member variables --------------
  public static IDataCollectionService dataCollectionService;

  // ---------------- public member interface ------------------
  public static abstract interface IServiceListener{

    public abstract void onConnect();

    public abstract void onDisconnect();
  }
}
