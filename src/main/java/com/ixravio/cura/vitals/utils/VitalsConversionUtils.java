/*
 * Flattens legacy vitals model objects into the generic Result used by the screens. getResult has
 * two overloads: one for a result group that carries a name, concept and type, and one for a
 * single legacy result. Either overload hands off to a private getBloodPressureResult when
 * systolic or diastolic is present, and that method converts each part by calling getResult again,
 * then merges the parts' metadata. Null inputs and results with no usable value come back as a
 * Result holding the default value string, and comments are converted through getCommentList,
 * which drops null entries.
 */
package com.ixravio.cura.vitals.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.vitals.R;
import com.ixravio.cura.vitals.datamodel.common.BloodPressureResult;
import com.ixravio.cura.vitals.datamodel.common.Comment;
import com.ixravio.cura.vitals.datamodel.common.LegacyResultComment;
import com.ixravio.cura.vitals.datamodel.common.LegacyVitalsResult;
import com.ixravio.cura.vitals.datamodel.common.LegacyVitalsResultGroup;
import com.ixravio.cura.vitals.datamodel.common.ReferenceRange;
import com.ixravio.cura.vitals.datamodel.common.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * This is class is responsible for converting and flattening the complex vitals data model (VitalsResults Group and
 * children) into a single generic Result
 */
public final class VitalsConversionUtils {

    /**
     * Each part is wrapped in a temporary group that shares the parent's graph data and name, so
     * the group form of getResult converts it and labels it with the vital's name; the caller
     * guarantees mostRecentResult is non-null.
     */
    private static BloodPressureResult getBloodPressureResult(Context context, LegacyVitalsResultGroup vitalsResult) {
        BloodPressureResult result = new BloodPressureResult();

        result.display = vitalsResult.resultName;
        result.concept = vitalsResult.resultConcept;
        result.type = vitalsResult.type;

        LegacyVitalsResultGroup systolic = new LegacyVitalsResultGroup();
        systolic.graphData = vitalsResult.graphData;
        systolic.resultName = vitalsResult.resultName;
        // The part may be null, in which case getResult gives it the default value.
        systolic.mostRecentResult = vitalsResult.mostRecentResult.systolic;
        result.systolic = getResult(context, systolic);
        if (vitalsResult.mostRecentResult.systolic != null) {
            result.date_time = vitalsResult.mostRecentResult.systolic.resultDateTime;
            result.result_status = vitalsResult.mostRecentResult.systolic.resultStatusDisplay;
            result.age = vitalsResult.mostRecentResult.systolic.resultAge;
            result.hasComment = vitalsResult.mostRecentResult.systolic.hasComments;
            result.result_modified_ind = vitalsResult.mostRecentResult.systolic.modified;
            result.comments = getCommentList(vitalsResult.mostRecentResult.systolic.comments);
        }

        LegacyVitalsResultGroup diastolic = new LegacyVitalsResultGroup();
        diastolic.graphData = vitalsResult.graphData;
        diastolic.resultName = vitalsResult.resultName;
        diastolic.mostRecentResult = vitalsResult.mostRecentResult.diastolic;
        result.diastolic = getResult(context, diastolic);

        // When both parts exist, the diastolic date, status and age overwrite the systolic ones,
        // while the modified and comment flags are OR-ed, so a systolic flag of false and a
        // diastolic flag of true give true.
        if (vitalsResult.mostRecentResult.diastolic != null) {
            result.date_time = vitalsResult.mostRecentResult.diastolic.resultDateTime;
            result.result_status = vitalsResult.mostRecentResult.diastolic.resultStatusDisplay;
            result.age = vitalsResult.mostRecentResult.diastolic.resultAge;
            result.result_modified_ind |= vitalsResult.mostRecentResult.diastolic.modified;
            result.hasComment |= vitalsResult.mostRecentResult.diastolic.hasComments;
            if (vitalsResult.mostRecentResult.diastolic.comments != null) {
                // Diastolic comments are appended to the systolic list; a new list is made only
                // when systolic had none.
                if (result.comments != null) {
                    result.comments.addAll(getCommentList(vitalsResult.mostRecentResult.diastolic.comments));
                } else {
                    result.comments = getCommentList(vitalsResult.mostRecentResult.diastolic.comments);
                }
            }
        }
        return result;
    }

    /**
     * Copies text, time and author; a null input gives null, which getCommentList then drops.
     */
    public static Comment getComment(LegacyResultComment legacyComment) {
        if (legacyComment == null) {
            return null;
        }

        Comment comment = new Comment();
        comment.commentText = legacyComment.comment;
        comment.commentTime = legacyComment.commentDateTime;
        comment.authorName = legacyComment.commentProvider;
        return comment;
    }

    /**
     * A null list gives null rather than an empty list, and null entries are skipped, so a list of
     * [c1, null, c2] gives two comments.
     */
    public static ArrayList<Comment> getCommentList(List<LegacyResultComment> legacyComments) {
        if (legacyComments == null) {
            return null;
        }

        ArrayList<Comment> comments = new ArrayList<>();

        for (LegacyResultComment legacyComment : legacyComments) {
            Comment comment = getComment(legacyComment);
            if (comment != null) {
                comments.add(comment);
            }
        }

        return comments;
    }

    public static Result getResult(Context context, LegacyVitalsResultGroup vitalsResult) {
        Result result;

        // A null group gives the default value with no display, concept or type.
        if (vitalsResult == null) {
            result = new Result();
            result.value = context.getString(R.string.value_default);
            return result;
        }

        if (vitalsResult.mostRecentResult != null) {
            // Either part being present takes the blood pressure path, which sets display, concept
            // and type itself and skips the lines below.
            if (vitalsResult.mostRecentResult.systolic != null || vitalsResult.mostRecentResult.diastolic != null) {
                BloodPressureResult bloodPressureResult = getBloodPressureResult(context, vitalsResult);
                return bloodPressureResult;
            }

            // The single-result conversion sets display from resultType; the group's name, concept
            // and type then overwrite display and fill in the rest.
            result = getResult(context, vitalsResult.mostRecentResult);
        } else {
            result = new Result();
            result.value = context.getString(R.string.value_default);
        }

        // These are also set when there is no recent result, so an empty group still carries its
        // name alongside the default value.
        result.display = vitalsResult.resultName;
        result.concept = vitalsResult.resultConcept;
        result.type = vitalsResult.type;

        return result;
    }

    /**
     * Takes the value from the first usable source in order: quantity with its unit, then a
     * formatted date, then string text.
     */
    public static Result getResult(Context context, LegacyVitalsResult vitalsResult) {
        Result result = new Result();

        if (vitalsResult == null) {
            // Set the value to default
            result.value = context.getString(R.string.value_default);
            return result;
        }

        if (vitalsResult.systolic != null || vitalsResult.diastolic != null) {
            BloodPressureResult bloodPressureResult = getBloodPressureResult(context, vitalsResult);
            return bloodPressureResult;
        }

        result.display = vitalsResult.resultType;
        if (vitalsResult.quantityResult != null && !TextUtils.isEmpty(vitalsResult.quantityResult.resultValue)) {
            result.value = vitalsResult.quantityResult.resultValue;
            result.unit = vitalsResult.quantityResult.units;
        } else if (vitalsResult.dateResult != null && vitalsResult.dateResult.isoDate != null) {
            result.value = TimeCalculator.getDateString(context, vitalsResult.dateResult.isoDate);
        } else if (vitalsResult.stringResult != null && !TextUtils.isEmpty(vitalsResult.stringResult.resultString)) {
            result.value = vitalsResult.stringResult.resultString;
        } else {
            // Set the value to default
            result.value = context.getString(R.string.value_default);
            // This early return leaves normalcy, status, comments, dates and the reference range
            // unset, with only display and the default value filled in.
            return result;
        }

        result.normalcy = vitalsResult.normalcy;
        result.result_status = vitalsResult.resultStatusDisplay;
        result.hasComment = vitalsResult.hasComments;
        result.comments = getCommentList(vitalsResult.comments);
        result.result_modified_ind = vitalsResult.modified;
        result.age = vitalsResult.resultAge;
        result.date_time = vitalsResult.resultDateTime;
        // The range is copied only when a normal range exists, and its low and high values stay as
        // text.
        if (vitalsResult.referenceRanges != null && vitalsResult.referenceRanges.normal != null) {
            result.normalReferenceRange = new ReferenceRange();
            result.normalReferenceRange.lowValue = vitalsResult.referenceRanges.normal.lowText;
            result.normalReferenceRange.highValue = vitalsResult.referenceRanges.normal.highText;
        }

        return result;
    }

    /**
     * Uses the same merge as the group version, but display comes from resultType and no concept
     * or type is set; a null part goes through getResult and gets the default value.
     */
    private static BloodPressureResult getBloodPressureResult(Context context, LegacyVitalsResult vitalsResult) {
        BloodPressureResult result = new BloodPressureResult();

        result.display = vitalsResult.resultType;

        result.systolic = getResult(context, vitalsResult.systolic);
        if (vitalsResult.systolic != null) {
            result.date_time = vitalsResult.systolic.resultDateTime;
            result.result_status = vitalsResult.systolic.resultStatusDisplay;
            result.age = vitalsResult.systolic.resultAge;
            result.hasComment = vitalsResult.systolic.hasComments;
            result.result_modified_ind = vitalsResult.systolic.modified;
            result.comments = getCommentList(vitalsResult.systolic.comments);
        }

        result.diastolic = getResult(context, vitalsResult.diastolic);
        if (vitalsResult.diastolic != null) {
            result.date_time = vitalsResult.diastolic.resultDateTime;
            result.result_status = vitalsResult.diastolic.resultStatusDisplay;
            result.age = vitalsResult.diastolic.resultAge;
            // The flags are OR-ed here, while the date, status and age fields just above take the
            // diastolic values.
            result.hasComment |= vitalsResult.diastolic.hasComments;
            result.result_modified_ind |= vitalsResult.diastolic.modified;
            if (vitalsResult.diastolic.comments != null) {
                if (result.comments != null) {
                    result.comments.addAll(getCommentList(vitalsResult.diastolic.comments));
                } else {
                    result.comments = getCommentList(vitalsResult.diastolic.comments);
                }
            }
        }
        return result;
    }
}
