/*
 * Serializable result of a barcode scan: the scan context it matched, plus an error value and a
 * barcode type.
 */
package com.ixravio.cura.datamodel.legacy;

import com.ixravio.cura.scanning.datamodel.enums.ScanError;
import com.ixravio.cura.scanning.datamodel.enums.ScanType;

import java.io.Serializable;

public class BarcodeResponse implements Serializable {

    public ScanContext scanContext;

    public ScanError barcodeError;

    public ScanType barcodeType;

}
