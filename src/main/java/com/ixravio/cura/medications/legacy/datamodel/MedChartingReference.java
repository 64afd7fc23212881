/*
 * Reference data for charting medications: unit, route, reason, site and other code lists, plus
 * precision settings. It is fetched from the charting reference path with method code 0. It is
 * kept in the user cache bucket rather than the patient one, and nothing in the request refers to
 * a patient.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.legacy.datamodel.common.MedicationDiluent;
import com.ixravio.cura.medications.legacy.datamodel.legacy.LegacyMedAdminRoute;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;

public class MedChartingReference implements IRemoteDataModel {

    /**
     * Held as a HashSet, so membership checks are constant time and duplicate codes collapse to
     * one entry.
     */
    public HashSet<String> freetextCodes;
    /**
     * A plain int, so it stays 0 when the payload leaves it out; the same holds for the volume
     * count below.
     */
    public int strengthSignificantFigures;
    public int volumeSignificantFigures;
    public ArrayList<MedicationDiluent> medicationDiluentList;
    public ArrayList<LegacyCode> volumeUnitCodeList;
    public ArrayList<LegacyCode> doseRateUnitCodeList;
    public ArrayList<LegacyCode> strengthUnitCodeList;
    public ArrayList<LegacyCode> compatibleMlCodeList;
    public ArrayList<LegacyMedAdminRoute> medAdminRouteList;
    public ArrayList<LegacyCode> specialUnitCodeList;
    public ArrayList<LegacyCode> titrateUnitCodeList;
    public ArrayList<LegacyCode> prnReasonCodeList;
    public ArrayList<LegacyCode> siteCodeList;
    public ArrayList<LegacyCode> manufacturersCodeList;
    public ArrayList<LegacyCode> fundingSourceCodeList;
    public ArrayList<LegacyCode> earlyLateCodeList;
    public ArrayList<LegacyCode> notGivenCodeList;
    public ArrayList<LegacyCode> notDoneCodeList;
    public ArrayList<LegacyCode> vaccinesForChildrenCodeList;
    public ArrayList<LegacyCode> medNotScannedReasonCodeList;
    public ArrayList<LegacyCode> patientNotScannedReasonCodeList;

    @Override
    public String getRequestURL() {
        return "/medication/reference/charting";
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.USER;
    }
}
