/*
 * Holds one decoded barcode, which BarcodeReader delivers to each registered BarcodeReadListener.
 * The constructor copies and logs the eight values parsed from the service's event JSON, and no
 * setters exist, so the getters return exactly those values. The event source is the reader that
 * received the scan.
 */
package com.elrono.aidc;

import java.util.EventObject;

public class BarcodeReadEvent extends EventObject
{
  private static final long serialVersionUID = 1L;
  private static String tag = "BarcodeReadEvent";

  /**
   * Fields start as null, but BarcodeReader passes an empty string for every key missing from the
   * event, so events built there carry no nulls.
   */
  private String aim        = null;
  private String barcodeData = null;
  private String codeMark    = null;
  private String deviceId    = null;
  private String symbolgyId  = null;
  private String symbologyName = null;
  private String timestamp   = null;
  private String udsi        = null;

 
  // ---------- public methods --------------------------------------------
  public String getAim() {
    return this.aim;
  }

  /**
   * Non-empty for every event built by BarcodeReader, which dispatches only scans that have data.
   */
  public String getBarcodeData() {
    return this.barcodeData;
  }

  public String getCodeMark() {
    return this.codeMark;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public String getSymbolgyId() {
    return this.symbolgyId;
  }

  public String getSymbologyName() {
    return this.symbologyName;
  }

  public String getTimestamp() {
    return this.timestamp;
  }

  public String getUdsi() {
    return this.udsi;
  }

  // ---------- public methods --------------------------------------------
  public BarcodeReadEvent( BarcodeReader reader
                         , String strDeviceId
                         , String strBarcode
                         , String strSymbId
                         , String strSymbName
                         , String strUdsi
                         , String strAim
                         , String strCodeMark
                         , String strTimestamp) {

    // EventObject throws IllegalArgumentException for a null source, so reader must not be null.
    super(reader);

    MyLog.d(tag, "Enter BarcodeReadEvent");
    MyLog.d(tag, "strDeviceId = " + strDeviceId);
    MyLog.d(tag, "strBarcode = " + strBarcode);
    MyLog.d(tag, "strSymbId = " + strSymbId);
    MyLog.d(tag, "strSymbName = " + strSymbName);
    MyLog.d(tag, "strUdsi = " + strUdsi);
    MyLog.d(tag, "strAim = " + strAim);
    MyLog.d(tag, "strCodeMark = " + strCodeMark);
    MyLog.d(tag, "strTimestamp = " + strTimestamp);

    this.deviceId   = strDeviceId;    // this is from the event, not bcDeviceId
    this.barcodeData = strBarcode;
    this.symbolgyId = strSymbId;
    this.symbologyName = strSymbName;
    this.udsi       = strUdsi;
    this.aim        = strAim;
    this.codeMark   = strCodeMark;
    this.timestamp  = strTimestamp;

    MyLog.d(tag, "Exit BarcodeReadEvent");

  }

}
