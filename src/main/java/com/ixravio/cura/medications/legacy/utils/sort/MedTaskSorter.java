package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.response.MedAdminListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Utility for sorting the various lists of medication tasks.
 * <p>
 * This class is NOT thread-safe, it shares static variables between threads and relies on
 * variables to maintain their state, between thread switches
 */
public final class MedTaskSorter {

    /** Sorting on the order discontinued status. */
    public static final DiscontinuedComparator smDiscontinued = new DiscontinuedComparator();

    /** Sorting on the order mnemonic. */
    public static final MnemonicComparator smMnemonic = new MnemonicComparator();

    /** Sorting on the order stat status. */
    public static final StatComparator smStat = new StatComparator();

    /** Sorting on the order time status. */
    public static final TimeComparator smTime = new TimeComparator();

    /** Sorting on the order bucket status. */
    public static final BucketComparator smBucket = new BucketComparator(null);

    /** Sorting on the order id. */
    public static final OrderIdComparator smOrderId = new OrderIdComparator();

    /** Sorting on the order task id. */
    public static final TaskIdComparator smTaskId = new TaskIdComparator();

    /**
     * Compare order: Stat, Discontinued, Mnemonic, OrderId, TaskId
     */
    public static final ComparatorChain<MedAdminData> smDiscStatMnemonicComparator =
        new ComparatorChain<MedAdminData>().add(smStat).add(smDiscontinued).add(smMnemonic)
                                           .add(smOrderId).add(smTaskId);

    /**
     * Compare order: Bucket, Stat, Discontinued, Time, Mnemonic, OrderId, TaskId.
     */
    public static final ComparatorChain<MedAdminData> smScheduledComparator =
        new ComparatorChain<MedAdminData>().add(smBucket).add(smStat).add(smDiscontinued).
        add(smTime).add(smMnemonic).add(smOrderId).add(smTaskId);

    /**
     * Sorts out-of-the-box the various lists contained in {@code response}.
     * @param response medication response to be sorted
     * @param nowDtTm the value of now to sort on
     */
    public static void sort(MedAdminListResponse response, DateTime nowDtTm) {
        // Hour Bucketing
        smBucket.setNow(nowDtTm);
        // Use the shared BucketComparator to keep current hour/time in sync

        // comparators architecture:
        // 1st: Bucket (only on scheduled)
        // 2nd: Stat
        // 3rd: Discontinued
        // 4th: Time (only on scheduled)
        // 5th: Mnemonic
        // 6th: OrderId
        // 7th: TaskId

        // Unscheduled: Stat, Discontinued, Mnemonic, OrderId, TaskId
        if (response.unscheduledTasks != null && !response.unscheduledTasks.isEmpty()) {
            // Null or empty lists are left untouched. Each list is sorted in place.
            Collections.sort(response.unscheduledTasks, smDiscStatMnemonicComparator);
        }

        // Scheduled: Bucket, Stat, Discontinued, Time, Mnemonic, OrderId, TaskId
        if (response.scheduledTasks != null && !response.scheduledTasks.isEmpty()) {
            // Only scheduled tasks use the bucket and time comparators.
            Collections.sort(response.scheduledTasks, smScheduledComparator);
        }

        // PRN: Stat, Discontinued, Mnemonic, OrderId, TaskId
        if (response.prnTasks != null && !response.prnTasks.isEmpty()) {
            Collections.sort(response.prnTasks, smDiscStatMnemonicComparator);
        }

        // Continuous: Stat, Discontinued, Mnemonic, OrderId, TaskId
        if (response.continuousTasks != null && !response.continuousTasks.isEmpty()) {
            Collections.sort(response.continuousTasks, smDiscStatMnemonicComparator);
        }
    }

    /**
     * Sorts out-of-the-box the data using the stat->discontinued->mnemonic sorting algorithm.
     * @param data MedAdminData to be sorted; ignored if a null, or empty
     */
    public static void statDiscontinuedMnemonicSort(List<MedAdminData> data) {
        // A null or empty list is left unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }

        Collections.sort(data, smDiscStatMnemonicComparator);
    }
}
