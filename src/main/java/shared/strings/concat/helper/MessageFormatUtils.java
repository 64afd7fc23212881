package shared.strings.concat.helper;

/**
 * Builds a message from an object and a text.
 */
public final class MessageFormatUtils {

    private MessageFormatUtils() {
    }

    /**
     * @return {@code String.valueOf(value) + text}
     */
    public static String format(Object value, String text) {
        return String.valueOf(value) + text;
    }
}
