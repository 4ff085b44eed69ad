/*
 * Writes named entries or raw bytes, closes, and returns bytes; writes and close may throw
 * CipherException.
 */
package BelvaTec;

public interface ResourceStore {

   void writeEntry(String name, byte[] data) throws CipherException;

   void writeBytes(byte[] data, boolean flush) throws CipherException;

   void close() throws CipherException;

   byte[] readBytes();
}
