package strings;

/**
 * Helper for concatenating two strings into a {@code StringBuffer}.
 */
public final class StringBufferConcat {

  /**
   * Concatenates a key string with a pooled ID string.
   *
   * @param key
   *     the key string
   * @param pooledID
   *     the pooled ID string
   * @return a StringBuffer containing {@code key + pooledID}
   */
  public static StringBuffer concat(String key, String pooledID) {
    // Nulls are appended as "null"; for example ("k", "7") gives "k7".
    return new StringBuffer().append(key).append(pooledID);
  }
}
