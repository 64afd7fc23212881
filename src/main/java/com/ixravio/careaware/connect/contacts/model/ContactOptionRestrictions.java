package com.ixravio.careaware.connect.contacts.model;

/**
 * Bit flags describing restrictions on a {@link ContactOption}.
 */
public enum ContactOptionRestrictions {
    /**
     * Indicates there are no restrictions
     */
    NO_RESTRICTIONS(0),
    /**
     * Indicates call is not supported
     */
    NO_CALL_RESTRICTION(1),
    /**
     * Indicates text is not supported
     */
    NO_TEXT_RESTRICTION(2),
    /**
     * Indicates text with embedded context is not supported
     */
    NO_TEXT_WITH_CONTEXT_RESTRICTION(4);

    /**
     * The values are distinct powers of two, so flags can be combined with OR into one int. 0
     * means no flags are set.
     */
    private final int value;

    ContactOptionRestrictions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
