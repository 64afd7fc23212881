package com.elrono.aidc;

import android.os.RemoteException;

import org.apache.sanselan.util.Debug;

public final class RemoteExceptionHelper {
  
  /* appendMessage
   * Appends the message of the RemoteException to the given
   * StringBuilder and returns the full message string.
   */
  public static String appendMessage(
    RemoteException exception,
    StringBuilder message)
  {
    // This changes the builder the caller passed in. If the message is null, the text "null" is
    // appended.
    message.append(exception.getMessage());
    return message.toString();
  }

  /* appendMessage
   * Returns the given message followed by the message of the exception.
   */
  public static String appendMessage(
    RemoteException exception,
    String message)
  {
    return appendMessage(exception, new StringBuilder(message));
  }
	/**
	 * Appends value in hex, then suffix, to buffer (which it changes) and logs the result under
	 * label. A negative value appears in two's complement: -1 gives "ffffffff", and 255 with
	 * suffix "h" gives "ffh".
	 */
	public static void appendHexAndLog(int value, StringBuffer buffer, String suffix, String label)
	{
	  buffer.append(Integer.toHexString(value));
	  buffer.append(suffix);
	  Debug.debug(label, buffer.toString());
	}
}
