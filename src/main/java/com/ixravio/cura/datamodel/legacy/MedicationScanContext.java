/*
 * Serializable medication-scan state: scan key, candidate products, per-task match results,
 * session id, current mnemonic and the scanned form code.
 */
package com.ixravio.cura.datamodel.legacy;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicationScanContext implements Serializable {

    public String scanKey;

    public ArrayList<LegacyProduct> products;

    public ArrayList<TaskMatchData> taskMatchDatas;

    public long sessionId;

    public String currentScanMnemonic;

    public LegacyCode scannedFormCode;

}
