/*
 * Models a person's assignment to a care position and offers a way to derive a per-care-pool copy
 * of it. The copy constructor is the only public way to build one here. It copies the source's
 * dates and read-only flag and deep-copies its CarePosition, including that position's parent. It
 * then overwrites the copied position's display with the care pool id and builds a new assignment
 * id from that pool id. The outer class and the nested CarePosition each base equals and hashCode
 * on a single id field and ignore every other field.
 */
package com.ixravio.careaware.connect.contacts.model;

import java.util.Objects;

import com.google.common.base.MoreObjects;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Represents an assignment to a CarePosition. Encapsulates details such as
 * start and end dates and the care position itself.
 */
public class PersonnelAssignment {

    /**
     * The unique identifier for this assignment
     */
    private String assignmentId;

    /**
     * The date the assignment started taking effect
     */
    private Calendar startDate;

    /**
     * The date the assignment ended
     */
    private Calendar endDate;

    /**
     * Whether this assignment is read-only
     */
    private boolean readOnly;

    /**
     * The care position that this assignment is assigned to
     */
    private CarePosition carePosition;

    private PersonnelAssignment() {
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PersonnelAssignment) {
            PersonnelAssignment that = (PersonnelAssignment) other;
            // Identity is the assignment id alone. Two assignments with equal ids but different
            // dates or positions are equal, and two with null ids are also equal under
            // Objects.equals.
            return Objects.equals(this.assignmentId, that.assignmentId);
        } else {
            return false;
        }
    }

    /**
     * Builds a copy of the passed PersonnelAssignment, using the passed carePoolId as the display of its care position
     * @param carePoolId
     * @param another
     */
    public PersonnelAssignment(String carePoolId, PersonnelAssignment another) {
        // Fails with NullPointerException before any field is set when no source assignment is
        // given.
        Objects.requireNonNull(another);

        // The Calendar objects are shared with the source, not cloned, so changing a date obtained
        // through one assignment's getter changes the other's as well.
        this.startDate = another.getStartDate();
        this.endDate = another.getEndDate();
        this.readOnly = another.isReadOnly();
        // The position is copied before its display is overwritten on the next line, so the source
        // assignment's own position keeps its original display.
        this.carePosition = new CarePosition(another.getCarePosition());
        this.carePosition.display = carePoolId;

        //The id combines the care pool with the owner group display, or with the parent name when there are no owner details
        if(another.getCarePosition().getParent().getLocationOwnerDetails() != null)
            assignmentId = new StringBuilder().append(carePoolId).append(another.getCarePosition().getParent().getLocationOwnerDetails().getOwnerGroupDisplay()).toString();
        else
            assignmentId = new StringBuilder().append(carePoolId).append(another.getCarePosition().getParent().getName()).toString();
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public CarePosition getCarePosition() {
        return carePosition;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public int hashCode() {
        // The hash of a one-element array is 31 + assignmentId.hashCode(), or 31 when the id is
        // null. This agrees with equals, which also looks only at assignmentId.
        return Arrays.hashCode(new Object[]{assignmentId});
    }

    public boolean isCurrent() {
        // A null end date means the assignment is open-ended and so current. Otherwise the end
        // must be strictly after the present instant, so an end equal to now counts as ended.
        return endDate == null || endDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

        toStringHelper.add("assignmentId", assignmentId);
        toStringHelper.add("startDate", startDate);
        toStringHelper.add("endDate", endDate);
        toStringHelper.add("readOnly", readOnly);
        toStringHelper.add("carePosition", carePosition);

        return toStringHelper.toString();
    }

    /**
     * Care position held by an assignment. Its identity is carePositionId only, so display, team
     * and parent changes never affect equality.
     */
    public static class CarePosition {
        private String carePositionId;

        private String display;

        private String teamName;

        private boolean multiAssign;

        private CarePositionParent parent;

        /**
         * Final and owned by this instance. Callers only ever receive a read-only view of it.
         */
        private final Set<ContactOption> contactOptions = new HashSet<>();

        private CarePosition() {
        }

        public CarePosition(CarePosition another) {
            this.carePositionId = another.carePositionId;
            this.display = another.display;
            this.teamName = another.teamName;
            this.multiAssign = another.multiAssign;
            // The parent is duplicated through its own copy constructor rather than shared with
            // the source position.
            this.parent = new CarePositionParent(another.parent);

            // Fills this instance's own set, so later changes to either set stay separate, but the
            // ContactOption elements themselves are the same objects.
            this.contactOptions.addAll(another.getContactOptions());
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof CarePosition) {
                CarePosition that = (CarePosition) other;
                return Objects.equals(this.carePositionId, that.carePositionId);
            } else {
                return false;
            }
        }

        public String getCarePositionId() {
            return carePositionId;
        }

        public Set<ContactOption> getContactOptions() {
            // Returns an unmodifiable view backed by the internal set. Later additions show
            // through it, but callers cannot add or remove through it.
            return Collections.unmodifiableSet(contactOptions);
        }

        public String getDisplay() {
            return display;
        }

        public CarePositionParent getParent() {
            return parent;
        }

        public String getTeamName() {
            return teamName;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{carePositionId});
        }

        public boolean isMultiAssign() {
            return multiAssign;
        }

        @Override
        public String toString() {
            // Contact options are left out of this string; only the id, display, team,
            // multi-assign flag and parent are printed.
            MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

            toStringHelper.add("carePositionId", carePositionId);
            toStringHelper.add("display", display);
            toStringHelper.add("teamName", teamName);
            toStringHelper.add("multiAssign", multiAssign);
            toStringHelper.add("parent", parent);

            return toStringHelper.toString();
        }
    }
}
