package com.ixravio.cura.medications.legacy.listeners;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.datamodel.legacy.TaskMatchData;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.MedScanProcessingUtils;

/**
 * "Continue" on a scanned discontinued order: the task is scrolled to, marked as scanned as far as
 * the scan covered its ingredients, and selected.
 */
public class DiscontinuedContinueListener implements DialogInterface.OnClickListener {
    private final RecyclerView mListView;
    private final MedTaskListItem mItem;
    private final TaskMatchData mTaskMatchData;

    public DiscontinuedContinueListener(RecyclerView listView, MedTaskListItem item, TaskMatchData taskMatchData) {
        mListView = listView;
        mItem = item;
        mTaskMatchData = taskMatchData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (mItem == null) {
            return;
        }
        MedScanProcessingUtils.scrollToItem(mListView, mItem);
        mItem.setFullyScanned(mTaskMatchData.allIngredientsScanned);
        mItem.setChecked(true);
    }
}
