/*
 * Reads or skips one column value from a binary record stream, choosing the layout by the column's
 * numeric type code. decode and skip route the same codes to matching helpers, so a value consumes
 * the same bytes either way and the next column starts at the right offset. Every plain code is
 * even, and its indicator form is the next odd code. That form first reads one byte, and a value
 * above 127 means null with nothing more read. Byte counts come from precision, a short or int
 * length prefix, or, for locator-backed columns, a source byte and a long size.
 */
package BelvaTec;

import java.io.IOException;

public class BinaryValueReader extends RecordParser
{
  /**
   * Supplies chunks to advance; it stays null until setReader is called, and while it is null
   * advance returns false.
   */
  private ChunkSource reader;
  
  /**
   * All arguments go unchanged to RecordParser; the chunk source is attached separately through
   * setReader.
   */
  public BinaryValueReader(InputSource input, MessageSink sink, int count, byte kind, int limit)
  {
    super(input, sink, count, kind, limit);
  }
  
  public void setReader(ChunkSource reader)
  {
    this.reader = reader;
  }
  
  @Override
  public boolean advance()
    throws IOException
  {
    // With no reader, or one already at its end, iteration ends without startChunk being called.
    if ((reader == null) || (reader.isAtEnd())) {
      return false;
    }
    // startChunk runs before hasMore is asked, so a new chunk is started even when hasMore then
    // returns false.
    startChunk();
    return reader.hasMore();
  }
  
  /**
   * Reads one value of the given column from the current stream position and hands the bytes to
   * readValue, or sets null when an indicator byte says so. A type code with no case throws
   * IOException naming the code. Each code must reach a helper that consumes the same bytes as its
   * case in skip, or every later column is read from the wrong offset.
   */
  public void decode(ColumnReader column)
    throws IOException
  {
    switch (column.getSqlType())
    {
    // Fixed-width values with no indicator byte: exactly precision bytes are read.
    case 32: 
    case 34: 
    case 192: 
    case 190: 
    case 48: 
    case 60: 
    case 6: 
    case 2: 
    case 8: 
    case 4: 
    case 38: 
    case 20: 
    case 22: 
    case 10: 
    case 184: 
    case 186: 
    case 36: 
    case 12: 
      decodeDirect(column);
      break;
    // Indicator forms of the fixed-width codes above: one indicator byte, then precision bytes
    // unless the value is null.
    case 21: 
    case 33: 
    case 193: 
    case 191: 
    case 49: 
    case 61: 
    case 7: 
    case 3: 
    case 9: 
    case 5: 
    case 39: 
    case 23: 
    case 11: 
    case 185: 
    case 187: 
    case 35: 
    case 37: 
    case 13: 
      decodeIndirect(column);
      break;
    // Values with a short length prefix; the next group is the same with a leading indicator byte.
    case 50: 
    case 194: 
    case 62: 
    case 40: 
      decodeLengthPrefixed(column);
      break;
    case 51: 
    case 195: 
    case 63: 
    case 41: 
      decodeLengthPrefixedIndirect(column);
      break;
    // These go to the Alt helpers, which read the same bytes as the plain length-prefixed ones.
    case 52: 
    case 64: 
    case 42: 
      decodeLengthPrefixedAlt(column);
      break;
    case 53: 
    case 65: 
    case 43: 
      decodeLengthPrefixedAltIndirect(column);
      break;
    // From here each code has its own helper, still paired as an even plain code and the odd
    // indicator code after it.
    case 54: 
      decodeDoubled(column);
      break;
    case 55: 
      decodeDoubledIndirect(column);
      break;
    case 56: 
      decodeLengthPrefixedDoubled(column);
      break;
    case 57: 
      decodeLengthPrefixedDoubledIndirect(column);
      break;
    case 58: 
      decodeLengthPrefixedDoubledAlt(column);
      break;
    case 59: 
      decodeLengthPrefixedDoubledAltIndirect(column);
      break;
    case 14: 
      decodeHalfLength(column);
      break;
    case 15: 
      decodeHalfLengthIndirect(column);
      break;
    case 16: 
      decodeByteLength(column);
      break;
    case 17: 
      decodeByteLengthIndirect(column);
      break;
    case 198: 
    case 200: 
    case 202: 
    case 206: 
      decodeVariable(column);
      break;
    case 199: 
    case 201: 
    case 203: 
    case 207: 
      decodeVariableIndirect(column);
      break;
    case 204: 
      decodeVariableDoubled(column);
      break;
    case 205: 
      decodeVariableDoubledIndirect(column);
      break;
    default: 
      throw new IOException("type not support: " + column.getSqlType());
    }
  }
  
  /**
   * Fixed width: precision is the byte count as it stands.
   */
  private void decodeDirect(ColumnReader column)
    throws IOException
  {
    readValue(column, column.getPrecision());
  }
  
  // An indicator byte above 127 marks a null value
  private void decodeIndirect(ColumnReader column)
    throws IOException
  {
    // The indicator byte is consumed in both branches, so a null value occupies exactly one byte
    // of the stream.
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      readValue(column, column.getPrecision());
    }
  }
  
  /**
   * Two bytes per unit of precision, so precision 10 reads 20 bytes.
   */
  private void decodeDoubled(ColumnReader column)
    throws IOException
  {
    readValue(column, column.getPrecision() * 2);
  }
  
  private void decodeDoubledIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      readValue(column, column.getPrecision() * 2);
    }
  }
  
  /**
   * Reads the short length prefix, records it on the column with setPosition, and then reads that
   * many bytes; a prefix of 0 asks readValue for no bytes.
   */
  private void decodeLengthPrefixed(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    column.setPosition(length);
    readValue(column, length);
  }
  
  private void decodeLengthPrefixedIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeLengthPrefixed(column);
    }
  }
  
  /**
   * The prefix counts two-byte units: setPosition receives the unit count while readValue receives
   * double, so a prefix of 5 reads 10 bytes.
   */
  private void decodeLengthPrefixedDoubled(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    column.setPosition(length);
    readValue(column, length * 2);
  }
  
  private void decodeLengthPrefixedDoubledIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeLengthPrefixedDoubled(column);
    }
  }
  
  /**
   * Same reads as decodeLengthPrefixed, reached from its own type codes.
   */
  private void decodeLengthPrefixedAlt(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    column.setPosition(length);
    readValue(column, length);
  }
  
  private void decodeLengthPrefixedAltIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeLengthPrefixedAlt(column);
    }
  }
  
  /**
   * Same reads as decodeLengthPrefixedDoubled, reached from its own type codes.
   */
  private void decodeLengthPrefixedDoubledAlt(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    column.setPosition(length);
    readValue(column, length * 2);
  }
  
  private void decodeLengthPrefixedDoubledAltIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeLengthPrefixedDoubledAlt(column);
    }
  }
  
  private void decodeHalfLength(ColumnReader column)
    throws IOException
  {
    int length = column.getPrecision();
    // Only bits 8 to 15 of precision count, halved by integer division plus one: 0x0A02 gives 10 /
    // 2 + 1 = 6 bytes, and 0x0B00 gives 11 / 2 + 1 = 6 as well.
    length = (length >> 8 & 0xFF) / 2 + 1;
    readValue(column, length);
  }
  
  private void decodeHalfLengthIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeHalfLength(column);
    }
  }
  
  private void decodeByteLength(ColumnReader column)
    throws IOException
  {
    int length = column.getPrecision();
    // The byte count is bits 8 to 15 of precision alone, so 0x0A02 reads 10 bytes and any
    // precision below 256 reads none.
    length = length >> 8 & 0xFF;
    readValue(column, length);
  }
  
  private void decodeByteLengthIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeByteLength(column);
    }
  }
  
  private void decodeVariable(ColumnReader column)
    throws IOException
  {
    if (column.isLocatorBacked())
    {
      int sourceType = readUnsignedByte();
      long size = readLong();
      // setSource receives the source type and size before any data is read. Then type 1 reads
      // size bytes, type 3 reads exactly 8, and any other type reads nothing further.
      column.setSource(sourceType, size);
      if (sourceType == 1) {
        readValue(column, size);
      } else if (sourceType == 3) {
        readValue(column, 8L);
      }
    }
    else
    {
      // When the column is not locator-backed, an int length prefix is recorded with setPosition
      // and then read in full.
      int length = readIntLength();
      column.setPosition(length);
      readValue(column, length);
    }
  }
  
  private void decodeVariableIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeVariable(column);
    }
  }
  
  private void decodeVariableDoubled(ColumnReader column)
    throws IOException
  {
    if (column.isLocatorBacked())
    {
      int sourceType = readUnsignedByte();
      long size = readLong();
      column.setSource(sourceType, size);
      if (sourceType == 1) {
        // Type 1 doubles the size in long arithmetic; type 3 still reads 8 bytes, not 16.
        readValue(column, size * 2L);
      } else if (sourceType == 3) {
        readValue(column, 8L);
      }
    }
    else
    {
      int length = readIntLength();
      column.setPosition(length);
      // setPosition keeps the unit count while twice that many bytes are read.
      readValue(column, length * 2);
    }
  }
  
  private void decodeVariableDoubledIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() > 127) {
      column.setValue(null);
    } else {
      decodeVariableDoubled(column);
    }
  }
  
  /**
   * Uses the same code groups as decode, so skipping a value consumes exactly the bytes decoding
   * it would; unknown codes throw here too.
   */
  public void skip(ColumnReader column)
    throws IOException
  {
    switch (column.getSqlType())
    {
    case 32: 
    case 34: 
    case 192: 
    case 190: 
    case 48: 
    case 60: 
    case 6: 
    case 2: 
    case 8: 
    case 4: 
    case 38: 
    case 20: 
    case 22: 
    case 10: 
    case 184: 
    case 186: 
    case 36: 
    case 12: 
      skipDirect(column);
      break;
    case 21: 
    case 33: 
    case 193: 
    case 191: 
    case 49: 
    case 61: 
    case 7: 
    case 3: 
    case 9: 
    case 5: 
    case 39: 
    case 23: 
    case 11: 
    case 185: 
    case 187: 
    case 35: 
    case 37: 
    case 13: 
      skipIndirect(column);
      break;
    case 50: 
    case 194: 
    case 62: 
    case 40: 
      skipLengthPrefixed(column);
      break;
    case 51: 
    case 195: 
    case 63: 
    case 41: 
      skipLengthPrefixedIndirect(column);
      break;
    case 52: 
    case 64: 
    case 42: 
      skipLengthPrefixedAlt(column);
      break;
    case 53: 
    case 65: 
    case 43: 
      skipLengthPrefixedAltIndirect(column);
      break;
    case 54: 
      skipDoubled(column);
      break;
    case 55: 
      skipDoubledIndirect(column);
      break;
    case 56: 
      skipLengthPrefixedDoubled(column);
      break;
    case 57: 
      skipLengthPrefixedDoubledIndirect(column);
      break;
    case 58: 
      skipLengthPrefixedDoubledAlt(column);
      break;
    case 59: 
      skipLengthPrefixedDoubledAltIndirect(column);
      break;
    case 14: 
      skipHalfLength(column);
      break;
    case 15: 
      skipHalfLengthIndirect(column);
      break;
    case 16: 
      skipByteLength(column);
      break;
    case 17: 
      skipByteLengthIndirect(column);
      break;
    case 198: 
    case 200: 
    case 202: 
    case 206: 
      skipVariable(column);
      break;
    case 199: 
    case 201: 
    case 203: 
    case 207: 
      skipVariableIndirect(column);
      break;
    case 204: 
      skipVariableDoubled(column);
      break;
    case 205: 
      skipVariableDoubledIndirect(column);
      break;
    default: 
      throw new IOException("type not support: " + column.getSqlType());
    }
  }
  
  private void skipDirect(ColumnReader column)
    throws IOException
  {
    skipBytes(column.getPrecision());
  }
  
  private void skipIndirect(ColumnReader column)
    throws IOException
  {
    // This is the inverse of the decode test: only an indicator of 127 or less is followed by
    // data, so a null costs just this byte.
    if (readUnsignedByte() <= 127) {
      skipBytes(column.getPrecision());
    }
  }
  
  private void skipDoubled(ColumnReader column)
    throws IOException
  {
    int length = column.getPrecision();
    skipBytes(length * 2);
  }
  
  private void skipDoubledIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = column.getPrecision();
      skipBytes(length * 2);
    }
  }
  
  private void skipLengthPrefixed(ColumnReader column)
    throws IOException
  {
    // Unlike decodeLengthPrefixed, the length is not passed to setPosition.
    int length = readShortLength();
    skipBytes(length);
  }
  
  private void skipLengthPrefixedIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = readShortLength();
      skipBytes(length);
    }
  }
  
  private void skipLengthPrefixedDoubled(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    skipBytes(length * 2);
  }
  
  private void skipLengthPrefixedDoubledIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = readShortLength();
      skipBytes(length * 2);
    }
  }
  
  private void skipLengthPrefixedAlt(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    skipBytes(length);
  }
  
  private void skipLengthPrefixedAltIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = readShortLength();
      skipBytes(length);
    }
  }
  
  private void skipLengthPrefixedDoubledAlt(ColumnReader column)
    throws IOException
  {
    int length = readShortLength();
    skipBytes(length * 2);
  }
  
  private void skipLengthPrefixedDoubledAltIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = readShortLength();
      skipBytes(length * 2);
    }
  }
  
  private void skipHalfLength(ColumnReader column)
    throws IOException
  {
    // Same formula as decodeHalfLength, so both paths agree on the width.
    int length = column.getPrecision();
    length = (length >> 8 & 0xFF) / 2 + 1;
    skipBytes(length);
  }
  
  private void skipHalfLengthIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = column.getPrecision();
      length = (length >> 8 & 0xFF) / 2 + 1;
      skipBytes(length);
    }
  }
  
  private void skipByteLength(ColumnReader column)
    throws IOException
  {
    int length = column.getPrecision();
    length = length >> 8 & 0xFF;
    skipBytes(length);
  }
  
  private void skipByteLengthIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127)
    {
      int length = column.getPrecision();
      length = length >> 8 & 0xFF;
      skipBytes(length);
    }
  }
  
  private void skipVariable(ColumnReader column)
    throws IOException
  {
    if (column.isLocatorBacked())
    {
      int sourceType = readUnsignedByte();
      long size = readLong();
      // setSource is still called when skipping, so the column receives the source type and size
      // of a value it does not read.
      column.setSource(sourceType, size);
      if (sourceType == 1) {
        // The long size is cast to int for skipBytes.
        skipBytes((int)size);
      } else if (sourceType == 3) {
        skipBytes(8);
      }
    }
    else
    {
      // The int length prefix is skipped over without being recorded on the column.
      int length = readIntLength();
      skipBytes(length);
    }
  }
  
  private void skipVariableIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127) {
      skipVariable(column);
    }
  }
  
  private void skipVariableDoubled(ColumnReader column)
    throws IOException
  {
    if (column.isLocatorBacked())
    {
      int sourceType = readUnsignedByte();
      long size = readLong();
      column.setSource(sourceType, size);
      if (sourceType == 1) {
        // The cast applies before the multiplication, so the doubled count is computed in int
        // arithmetic.
        skipBytes((int)size * 2);
      } else if (sourceType == 3) {
        skipBytes(8);
      }
    }
    else
    {
      int length = readIntLength();
      skipBytes(length * 2);
    }
  }
  
  private void skipVariableDoubledIndirect(ColumnReader column)
    throws IOException
  {
    if (readUnsignedByte() <= 127) {
      skipVariableDoubled(column);
    }
  }
}
