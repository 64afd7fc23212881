/*
 * Holds the medication charting reference codesets in static fields, which are loaded once from a
 * server request and then served to UI code. fetchCodes or prefetchCodes starts a
 * CodeCacheRetriever request only while smReferenceData is empty. On a reply with data,
 * translateReferenceData turns each LegacyCode list into a Code list, records each code's sequence
 * in smIdSequenceMap and rebuilds the route maps; sortReferenceData then orders the lists by
 * sequence and display, and the "ML" and "ML/HR" special units are looked up. The loader and the
 * readers synchronize on the smReferenceData object, and the getters that read the reference data
 * throw until a reply has been stored.
 */
package com.ixravio.cura.medications.legacy.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.legacy.datamodel.MedChartingReference;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminRoute;
import com.ixravio.cura.medications.legacy.datamodel.common.MedicationDiluent;
import com.ixravio.cura.medications.legacy.datamodel.legacy.LegacyMedAdminRoute;
import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cache of reference data codesets
 */

public final class CodeCache {

    /**
     * Each code-list field is null until translateReferenceData runs, and stays null when the
     * reply omits that list, because translateLegacyCodeList returns null for null input;
     * getCodeList hands out these list instances directly, so callers share them.
     */
    public static ArrayList<Code> smStrengthUnitCodeList;
    /**
     * Set after each reply with data to the first specialUnitCodeList entry whose meaning is
     * exactly "ML"; it is null if no entry matches.
     */
    public static LegacyCode smMLCode;
    /**
     * Same lookup as the ML code, for the meaning "ML/HR".
     */
    public static LegacyCode smMLPerHrCode;
    public static ArrayList<Code> smVolumeUnitCodeList;
    public static ArrayList<Code> smTitrateUnitCodeList;
    public static ArrayList<Code> smDoseRateUnitCodeList;
    public static ArrayList<Code> smSiteCodeList;
    public static ArrayList<Code> smPrnReasonCodeList;
    public static ArrayList<Code> smEarlyLateCodeList;
    public static ArrayList<Code> smNotGivenCodeList;
    public static ArrayList<Code> smNotDoneCodeList;
    public static ArrayList<Code> smPatientNotScannedReasonCodeList;
    public static ArrayList<Code> smMedNotScannedReasonCodeList;
    public static ArrayList<Code> smCompatibleMlCodeList;
    // Vaccination mode
    public static ArrayList<Code> smManufacturersCodeList;
    /**
     * Vaccination lists are translated and sorted exactly like the other code lists.
     */
    public static ArrayList<Code> smVaccinesForChildrenCodeList;
    public static ArrayList<Code> smFundingSourceCodeList;

    /**
     * Replaced by a new list on every translation, holding one MedAdminRoute for each legacy route
     * that has a route code.
     */
    public static ArrayList<MedAdminRoute> smMedAdminRouteList;

    /**
     * These three route collections are final and are cleared and refilled in place on each
     * translation, so existing references to them see the new content.
     */
    public static final ArrayList<Code> smRouteCodeList = new ArrayList<>();
    /**
     * Keyed by route code id, which is the legacy value as a string; a later route with the same
     * id overwrites the earlier map entry, while smRouteCodeList keeps both.
     */
    public static final HashMap<String, MedAdminRoute> smRouteSiteMap = new HashMap<>();
    public static final HashMap<String, Code> smRouteCodeMap = new HashMap<>();

    // Maps a code id to its sequence, used for sorting
    public static final HashMap<String, Long> smIdSequenceMap = new HashMap<>();

    /**
     * The reference is the loaded flag (non-null means loaded) and also the monitor that every
     * synchronized block here locks, so reloads and reads of the lists are serialized on it.
     */
    public static final AtomicReference<MedChartingReference> smReferenceData = new AtomicReference<>();

    public static final String TAG = "CodeCache";

    /**
     * onReferenceDataFetched(true) is called after a reply with data, after a no-content reply, or
     * at once from fetchCodes when data is already cached.
     */
    public interface ReferenceDataFetcher extends Serializable {
        void onReferenceDataFetched(boolean isCodesLoaded);
    }

    /**
     * Selects the cached list that getCodeList returns; MED_ADMIN_ROUTE maps to smRouteCodeList,
     * which is built from the route list rather than from a translated legacy code list.
     */
    public enum CodeListType {
        STRENGTH_UNIT,
        VOLUME_UNIT,
        TITRATE_UNIT,
        DOSE_RATE_UNIT,
        SITES,
        PRN_REASON,
        EARLY_LATE_ADMIN_REASONS,
        NOT_GIVEN_REASONS,
        NOT_DONE_REASON,
        PATIENT_NOT_SCANNED_REASON,
        MED_NOT_SCANNED_REASON,
        MED_ADMIN_ROUTE,
        COMPATIBLE_CONVERT_TO_ML,
        MANUFACTURERS,
        VACCINES_FOR_CHILDREN,
        FUNDING_SOURCE,
    }

    /**
     * Request callback for the reference data, constructed only through fetchCodes; its static
     * helpers write the translated results into the shared static fields.
     */
    public static class CodeCacheRetriever implements IDataRetriever {

        public final ReferenceDataFetcher mReferenceDataFetcher;
        /**
         * Passed to JsonRequestor.sendRequest as the background flag; prefetchCodes sets it true
         * and the one-argument fetchCodes sets it false.
         */
        public final boolean mBackground;

        private CodeCacheRetriever(ReferenceDataFetcher referenceDataFetcher, boolean background) {
            this.mReferenceDataFetcher = referenceDataFetcher;
            this.mBackground = background;
        }

        @Override
        public boolean cancelRequest(CernRequest request) {
            // Returning false means this retriever never asks for the request to be cancelled.
            return false;
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest request) {
            return true;
        }

        @Override
        public void setActionBarWaitCursor(boolean enabled) {
        }

        @Override
        public void onResponse(CernResponse response) {
            Logger.debug(TAG, "onResponse");

            // A reply whose data is not a MedChartingReference, including null data, is ignored:
            // nothing is cached and the fetcher is not called.
            if (!(response.data instanceof MedChartingReference)) {
                return;
            }

            // Translation, sorting and the special-unit lookups run under one lock, so readers
            // never see unsorted lists or a half-rebuilt route map; sorting has to follow
            // translation because compareCodes reads the sequences that translation records.
            synchronized (smReferenceData) {
                translateReferenceData((MedChartingReference) response.data);
                sortReferenceData();

                // getCodeForMeaning reads smReferenceData, which translateReferenceData has just
                // set to this reply.
                CodeCache.smMLCode = getCodeForMeaning("ML");
                CodeCache.smMLPerHrCode = getCodeForMeaning("ML/HR");
            }
            if (mReferenceDataFetcher != null) {
                ((MedsTaskListFragment.MedReferenceDataLoader) mReferenceDataFetcher).onReferenceDataFetched(true);
            }
        }

        @Override
        public void setRequestMethod(int requestMethod, String method) {
        }

        @Override
        public void onErrorResponse(VolleyError error, Class classType) {
            // Only logs; the cache stays empty, so a later fetchCodes sends a new request, and the
            // fetcher is not called.
            Logger.debug(TAG, "onErrorResponse Could not fetch the codesets");
        }

        @Override
        public void onNoContentResponse(CernResponse response, Class classType) {
            Logger.debug(TAG, "onNoContentResponse Could not fetch the codesets");

            // Storing an empty MedChartingReference marks the cache as loaded, so fetchCodes stops
            // requesting and the getters stop throwing; the code-list fields keep whatever they
            // held before.
            synchronized (smReferenceData) {
                smReferenceData.set(new MedChartingReference());
            }
            if (mReferenceDataFetcher != null) {
                ((MedsTaskListFragment.MedReferenceDataLoader) mReferenceDataFetcher).onReferenceDataFetched(true);
            }
        }

        @Override
        public void onFailedResponse(Class classType, boolean isVisible) {
            // Logs only when the failure is not shown to the user; the fetcher is not called in
            // either case.
            if (!isVisible) {
                Logger.debug(TAG, "onFailedResponse Could not fetch the codesets");
            }
        }

        @Override
        public void getData(DataArgs arg) {
            final boolean isGroup = false;

            // One day, in seconds
            final long queryPeriod = 86400L;
            final boolean fallthroughDisabled = true;

            final String[] positionalArgs = new String[0];

            // Builds the listener with the request key CURA_MEDS_CODECACHE_READ,
            // MedChartingReference as the expected type and this retriever as the receiver of the
            // callbacks.
            CuraResponseListener listener = new CuraResponseListener(null, TAG, "CURA_MEDS_CODECACHE_READ", MedChartingReference.class, this, IonApplication.getInstance().getApplicationContext(), isGroup);

            // The DataArgs parameter is not used, and the request is sent with an empty positional
            // argument array.
            JsonRequestor.sendRequest(listener, null, queryPeriod, fallthroughDisabled, null, mBackground, positionalArgs);
        }

        public static void translateReferenceData(MedChartingReference response) {
            // Stores the reply as the current reference data; the route loop below reads the route
            // list back through smReferenceData.
            smReferenceData.set(response);

            // Re-entrant when called from onResponse, which already holds this monitor.
            synchronized (smReferenceData) {

                // Each list translation also records every code's sequence in smIdSequenceMap, and
                // the later sorting depends on those entries.
                smStrengthUnitCodeList = translateLegacyCodeList(response.strengthUnitCodeList);
                smVolumeUnitCodeList = translateLegacyCodeList(response.volumeUnitCodeList);
                smTitrateUnitCodeList = translateLegacyCodeList(response.titrateUnitCodeList);
                smDoseRateUnitCodeList = translateLegacyCodeList(response.doseRateUnitCodeList);
                smSiteCodeList = translateLegacyCodeList(response.siteCodeList);
                smPrnReasonCodeList = translateLegacyCodeList(response.prnReasonCodeList);
                smEarlyLateCodeList = translateLegacyCodeList(response.earlyLateCodeList);
                smNotGivenCodeList = translateLegacyCodeList(response.notGivenCodeList);
                smNotDoneCodeList = translateLegacyCodeList(response.notDoneCodeList);
                smPatientNotScannedReasonCodeList = translateLegacyCodeList(response.patientNotScannedReasonCodeList);
                smMedNotScannedReasonCodeList = translateLegacyCodeList(response.medNotScannedReasonCodeList);
                smCompatibleMlCodeList = translateLegacyCodeList(response.compatibleMlCodeList);
                smManufacturersCodeList = translateLegacyCodeList(response.manufacturersCodeList);
                smVaccinesForChildrenCodeList = translateLegacyCodeList(response.vaccinesForChildrenCodeList);
                smFundingSourceCodeList = translateLegacyCodeList(response.fundingSourceCodeList);

                // Route collections are rebuilt from scratch so that routes from an earlier reply
                // do not remain.
                smMedAdminRouteList = new ArrayList<>();
                smRouteSiteMap.clear();
                smRouteCodeList.clear();
                smRouteCodeMap.clear();
                // Legacy routes are walked in server order; smRouteCodeList keeps that order,
                // because sortReferenceData later reorders only smMedAdminRouteList.
                for (LegacyMedAdminRoute legacyRoute : smReferenceData.get().medAdminRouteList) {
                    // Routes without a code are skipped because both maps below are keyed by the
                    // route code id.
                    if (legacyRoute.routeCode == null) {
                        continue;
                    }

                    MedAdminRoute medAdminRoute = new MedAdminRoute();
                    medAdminRoute.routeCode = translateLegacyCodeInternal(legacyRoute.routeCode);
                    // Maps the legacy site requirement to the MedAdminRoute value of the same
                    // name; a value not listed here leaves siteRequired untouched by this switch.
                    switch (legacyRoute.siteRequired) {
                        case NOT_AVAILABLE:
                            medAdminRoute.siteRequired = MedAdminRoute.SiteRequired.NOT_AVAILABLE;
                            break;
                        case OPTIONAL:
                            medAdminRoute.siteRequired = MedAdminRoute.SiteRequired.OPTIONAL;
                            break;
                        case REQUIRED:
                            medAdminRoute.siteRequired = MedAdminRoute.SiteRequired.REQUIRED;
                            break;
                    }
                    // The route's site list is translated like the others, so its sites also get
                    // sequences for sorting; it is null when the legacy list is null.
                    medAdminRoute.compatibleSiteCodeList = translateLegacyCodeList(legacyRoute.compatibleSiteCodeList);

                    // smRouteSiteMap, smRouteCodeList and smRouteCodeMap all hold the same Code
                    // instance for a route.
                    smRouteSiteMap.put(medAdminRoute.routeCode.id, medAdminRoute);
                    smRouteCodeList.add(medAdminRoute.routeCode);
                    smRouteCodeMap.put(medAdminRoute.routeCode.id, medAdminRoute.routeCode);
                    smMedAdminRouteList.add(medAdminRoute);
                }
            }
        }

        /**
         * Null input gives null rather than an empty list, so callers can tell a missing list from
         * an empty one; null entries are dropped, so [A, null, B] becomes the translated [A, B].
         */
        public static ArrayList<Code> translateLegacyCodeList(ArrayList<LegacyCode> legacyCodeList) {
            if (legacyCodeList == null) {
                return null;
            }

            ArrayList<Code> codeList = new ArrayList<>();
            for (LegacyCode legacyCode : legacyCodeList) {
                Code code = translateLegacyCodeInternal(legacyCode);
                if (code != null) {
                    codeList.add(code);
                }
            }
            return codeList;
        }

        /**
         * Wraps translateLegacyCode and records the legacy sequence under the new code's id; a
         * later code with the same id replaces the earlier sequence.
         */
        public static Code translateLegacyCodeInternal(LegacyCode legacyCode) {
            Code code = translateLegacyCode(legacyCode);
            if (code != null) {
                smIdSequenceMap.put(code.id, legacyCode.sequence);
            }
            return code;
        }

        /**
         * Linear search of specialUnitCodeList for an exact, case-sensitive match that returns the
         * first hit; a null or empty meaning, a missing list or no match gives null.
         * smReferenceData must already be set.
         */
        public static LegacyCode getCodeForMeaning(String meaning) {
            List<LegacyCode> codeSet = smReferenceData.get().specialUnitCodeList;

            if (!TextUtils.isEmpty(meaning) && codeSet != null) {
                for (LegacyCode code : codeSet) {
                    if (meaning.equals(code.meaning)) {
                        return code;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Retrieve a codelist based on {@link com.ixravio.cura.medications.legacy.utils.CodeCache.CodeListType}
     *
     * @param codeListType Specific enum from {@link com.ixravio.cura.medications.legacy.utils.CodeCache.CodeListType}
     * @return SortedArrayList of Codes
     * @throws IllegalArgumentException if the type is null or the cache is unavailable
     */
    public static ArrayList<Code> getCodeList(CodeListType codeListType) {

        // The null check and the list read share the lock, so a concurrent reload cannot swap
        // lists during the call; the result is the cached list itself and may be null when the
        // reply lacked that list.
        synchronized (smReferenceData) {
            MedChartingReference ref = smReferenceData.get();
            if (codeListType == null || ref == null) {
                throw new IllegalArgumentException("codeListType " + codeListType + " or smReferenceData " + ref + " passed isn't supported.");
            }

            switch (codeListType) {
                case STRENGTH_UNIT:
                    return smStrengthUnitCodeList;
                case VOLUME_UNIT:
                    return smVolumeUnitCodeList;
                case TITRATE_UNIT:
                    return smTitrateUnitCodeList;
                case DOSE_RATE_UNIT:
                    return smDoseRateUnitCodeList;
                case SITES:
                    return smSiteCodeList;
                case PRN_REASON:
                    return smPrnReasonCodeList;
                case EARLY_LATE_ADMIN_REASONS:
                    return smEarlyLateCodeList;
                case NOT_GIVEN_REASONS:
                    return smNotGivenCodeList;
                case NOT_DONE_REASON:
                    return smNotDoneCodeList;
                case PATIENT_NOT_SCANNED_REASON:
                    return smPatientNotScannedReasonCodeList;
                case MED_NOT_SCANNED_REASON:
                    return smMedNotScannedReasonCodeList;
                case MED_ADMIN_ROUTE:
                    return smRouteCodeList;
                case COMPATIBLE_CONVERT_TO_ML:
                    return smCompatibleMlCodeList;
                case MANUFACTURERS:
                    return smManufacturersCodeList;
                case VACCINES_FOR_CHILDREN:
                    return smVaccinesForChildrenCodeList;
                case FUNDING_SOURCE:
                    return smFundingSourceCodeList;
            }
        }

        // Reached only when the switch matches no case.
        throw new IllegalArgumentException("codeListType passed isn't supported " + codeListType);
    }

    /**
     * Returns the reply's diluent list as stored, without translation or sorting.
     */
    public static List<MedicationDiluent> getDiluents() {
        synchronized (smReferenceData) {
            MedChartingReference referenceData = smReferenceData.get();
            if (referenceData != null) {
                return referenceData.medicationDiluentList;
            } else {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            }
        }
    }

    /**
     * Keeps the codes of sourceList whose id is in allowedList, in source order, and does not use
     * the cache or the lock. A null allowedList returns sourceList itself and an empty one allows
     * nothing; for example ids 1, 2, 3 with allowed "3", "1" give codes 1 and 3.
     */
    public static List<Code> getCompatibleList(List<Code> sourceList, List<String> allowedList) {
        if (allowedList == null) {
            return sourceList;
        } else if (allowedList.isEmpty()) {
            return new ArrayList<>();
        }

        List<Code> compatibleList = new ArrayList<>();
        for (Code code : sourceList) {
            if (allowedList.contains(code.id)) {
                compatibleList.add(code);
            }
        }
        return compatibleList;
    }

    /**
     * Looks up route ids through smRouteCodeMap in the order given and drops unknown ids, so "7",
     * "99" with only route 7 cached gives just route 7. Once the cache is loaded, null or empty
     * input returns a new empty list.
     */
    public static ArrayList<Code> getCompatibleRouteList(List<String> compatibleRouteCodeList) {
        synchronized (smReferenceData) {
            if(smReferenceData.get() == null) {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            }
            else if(compatibleRouteCodeList == null || compatibleRouteCodeList.isEmpty()) {
                return new ArrayList<>();
            }

            ArrayList<Code> tempList = new ArrayList<>();
            Code route = null;
            for(String routeId: compatibleRouteCodeList) {
                route = smRouteCodeMap.get(routeId);
                if(route != null) {
                    tempList.add(route);
                }
            }

            return tempList;
        }
    }

    /**
     * Returns the route's own compatible site list, already sorted by routeListSorter and shared
     * with the cache; an unknown route or a route without a site list gets a new empty list.
     */
    public static ArrayList<Code> getCompatibleSiteList(String routeId) {
        synchronized (smReferenceData) {
            if(smReferenceData.get() == null) {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            }

            MedAdminRoute route = smRouteSiteMap.get(routeId);
            if(route != null && route.compatibleSiteCodeList != null) {
                return route.compatibleSiteCodeList;
            }

            return new ArrayList<>();
        }
    }

    /**
     * Null means the route id is unknown, which differs from a route whose value is NOT_AVAILABLE.
     */
    public static MedAdminRoute.SiteRequired getSiteRequired(String routeId) {
        synchronized (smReferenceData) {
            if(smReferenceData.get() == null) {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            }

            MedAdminRoute route = smRouteSiteMap.get(routeId);
            if(route != null) {
                return route.siteRequired;
            }
            return null;
        }
    }

    /**
     * Read without the lock; null until the first reply with data arrives, or when no "ML" unit
     * exists.
     */
    public static LegacyCode getMLCode() {
        return smMLCode;
    }

    public static LegacyCode getMLPerHrCode() {
        return smMLPerHrCode;
    }

    /**
     * True after any reply with data or any no-content reply, even when the stored reference is
     * empty.
     */
    public static boolean isCached() {
        return smReferenceData.get() != null;
    }

    /**
     * The code must be non-null because its id is read; a missing freetext list counts as not
     * freetext.
     */
    public static boolean isCodeFreetext(Code code){
        synchronized (smReferenceData) {
            MedChartingReference medChartingReference = smReferenceData.get();
            if (medChartingReference == null) {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            } else {
                return medChartingReference.freetextCodes != null && medChartingReference.freetextCodes.contains(code.id);
            }
        }
    }

    /**
     * Taken directly from the loaded reference data under the lock, so the call waits while a
     * reload is running.
     */
    public static int getVolumeSignificantFigures() {
        synchronized (smReferenceData) {
            MedChartingReference medChartingReference = smReferenceData.get();
            if (medChartingReference == null) {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            } else {
                return medChartingReference.volumeSignificantFigures;
            }
        }

    }

    /**
     * Same as the volume figure, reading the strength setting instead.
     */
    public static int getStrengthSignificantFigures() {
        synchronized (smReferenceData) {
            MedChartingReference medChartingReference = smReferenceData.get();
            if (medChartingReference == null) {
                throw new NullPointerException("Cache is not loaded. Call prefetchCodes to load the cache");
            } else {
                return medChartingReference.strengthSignificantFigures;
            }
        }
    }

    /**
     * Merge two code lists removing any duplicate entries
     *
     * @param list1 String Code list
     * @param list2 String Code list
     * @return Sorted list of merged inputs
     */
    public static List<Code> mergeCodeLists(List<Code> list1, List<Code> list2) {
        // The map is keyed by id, so when both lists hold the same id the entry from list2 wins;
        // for example list1 with 1 "Oral" and list2 with 1 "PO" and 2 "IV" merge to PO and IV,
        // then sorted.
        HashMap<String, Code> codeMap = new HashMap<>();

        // If either list is null the other is returned as it is, unsorted and possibly null
        // itself.
        if (list1 == null) {
            return list2;
        } else if (list2 == null) {
            return list1;
        }

        for (Code code : list1) {
            codeMap.put(code.id, code);
        }

        for (Code code : list2) {
            codeMap.put(code.id, code);
        }

        Code[] codeArray = new Code[codeMap.size()];
        // Arrays.asList gives a fixed-size list backed by the array, so callers can reorder it but
        // cannot add or remove entries.
        List<Code> combinedList = Arrays.asList(codeMap.values().toArray(codeArray));
        // Sorting looks up sequences recorded during translation, so every id in both lists must
        // be present in smIdSequenceMap.
        codeListSorter(combinedList);

        return combinedList;
    }

    /**
     * Each Code becomes a LegacyCode that carries only display and value, paired with its display;
     * ids must be numeric because Long.parseLong throws NumberFormatException otherwise. Null
     * input gives null.
     */
    public static List<SerializablePair<String, LegacyCode>> convertToSerialzablePairList(List<Code> items) {
        if (items == null) {
            return null;
        }

        List<SerializablePair<String, LegacyCode>> result = new ArrayList<>();

        for (Code item : items) {
            LegacyCode legacyCode = new LegacyCode();
            legacyCode.display = item.display;
            legacyCode.value = Long.parseLong(item.id);

            result.add(new SerializablePair<>(item.display, legacyCode));
        }

        return result;
    }

    /**
     * Retrieves the codesets without setting/overriding cache data. If data is already present in cache, loading is unnecessary.
     *
     * @param referenceApplicationContract A class implementing the {@link com.ixravio.cura.medications.legacy.utils.CodeCache.ReferenceDataFetcher}
     *                                     which holds a reference to the appropriately scoped widget that needs to be updated
     *                                     Widget action should be dependent "onReferenceDataFetched" call
     */
    public static void fetchCodes(ReferenceDataFetcher referenceApplicationContract) {
        fetchCodes(referenceApplicationContract, false);
    }

    /**
     * Retrieves the codesets in the background without setting/overriding cache data. If data is already present in cache, loading is unnecessary.
     *
     * @param referenceApplicationContract A class implementing the {@link com.ixravio.cura.medications.legacy.utils.CodeCache.ReferenceDataFetcher}
     *                                     which holds a reference to the appropriately scoped widget that needs to be updated
     *                                     Widget action should be dependent "onReferenceDataFetched" call
     */
    public static void prefetchCodes(ReferenceDataFetcher referenceApplicationContract) {
        // Differs from fetchCodes(fetcher) only in the background flag; both skip the request when
        // data is already cached.
        fetchCodes(referenceApplicationContract, true);
    }

    /**
     * Primitive sorting algorithm for MedAdminRoutes
     *
     * @param route List of MedAdminRoutes
     */
    public static void routeListSorter(List<MedAdminRoute> route) {
        if (route == null || route.isEmpty()) {
            return;
        }

        // Null routes sort to the end, and the others are ordered by compareCodes on their route
        // codes.
        Collections.sort(route, (lhs, rhs) -> {
            if (rhs == null) {
                return lhs == null ? 0 : -1;
            } else if (lhs == null) {
                return 1;
            }

            return compareCodes(lhs.routeCode, rhs.routeCode);
        });

        // Each route's site list is sorted as well, so getCompatibleSiteList returns sites in
        // sequence order.
        for (MedAdminRoute med : route) {
            if (med != null) {
                codeListSorter(med.compatibleSiteCodeList);
            }
        }
    }

    /**
     * Primitive sorting algorithm for codesets.
     *
     * @param codeSet List of codesets
     */
    public static void codeListSorter(List<Code> codeSet) {
        //No set to sort or the collection is empty so skip it
        if (codeSet == null || codeSet.isEmpty()) {
            return;
        }

        // Collections.sort is stable, so codes that compare as equal keep their relative order.
        Collections.sort(codeSet, CodeCache::compareCodes);
    }

    /**
     * Orders by sequence ascending, then by display ignoring case, with nulls last at both levels;
     * sequences 2 and 5 give -1, and equal sequences compare "iv" with "Oral" to a negative
     * result, so iv comes first. Both ids must be in smIdSequenceMap, because unboxing a missing
     * entry throws NullPointerException.
     */
    public static int compareCodes(Code lhs, Code rhs) {
        if (rhs == null) {
            return lhs == null ? 0 : -1;
        } else if (lhs == null) {
            return 1;
        }

        long lhsSequence = smIdSequenceMap.get(lhs.id);
        long rhsSequence = smIdSequenceMap.get(rhs.id);

        if (lhsSequence < rhsSequence) {
            return -1;
        } else if (lhsSequence == rhsSequence) {
            if (rhs.display == null) {
                return lhs.display == null ? 0 : -1;
            } else if (lhs.display == null) {
                return 1;
            }

            return lhs.display.compareToIgnoreCase(rhs.display);
        }

        // Reached only when lhs has the larger sequence.
        return 1;
    }

    /**
     * Sorts each cached code list and smMedAdminRouteList in place; null lists are skipped by the
     * sorters, and smRouteCodeList is not sorted here.
     */
    public static void sortReferenceData() {
        synchronized (smReferenceData) {
            codeListSorter(smStrengthUnitCodeList);
            codeListSorter(smVolumeUnitCodeList);
            codeListSorter(smTitrateUnitCodeList);
            codeListSorter(smDoseRateUnitCodeList);
            codeListSorter(smSiteCodeList);
            codeListSorter(smPrnReasonCodeList);
            codeListSorter(smEarlyLateCodeList);
            codeListSorter(smNotGivenCodeList);
            codeListSorter(smNotDoneCodeList);
            codeListSorter(smPatientNotScannedReasonCodeList);
            codeListSorter(smMedNotScannedReasonCodeList);
            codeListSorter(smCompatibleMlCodeList);
            codeListSorter(smManufacturersCodeList);
            codeListSorter(smVaccinesForChildrenCodeList);
            codeListSorter(smFundingSourceCodeList);

            routeListSorter(smMedAdminRouteList);
        }
    }

    /**
     * With nothing cached a request is sent even when the fetcher is null; with data cached the
     * fetcher is called at once on the calling thread, and if there is no fetcher the call only
     * logs.
     */
    public static void fetchCodes(ReferenceDataFetcher referenceApplicationContract, boolean isBackground) {
        if (smReferenceData.get() == null) {
            new CodeCacheRetriever(referenceApplicationContract, isBackground).getData(IDataRetriever.DataArgs.NONE);
        } else if (referenceApplicationContract != null) {
            ((MedsTaskListFragment.MedReferenceDataLoader) referenceApplicationContract).onReferenceDataFetched(true);
        } else {
            Logger.debug(TAG, "cache is populated. Pass a valid ReferenceDataFetcher to access the cached data");
        }
    }

    /**
     * The id is the legacy numeric value as a decimal string, so value 42 becomes id "42"; the
     * sequence is recorded separately by translateLegacyCodeInternal.
     */
    public static Code translateLegacyCode(LegacyCode legacyCode) {
        if (legacyCode == null) {
            return null;
        }
        Code code = new Code();
        code.id = String.valueOf(legacyCode.value);
        code.display = legacyCode.display;
        return code;
    }

    /**
     * Reverses translateLegacyCode for id and display only; a null or empty id becomes value 0,
     * and a non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    public static LegacyCode translateCode(Code code){
        if (code == null){
            return null;
        }
        LegacyCode legacyCode = new LegacyCode();
        legacyCode.value = TextUtils.isEmpty(code.id) ? 0 : Long.parseLong(code.id);
        legacyCode.display = code.display;
        return legacyCode;
    }
}
