package buffers;

/**
 * Helper for creating a {@code StringBuffer}.
 */
public final class StringBufferFactory {

  /**
   * Creates a new StringBuffer containing the given key string.
   *
   * @param key
   *     the key string to append
   * @return a new StringBuffer with the key appended
   */
  public static StringBuffer create(String key) {
    // A null key is appended as the text "null" instead of throwing.
    return new StringBuffer().append(key);
  }
}
