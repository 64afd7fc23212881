/*
 * Serializable response model holding orders and results awaiting review in two separate lists.
 * Because every nested type is Serializable, an OrderResult can be put in a Bundle, as
 * ItemDetailsOrdersFragment.buildArguments does. Each order keeps its latest action apart from its
 * history list.
 */
package com.ixravio.cura.items_for_review.datamodel;

import com.ixravio.cura.items_for_review.datamodel.common.OrderAction;
import com.ixravio.cura.vitals.datamodel.common.Comment;
import com.ixravio.cura.vitals.datamodel.common.ReferenceRange;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class ItemsForReviewList implements Serializable {
    public ArrayList<OrderResult> ordersForReview;
    public ArrayList<ReviewResult> resultsForReview;

    public static class ReviewResult implements Serializable {
        /**
         * encounterId is a long here, while EncounterData and StoreItemsReviewed hold it as a
         * String.
         */
        public long encounterId;
        /**
         * eventId and updtCnt are the same pair of fields that StoreItemsReviewed.ResultReviewItem
         * carries.
         */
        public long eventId;
        public long updtCnt;

        public String display;
        public String normalcy;
        public String resultStatus;
        public DateTime resultDtTm;
        public boolean modified;

        public ArrayList<Comment> comments;
        public ArrayList<ResultValue> values;
        public ReferenceRange normalReferenceRange;
        public ReferenceRange criticalReferenceRange;
    }

    public static class ResultValue implements Serializable {
        public String valueDisplay;
        public String unitDisplay;
    }

    public static class OrderResult implements Serializable {
        /**
         * ItemDetailsOrdersFragment shows latestAction first and then each orderHistory entry.
         * When latestAction is null, only a title row with null text is shown.
         */
        public OrderAction latestAction;
        public ArrayList<OrderAction> orderHistory;
    }
}
