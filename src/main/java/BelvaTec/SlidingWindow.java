package BelvaTec;

public class SlidingWindow
{
  private int windowSize = 0;
  private int windowMask = 0;
  private byte[] window = null;
  private int filled = 0;
  private int writePos = 0;
  
  // The size is expected to be a power of two so positions wrap with the mask.
  public SlidingWindow(int paramInt)
  {
    this.windowSize = paramInt;
    this.windowMask = (paramInt - 1);
    this.window = new byte[paramInt];
  }
  
  public void putByte(int paramInt)
  {
    this.filled += 1;
    this.window[(this.writePos++)] = ((byte)paramInt);
    this.writePos &= this.windowMask;
  }
  
  private void copyLoop(int paramInt1, int paramInt2, int paramInt3)
  {
    for (int i = 0; i < paramInt2; i++)
    {
      this.window[(this.writePos++)] = this.window[(paramInt1++)];
      this.writePos &= this.windowMask;
      paramInt1 &= this.windowMask;
    }
  }
  
  // Copies paramInt1 bytes starting paramInt2 bytes behind the write position.
  public void copyMatch(int paramInt1, int paramInt2)
  {
    this.filled += paramInt1;
    int i = this.writePos - paramInt2 & this.windowMask;
    int j = this.windowSize - paramInt1;
    if ((i > j) || (this.writePos >= j))
    {
      copyLoop(i, paramInt1, paramInt2);
    }
    else if (paramInt1 > paramInt2)
    {
      // Overlapping source and target: copy byte by byte.
      for (int k = 0; k < paramInt1; k++) {
        this.window[(this.writePos++)] = this.window[(i + k)];
      }
    }
    else
    {
      System.arraycopy(this.window, i, this.window, this.writePos, paramInt1);
      this.writePos += paramInt1;
    }
  }
  
  public int readFrom(BitReader paramBitReader, int paramInt)
    throws ProtocolException
  {
    if (this.windowSize - this.filled < paramInt) {
      paramInt = this.windowSize - this.filled;
    }
    if (paramBitReader.available() < paramInt) {
      paramInt = paramBitReader.available();
    }
    int i = this.windowSize - this.writePos;
    int j;
    if (paramInt > i)
    {
      j = paramBitReader.readBytes(this.window, this.writePos, i);
      if (j == i) {
        j += paramBitReader.readBytes(this.window, 0, paramInt - i);
      }
    }
    else
    {
      j = paramBitReader.readBytes(this.window, this.writePos, paramInt);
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
  
  public int drainTo(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws ProtocolException
  {
    int i = this.writePos;
    if (paramInt2 > this.filled) {
      paramInt2 = this.filled;
    } else {
      i = this.writePos - this.filled + paramInt2 & this.windowMask;
    }
    int j = paramInt2;
    int k = paramInt2 - i;
    // The data wraps around the end of the window: copy the tail part first.
    if (k > 0)
    {
      System.arraycopy(this.window, this.windowSize - k, paramArrayOfByte, paramInt1, k);
      paramInt1 += k;
      paramInt2 = i;
    }
    System.arraycopy(this.window, i - paramInt2, paramArrayOfByte, paramInt1, paramInt2);
    this.filled -= j;
    if (this.filled < 0) {
      throw new ProtocolException(199, "window not filled");
    }
    return j;
  }
}
