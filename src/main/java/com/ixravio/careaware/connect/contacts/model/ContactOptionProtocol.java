package com.ixravio.careaware.connect.contacts.model;

/**
 * The types of protocols represented by {@link ContactOption}s.
 */
public enum ContactOptionProtocol {
    /**
     * Indicates the contact supports voice calls
     */
    VOICE,
    /**
     * Indicates the contact can be engage via messages
     */
    CHAT;
}
