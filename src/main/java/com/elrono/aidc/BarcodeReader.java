/*
 * Connects the internal scanner's events from the data collection service to application
 * listeners. It registers a binder listener with the service, turns each barcode event's JSON into
 * a BarcodeReadEvent and hands it to the registered BarcodeReadListener objects. A reader can only
 * be built once AidcManager has a connected service, and only one can be open at a time. That
 * limit is kept by the static numberOfBarcodeInstance count: initDCS checks and raises it, close
 * resets it, and AidcManager resets it on disconnect. Scanner settings and trigger calls go
 * through DcsProxy, with RemoteException mapped to code -10 and JSONException to -11.
 */
package com.elrono.aidc;

import android.os.RemoteException;

import com.elrono.datacollectionservice.IDataCollectionListener;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeReader
{
  // ----------------- private member constants ----------------------
  private static final String AIM       = "aim";
  /**
   * Keys of the service's event JSON, for example
   * {"method":"scanner.barcodeEvent","params":{"device":"Internal","barcode":{"data":"0123"}}};
   * only events whose method equals BARCODE_EVENT are dispatched.
   */
  private static final String BARCODE   = "barcode";
  private static final String BARCODE_EVENT = "scanner.barcodeEvent";
  private static final String CODE_MARK = "codemark";
  private static final String DATA      = "data";
  private static final String DEVICE    = "device";
  private static final String METHOD    = "method";
  private static final String PARAMS    = "params";
  private static final String SYMBOLOGY_ID = "symbologyId";
  private static final String SYMBOLOGY_NAME = "symbology";
  private static final String TIMESTAMP = "timestamp";
  private static final String UDSI      = "udsi";

  /**
   * The only device id that either constructor accepts.
   */
  public static final String INTERNAL     = "Internal";
  private static final String EMPTY_STRING = "";

  // ----------------- private member variables ----------------------
  private static String tag = "BarcodeReader";
  /**
   * Non-null from a successful initDCS until close; close uses it to decide whether to unregister
   * and reset the instance count.
   */
  private IDataCollectionListener idcListener = null;
  private String bcDeviceId = null;
  /**
   * Also the lock for listener changes and dispatch. close sets it to null, after which dispatch
   * stops and add or remove calls throw NullPointerException.
   */
  private Vector<BarcodeReadListener> vectorBarcodeReadListeners = 
    new Vector<BarcodeReadListener>();

  // ---------------- public member variables ------------------------
  public final Symbology symbology;
  public final SymbologyOptions symbologyOptions;

  // to keep track of how many instances exists
  // if numberOfBarcodeInstance > 0 when the constructor if called,
  // there will be an error
  public static int numberOfBarcodeInstance = 0;

  // ---------------- public member methods ----------------
  public BarcodeReader() throws BarcodeReaderException {
    // bcDeviceId must be set before initDCS and the symbology objects, which all use it; if
    // initDCS throws, the instance count is unchanged.
    this.bcDeviceId = INTERNAL;
    initDCS();
  	this.symbology = new Symbology(this.bcDeviceId);
  	this.symbologyOptions = new SymbologyOptions(this.bcDeviceId);
  }
  
  public BarcodeReader(String deviceId) throws BarcodeReaderException {

    // A null deviceId throws NullPointerException here; any id other than INTERNAL fails with code
    // -3 before the service is touched.
    if (!deviceId.equals(INTERNAL)) { //only internal device is supported
      throw new BarcodeReaderException(-3,
      DcsProxy.getErrorMessage(-3));
    }

    this.bcDeviceId = deviceId;
    initDCS();
  	this.symbology = new Symbology(this.bcDeviceId);
  	this.symbologyOptions = new SymbologyOptions(this.bcDeviceId);
  }

  public void addBarcodeReadListener(BarcodeReadListener barcodeReadListener)
    throws BarcodeReaderException {

    if (barcodeReadListener == null) {
      throw new BarcodeReaderException(-5,
        DcsProxy.getErrorMessage(-5));
    }

    // handleEvent is called by the service, so registration is locked against dispatch in
    // sendBarcodeData.
    synchronized(vectorBarcodeReadListeners) {
      // Duplicates are ignored, so a listener added twice still gets each scan once and a single
      // remove drops it.
      if ( !vectorBarcodeReadListeners.contains(barcodeReadListener)) {
        vectorBarcodeReadListeners.addElement(barcodeReadListener);
      }
    }
  }

  public void close() {
    
  	MyLog.d(tag, "Enter Close");

    try {  // call method to remove idcListener from dataCollectionService
      // Unregistering stops the service from calling handleEvent for this reader; a
      // RemoteException is only logged and close goes on.
      if (idcListener != null) {
        AidcManager.dataCollectionService.removeDataCollectionListener(idcListener);
      }
    }
    catch (RemoteException e) {
      MyLog.d(tag, "Got RemoteException");
      e.printStackTrace();
    }

    // Only a reader that registered resets the count, so closing an already closed reader leaves
    // the count alone.
    if (idcListener != null) {
      numberOfBarcodeInstance = 0; // so we can create in instance of bcReader after close succeed
    }
    idcListener = null;
    vectorBarcodeReadListeners = null;
    
  	MyLog.d(tag, "Exit Close");
  }

  public boolean isScannerEnabled() throws BarcodeReaderException {
    try {
      // Passes the same device id and byte codes that setScannerEnable writes with.
      return DcsProxy.getBooleanValue(this.bcDeviceId, (byte) 112,
        (byte) 65);
    } catch (RemoteException e) {
      throw new BarcodeReaderException(-10,
        RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on isDeviceEnabled:")));
    } catch (JSONException e) {
      throw new BarcodeReaderException(-11,
        JsonExceptionHelper.appendMessage(e, new StringBuilder("Failed on isDeviceEnabled: ")));
    } 
  }

  public void removeBarcodeReadListener
    ( final BarcodeReadListener barcodeReadListener )
    throws BarcodeReaderException {

    if (barcodeReadListener == null) {
      throw new BarcodeReaderException(-5,
        DcsProxy.getErrorMessage(-5));
    }

    synchronized (vectorBarcodeReadListeners) {
      vectorBarcodeReadListeners.remove(barcodeReadListener);
    }
  }

  // Enable or disable scanner 
  public void setScannerEnable( boolean enable ) throws BarcodeReaderException {

    try {
      DcsProxy.setBooleanValue( this.bcDeviceId
        , (byte) 112
        , (byte) 65
        , enable );
    } catch (RemoteException e) {
      throw new BarcodeReaderException( -10
        , RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on setDeviceEnable:")) );
    } catch (JSONException e) {
      throw new BarcodeReaderException( -11
        , JsonExceptionHelper.appendMessage(e, new StringBuilder("Failed on setBooleanValue: ")) );
    }
  }

  // set scanner on
  public void setScannerOn(boolean value) throws BarcodeReaderException {
  
  	MyLog.d(tag, "Ener setScannerOn");
  	
    try { 
      // Errors map as in the other calls, and the exit log line is reached only on success.
      DcsProxy.setTrigger( this.bcDeviceId, value );
  
    } catch (RemoteException e) {
      throw new BarcodeReaderException(-10,
      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on setTriggerOn:")));
    } catch (JSONException e) {
      throw new BarcodeReaderException(-11,
      JsonExceptionHelper.appendMessage(e, new StringBuilder("Failed on setTriggerOn: ")));
    }

  	MyLog.d(tag, "Exit setScannerOn");
  	
  }


  // ---------------- private member methods -----------------

  private void initDCS() throws BarcodeReaderException {

    MyLog.d(tag, "Enter initDCS()");

    // Only one open reader is allowed: a second construction before close, or before AidcManager
    // resets the count on disconnect, fails with code -4.
    if (numberOfBarcodeInstance > 0) {
      MyLog.d(tag, "numberOfBarcodeInstance > 0, throw exception");
      throw new BarcodeReaderException(-4,
       DcsProxy.getErrorMessage(-4));
    }

    // The service is bound asynchronously, so this fails with -10 if the reader is built before
    // AidcManager's onConnect.
    if (AidcManager.dataCollectionService == null) { 
      MyLog.d(tag, "dataCollectionService == null");
      throw new BarcodeReaderException(-10,
        "The dataCollectionService is not connected.");
    }

    //Add a open listener
    this.idcListener =
    new IDataCollectionListener.Stub() {
      // Called by the service with one JSON string per event. A malformed string, or one without a
      // method key, throws JSONException, which is printed and swallowed so nothing is thrown back
      // to the service.
      public void handleEvent(String jsonString)
      throws RemoteException {

        JSONObject eventObj = null;
        String eventType = EMPTY_STRING;
        JSONObject paramsObj = null;

        MyLog.d(tag, "Enter handleEvent");

        try {
          MyLog.d( tag, "eventString = " + jsonString);
          eventObj = new JSONObject(jsonString);
          eventType = eventObj.getString(METHOD);
          MyLog.d( tag, "event Type = " + eventType );

          if (eventType.equals(BARCODE_EVENT)) {
            MyLog.d(tag, "get paramsObj");
            paramsObj = eventObj.getJSONObject(PARAMS);  
            MyLog.d(tag, "call sendBarcodeData");
            sendBarcodeData(paramsObj);
          }
          else {
            MyLog.d(tag, "eventType != BARCODE_EVENT" );
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        MyLog.d(tag, "Exit handleEvent");
      }
    };

    MyLog.d(tag, "idcListener != null");

    try {
      MyLog.d(tag, "set addDataCollectionListener");
      //call method to add idcListener to dataCollectionService
      AidcManager.dataCollectionService.addDataCollectionListener(idcListener);

    } catch (RemoteException e) {
      throw new BarcodeReaderException(-10,
      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on addDataCollectionListener:")));
    }

    // Counted only after registration succeeds, so a failed add leaves the count unchanged.
    numberOfBarcodeInstance++;
    MyLog.d(tag, "numberOfBarcodeInstance = " + numberOfBarcodeInstance);

    MyLog.d(tag, "Exit initDCS()");

  }

  private void sendBarcodeData(JSONObject paramsObj) {
    MyLog.d(tag, "Enter sendBarcodeData");

    // Read once into a local, so close nulling the field between the check and the lock cannot
    // cause a NullPointerException.
    Vector<BarcodeReadListener> listeners = vectorBarcodeReadListeners;
    if (listeners == null) {
      return;
    }
    synchronized(listeners) {
      int size = listeners.size();
      int i = 0;
      // With no listeners, nothing is parsed and the event is dropped.
      if (size > 0 ) {
        MyLog.d(tag, "size > 0");

        String strDeviceId  = EMPTY_STRING;
        String strBarcode   = EMPTY_STRING;
        String strSymbId    = EMPTY_STRING;
        String strSymbName  = EMPTY_STRING;
        String strUdsi      = EMPTY_STRING;
        String strAim       = EMPTY_STRING;
        String strCodeMark  = EMPTY_STRING;
        String strTimestamp = EMPTY_STRING;

        // This empty default means a missing barcode key leaves every barcode field empty, which
        // then blocks dispatch below.
        JSONObject barcodeObj = new JSONObject();

        // A JSONException stops parsing at the failing key; values read before it are kept and the
        // rest stay empty.
        try{
          if ( paramsObj.has( DEVICE ) ) {
            strDeviceId = paramsObj.getString( DEVICE );
          }
          if ( paramsObj.has( BARCODE ) ) {
            barcodeObj = paramsObj.getJSONObject( BARCODE );
          }
          if ( barcodeObj.has( DATA ) ) {
            strBarcode = barcodeObj.getString( DATA );
            MyLog.d( tag, "barcodeData = " + strBarcode);
          }
          if ( barcodeObj.has( SYMBOLOGY_ID ) ) {
            strSymbId = barcodeObj.getString( SYMBOLOGY_ID );
          }
          if ( barcodeObj.has( SYMBOLOGY_NAME ) ) {
            strSymbName = barcodeObj.getString( SYMBOLOGY_NAME );
          }
          if ( barcodeObj.has( UDSI ) ) {
            strUdsi = barcodeObj.getString( UDSI );
          }
          if ( barcodeObj.has( AIM ) ) {
            strAim = barcodeObj.getString( AIM );
          }
          if ( barcodeObj.has( CODE_MARK ) ) {
            strCodeMark = barcodeObj.getString( CODE_MARK );
          }
          if ( barcodeObj.has( TIMESTAMP ) ) {
            strTimestamp = barcodeObj.getString( TIMESTAMP );
          }
        } catch(JSONException e) {
          MyLog.d(tag, "from JSONException");
          e.printStackTrace();
        }

        // Only scans with non-empty data reach listeners; for the example event above, strBarcode
        // is 0123 and every missing key stays an empty string.
        if (strBarcode.length() > 0) {
          MyLog.d(tag, "barcodeData.length() > 0 ");

          // bcrEvent is the data to be sent 
          BarcodeReadEvent bcrEvent = 
            new BarcodeReadEvent( this, strDeviceId, strBarcode, strSymbId,
                                  strSymbName, strUdsi, strAim, strCodeMark,
                                  strTimestamp);
          MyLog.d(tag, "bcrEvent != null");

          // Listeners run while the lock is held; iterating a copy lets a listener add or remove
          // listeners during its callback without changing this round.
          BarcodeReadListener[] snapshot = listeners.toArray(new BarcodeReadListener[size]);
          for (i=0; i<snapshot.length; i++){
            MyLog.d(tag, "i = " + i);
            snapshot[i].barcodeRead(bcrEvent);
          }
        }
      }
    }

    MyLog.d(tag, "Exit sendBarcodeData");
  }

}
