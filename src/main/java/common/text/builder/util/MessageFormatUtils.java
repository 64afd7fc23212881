package common.text.builder.util;

/**
 * Starts log messages that carry a number.
 */
public final class MessageFormatUtils {

    private MessageFormatUtils() {
    }

    /**
     * @return a builder holding the prefix, the number and the suffix, for the caller to append to
     */
    public static StringBuilder beginMessageWithNumber(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }
}
