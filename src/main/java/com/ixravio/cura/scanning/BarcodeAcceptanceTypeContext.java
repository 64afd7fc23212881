/*
 * Keeps process-wide scanning state behind static synchronized accessors on one lazily created
 * instance, so every access locks the class. An activity that is also a retriever context
 * registers through setIonActivity, which also sets the bitmask of processor categories;
 * removeIonActivity marks it inactive and restores all categories. isScanCategoryAllowed and
 * isProcessorScanningEnabled check single-bit categories against that mask and a scan listener. A
 * barcode and class can be parked across an un-auth and cleared with removeSavedVariables, and the
 * active scan category maps to a key whose scan ID lives in PatientContext storage.
 */
package com.ixravio.cura.scanning;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.scanning.datamodel.enums.ScanPriority;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.scanning.datamodel.Barcode;

import java.lang.ref.WeakReference;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton holding the scanning state: the current activity, scan view, saved barcode and the
 * {@link ScanProcessor} categories that are allowed.
 */
public class BarcodeAcceptanceTypeContext {

    //The current Main view that scanning barcodes will occur on
    private WeakReference<IScanView> mMainScanView;
    /**
     * Held weakly like the activity and view, so the getter returns null when none is set or the
     * listener has been collected.
     */
    private WeakReference<OnScanListener> mOnScanListener;
    //Used to temporarily store a barcode before an un-auth
    private Barcode mSavedBarcode;
    //Used to temporarily store the class that caused an un-auth
    private Class mSavedClass;
    /**
     * Bits 1 through 6 (2, 4, 8, 16, 32, 64), the categories getScanKeyFromCategory knows; all of
     * them start out allowed.
     */
    private int mAllowedProcessorCategories = 126;
    private ScanPriority mScanPriority;
    private int mActiveScanCategory;

    private WeakReference<? extends IonActivity> mIonActivity;
    /**
     * Cleared by removeIonActivity while the weak reference is kept, so getIonActivity(false) can
     * still return the activity.
     */
    private boolean mActivityActive;

    private static BarcodeAcceptanceTypeContext smInstance;
    private static final String TAG = BarcodeAcceptanceTypeContext.class.getSimpleName();

    private BarcodeAcceptanceTypeContext() {

    }

    /**
     *
     * @return The singleton instance of BarcodeAcceptanceTypeContext.
     */
    public static synchronized BarcodeAcceptanceTypeContext getInstance() {
        if (null == smInstance) {
            smInstance = new BarcodeAcceptanceTypeContext();
        }
        return smInstance;
    }

    public static synchronized IonActivity getIonActivity() {
        return getIonActivity(true);
    }

    /**
     * The type bound guarantees the stored activity is an IRetrieverContext, which
     * BarcodeScanDataRetriever casts to when handling responses.
     */
    public static synchronized <T extends IonActivity & IRetrieverContext> void setIonActivity(T activity, int allowedProcessorCategories) {
        getInstance().mIonActivity = new WeakReference<>(activity);
        getInstance().mActivityActive = true;
        BarcodeAcceptanceTypeContext.enableScanningProcessors(allowedProcessorCategories);
    }

    public static synchronized void removeIonActivity(IonActivity activity) {

        // Uses the paused-aware lookup, so an activity already marked inactive returns early;
        // passing a different activity than the stored one changes nothing.
        IonActivity savedActivity = getIonActivity();
        if (savedActivity == null) {
            Logger
                .debug(TAG, "mIonActivity is already null, no need to reset the variable");
            return;
        }
        if(activity == savedActivity) {
            getInstance().mActivityActive = false;
            // Deactivating resets the mask to every processor category.
            BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        }
    }

    public static synchronized IonActivity getIonActivity(boolean paused) {
        // With paused true, an inactive activity reads as null even though the weak reference may
        // still hold it.
        if(paused && !getInstance().mActivityActive) {
            return null;
        }
        if(getInstance().mIonActivity == null) {
            return null;
        }
        return getInstance().mIonActivity.get();
    }

    /**
     * Set which scan processor categories are allowed.
     *
     * @param responseTypes - Bitmask of scan categories. 134217727 enables all of them.
     */
    public static synchronized void enableScanningProcessors(int responseTypes) {
        // The all-categories value is mapped to 126 before the range check, which would otherwise
        // reject it.
        if (responseTypes == 134217727) {
            responseTypes = 126;
        }
        if (responseTypes < 0 || responseTypes > 126) {
            throw new IllegalArgumentException("Allowed category is not valid");
        }
        // Keep only the processor category bits
        responseTypes = responseTypes & 0x7e;
        // Masking clears bit 0, so 5 is stored as 4 and 1 is stored as 0, which
        // isAllowedProcessorScanCategoryValidAndSet treats as nothing allowed.
        getInstance().mAllowedProcessorCategories = responseTypes;
    }

    public static synchronized boolean isAllowedProcessorScanCategoryValidAndSet() {
        return getInstance().mAllowedProcessorCategories > 0 && getInstance().mAllowedProcessorCategories <= 126;
    }

    public static synchronized boolean isAllowedScanCategoryValidAndSet() {
        OnScanListener scanListener = getScanListener();
        // False when no listener is set or it has been collected.
        return scanListener != null && scanListener.getAllowedScanCategories() > 0 && scanListener.getAllowedScanCategories() <= 126;
    }


    public static synchronized boolean isSavedVariablesSet() {
        // Both the barcode and the class must be present; removeSavedVariables clears them
        // together.
        return getSavedClass() != null && getSavedBarcode() != null;
    }

    public static synchronized Class getSavedClass() {
        return getInstance().mSavedClass;
    }

    public static synchronized void setUnAuth(Class savedClass) {
        getInstance().mSavedClass = savedClass;
    }

    public static synchronized Barcode getSavedBarcode() {
        return getInstance().mSavedBarcode;
    }

    /**
     * Saved the barcode to process in the case of an unauth for further processing
     *
     *
     * @param barcode
     *            The barcode to save.
     */
    public static synchronized void saveBarcode(Barcode barcode) {
        getInstance().mSavedBarcode = barcode;
    }

    public static synchronized void removeSavedVariables() {
        BarcodeAcceptanceTypeContext.saveBarcode(null);
        BarcodeAcceptanceTypeContext.setUnAuth(null);
    }

    public static synchronized boolean isScanCategoryAllowed(int scanCategory) {
        OnScanListener scanListener = getScanListener();
        // Processor categories are checked first; while any are set, a multi-bit category throws
        // there before the listener's categories are consulted.
        return BarcodeAcceptanceTypeContext.isProcessorScanningEnabled(scanCategory) || (scanListener != null && (scanCategory & scanListener.getAllowedScanCategories()) != 0);
    }

    public static synchronized boolean isProcessorScanningEnabled(int scanCategory) {
        if(!BarcodeAcceptanceTypeContext.isAllowedProcessorScanCategoryValidAndSet()) {
            return false;
        }
        // -1 matches any category
        if(scanCategory == -1) {
            return true;
        }
        if(scanCategory == 0) {
            return false;
        }
        long[] wrappedCategory = new long[1];
        wrappedCategory[0] = scanCategory;
        // A long copy of the int feeds BitSet so exactly one set bit is required: 8 passes, 6 has
        // two bits and throws, and negatives other than -1 sign-extend into many bits and throw.
        if(BitSet.valueOf(wrappedCategory).cardinality() != 1) {
            throw new IllegalArgumentException("Multiple scan categories passed to check if processor scanning was enabled: " + scanCategory);
        }
        // Both the stored mask and ScanManager's per-activity setting must agree; the activity
        // comes from the paused-aware lookup.
        return (BarcodeAcceptanceTypeContext.getInstance().mAllowedProcessorCategories & scanCategory) != 0 && ScanManager.isProcessorEnabled(getIonActivity(), scanCategory);
    }

    public static synchronized Set<String> getPriorityCategories() {
        // A new set each call, empty when no priority is set or it is neither medication nor
        // specimen.
        Set<String> priorityCategories = new HashSet<>();
        if(getInstance().mScanPriority == ScanPriority.MEDICATION) {
            priorityCategories.add("MEDICATION");
            priorityCategories.add("PATIENT");
            priorityCategories.add("PERSONNEL");
        }
        else if (getInstance().mScanPriority == ScanPriority.SPECIMEN) {
            priorityCategories.add("SPECIMEN");
            priorityCategories.add("PATIENT");
        }
        return priorityCategories;
    }

    public static synchronized void setScanPriority(ScanPriority scanTypePriority) {
        getInstance().mScanPriority = scanTypePriority;
    }

    public static String retrieveActiveScanId() {
        synchronized (BarcodeAcceptanceTypeContext.class) {
            // Until setActiveScanCategory is called the category is 0, which maps to no key, so
            // null is returned.
            String scanKey = getScanKeyFromCategory(getInstance().mActiveScanCategory);
            if (scanKey == null || !PatientContext.isContextStorageObjectSet(scanKey, String.class)) {
                return null;
            }
            return PatientContext.getContextStorageObject(scanKey, String.class);
        }
    }

    public static synchronized void setActiveScanCategory(int activeScanCategory) {
        getInstance().mActiveScanCategory = activeScanCategory;
    }

    public static synchronized void saveScanId(int activeScanCategory, String scanId) {
        String scanKey = getScanKeyFromCategory(activeScanCategory);
        if (scanKey == null) {
            return;
        }
        if (scanId == null) {
            // A null ID removes the stored entry rather than storing null; unmapped categories are
            // ignored above.
            PatientContext.removeContextStorageObject(scanKey);
        } else {
            PatientContext.putContextStorageObject(scanKey, scanId);
        }
    }

    public static synchronized void setScanView(IScanView scanView) {
        getInstance().mMainScanView = new WeakReference<>(scanView);
    }

    public static synchronized IScanView getScanView() {
        return getInstance().mMainScanView == null ? null : getInstance().mMainScanView.get();
    }

    public static synchronized OnScanListener getScanListener() {
        return getInstance().mOnScanListener == null ? null : getInstance().mOnScanListener.get();
    }

    public static synchronized String getScanKeyFromCategory(int category) {
        String scanKey;
        // Only the six single-bit values map to keys; combined masks such as 6 fall to null.
        switch (category) {
            case 4:
                scanKey = "CURA_SCAN_KEY_DEVICE";
                break;
            case 8:
                scanKey = "CURA_SCAN_KEY_MEDICATION";
                break;
            case 16:
                scanKey = "CURA_SCAN_KEY_PERSONNEL";
                break;
            case 2:
                scanKey = "CURA_SCAN_KEY_PATIENT";
                break;
            case 64:
                scanKey = "CURA_SCAN_KEY_PRINTER";
                break;
            case 32:
                scanKey = "CURA_SCAN_KEY_SPECIMEN";
                break;
            default:
                scanKey = null;
                break;
        }
        return scanKey;
    }
}
