/*
 * Keeps a fixed circular byte buffer that is filled by single bytes, back-reference copies and
 * bulk reads from a BitReader, and drained in the order bytes were written. writePos marks where
 * the next byte goes, and filled counts bytes written but not yet drained. Drained bytes stay in
 * the buffer, so copyMatch can still reach them by distance.
 */
package BelvaTec;

public class SlidingWindow
{
  private int windowSize = 0;
  private int windowMask = 0;
  private byte[] window = null;
  private int filled = 0;
  private int writePos = 0;
  
  // The size is expected to be a power of two so positions wrap with the mask.
  public SlidingWindow(int size)
  {
    this.windowSize = size;
    // With size 8 the mask is 7, so position 8 wraps to 0.
    this.windowMask = (size - 1);
    this.window = new byte[size];
  }
  
  public void putByte(int value)
  {
    this.filled += 1;
    this.window[(this.writePos++)] = ((byte)value);
    this.writePos &= this.windowMask;
  }
  
  private void copyLoop(int from, int length, int distance)
  {
    for (int i = 0; i < length; i++)
    {
      this.window[(this.writePos++)] = this.window[(from++)];
      this.writePos &= this.windowMask;
      from &= this.windowMask;
    }
  }
  
  // Copies length bytes starting distance bytes behind the write position.
  public void copyMatch(int length, int distance)
  {
    this.filled += length;
    int i = this.writePos - distance & this.windowMask;
    int j = this.windowSize - length;
    // A source start past size - length, or a write position there, means a range may cross the
    // window's end, so the masked loop is used. For example, size 8, writePos 6, distance 2,
    // length 3 gives source 4 and limit 5, and since 6 >= 5 the loop is taken.
    if ((i > j) || (this.writePos >= j))
    {
      copyLoop(i, length, distance);
    }
    else if (length > distance)
    {
      // Overlapping source and target: copy byte by byte.
      for (int k = 0; k < length; k++) {
        // With distance 1 and length 4, the last byte is repeated four times, because each copied
        // byte becomes the source of the next.
        this.window[(this.writePos++)] = this.window[(i + k)];
      }
    }
    else
    {
      System.arraycopy(this.window, i, this.window, this.writePos, length);
      this.writePos += length;
    }
  }
  
  public int readFrom(BitReader reader, int length)
    throws ProtocolException
  {
    if (this.windowSize - this.filled < length) {
      length = this.windowSize - this.filled;
    }
    if (reader.available() < length) {
      length = reader.available();
    }
    // The read is split at the end of the window, and the second part from index 0 is read only if
    // the first part was read in full.
    int i = this.windowSize - this.writePos;
    int j;
    if (length > i)
    {
      j = reader.readBytes(this.window, this.writePos, i);
      if (j == i) {
        j += reader.readBytes(this.window, 0, length - i);
      }
    }
    else
    {
      j = reader.readBytes(this.window, this.writePos, length);
    }
    this.writePos = (this.writePos + j & this.windowMask);
    this.filled += j;
    return j;
  }
  
  public int remaining()
  {
    return this.windowSize - this.filled;
  }
  
  public int getFilled()
  {
    return this.filled;
  }
  
  public int drainTo(byte[] output, int offset, int length)
    throws ProtocolException
  {
    int i = this.writePos;
    if (length > this.filled) {
      length = this.filled;
    } else {
      // Here i is the end of the oldest length bytes, so output follows write order. For example,
      // size 8, writePos 2, filled 5, length 5 gives i = 2 and k = 3, which copies indexes 5 to 7
      // and then 0 to 1.
      i = this.writePos - this.filled + length & this.windowMask;
    }
    int j = length;
    int k = length - i;
    // The data wraps around the end of the window: copy the tail part first.
    if (k > 0)
    {
      System.arraycopy(this.window, this.windowSize - k, output, offset, k);
      offset += k;
      length = i;
    }
    System.arraycopy(this.window, i - length, output, offset, length);
    this.filled -= j;
    if (this.filled < 0) {
      throw new ProtocolException(199, "window not filled");
    }
    return j;
  }
}
