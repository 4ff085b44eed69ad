package BelvaTec;

/**
 * Implement this interface to have an output bytes method and trace (logging)
 * methods that write to some output.
 */
public interface MessageSink {

  /**
   * Writes a series of bytes to this MessageSink.
   *
   * @param buf       The buffer with the bytes to write.
   * @param offset    The offset into the buffer to start writing.
   * @param numBytes  The number of bytes to write.
   */
  public void writeBytes(byte[] buf, int offset, int numBytes);

  /**
   * Logs an error message.
   *
   * @param message The message to log.
   */
  public void onError(String message);

  /**
   * Logs a warning message.
   *
   * @param message The message to log.
   */
  public void onWarning(String message);

  /**
   * Logs a debugging message.
   *
   * @param message The message to log.
   */
  public void onDebug(String message);

  /**
   * This is for tracing as much as possible.
   *
   * @param message The message to trace.
   */
  public void onTrace(String message);
}
