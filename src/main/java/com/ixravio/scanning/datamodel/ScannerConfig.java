package com.ixravio.scanning.datamodel;

/**
 * Which symbologies the scanner back-ends decode: a field per symbology, non-zero = enabled.
 * The symbologies that carry patient, medication, device and specimen labels are enabled; the
 * postal codes and the rarely used linear codes are not.
 */
public class ScannerConfig {

    public int aztec = 1;
    public int codabar = 1;
    public int codablockA = 0;
    public int codablockF = 0;
    public int code11 = 0;
    public int code128 = 1;
    public int code39 = 1;
    public int code93 = 1;
    public int datamatrix = 1;
    public int eanUpc13 = 1;
    public int eanUpc8 = 1;
    public int eanUpcA = 1;
    public int eanUpcE = 1;
    public int eanUpcE1 = 0;
    public int gs1Composite = 1;
    public int gs1DataBarExpanded = 1;
    public int gs1DataBarLimited = 1;
    public int gs1DataBarOmniDirectional = 1;
    public int hanXin = 0;
    public int interleaved2Of5 = 1;
    public int matrix2Of5 = 0;
    public int maxicode = 0;
    public int microPdf417 = 1;
    public int pdf417 = 1;
    public int msi = 0;
    public int plessey = 0;
    public int qrCode = 1;
    public int standard2Of5 = 0;
    public int telepen = 0;
    public int tlc39 = 0;
    public int intelligentMail = 0;
    public int planet = 0;
    public int postnet = 0;
    public int bpo = 0;
    public int infomail = 0;
    public int canadaPost = 0;
    public int australianPost = 0;
    public int dutchPost = 0;
    public int swedenPost = 0;
    public int japanPost = 0;
    public int compositeAB = 1;
    public int compositeC = 1;
    public int trioptic39 = 0;
    public int upu = 0;
    public int bnb = 0;
    public int chinaPost2Of5 = 0;
    public int koreanPost3Of5 = 0;
}
