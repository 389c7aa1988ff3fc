/*
 * Stream helpers for closing without errors, and a buffered copy that counts bytes and can close
 * both streams afterwards.
 */
package app.util3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

  public static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException ignored) {
        // noop
      }
    }
  }

  public static long copy(InputStream in, OutputStream out, boolean closeStreams)
      throws IOException {
    // The running total is a long, so copies beyond 2 GiB do not overflow the count.
    long read = 0L;
    byte[] buffer = new byte[1024];
    try {
      int bytesRead;
      while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
        read += (long) bytesRead;
        out.write(buffer, 0, bytesRead);
      }
      return read;
    } finally {
      // This runs on success and on exception alike, and close errors are swallowed, so they never
      // mask the copy's own exception.
      if (closeStreams) {
        IoUtils.closeQuietly(in);
        IoUtils.closeQuietly(out);
      }
    }
  }

  private IoUtils() {}
}
