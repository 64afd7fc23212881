package com.elrono.aidc;

import org.json.JSONException;

public final class JsonExceptionHelper {
   public static String appendMessage(
    JSONException exception,
    StringBuilder message)
  {
    // This changes the caller's builder. A null message appends the text "null".
    message.append(exception.getMessage());
    return message.toString();
  }

  /* appendMessage
   * Returns the given message followed by the message of the exception.
   */
  public static String appendMessage(
    JSONException exception,
    String message)
  {
    return appendMessage(exception, new StringBuilder(message));
  }
}
