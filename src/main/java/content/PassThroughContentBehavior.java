package content;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;

/**
 * A no-op {@link OnReceiveContentViewBehavior} that returns the content unchanged.
 */
public final class PassThroughContentBehavior implements OnReceiveContentViewBehavior {

  /** Shared instance. */
  public static final PassThroughContentBehavior INSTANCE = new PassThroughContentBehavior();

  /**
   * Returns the content unchanged, without processing or handling it.
   *
   * @param payload
   *     the incoming content info
   * @return the same content info, unchanged
   */
  @Override
  public ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
    // Returning the whole payload marks none of it as consumed, so the view's default handling
    // still receives all of the content.
    return payload;
  }
}
