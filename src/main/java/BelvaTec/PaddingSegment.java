package BelvaTec;

/**
 * A run of zero bytes; read measures it from the buffer and write emits that many zeros.
 */
class PaddingSegment
  extends Segment
{
  public int length;
  
  public PaddingSegment()
  {
    this.length = 1;
    this.type = 0;
  }
  
  public PaddingSegment(int length)
  {
    this.length = length;
    this.type = 0;
  }
  
  @Override
  public boolean isTerminal()
  {
    return false;
  }
  
  // Consumes consecutive zero bytes and records how many were read
  @Override
  public void readFrom(Buffer buffer)
  {
    int start = buffer.getPosition();
    int end = start;
    // Stops at the first non-zero byte or at the buffer limit; with no zeros at all the length
    // becomes 0.
    while ((end < buffer.getLimit()) && (buffer.getByte(end) == 0)) {
      end++;
    }
    buffer.setPosition(end);
    length = (end - start);
  }
  
  @Override
  public void writeTo(Buffer buffer)
  {
    byte[] padding = new byte[length];
    for (int i = 0; i < padding.length; i++) {
      padding[i] = 0;
    }
    buffer.writeBytes(padding);
  }
  
  @Override
  public String toString()
  {
    return "PADDING: (" + length + ")";
  }
}
