/*
 * Runs the nurse review alert step. After authentication it fetches the orders awaiting review for
 * the stored medication session and matches each alerted administration to one of them, and the
 * user can then submit the selected ones as reviewed. onResponse rebuilds mTaskToOrderResultMap,
 * drops unmatched administrations and prunes the selection. It then either rebuilds the list or
 * calls continueAfterOperation when nothing is left to review. A submit that completes with no
 * content sets mSuccessfulSubmit and triggers a fresh fetch, and mAdminItemsSelected serves as the
 * lock for both the selection and the map.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList;
import com.ixravio.cura.items_for_review.datamodel.StoreItemsReviewed;
import com.ixravio.cura.items_for_review.ui.ItemDetailsOrdersFragment;
import com.ixravio.cura.items_for_review.utils.ItemsForReviewUtils;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.NurseReviewRequest;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment for the needs nurse review alert.
 */

public class MedsAlertNurseReviewFragment extends MedsAlertFragment {
    // Maps the task id of each alerted administration to its order awaiting review
    public final HashMap<Long, ItemsForReviewList.OrderResult> mTaskToOrderResultMap =
            new HashMap<Long, ItemsForReviewList.OrderResult>();
    /**
     * Stays true until the first non-empty list response has been handled; the "no items to
     * review" dialog is only shown while it is true.
     */
    public boolean mFirstLoad = true;
    /**
     * Set when a submit returns no content, passed along with the next retrieval, and reset at the
     * end of getData.
     */
    public boolean mSuccessfulSubmit;

    /**
     * Sets the alert step, log tag and checkpoint name
     */
    public MedsAlertNurseReviewFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.NEEDS_NURSE_REVIEW);
        TAG = MedsAlertNurseReviewFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSNURSEREVIEW_READ";
    }

    /**
     * Keeps a selected id only while it still maps to an order in mTaskToOrderResultMap, since
     * selections are looked up as task ids. Removal goes through the iterator, so the set can be
     * changed during the loop.
     */
    public final void clearInvalidSelections() {
        synchronized (mAdminItemsSelected) {
            Iterator<Long> iterator = mAdminItemsSelected.iterator();
            while (iterator.hasNext()) {
                long adminId = iterator.next();
                if (null == mTaskToOrderResultMap.get(adminId)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        if (null != mCallback && item instanceof MedTaskListItem) {
            if (((MedTaskListItem) item).getData() == null ||
                    ((MedTaskListItem) item).getData().medReferenceInfo == null) {
                // Rows with no data or no reference info raise an exception instead of being
                // ignored.
                throw new IllegalArgumentException("MedAdminData selected is not valid or null");
            }

            MedTaskListItem.onListItemClick(holder.itemView, true);

            Bundle detailsFragArgs = new Bundle();
            ItemsForReviewList.OrderResult orderResult = null;

            synchronized (mAdminItemsSelected) {
                // The lookup uses the same lock that guards onResponse while it clears and refills
                // the map.
                orderResult = mTaskToOrderResultMap.get(((MedTaskListItem) item).getData().medReferenceInfo.taskId);
            }

            // Nothing opens when the task has no order, for example after a refresh removed it.
            if (orderResult != null) {
                detailsFragArgs.putSerializable("CuraBundleParameter", orderResult);
                mCallback.onFragmentSelected(ItemDetailsOrdersFragment.class, detailsFragArgs);

            }
        }
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        synchronized (mAdminItemsSelected) {
            // Requires a selected patient, because the submit carries the current patient and
            // encounter ids.
            return !mAdminItemsSelected.isEmpty() && PatientContext.isPatientSelected();
        }
    }

    @Override
    public boolean performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            // Pruning first ensures every id looked up below has an order in the map.
            clearInvalidSelections();
            if (mAlertedAdmins != null && isPositiveOptionEnabled()) {
                StoreItemsReviewed storeItemsReviewedData = new StoreItemsReviewed();
                storeItemsReviewedData.orders = new ArrayList<>();
                storeItemsReviewedData.personId = PatientContext.getPatientId();
                storeItemsReviewedData.encounterId = PatientContext.getEncounterId();

                for (Long adminId : mAdminItemsSelected) {
                    storeItemsReviewedData.orders.addAll(
                            ItemsForReviewUtils.buildOrderReviewItemList(mTaskToOrderResultMap.get(adminId)));
                }
                // The request is sent behind a progress dialog, and its outcome reaches this
                // fragment's response callbacks.
                ItemsForReviewUtils.submitReviewedItems(RequestorUtils.showProgressDialog(getIonActivity(), mResponseProcessor),
                        mResponseProcessor, MedsAlertNurseReviewFragment.this, storeItemsReviewedData);
            }
            // Always false. The step does not end here; it moves on only after a later fetch finds
            // nothing left to review.
            return false;
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        synchronized (mAdminItemsSelected) {
            if (mViewHolder != null) {
                // The label carries the number of selected administrations; it is only set once
                // the view holder exists.
                mViewHolder.mMedsActionBar.setPositiveViewText(
                        getString(R.string.review_with_count, mAdminItemsSelected.size()));
            }
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // The review list is fetched each time authentication starts.
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");
        String sessionIDKey = getString(R.string.medication_session_id_storage_identifier);
        // Without a stored session id no request is sent, and the list keeps what it showed
        // before.
        if (!PatientContext.isContextStorageObjectSet(sessionIDKey, long.class)) {
            Logger.debug(TAG, "Session ID is not set when attempting to read nurse reviews.");
        } else {
            NurseReviewRequest request =
                    new NurseReviewRequest(Long.toString(PatientContext.getContextStorageObject(sessionIDKey, long.class)));

            ItemsForReviewUtils.retrieveItemsForReviewList(
                    RequestorUtils.showProgressDialog(getIonActivity(), mResponseProcessor), mResponseProcessor,
                    MedsAlertNurseReviewFragment.this, request, mSuccessfulSubmit);
        }
        // Reset after every call, so one submit flag affects at most one retrieval.
        mSuccessfulSubmit = false;
    }

    /**
     * Kept empty so the base list build does not run before the server reply; onResponse calls
     * super.populate itself once the orders are known.
     */
    @Override
    public void populate(List<IListItem> listItems) {
        // Purposefully left empty. Data is populated from onResponse
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mStepTitle = getString(R.string.nurse_review_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        ItemsForReviewList orderList = (ItemsForReviewList) response;

        // Any missing or empty input means nothing to review: mAlertedAdmins is cleared and the
        // wizard continues.
        if (orderList == null ||
                orderList.ordersForReview == null ||
                orderList.ordersForReview.isEmpty() ||
                mAlertedAdmins == null ||
                mAlertedAdmins.isEmpty()) {
            Logger.debug(TAG, "OrderList obtained is null or empty");
            mAlertedAdmins = null;
            continueAfterOperation();
        } else {
            synchronized (mAdminItemsSelected) {
                // The map is rebuilt from scratch on every response.
                mTaskToOrderResultMap.clear();

                HashMap<Long, ItemsForReviewList.OrderResult> mOrderIdMap =
                        new HashMap<Long, ItemsForReviewList.OrderResult>();
                for (ItemsForReviewList.OrderResult result : orderList.ordersForReview) {
                    // Orders are keyed by their latest action's order id; a later result with the
                    // same id replaces an earlier one.
                    mOrderIdMap.put(result.latestAction.orderId, result);
                }
                Iterator<MedAdminData> it = mAlertedAdmins.iterator();
                while (it.hasNext()) {
                    MedAdminData data = it.next();
                    if (data.medReferenceInfo != null) {
                        // An administration is matched by its own order id first and by its
                        // template order id second. For example, with orderId 11 absent and
                        // templateOrderId 7 present, the order under 7 is used.
                        ItemsForReviewList.OrderResult result = mOrderIdMap.get(data.medReferenceInfo.orderId);

                        if (result == null) {
                            result = mOrderIdMap.get(data.medReferenceInfo.templateOrderId);
                        }

                        if (result != null) { // Order found
                            mTaskToOrderResultMap.put(data.medReferenceInfo.taskId, result);
                        } else {
                            // Unmatched administrations are removed from the alerted list and do
                            // not appear in the rebuilt rows; entries without reference info are
                            // kept untouched.
                            it.remove();
                        }
                    }
                }

                // The selection is pruned against the new map, so ids whose orders disappeared are
                // dropped.
                clearInvalidSelections();

                if (mTaskToOrderResultMap.isEmpty()) {
                    // The acknowledgement appears only on the first load; when a later fetch comes
                    // back empty (for example after a submit), the step continues without the
                    // dialog.
                    if (mFirstLoad) {
                        DialogUtils.showAcknowledgeMessage(getIonActivity(), null,
                                R.string.notification_no_nurse_review_items_warning_title,
                                getString(R.string.notification_no_nurse_review_items_warning),
                                android.R.string.ok);
                    }
                    continueAfterOperation();
                } else {
                    // The options menu is refreshed, and the rows are rebuilt from the filtered
                    // alerted list through the base populate and swapped into the adapter.
                    getLifecycleActivity().invalidateOptionsMenu();

                    List<IListItem> items = new ArrayList<IListItem>();
                    super.populate(items);

                    mAdapter.replaceAll(items);
                }
            }
            // Only reached after a non-empty order list has been handled.
            mFirstLoad = false;
        }
    }

    @Override
    public synchronized void onNoContentResponse(CernResponse response, Class responseClass) {
        // A no-content reply to the list request means nothing to review. Any other response class
        // is the submit, which counts as successful and refetches the list.
        if (responseClass == ItemsForReviewList.class) {
            super.onNoContentResponse(response, responseClass);
            continueAfterOperation();
        } else {
            mSuccessfulSubmit = true;
            getData(IDataRetriever.DataArgs.NONE);
        }
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error, Class responseClass) {
        if (responseClass == ItemsForReviewList.class) {
            // A failed list fetch ends the charting session: back-press handling is turned off,
            // the work-in-progress flag is cleared and the session id entry is removed before the
            // base error handling runs.
            setHasBackPressAction(false);

            PatientContext.setWorkInProgress("MedChartingInProgress", false);
            PatientContext.removeContextStorageObject(mSessionIDKey);
            super.onErrorResponse(error, responseClass);
        } else {
            // A failed submit only re-enables the positive button, so the user can try again.
            mViewHolder.mMedsActionBar.enablePositiveView(true);
        }
    }

    @Override
    public void onFailedResponse(Class responseClass, boolean resendRequestAction) {
        // Without a resend action, a failure is handled like an error with no VolleyError;
        // otherwise the base class handles the resend.
        if (!resendRequestAction) {
            onErrorResponse(null, responseClass);
        } else {
            super.onFailedResponse(responseClass, true);
        }
    }
}
