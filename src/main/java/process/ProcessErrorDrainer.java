package process;

import android.util.Log;

import com.ixravio.ion.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and discards the error stream of a process.
 */
public final class ProcessErrorDrainer implements Runnable {

  public final Process process;

  public ProcessErrorDrainer(Process process) {
    this.process = process;
  }

  @Override
  public final void run() {
    Process p = process;
    // Read stderr until it ends, discarding the data.
    try {
      InputStream is = p.getErrorStream();
      byte[] buf = new byte[8*1024];
      // read blocks until data arrives and returns -1 only at end of stream, so this loop holds
      // its thread until the process closes stderr.
      for (int bytesRead = is.read(buf); bytesRead >= 0; bytesRead = is.read(buf)) {}
    } catch (IOException ioe) {
      // An IOException ends the draining early; it is logged, not rethrown.
      Logger.log(Log.ERROR, "LogCatCollector", "Error reading error stream: ", ioe);
    }
  }
}
