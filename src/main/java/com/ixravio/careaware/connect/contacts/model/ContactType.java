/*
 * Lists the kinds of contact, each with a numeric id and a display name, and resolves ids or
 * strings back to a constant. A static block fills three lookup maps once, after all constants
 * exist, since an enum constructor cannot touch non-constant static fields. Each lookup returns
 * UNKNOWN instead of null when nothing matches.
 */
package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Represents the Type of Contacts.
 */
public enum ContactType{
    UNKNOWN(0,"Unknown"),
    PERSONNEL(1,"Personnel"),
    CARE_POSITION_PROFILE(2,"CarePositionProfile"),
    COMMUNICATION_RESOURCE(3,"CommunicationResource"),
    LOCATION(4,"Location"),
    PERSONAL_CONTACT(5,"PersonalContact"),
    ALL(6,"All"),;

    private final int contactTypeID;
    private final String display;
    
    private static final Map<Integer, ContactType> contactTypeValueMap = new HashMap<>();
    private static final Map<String, ContactType> contactTypeNameMap = new HashMap<>();
    private static final Map<String, ContactType> contactTypeDisplayMap = new HashMap<>();
    
    static {
        ContactType[] contactTypes = values();
        for(ContactType type : contactTypes) {
            contactTypeValueMap.put(type.contactTypeID, type);
            // Both the keys and the lookup strings are upper-cased with the root locale, so
            // lookups ignore case.
            contactTypeNameMap.put(type.name().toUpperCase(Locale.ROOT), type);
            contactTypeDisplayMap.put(type.display.toUpperCase(Locale.ROOT), type);
        }
    }

    private ContactType(int contactTypeID, String display) {
        this.contactTypeID = contactTypeID;
        this.display = display;
    }

    public int getContactTypeId() {
        return contactTypeID;
    }

    public String getDisplay() {
        return display;
    }

    public static ContactType getContactType(int contactType) {
        // Ids outside 0 to 6, such as 7 or -1, are absent from the map and resolve to UNKNOWN.
        ContactType retVal = contactTypeValueMap.get(contactType);
        if (retVal == null) {
            retVal = UNKNOWN;
        }

        return retVal;
    }

    public static ContactType getContactType(String contactType) {
        if (Strings.isNullOrEmpty(contactType)) {
            return UNKNOWN;
        }

        // The constant name is tried first, so "care_position_profile" matches here, while
        // "carepositionprofile" misses and is found in the display map as CAREPOSITIONPROFILE.
        ContactType retVal = contactTypeNameMap.get(contactType.toUpperCase(Locale.ROOT));
        if (retVal != null) {
            return retVal;
        }

        retVal = contactTypeDisplayMap.get(contactType.toUpperCase(Locale.ROOT));
        if (retVal != null) {
            return retVal;
        }

        return UNKNOWN;
    }
}
