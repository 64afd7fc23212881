package com.ixravio.cura.medications.utils.sort;

import com.ixravio.cura.medications.datamodel.common.BucketedMedicationActivitySummaries;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Utility class to help with sorting medication activities
 */
public final class MedActivitySorter
{
    // Create instances of each comparator needed
    private static final DiscontinuedComparator smDiscontinued = new DiscontinuedComparator();
    private static final MnemonicComparator smMnemonic = new MnemonicComparator();
    private static final StatComparator smStat = new StatComparator();
    private static final TimeComparator smTime = new TimeComparator();
    /**
     * This single shared instance has a mutable boundary. Each call to sort resets it, and that
     * changes every later scheduled sort.
     */
    private static final BucketComparator smBucket = new BucketComparator(null);

    // Create some common sets of comparators
    private static final ComparatorChain<MedicationActivityCommon> smDiscStatMnemonicComparator =
        new ComparatorChain<MedicationActivityCommon>().add(smStat).add(smDiscontinued).add(smMnemonic);
    /**
     * Bucket comes first, so within a later hour the stat, discontinued, exact time and mnemonic
     * rules apply in that order.
     */
    private static final ComparatorChain<MedicationActivityCommon> smScheduledComparator =
        new ComparatorChain<MedicationActivityCommon>().add(smBucket).add(smStat).add(smDiscontinued).add(smTime).add(smMnemonic);

    /**
     * Utility method to sort a BucketedMedicationActivitySummaries object using the sort rules.
     *
     * @param activitySummaries Medication Activities
     * @param now The current date time
     */
    public static void sort(final BucketedMedicationActivitySummaries activitySummaries, final DateTime now)
    {
        // Set the current time for the time bucket comparator
        smBucket.setNow(now);
        // Sort unscheduled
        if (!activitySummaries.unscheduledActivities.isEmpty())
        {
            Collections.sort(activitySummaries.unscheduledActivities, smDiscStatMnemonicComparator);
        }
        // Sort scheduled
        if (!activitySummaries.scheduledActivities.isEmpty())
        {
            Collections.sort(activitySummaries.scheduledActivities, smScheduledComparator);
        }
        // Sort prn
        if (!activitySummaries.prnActivities.isEmpty())
        {
            Collections.sort(activitySummaries.prnActivities, smDiscStatMnemonicComparator);
        }
        // Sort continuous
        if (!activitySummaries.continuousActivities.isEmpty())
        {
            Collections.sort(activitySummaries.continuousActivities, smDiscStatMnemonicComparator);
        }
    }

    /**
     * Utility method to sort MedicationActivities based on the stat, discontinued, and mnemonic summary rules.
     *
     * @param activityCommons list of Medication Activities
     */
    public static void statDiscontinuedMnemonicSort(final List<? extends MedicationActivityCommon> activityCommons)
    {
        // A null or empty list is left untouched.
        if (activityCommons == null || activityCommons.isEmpty())
        {
            return;
        }
        // Apply the selected sort
        Collections.sort(activityCommons, smDiscStatMnemonicComparator);
    }
}
