package text;

/**
 * Helpers for building strings with a {@code StringBuilder}.
 */
public final class StringConcat {

  /**
   * Concatenates a prefix string with a suffix string.
   *
   * @param prefix
   *     the prefix string
   * @param suffix
   *     the suffix string
   * @return a {@code StringBuilder} containing {@code prefix + suffix}
   */
  public static StringBuilder concat(String prefix, String suffix) {
    // StringBuilder.append writes "null" for a null argument, so concat(null, "x") yields "nullx"
    // instead of throwing.
    return new StringBuilder().append(prefix).append(suffix);
  }

  /**
   * Appends a prefix string, separator character, and suffix string to an existing builder.
   *
   * @param builder
   *     the StringBuilder to append to
   * @param prefix
   *     the prefix string
   * @param separator
   *     the separator character
   * @param suffix
   *     the suffix string
   */
  public static void appendAll(
      StringBuilder builder, String prefix, char separator, String suffix) {
    // Appends prefix, separator, then suffix; for example ("a", ':', "b") adds "a:b". A null
    // builder throws NullPointerException.
    builder.append(prefix).append(separator).append(suffix);
  }
}
