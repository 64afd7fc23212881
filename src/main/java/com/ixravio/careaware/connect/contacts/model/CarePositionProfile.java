package com.ixravio.careaware.connect.contacts.model;

import android.text.TextUtils;

import java.util.Objects;

import com.google.common.base.MoreObjects;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * The constructor is private, so other classes do not create profiles with new.
 */
public class CarePositionProfile extends Contact {

    private CarePositionProfile() {
        super();
    }

    /**
     * One assignment slot of this care position. Its personnel may be null, and endDate null means
     * open-ended.
     */
    public static class Assignment {
        private String assignmentId;

        private Calendar startDate;

        private Calendar endDate;

        private boolean readOnly;

        private Contact personnel;

        private Assignment() {
            //To prevent direct instantiation of Assignments.
        }

        public String getAssignmentId() {
            return assignmentId;
        }

        public Calendar getStartDate() {
            return startDate;
        }

        public Calendar getEndDate() {
            return endDate;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public Contact getAssignedPersonnel() {
            return this.personnel;
        }

        /**
         * Identity is assignmentId alone, so two assignments with the same id but different dates
         * or personnel are equal. The profile's HashSet keeps only one of them.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof Assignment) {
                Assignment th = (Assignment)other;
                return Objects.equals(assignmentId, th.assignmentId);
            } else {
                return false;
            }
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Hashes only assignmentId so that it stays consistent with equals.
            return Arrays.hashCode(new Object[] {assignmentId});
        }

        @Override
        public String toString() {
            MoreObjects.ToStringHelper tsh = MoreObjects.toStringHelper(this);
            tsh.add("assignmentId", assignmentId);
            tsh.add("startDate", startDate);
            tsh.add("endDate", endDate);
            tsh.add("readOnly", readOnly);
            tsh.add("personnel", personnel);
            return tsh.toString();
        }
    }

    private boolean dynamic;

    private boolean persistent;

    private boolean multiAssign;

    private String teamName;

    private final Set<Assignment> assignedPersonnel = new HashSet<>();

    /**
     * While API is about Assignments and more than 1 person may be assigned to a care position, if a team is "assigned"
     * to a care position, it may use this team-wide contact to communicate with others assigned to the care position.
     *
     * This getter retrieves all current, assigned personnel that have contactability on this team.
     *
     * @return Team contacts from the group.
     */
    public List<Contact> getCarePositionProfileAsContacts() {
        // Builds one contact per current assignment that has personnel. "Current" means endDate is
        // null or later than now. startDate is not checked, so future assignments count too.
        List<Contact> contacts = new ArrayList<>();
        for (Assignment assignment : this.assignedPersonnel) {
            if (null != assignment.personnel && (null == assignment.endDate || assignment.endDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())) {
                Set<ContactOption> contactOptions = assignment.personnel.getContactOptions();
                // The builder starts from this profile's fields, and the assignee-specific values
                // are layered on top.
                Contact.Builder builder = new Contact.Builder(this);

                // Add the underlying chat contact option to this CPP contact,
                // so that chat can be initiated without requiring the contact
                // to be opened
                for (ContactOption contactOption : contactOptions) {
                    ContactOptionProtocol protocol = contactOption.getProtocol();
                    if (protocol == ContactOptionProtocol.CHAT) {
                        builder.addContactOptions(contactOption);
                        break;
                    }
                }

                // The bundle is looked up once per assignee. If it or the key is missing, a
                // MissingResourceException is thrown.
                ResourceBundle routes = ResourceBundle.getBundle("resources");
                String displayText;

                // A team name made only of whitespace counts as absent, and the plain display is
                // used.
                if (null != teamName && !TextUtils.isEmpty(teamName.trim())) {
                    // In the pattern, {0} receives teamName and {1} receives the profile display.
                    displayText = MessageFormat.format(routes.getString("cpp_display_string"), teamName, this.display);
                } else {
                    displayText = this.display;
                }

                // contactId() moves the builder's previous id into originalContactId. For example,
                // profile "P1" with assignee "U7" gives contactId U7 and originalContactId P1.
                Contact c = builder.description(assignment.personnel.getDisplayName()).contactId(assignment.personnel.contactId).display(displayText).build();

                // Set after build(), because the builder's type was copied from this profile.
                c.type = ContactType.CARE_POSITION_PROFILE;
                c.assignedEntityId = assignment.personnel.entityId;
                c.setPresence(assignment.personnel.getPresence());

                contacts.add(c);
            }
        }

        // Handle any single-assign CPP's that have no current assignees
        if (contacts.isEmpty() && !this.multiAssign) {
            this.type = ContactType.CARE_POSITION_PROFILE;
            this.display = this.sortingDisplay;
            contacts.add(this);
        }

        return contacts;
    }

    /**
     * @return All current assignees for this care position.
     */
    public List<Contact> getCurrentAssignedContacts() {
        List<Contact> persons = new ArrayList<>();

        for (Assignment assignment : this.assignedPersonnel) {
            if (null != assignment.personnel && (null == assignment.endDate || assignment.endDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())) {
                persons.add(assignment.personnel);
            }
        }

        // Callers get a read-only snapshot; the listed contacts themselves are the live personnel
        // objects.
        return Collections.unmodifiableList(persons);
    }

    /**
     * Gets a list of current assignments. If an assignment has no end date, or if the end date occurs after now, it is current.
     *
     * @return The assignments current as of now.
     */
    public Set<Assignment> getCurrentAssignments() {
        // Unlike getCurrentAssignedContacts, this also keeps assignments whose personnel is null.
        HashSet<Assignment> id = new HashSet<>();

        for (Assignment assignment : this.assignedPersonnel) {
            if (null == assignment.endDate || assignment.endDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                id.add(assignment);
            }
        }

        return Collections.unmodifiableSet(id);
    }

    /**
     * Read-only view backed by the live set, so later changes to assignments show through it.
     */
    public Set<Assignment> getAssignements() {
        return Collections.unmodifiableSet(this.assignedPersonnel);
    }

    public String getTeamName() {
        return this.teamName;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isMultiAssign() {
        return multiAssign;
    }

    @Override
    public CarePositionParent getParent() {
        return parent;
    }

    /**
     * Equality here is by entityId only, not the contactId that Contact uses. An object that is
     * not a CarePositionProfile is never equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof CarePositionProfile) {
            CarePositionProfile th = (CarePositionProfile)other;
            return Objects.equals(this.entityId, th.entityId);
        } else {
            return false;
        }
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.entityId});
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper tsh = MoreObjects.toStringHelper(this);
        tsh.add("display", display);
        tsh.add("teamName", teamName);
        tsh.add("dynamic", dynamic);
        tsh.add("permanent", persistent);
        tsh.add("contactOptions", contactOptions);
        tsh.add("parent", parent);
        tsh.add("assignedPersonnel", assignedPersonnel);
        return tsh.toString();
    }
}
