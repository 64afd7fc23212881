package com.ixravio.cura.utils;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.base.R;
import com.ixravio.ion.security.IonApplication;

/**
 * Utility class for managing {@link com.ixravio.cura.utils.PatientRelationshipExpiredHandlerUtil.PatientRelationshipExpiredHandler} object.
 */
public final class PatientRelationshipExpiredHandlerUtil {

    /**
     * Only one handler at a time. Setting a new one replaces the previous, and it stays referenced
     * until replaced.
     */
    private static PatientRelationshipExpiredHandler smHandler;

    /**
     * Returns the relationship check handler
     */
    public static PatientRelationshipExpiredHandler getPatientRelationshipExpiredHandler() {
        return smHandler;
    }

    /**
     * * Allows to notify listening fragments once patient relationship expired and then update fragment on ViewPager.
     */
    public static void notifyFragmentsOnRelationshipExpired() {
        // The expired flag is stored before notifying, so listeners reading context storage
        // already see it.
        PatientContext.putContextStorageObject(
                IonApplication.getInstance().getString(R.string.relationship_expired_key), Boolean.TRUE);
        // A handler must have been set. Without one this call throws after the flag has already
        // been stored.
        smHandler.notifyRelationshipExpired();
    }

    /**
     * Set the relationship check handler
     */
    public static void setPatientRelationshipExpiredHandler(PatientRelationshipExpiredHandler handler) {
        smHandler = handler;
    }

    /**
     * Handler for notifying listeners on patient relationship expired events
     */
    public interface PatientRelationshipExpiredHandler {

        /**
         * Allows to notify listening fragments once patient relationship expired
         */
        void notifyRelationshipExpired();

        /**
         * Allows to notify listening launch Fragment
         *
         * @return the listening launch Fragment listenr
         */
        ICuraFragment.OnFragmentSelected getOnFragmentSelected();
    }
}
