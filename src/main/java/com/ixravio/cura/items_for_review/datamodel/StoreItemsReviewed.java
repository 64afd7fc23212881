/*
 * Request model that writes back which orders and results were reviewed for one encounter and
 * person. It uses the same method code as ItemsForReviewRequest but a separate write path, no
 * cache bucket and null custom headers. An order item is keyed by orderId and actionSequence, and
 * a result item by eventId and updtCnt.
 */
package com.ixravio.cura.items_for_review.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreItemsReviewed implements IRemoteDataModel {

    public ArrayList<OrderReviewItem> orders;

    public ArrayList<ResultReviewItem> results;

    /**
     * encounterId and personId are Strings, the same types as in EncounterData.
     */
    public String encounterId;

    public String personId;

    @Override
    public CacheBucket getCacheBucket() {
        // Uses NONE, whereas the retrieve request uses PATIENT.
        return CacheBucket.NONE;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getRequestURL() {
        return "/items_for_review/write";
    }

    @Override public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    public static class OrderReviewItem implements Serializable {

        public long orderId;

        public long actionSequence;

        public boolean nurseReview;
    }

    public static class ResultReviewItem implements Serializable {

        public long eventId;

        public long updtCnt;
    }
}
