package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.Strings;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Enumeration of the Presence options supported by client
 *
 */
public enum PresenceOptions {
    /**
     * Codes do not follow declaration order (DO_NOT_DISTURB has ordinal 2 but value 5). Store or
     * send getValue(), never ordinal().
     */
    UNKNOWN(0, "UNKNOWN"),
    UNSUPPORTED(4, "UNSUPPORTED"),
    DO_NOT_DISTURB(5, "DO_NOT_DISTURB"),
    OFFLINE(1, "OFFLINE"),
    AVAILABLE(2, "AVAILABLE"),
    BUSY(3, "BUSY");

    private final int value;
    private final String status;

    /**
     * Filled once in the static block. Values must stay unique, or the later constant silently
     * replaces the earlier one in valueMap.
     */
    private static final Map<Integer, PresenceOptions> valueMap = new HashMap<Integer, PresenceOptions>();
    private static final Map<String, PresenceOptions> nameMap = new HashMap<String, PresenceOptions>();

    static {
        for (final PresenceOptions option : values()) {
            valueMap.put(option.value, option);
            // Keys are upper-cased with the same locale as the lookup in getPresenceOption, which
            // makes name matching case-insensitive.
            nameMap.put(option.name().toUpperCase(Locale.ROOT), option);
        }
    }

    PresenceOptions(final int val, final String statusString) {
        value = val;
        status = statusString;
    }

    /**
     * Finds the presence option by parsing the string and matching with one of the enumeration values.
     *
     * @param optionStr The presence option string to parse.
     * @return The PresenceOptions enumeration
     */
    public static PresenceOptions getPresenceOption(String optionStr) {
        // Null, empty and unmatched strings all map to UNKNOWN, so this never returns null.
        if (Strings.isNullOrEmpty(optionStr)) {
            return UNKNOWN;
        }

        PresenceOptions option = nameMap.get(optionStr.toUpperCase(Locale.ROOT));
        if (option != null) {
            return option;
        }

        return UNKNOWN;
    }

    /**
     * Retrieves the priority. The priority value is used by sort options
     *
     * @return The priority value
     */
    private static int getPriorityValue(PresenceOptions option) {
        // Sort order differs from the wire value: UNSUPPORTED ranks lowest and DO_NOT_DISTURB
        // highest. A new constant without a case gets -1 and sorts before all others.
        switch (option) {
            case UNSUPPORTED:
                return 0;
            case UNKNOWN:
                return 1;
            case OFFLINE:
                return 2;
            case AVAILABLE:
                return 3;
            case BUSY:
                return 4;
            case DO_NOT_DISTURB:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Overloads Enum.valueOf(String) by parameter type. Unknown codes give UNKNOWN instead of
     * throwing.
     */
    public static PresenceOptions valueOf(int option) {
        PresenceOptions o = valueMap.get(option);
        if (o != null) {
            return o;
        }
        return UNKNOWN;
    }

    /**
     * Comparator which compares two presence options
     */
    public static class PresenceOptionsComparator implements Comparator<PresenceOptions> {
        @Override
        public int compare(PresenceOptions option1, PresenceOptions option2) {
            // A null option throws NullPointerException from the switch. Ordering is ascending by
            // priority, so AVAILABLE (3) sorts before BUSY (4).
            int pValue1 = getPriorityValue(option1);
            int pValue2 = getPriorityValue(option2);
            if (pValue1 > pValue2) {
                return 1;
            } else if (pValue1 < pValue2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
