/*
 * Holds a corporate resource entity and converts it into a Contact. Identity comes from the
 * inherited entityId. asContact copies that id, the inherited display, sorting display and contact
 * options, and this class's own fields into a contact marked as a communication resource from the
 * corporate issuer.
 */
package com.ixravio.careaware.connect.contacts.model;

import java.util.Objects;

import com.google.common.base.MoreObjects;

import java.util.Arrays;

/**
 * Represents a resource entity that can be turned into a communication resource contact.
 *
 */
public class Resource extends Entity {
    /**
     * The type of entities resource object represents
     */
    private final EntityType type = EntityType.UNKNOWN;
    /**
     * The corresponding contact ID
     */
    private String contactId;
    /**
     * The description of the resource object
     */
    private String description;
    /**
     * Whether this resource is a favorite or not
     */
    private boolean isFavorite;
    /**
     * The sort index of this resource
     */
    private int sortIndex;

    private Resource() {
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Resource) {
            // Compares the inherited entityId only, so contactId, description, favorite flag and
            // sort index do not affect equality.
            Entity that = (Resource) other;
            return Objects.equals(this.entityId, that.entityId);
        } else {
            return false;
        }
    }

    public Contact asContact() {
        // A contact built with default values is filled in field by field. The issuer and contact
        // type are fixed here rather than taken from this resource.
        Contact contact = new Contact.Builder().build();
        contact.entityId = entityId;
        contact.contactId = contactId;
        contact.display = display;
        contact.sortingDisplay = sortingDisplay;
        contact.description = description;
        contact.issuer = "CORPORATE";
        contact.type = ContactType.COMMUNICATION_RESOURCE;
        contact.isFavorite = isFavorite;
        // The contact receives the same options collection reference that this resource holds.
        contact.contactOptions = contactOptions;
        contact.sortIndex = sortIndex;
        return contact;
    }

    public String getContactId() {
        return contactId;
    }

    public String getDescription() {
        return description;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * type is final and initialised to UNKNOWN, so this returns UNKNOWN for every resource.
     */
    public EntityType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { entityId });
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public String toString() {
        // The result is the Entity string immediately followed by this class's helper string, with
        // no separator between them. Only type and description are added at this level.
        StringBuilder stringBuilder = new StringBuilder(super.toString());
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

        toStringHelper.add("type", type);
        toStringHelper.add("description", description);

        stringBuilder.append(toStringHelper.toString());

        return stringBuilder.toString();
    }
}
