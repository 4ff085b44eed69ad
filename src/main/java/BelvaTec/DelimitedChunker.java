/*
 * Splits an appended byte stream into chunks that end at a delimiter or, when none appears within
 * chunkSize bytes, into chunkSize pieces. scanOffset marks where unread data starts in buffer.
 * Consumed bytes are cleared or removed only when nextChunk needs more data, so a caller
 * alternates append with nextChunk calls until nextChunk returns null.
 */
package BelvaTec;

class DelimitedChunker
{
  public byte[] delimiter;
  public int chunkSize;
  private ByteQueue buffer;
  private int scanOffset;
  
  public DelimitedChunker()
  {
    delimiter = ConnectionComponent.DEFAULT_DELIMITER;
    chunkSize = 2048;
    buffer = new ByteQueue();
    scanOffset = 0;
  }
  
  public boolean hasDelimiter()
  {
    return delimiter.length > 0;
  }
  
  public void append(byte[] data)
  {
    buffer.append(data);
  }
  
  // Returns the next chunk, or null if more data is needed; found[0] tells whether a delimiter ended it
  public byte[] nextChunk(boolean[] found)
  {
    found[0] = false;
    if (buffer.size() - scanOffset == 0)
    {
      if (scanOffset > 0)
      {
        buffer.clear();
        scanOffset = 0;
      }
      return null;
    }
    if (delimiter.length == 0)
    {
      byte[] chunk = buffer.tailFrom(scanOffset);
      buffer.clear();
      scanOffset = 0;
      return chunk;
    }
    // With chunkSize 2048 and 5000 buffered bytes holding no delimiter, two 2048-byte chunks come
    // back. The last 904 bytes are then moved to the front and null is returned.
    int limit = scanOffset + chunkSize;
    if (limit > buffer.size())
    {
      int index = buffer.indexOf(delimiter, scanOffset);
      if (index < 0)
      {
        if (scanOffset > 0)
        {
          buffer.remove(0, scanOffset);
          scanOffset = 0;
        }
        return null;
      }
      found[0] = true;
      byte[] chunk = ByteUtil.subArray(buffer.getBuffer(), scanOffset, index - scanOffset);
      // The delimiter bytes are stepped over and never appear in a chunk.
      scanOffset = (index + delimiter.length);
      return chunk;
    }
    int index = buffer.indexOfInRange(delimiter, scanOffset, limit);
    if (index < 0)
    {
      byte[] chunk = ByteUtil.subArray(buffer.getBuffer(), scanOffset, chunkSize);
      scanOffset += chunkSize;
      return chunk;
    }
    found[0] = true;
    byte[] chunk = ByteUtil.subArray(buffer.getBuffer(), scanOffset, index - scanOffset);
    scanOffset = (index + delimiter.length);
    return chunk;
  }
}
