package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;

import java.util.Comparator;

import org.joda.time.DateTime;

/**
 * Sorts according to the scheduled time of the task.
 */
public class TimeComparator implements Comparator<MedAdminData> {

   /**
    * Compares lhs to rhs; a null time is considered greater than non-null times,
    * two null times are considered equal, comparison of non-null times delegates to 
    * lhs.compareTo(rhs).
    * @param lhs object to compare
    * @param rhs object to compare to
    */
   @Override
   public int compare(MedAdminData lhs, MedAdminData rhs) {
       // medReferenceInfo must be non-null for both elements. Only taskDtTm may be null.
       DateTime lhsDtTm = lhs.medReferenceInfo.taskDtTm;
       DateTime rhsDtTm = rhs.medReferenceInfo.taskDtTm;

       if (lhsDtTm == null && rhsDtTm == null) {
           return 0;
       }

       if (lhsDtTm == null) {
           return 1;
       }

       if (rhsDtTm == null) {
           return -1;
       }

       // The full timestamp is compared, so tasks in the same hour are ordered by their minutes.
       return lhsDtTm.compareTo(rhsDtTm);
   }
}
