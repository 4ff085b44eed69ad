/*
 * Reads length-prefixed binary structures from the inherited record stream, where an entry begins
 * with a two-byte length that counts its own four-byte header, followed by a two-byte codepoint.
 * readRecords and readDescriptor walk a run of such entries, adding each entry's length to a byte
 * counter until the outer length is used up. readDescriptor dispatches on each codepoint, and
 * readDescriptorEntry repeats the walk one level down to fill a single name, type and value slot.
 * Entries whose codepoints are not handled are logged and skipped through skipEntry, which keeps
 * the stream aligned on the next header.
 */
package BelvaTec;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class DescriptorReader
  extends RecordReader
{
  private static final Charset asciiCharset = Charset.forName("ASCII");
  private static final Charset utf8Charset = Charset.forName("UTF-8");
  
  private byte[] buffer2 = new byte[1024];
  
  public DescriptorReader(InputSource source, MessageSink sink)
  {
    super(source, sink);
  }
  
  protected final byte readByte2()
    throws IOException
  {
    // Narrowing the unsigned read keeps the low eight bits, so 0xFF comes back as -1.
    return (byte)readUnsignedByte();
  }
  
  protected final short readShort2()
    throws IOException
  {
    // The same narrowing applies to 16 bits: 0xFFFF becomes -1, which lets readDescriptor reject
    // counts above 32767.
    return (short)readUnsignedShort();
  }
  
  protected final int readInt2()
    throws IOException
  {
    return readInt();
  }
  
  protected final long readLong2()
    throws IOException
  {
    return readLong();
  }
  
  protected final byte[] readBytes2(int length)
    throws IOException
  {
    return readBytes(length);
  }
  
  // Reads in chunks of the buffer size and maps each byte through the character table.
  protected final String readString(int length)
    throws IOException
  {
    StringBuilder text = new StringBuilder();
    // A length of zero or below returns an empty string without reading. buffer2 is reused for
    // every chunk, so a 2500-byte read takes chunks of 1024, 1024 and 452.
    while (length > 0)
    {
      int i = length <= buffer2.length ? length : buffer2.length;
      readFully(buffer2, i);
      for (int j = 0; j < i; j++) {
        text.append(characterTable[(buffer2[j] & 0xFF)]);
      }
      length -= i;
    }
    return text.toString();
  }
  
  protected final String readAsciiString(int length)
    throws IOException
  {
    return decodeString(length, asciiCharset);
  }
  
  protected final String readUtf8String(int length)
    throws IOException
  {
    return decodeString(length, utf8Charset);
  }
  
  // Each value is built from two 16-bit halves, high half first.
  protected final int[] readIntArray(int length)
    throws IOException
  {
    // The length includes the four-byte header the caller already consumed, so a length of 12
    // yields (12 - 4) / 4 = 2 values. Bytes left over from an uneven length are not read.
    int[] values = new int[(length - 4) / 4];
    for (int i = 0; i < values.length; i++)
    {
      values[i] = readUnsignedShort() << 16 | readUnsignedShort();
    }
    return values;
  }
  
  // Like readIntArray, but each value is preceded by two bytes that are skipped.
  protected final int[] readShortIntArray(int length)
    throws IOException
  {
    // Each entry takes six bytes, so a length of 16 yields (16 - 4) / 6 = 2 values.
    int[] values = new int[(length - 4) / 6];
    for (int i = 0; i < values.length; i++)
    {
      skipBytes(2);
      values[i] = readUnsignedShort() << 16 | readUnsignedShort();
    }
    return values;
  }
  
  protected final ContentRecord[] readRecords(int length)
    throws IOException
  {
    ArrayList records = new ArrayList();
    // The counter starts at 4 to cover the outer header and grows by each record's own length
    // field.
    for (int i = 4; i < length;)
    {
      ContentRecord record = readRecord();
      records.add(record);
      i += record.length;
    }
    return (ContentRecord[])records.toArray(new ContentRecord[0]);
  }
  
  protected final ContentRecord readRecord()
    throws IOException
  {
    // A record without explicit name lengths is exactly 68 bytes: 4 bytes of header, three 18-byte
    // names, an 8-byte token and a 2-byte section number. That is why the length is compared with
    // 68.
    int i = readUnsignedShort();
    skipBytes(2);
    ContentRecord record = new ContentRecord();
    record.length = i;
    record.codepoint = 8467;
    // Longer records carry explicit lengths for the three names; otherwise they are fixed at 18.
    if (i > 68)
    {
      record.databaseName = StringUtil.trim(readString(readUnsignedShort()));
      record.collectionId = StringUtil.trim(readString(readUnsignedShort()));
      record.packageId = StringUtil.trim(readString(readUnsignedShort()));
    }
    else
    {
      record.databaseName = StringUtil.trim(readString(18));
      record.collectionId = StringUtil.trim(readString(18));
      record.packageId = StringUtil.trim(readString(18));
    }
    record.consistencyToken = readAsciiString(8);
    record.sectionNumber = readUnsignedShort();
    return record;
  }
  
  protected final DescriptorBlock readDescriptor(int length)
    throws IOException
  {
    DescriptorBlock block = new DescriptorBlock();
    block.begin = length;
    block.end = 6414;
    int i = 0;
    // j counts the bytes consumed from the outer length, starting after its four-byte header. k is
    // each sub-entry's length and m is its codepoint.
    for (int j = 4; j < length;)
    {
      int k = readUnsignedShort();
      int m = readUnsignedShort();
      switch (m)
      {
      case 6415: 
        block.count = readShort2();
        if (block.count < 0) {
          throw new IOException("Invalid descriptor count: " + block.count);
        }
        block.types = new String[block.count];
        block.names = new String[block.count];
        block.values = new String[block.count];
        break;
      case 6416: 
        // Entries that arrive before the count entry, or after all count slots are filled, are
        // skipped rather than stored. i only advances when an entry is stored.
        if ((block.names == null) || (block.types == null) || (block.values == null) || (i >= block.names.length) || (i >= block.types.length) || (i >= block.values.length)) {
          skipEntry(m, k);
        } else {
          readDescriptorEntry(block, i++, k);
        }
        break;
      default: 
        skipEntry(m, k);
      }
      j += k;
    }
    return block;
  }
  
  private void readDescriptorEntry(DescriptorBlock block, int index, int length)
    throws IOException
  {
    for (int i = 4; i < length;)
    {
      // j includes the four header bytes just read, so the payload is j - 4 bytes. A later entry
      // with the same codepoint overwrites the earlier value in the same slot.
      int j = readUnsignedShort();
      int k = readUnsignedShort();
      switch (k)
      {
      case 6412: 
        block.names[index] = readString(j - 4);
        break;
      case 6417: 
        block.values[index] = readString(j - 4);
        break;
      case 6413: 
        block.types[index] = readString(j - 4);
        break;
      default: 
        skipEntry(k, j);
      }
      i += j;
    }
  }
  
  protected void skipEntry(int codePoint, int length)
    throws IOException
  {
    messageSink.onDebug(StringUtil.format("Skip entry, the codepoint is {0}, the length is {1}.", new String[] { codePoint + "", length + "" }));
    // The caller has already consumed the four header bytes, so only the rest of the entry is
    // skipped.
    skipBytes(length - 4);
  }
}
