/*
 * Helpers for the items-for-review feature. One turns an order's latest action and its history
 * into review records. The other two send the read and write requests for the current patient
 * through JsonRequestor. Both senders reject a null retriever by throwing. When no patient is
 * selected, they report an error through the retriever and send nothing. The write path stamps the
 * selected patient's person and encounter ids onto the payload before sending.
 */
package com.ixravio.cura.items_for_review.utils;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList.OrderResult;
import com.ixravio.cura.items_for_review.datamodel.StoreItemsReviewed;
import com.ixravio.cura.items_for_review.datamodel.StoreItemsReviewed.OrderReviewItem;
import com.ixravio.cura.items_for_review.datamodel.common.OrderAction;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.requestor.SaveResponseDataRetriever;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.security.DialogController;

import java.util.ArrayList;
import java.util.List;

public final class ItemsForReviewUtils {
    private static final String TAG = "ItemsForReviewUtils";

    /**
     * Returns null for a null order. Otherwise the list holds one record per action, with the
     * latest action always first and then the history entries in their own order. For example, a
     * latest action plus two history entries gives three records.
     */
    public static List<OrderReviewItem> buildOrderReviewItemList(OrderResult orderResult) {
        if (orderResult == null) {
            return null;
        }
        List<OrderReviewItem> list = new ArrayList<>();

        OrderReviewItem latestAction = new OrderReviewItem();
        // latestAction must be non-null, or this line throws.
        latestAction.orderId = orderResult.latestAction.orderId;
        latestAction.nurseReview = orderResult.latestAction.needsNurseReview;
        latestAction.actionSequence = orderResult.latestAction.actionSequence;
        list.add(latestAction);

        // A null history leaves a one-element list holding only the latest action.
        if (orderResult.orderHistory != null) {
            for (OrderAction oa : orderResult.orderHistory) {
                OrderReviewItem i = new OrderReviewItem();
                i.orderId = oa.orderId;
                i.nurseReview = oa.needsNurseReview;
                i.actionSequence = oa.actionSequence;
                list.add(i);
            }
        }
        return list;
    }

    public static void retrieveItemsForReviewList(DialogController dialogController, SaveResponseDataRetriever retriever, IonRequestContext ionContext, IRemoteDataModel model, boolean forceRefresh) {
        // A missing retriever is a caller error and is thrown, since there would be nowhere to
        // report failure.
        if (retriever == null) {
            Logger.error(TAG, "SaveResponseDataRetriever cannot be null");
            throw new IllegalArgumentException("SaveResponseDataRetriever is null");
        }

        if (!PatientContext.isPatientSelected()) {
            Logger.error(TAG, "No patient selected");
            // With no patient, the retriever gets an error tagged with the list class, and no
            // request is made.
            retriever.onErrorResponse(null, ItemsForReviewList.class);
            return;
        }

        // ionContext must be non-null; it is dereferenced here.
        CuraResponseListener responseListener = new CuraResponseListener(dialogController,
                TAG, "CURA_ITEMSFORREVIEW_READ",
                ItemsForReviewList.class, retriever, ionContext.getIonContext(), true);

        // The cache-age argument is 0 when forceRefresh is set and 300 otherwise.
        JsonRequestor.sendRequest(responseListener, ionContext, forceRefresh ? 0L : 300L, true, model);
    }

    public static void submitReviewedItems(DialogController dialogController, SaveResponseDataRetriever retriever, IonRequestContext ionContext, StoreItemsReviewed reviewedItems) {
        if (retriever == null || reviewedItems == null) {
            Logger.error(TAG, "SaveResponseDataRetriever or reviewedItems cannot be null");
            throw new IllegalArgumentException("SaveResponseDataRetriever or reviewedItems cannot is null");
        }

        // Unlike the read path, this error carries no data class.
        if (!PatientContext.isPatientSelected()) {
            Logger.error(TAG, "No patient selected");
            retriever.onErrorResponse(null, null);
            return;
        }

        // The patient ids are overwritten from PatientContext on every call, so any values the
        // caller set are replaced.
        reviewedItems.personId = PatientContext.getPatientId();
        reviewedItems.encounterId = PatientContext.getEncounterId();

        // The write passes no response class.
        CuraResponseListener responseListener = new CuraResponseListener(dialogController,
                TAG, "CURA_ITEMSFORREVIEW_WRITE",
                null, retriever, ionContext.getIonContext(), true);

        // The write is sent with a cache-age argument of 0 and the payload itself as the model.
        JsonRequestor.sendRequest(responseListener, ionContext, 0L, false, reviewedItems);
    }
}
