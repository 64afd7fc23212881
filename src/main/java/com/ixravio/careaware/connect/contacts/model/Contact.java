package com.ixravio.careaware.connect.contacts.model;

import android.text.TextUtils;

import java.util.Objects;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.Arrays;

import org.apache.commons.lang3.Validate;

public class Contact extends Person {
    /**
     * Issuer value for personal contacts.
     */
    public static final String DEFAULT_ISSUER = "PERSONAL";

    /**
     * Issuer value for corporate contacts.
     */
    public static final String CORPORATE_ISSUER = "CORPORATE";

    /**
     * The field defaults to CORPORATE, but Builder defaults to PERSONAL. A Contact made with the
     * no-arg constructor is corporate, while one built without calling issuer() is custom.
     */
    public String issuer = CORPORATE_ISSUER;

    /**
     * a unique value for this contact
     */
    public String contactId;

    /**
     * The orignal (non hashed) contact id
     */
    public String originalContactId;

    /**
     * The full name of the contact
     */
    public String fullName;

    /**
     * Custom descriptive text about the contact.
     */
    public String description;

    /**
     * whether we have favorited this contact
     */
    public boolean isFavorite;

    /**
     * Defaults to PERSONNEL here, whereas Builder defaults to PERSONAL_CONTACT.
     */
    public ContactType type = ContactType.PERSONNEL;

    public CarePositionParent parent;

    public String assignedEntityId;

    public int sortIndex;

    public Contact() {
    }

    /**
     * Identity is contactId only; the other fields are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Contact) {
            Contact th = (Contact) other;
            return Objects.equals(contactId, th.contactId);
        } else {
            return false;
        }
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {contactId});
    }

    /**
     * get a unique identifier for the contact. Note, this may be null for custom
     * contacts.
     *
     * @return a unique identifier for the contact.
     */
    public String getContactId() {
        return contactId;
    }

    /**
     * get a contact option that matches the supplied parameters
     *
     * @return the requested contact option
     */
    public ContactOption getContactOption(ContactOptionProtocol protocol, String type) {
        // A null protocol throws NullPointerException. The type match ignores case, and the first
        // match wins; null is returned when nothing matches.
        Preconditions.checkNotNull(protocol, "Protocol cannot be null.");
        Validate.notBlank(type, "Type cannot be blank.");
        for (ContactOption option : this.contactOptions) {
            if (protocol == option.getProtocol() && type.equalsIgnoreCase(option.getType())) {
                return option;
            }
        }

        return null;
    }

    /**
     * Gets a contact option the supplied parameters
     *
     * @return the contact option for this issuer, protocol and type if it
     * exists, otherwise it will return null.
     */
    public ContactOption getContactOption(String issuer, ContactOptionProtocol protocol, String type) {
        // Issuer and type both match ignoring case, and protocol must be the same enum constant.
        Validate.notBlank(issuer, "Issuer cannot be blank.");
        Preconditions.checkNotNull(protocol, "Protocol cannot be null.");
        Validate.notBlank(type, "Type cannot be blank.");
        for (ContactOption option : this.contactOptions) {
            if (issuer.equalsIgnoreCase(option.getIssuer()) && protocol == option.getProtocol()
                    && type.equalsIgnoreCase(option.getType())) {
                return option;
            }
        }

        return null;
    }

    /**
     * get this contact's description
     *
     * @return This contact's description if it has one, if there is none, then it
     * will return null.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The display name is preferred. When it is null, the full name is returned, which may itself
     * be null.
     */
    public String getDisplayName() {
        if (this.display != null) {
            return this.display;
        } else {
            return this.fullName;
        }
    }

    /**
     * Get the contact full name
     *
     * @return The full name of the contact
     */
    @Deprecated
    public String getFullName() {
        return fullName;
    }


    /**
     * Gets the issuer of this contact, "PERSONAL" for personal contacts.
     *
     * @return Issuer of the contact.
     */
    @Deprecated
    public String getIssuer() {
        return issuer;
    }

    public String getAssignedEntityId() {
        return assignedEntityId;
    }

    /**
     * @return true when no one is assigned to this contact (a care position with no current
     * assignee)
     */
    public boolean isUnClaimed() {
        return TextUtils.isEmpty(assignedEntityId);
    }

    /**
     * Gets the original (non hashed) contact id for this contact
     *
     * @return The original contact id for care position profiles, otherwise null
     */
    public String getOriginalContactId() {
        // This getter writes state: on first call, a missing originalContactId is filled from
        // contactId for every type. A later Builder(this) will copy that filled value.
        if (originalContactId == null) {
            originalContactId = contactId;
        }

        if (type == ContactType.CARE_POSITION_PROFILE) {
            return originalContactId;
        } else {
            return null;
        }
    }

    public CarePositionParent getParent() {
        return parent;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public ContactType getType() {
        return type;
    }

    /**
     * Determine if this contact can be called
     *
     * @return Whether this contact can be called
     */
    public boolean isCallable() {
        // Needs a VOICE option with a non-blank number. Restriction flags are not consulted.
        for (ContactOption option : this.contactOptions) {
            if (option.getProtocol() == ContactOptionProtocol.VOICE && null != option.getNumber()
                    && !TextUtils.isEmpty(option.getNumber().trim())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Test to determine if this contact is a custom contact
     *
     * @return Whether this is a custom contact
     */
    public boolean isCustomContact() {
        // The issuer comparison is case-sensitive, unlike the case-insensitive issuer match in
        // getContactOption.
        if (type == ContactType.PERSONAL_CONTACT || (issuer != null && issuer.equals(DEFAULT_ISSUER))) {
            return true;
        }

        return false;
    }

    /**
     * Gets whether this is a favorite contact
     *
     * @return true if this is a favorite contact false is not.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Determine if this contact can be chatted with
     *
     * @return Whether this contact can be chatted with
     */
    public boolean isMessagable() {
        for (ContactOption option : this.contactOptions) {
            if (option.getProtocol() == ContactOptionProtocol.CHAT && null != option.getNumber()
                    && !TextUtils.isEmpty(option.getNumber().trim())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Person's text comes first, directly followed by this class's fields with no separator.
        // parent and assignedEntityId are not included.
        StringBuilder sb = new StringBuilder(super.toString());

        MoreObjects.ToStringHelper tsh = MoreObjects.toStringHelper(this);
        tsh.add("contactId", contactId);
        tsh.add("originalContactId", originalContactId);
        tsh.add("fullName", fullName);
        tsh.add("description", description);
        tsh.add("issuer", issuer);
        tsh.add("isFavorite", isFavorite);
        tsh.add("sortIndex", sortIndex);
        tsh.add("type", type);
        sb.append(tsh.toString());

        return sb.toString();
    }

    /**
     * Builder for creating instances of Contact
     */
    public static class Builder extends PersonBuilder<Builder> {
        private String contactId;

        private String originalContactId;

        private String fullName;

        private String description;

        private String issuer = DEFAULT_ISSUER;

        private boolean isFavorite;

        private ContactType type = ContactType.PERSONAL_CONTACT;

        private CarePositionParent parent;

        private String assignedEntityId;

        private int sortIndex;

        public Builder() {
            super();
        }

        public Builder(Contact rhs) {
            super(rhs);
            originalContactId = rhs.originalContactId;
            contactId = rhs.contactId;
            fullName = rhs.fullName;
            description = rhs.description;
            issuer = rhs.issuer;
            isFavorite = rhs.isFavorite;
            type = rhs.type;
            // The parent is shared, not copied. assignedEntityId and sortIndex have no setter in
            // this builder, so they come only from rhs.
            parent = rhs.parent;
            assignedEntityId = rhs.assignedEntityId;
            sortIndex = rhs.sortIndex;
        }

        @Override
        public Contact build() {
            return new Contact(this);
        }

        public Builder contactId(String contactId) {
            // The old id shifts into originalContactId. Calling contactId twice loses the first
            // one: starting from "A", contactId("B") then contactId("C") leaves original B and
            // current C.
            this.originalContactId = this.contactId;
            this.contactId = contactId;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder favorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
            return this;
        }

        public Builder fullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public Builder issuer(String issuer) {
            this.issuer = issuer;
            return this;
        }

        public Builder parent(CarePositionParent parent) {
            this.parent = parent;
            return this;
        }

        public Builder type(ContactType type) {
            this.type = type;
            return this;
        }
    }

    public Contact(Builder builder) {
        super(builder);
        this.contactId = builder.contactId;
        this.originalContactId = builder.originalContactId;
        this.fullName = builder.fullName;
        this.description = builder.description;
        this.issuer = builder.issuer;
        this.isFavorite = builder.isFavorite;
        this.type = builder.type;
        this.parent = builder.parent;
        this.assignedEntityId = builder.assignedEntityId;
        this.sortIndex = builder.sortIndex;
    }
}
