package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper for building messages that include a {@link RecyclerView}'s exception label.
 */
public final class RecyclerViewLabelBuilder {

  /**
   * Appends the exception label of the recycler view to the {@link StringBuilder}.
   *
   * @param recyclerView
   *     the recycler view whose exception label is appended
   * @param stringBuilder
   *     the builder to which the label is appended
   * @return the builder's contents
   */
  public static String appendExceptionLabel(
          RecyclerView recyclerView, StringBuilder stringBuilder) {
    // The caller's builder is changed in place. The returned string also holds whatever the
    // builder contained before.
    stringBuilder.append(recyclerView.exceptionLabel());
    return stringBuilder.toString();
  }
}
