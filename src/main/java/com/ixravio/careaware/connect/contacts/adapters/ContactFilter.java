package com.ixravio.careaware.connect.contacts.adapters;

/**
 * Enum used for filtering contacts
 */
public enum ContactFilter {
    /**
     * Default value, will not filter the list.
     */
    NONE,
    /**
     * Will filter the list to show contacts with a callable phone contact option.
     */
     FILTER_CALLABLE,
    /**
     * Will filter the list to show contacts with care positions.
     */
    CARE_POSITIONS,
    /**
     * Will filter the list to also show care position profile contacts who are claimed
     */
    CLAIMED_CARE_POSITION_CONTACTS,
    /**
     * Will filter the list to show contacts with a messagable phone contact option.
     */
     FILTER_MESSAGABLE
}
