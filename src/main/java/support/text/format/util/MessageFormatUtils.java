package support.text.format.util;

/**
 * Joins a value and a text into one message.
 */
public final class MessageFormatUtils {
    private MessageFormatUtils() {
    }

    public static String format(Object value, String text) {
        return String.valueOf(value) + text;
    }
}
