package shared.util.text.format;

/**
 * Starts a message with a {@code StringBuilder}.
 */
public final class MessageFormatUtils {

    private MessageFormatUtils() {
    }

    /**
     * @return a new {@code StringBuilder} holding {@code text}
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }
}
