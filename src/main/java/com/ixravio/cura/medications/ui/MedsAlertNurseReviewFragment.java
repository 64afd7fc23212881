/*
 * Nurse-review step of the medication alert wizard, built on MedsAlertFragment with the
 * NEEDS_NURSE_REVIEW step. Tapping an alerted row turns that activity's nurse-review warning order
 * actions into an items-for-review OrderResult and opens ItemDetailsOrdersFragment through
 * mCallback. The positive action sends the selected activities to
 * MedicationAlertWizardUtils.applyNurseReviewAddressed. The action bar label shows how many are
 * selected. Code that reads mAdminItemsSelected, the selection shared with the base class, locks
 * on that list first.
 */
package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList;
import com.ixravio.cura.items_for_review.datamodel.common.OrderAction;
import com.ixravio.cura.items_for_review.ui.ItemDetailsOrdersFragment;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.NurseReviewWarning;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.ion.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MedsAlertNurseReviewFragment extends MedsAlertFragment<MedicationActivityCommon> {

    /**
     * Binds this fragment to the NEEDS_NURSE_REVIEW step and sets the inherited log tag and
     * checkpoint name.
     */
    public MedsAlertNurseReviewFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.NEEDS_NURSE_REVIEW);
        TAG = "MedsAlertNurseReviewFragment";
        mCheckpointName = "CURA_MEDS_ALERTSNURSEREVIEW_READ";
    }

    // Converts a medications order action into the items-for-review order action used by ItemDetailsOrdersFragment.
    private static OrderAction translateOrderAction(final com.ixravio.cura.medications.datamodel.common.OrderAction source, final String orderMnemonic) {
        // Copies field by field; the source's orderActionDateTime maps to orderActionDtTm, and
        // orderMnemonic comes from the caller because the medications order action does not carry
        // it.
        OrderAction target = new OrderAction();
        target.orderStatus = source.orderStatus;
        target.clinicalDisplayLine = source.clinicalDisplayLine;
        target.actionType = source.actionType;
        target.orderActionDtTm = source.orderActionDateTime;
        target.orderedByPersonnel = source.orderedByPersonnel;
        target.enteredByPersonnel = source.enteredByPersonnel;
        target.needsNurseReview = source.needsNurseReview;
        target.stat = source.stat;
        target.actionComment = source.actionComment;
        target.orderMnemonic = orderMnemonic;
        return target;
    }

    /**
     * A null source gives null rather than an empty list, an empty source gives an empty list, and
     * element order is kept.
     */
    private static ArrayList<OrderAction> translateOrderActions(final List<com.ixravio.cura.medications.datamodel.common.OrderAction> source, final String orderMnemonic) {
        if (source == null) {
            return null;
        }
        ArrayList<OrderAction> target = new ArrayList<>();
        for (com.ixravio.cura.medications.datamodel.common.OrderAction item : source) {
            target.add(translateOrderAction(item, orderMnemonic));
        }
        return target;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The step title is assigned before delegating, so anything the base onCreate does with
        // mStepTitle sees this step's title.
        mStepTitle = getString(R.string.nurse_review_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(final IItem.ViewHolder viewHolder, final IListItem item) {
        // Only MedTaskListItem rows react, and only while a fragment-selection callback is
        // attached; other rows are ignored.
        if (mCallback != null && item instanceof MedTaskListItem) {
            // Create the order results and launch the simple order view.

            final NurseReviewWarning warning = ((MedicationActivitySummary) ((MedTaskListItem) item).getData()).medicationWarningDetail.nurseReviewWarning;
            final List<com.ixravio.cura.medications.datamodel.common.OrderAction> orderActions = warning.orderActions;
            // With no order actions the row is not highlighted and no screen opens; only an error
            // is logged.
            if (orderActions == null || orderActions.isEmpty()) {
                Logger.error(TAG, "Order Actions Not Found for Nurse Review.");
            } else {
                MedTaskListItem.onListItemClick(viewHolder.itemView, true);

                final ItemsForReviewList.OrderResult orderResults = new ItemsForReviewList.OrderResult();
                final String orderMnemonic = warning.orderDisplay;
                // The first action is treated as the latest and the rest become history; for
                // actions [A, B, C], A is latestAction and [B, C] is orderHistory, while a single
                // action leaves orderHistory unset.
                orderResults.latestAction = translateOrderAction(orderActions.get(0), orderMnemonic);
                if (orderActions.size() > 1) {
                    orderResults.orderHistory = translateOrderActions(orderActions.subList(1, orderActions.size()), orderMnemonic);
                }

                final Bundle args = new Bundle();
                // The whole OrderResult travels as one Serializable under the CuraBundleParameter
                // key.
                args.putSerializable("CuraBundleParameter", orderResults);

                mCallback.onFragmentSelected(ItemDetailsOrdersFragment.class, args);
            }
        }
    }

    @Override
    public void performPositiveOperation() {
        // Holding the selection lock keeps the list from changing between the enabled check and
        // the batch submission.
        synchronized (mAdminItemsSelected) {
            if (isPositiveOptionEnabled()) {
                // UpdateBatchCompleteListener is given this fragment so the batch result comes
                // back to this step.
                MedicationAlertWizardUtils.applyNurseReviewAddressed(getIonActivity(), new UpdateBatchCompleteListener(this), mAdminItemsSelected);
            }
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        synchronized (mAdminItemsSelected) {
            if (mViewHolder != null) {
                // mViewHolder is null until the view exists; with 3 items selected the label is
                // review_with_count formatted with 3.
                mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.review_with_count, mAdminItemsSelected.size()));
            }
        }
    }

}
