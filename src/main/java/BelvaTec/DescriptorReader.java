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
  
  public DescriptorReader(InputSource paramInputSource, MessageSink paramMessageSink)
  {
    super(paramInputSource, paramMessageSink);
  }
  
  protected final byte readByte2()
    throws IOException
  {
    return (byte)readUnsignedByte();
  }
  
  protected final short readShort2()
    throws IOException
  {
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
  
  protected final byte[] readBytes2(int paramInt)
    throws IOException
  {
    return readBytes(paramInt);
  }
  
  // Reads in chunks of the buffer size and maps each byte through the character table.
  protected final String readString(int paramInt)
    throws IOException
  {
    StringBuilder localStringBuilder = new StringBuilder();
    while (paramInt > 0)
    {
      int i = paramInt <= buffer2.length ? paramInt : buffer2.length;
      readFully(buffer2, i);
      for (int j = 0; j < i; j++) {
        localStringBuilder.append(characterTable[(buffer2[j] & 0xFF)]);
      }
      paramInt -= i;
    }
    return localStringBuilder.toString();
  }
  
  protected final String readAsciiString(int paramInt)
    throws IOException
  {
    return decodeString(paramInt, asciiCharset);
  }
  
  protected final String readUtf8String(int paramInt)
    throws IOException
  {
    return decodeString(paramInt, utf8Charset);
  }
  
  // Each value is built from two 16-bit halves, high half first.
  protected final int[] readIntArray(int paramInt)
    throws IOException
  {
    int[] arrayOfInt = new int[(paramInt - 4) / 4];
    for (int i = 0; i < arrayOfInt.length; i++)
    {
      arrayOfInt[i] = readUnsignedShort();
      int shifted = (arrayOfInt[i] << 16);
      arrayOfInt[i] = shifted;arrayOfInt[i] = (shifted | readUnsignedShort());
    }
    return arrayOfInt;
  }
  
  // Like readIntArray, but each value is preceded by two bytes that are skipped.
  protected final int[] readShortIntArray(int paramInt)
    throws IOException
  {
    int[] arrayOfInt = new int[(paramInt - 4) / 6];
    for (int i = 0; i < arrayOfInt.length; i++)
    {
      skipBytes(2);
      arrayOfInt[i] = readUnsignedShort();
      int shifted = (arrayOfInt[i] << 16);
      arrayOfInt[i] = shifted;arrayOfInt[i] = (shifted | readUnsignedShort());
    }
    return arrayOfInt;
  }
  
  protected final ContentRecord[] readRecords(int paramInt)
    throws IOException
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 4; i < paramInt;)
    {
      ContentRecord localContentRecord = readRecord();
      localArrayList.add(localContentRecord);
      i += localContentRecord.length;
    }
    return (ContentRecord[])localArrayList.toArray(new ContentRecord[0]);
  }
  
  protected final ContentRecord readRecord()
    throws IOException
  {
    int i = readUnsignedShort();
    skipBytes(2);
    ContentRecord localContentRecord = new ContentRecord();
    localContentRecord.length = i;
    localContentRecord.codepoint = 8467;
    // Longer records carry explicit lengths for the three names; otherwise they are fixed at 18.
    if (i > 68)
    {
      localContentRecord.databaseName = StringUtil.trim(readString(readUnsignedShort()));
      localContentRecord.collectionId = StringUtil.trim(readString(readUnsignedShort()));
      localContentRecord.packageId = StringUtil.trim(readString(readUnsignedShort()));
    }
    else
    {
      localContentRecord.databaseName = StringUtil.trim(readString(18));
      localContentRecord.collectionId = StringUtil.trim(readString(18));
      localContentRecord.packageId = StringUtil.trim(readString(18));
    }
    localContentRecord.consistencyToken = readAsciiString(8);
    localContentRecord.sectionNumber = readUnsignedShort();
    return localContentRecord;
  }
  
  protected final DescriptorBlock readDescriptor(int paramInt)
    throws IOException
  {
    DescriptorBlock localDescriptorBlock = new DescriptorBlock();
    localDescriptorBlock.begin = paramInt;
    localDescriptorBlock.end = 6414;
    int i = 0;
    for (int j = 4; j < paramInt;)
    {
      int k = readUnsignedShort();
      int m = readUnsignedShort();
      switch (m)
      {
      case 6415: 
        localDescriptorBlock.count = readShort2();
        if (localDescriptorBlock.count < 0) {
          throw new IOException("Invalid descriptor count: " + localDescriptorBlock.count);
        }
        localDescriptorBlock.types = new String[localDescriptorBlock.count];
        localDescriptorBlock.names = new String[localDescriptorBlock.count];
        localDescriptorBlock.values = new String[localDescriptorBlock.count];
        break;
      case 6416: 
        if ((localDescriptorBlock.names == null) || (localDescriptorBlock.types == null) || (localDescriptorBlock.values == null) || (i >= localDescriptorBlock.names.length) || (i >= localDescriptorBlock.types.length) || (i >= localDescriptorBlock.values.length)) {
          skipEntry(m, k);
        } else {
          readDescriptorEntry(localDescriptorBlock, i++, k);
        }
        break;
      default: 
        skipEntry(m, k);
      }
      j += k;
    }
    return localDescriptorBlock;
  }
  
  private void readDescriptorEntry(DescriptorBlock paramDescriptorBlock, int paramInt1, int paramInt2)
    throws IOException
  {
    for (int i = 4; i < paramInt2;)
    {
      int j = readUnsignedShort();
      int k = readUnsignedShort();
      switch (k)
      {
      case 6412: 
        paramDescriptorBlock.names[paramInt1] = readString(j - 4);
        break;
      case 6417: 
        paramDescriptorBlock.values[paramInt1] = readString(j - 4);
        break;
      case 6413: 
        paramDescriptorBlock.types[paramInt1] = readString(j - 4);
        break;
      default: 
        skipEntry(k, j);
      }
      i += j;
    }
  }
  
  protected void skipEntry(int paramInt1, int paramInt2)
    throws IOException
  {
    messageSink.onDebug(StringUtil.format("Skip entry, the codepoint is {0}, the length is {1}.", new String[] { paramInt1 + "", paramInt2 + "" }));
    skipBytes(paramInt2 - 4);
  }
}
