package BelvaTec;

import java.io.IOException;

/**
 * Protocol message writer. Extends the base writer with helpers that write
 * groups of fields.
 */
public class WriteBuffer
extends ProtocolWriter
{
    protected int length;
    protected byte flag;
    protected int sequence;


    /**
     * Constructs the object.
     *
     * @param context First source.
     * @param target Second source.
     * @param ba Message sink.
     * @param length Length value.
     * @param flag Flag data.
     * @param sequence Sequence number written into the header.
     */
    public WriteBuffer(
        InputSource context, 
        InputSource target, 
        MessageSink ba, 
        int length, 
        byte flag, 
        int sequence)
    {
        super(context, target, ba);
        this.length = length;
        this.flag = flag;
        this.sequence = sequence;
    }


    /**
     * Checks whether the sequence number is zero.
     *
     * @return Whether the sequence number is zero.
     */
    public final boolean isFirst()
    {
        return sequence == 0;
    }


    /**
     * Writes the default option fields to the stream.
     *
     * @throws IOException If an I/O error occurs.
     */
    public final void writeOptions()
    throws IOException
    {
        writeStringField(4446, ProtocolDefaults.externalName);
        writeStringField(4423, ProtocolDefaults.serverClassName);
        writeStringField(4461, ProtocolDefaults.serverName);
        writeStringField(4442, ProtocolDefaults.releaseLevel);
        writeInitParams();
    }


    /**
     * Writes the fields of the provided security request to the stream.
     *
     * @param sr Source request.
     * @throws IOException If an I/O error occurs.
     */
    public final void writeColumnDescriptor(SecurityRequest sr)
    throws IOException
    {
        writeIntPair(4514, sr.mechanism);
        // The name is padded to 18 characters.
        writePaddedStringField(8464, sr.databaseName, 18);

        // The token and the algorithm are optional and are written only when non-null.
        if (sr.token != null)
        {
            writeBytesField(4572, sr.token);
        }

        if (sr.encryptionAlgorithm != null)
        {
            writeIntPair(6409, sr.encryptionAlgorithm.intValue());
        }
    }


    /**
     * Writes a type 3 request with a padded name and two optional strings
     * to the stream.
     *
     * @param tableSchema Padded name.
     * @param tableName First optional string.
     * @param tableDatabase Second optional string.
     * @throws IOException If an I/O error occurs.
     */
    public final void writeTableRef(
        String tableSchema, 
        String tableName, 
        String tableDatabase)
    throws IOException
    {
        writeIntPair(4514, 3);
        writePaddedStringField(8464, tableSchema, 18);

        // Empty or null strings are skipped, so the receiver sees the field as absent.
        if (!StringUtil.isEmpty(tableName))
        {
            writeStringField(4512, tableName);
        }

        if (!StringUtil.isEmpty(tableDatabase))
        {
            writeStringField(4513, tableDatabase);
        }
    }


    /**
     * Writes a type 9 request with a padded name and two optional byte
     * arrays to the stream.
     *
     * @param paramName Padded name.
     * @param startRange First optional byte array.
     * @param endRange Second optional byte array.
     * @throws IOException If an I/O error occurs.
     */
    public final void writeBinaryParam(
        String paramName, 
        byte[] startRange, 
        byte[] endRange)
    throws IOException
    {
        writeIntPair(4514, 9);
        writePaddedStringField(8464, paramName, 18);

        if (startRange != null)
        {
            writeBytesField(4572, startRange);
        }

        // Both byte arrays use code 4572, so their order is the only thing that tells them apart.
        if (endRange != null)
        {
            writeBytesField(4572, endRange);
        }
    }


    /**
     * Writes a setting name and value to the stream.
     *
     * @param paramName Setting name.
     * @param str Setting value; the default is used when it is empty.
     * @throws IOException If an I/O error occurs.
     */
    public final void writeSetting(String paramName, String str)
    throws IOException
    {
        writePaddedStringField(8464, paramName, 18);
        writeIntPair(8463, 0x2407);
        writeStringField(4398, ProtocolDefaults.releaseLevel);
        // An empty or null value falls back to the default type definition name.
        writeStringField(47, StringUtil.isEmpty(str) ? ProtocolDefaults.typeDefinitionName : str);
        // The protocol header is written after the setting fields.
        writeProtocolHeader();
    }


    /**
     * Writes a conditional expression to the stream.
     *
     * @param ext Condition to use.
     * @param hasRange Should range be set.
     * @param op Operation to use.
     * @throws IOException If an I/O error occurs.
     */
    public final void writeCondition(
        ContentRecord ext, 
        boolean hasRange, 
        byte op)
    throws IOException
    {
        writeNameFields(ext);
        // The op byte is written only when the range flag is true, and it follows that flag.
        writeBoolean(8470, hasRange);

        if (hasRange)
        {
            writeByteField(8518, op);
        }
    }


    /**
     * Writes the provided text to the stream.
     *
     * @param str The text to write.
     * @throws IOException If an I/O error occurs.
     */
    public final void writeText(String str)
    throws IOException
    {
        writeStatementText(str);
        // A null optional text is always written after the statement text.
        writeOptionalText(null);
    }


    /**
     * Writes the name fields, a fixed group of options and the range flag, followed by the op byte
     * when the flag is set.
     */
    public final void writeNegatedCondition(
        ContentRecord ext, 
        boolean hasRange, 
        byte op)
    throws IOException
    {
        writeNameFields(ext);
        writeShortField(8468, ProtocolDefaults.queryBlockSize);
        writeByteField(8541, 2);
        writeByteField(8542, 1);
        writeByteField(8519, 3);
        writeBoolean(8523, true);
        writeByteField(8500, ProtocolDefaults.option8500);
        writeByteField(8502, ProtocolDefaults.option8502);
        writeByteField(8503, ProtocolDefaults.option8503);
        writeBoolean(8470, hasRange);

        if (hasRange)
        {
            writeByteField(8518, op);
        }
    }


    public final void writeAsTrue(ContentRecord ext)
    throws IOException
    {
        writeNameFields(ext);
        writeBoolean(8453, true);
    }


    /**
     * Field order follows the listing here. The start byte goes out only when isIntStart is true.
     */
    public final void writeRange(
        ContentRecord ext, 
        int lim,
        byte mode,
        boolean isIntStart, 
        byte startRange,
        boolean isIntEnd)
    throws IOException
    {
        writeNameFields(ext);

        // A negative limit is not written
        if (lim > -1)
        {
            writeShortField(8506, lim);
        }

        writeByteField(8537, mode);
        writeByteField(8519, 3);
        writeBoolean(8465, isIntEnd);
        writeBoolean(8453, true);
        writeShortField(8468, ProtocolDefaults.queryBlockSize);
        writeIntPair(8512, ProtocolDefaults.option8512);
        writeBoolean(8470, isIntStart);

        if (isIntStart)
        {
            writeByteField(8518, startRange);
        }

        writeBoolean(8523, true);
        writeByteField(8502, ProtocolDefaults.option8502);
        writeByteField(8503, ProtocolDefaults.option8503);
        writeByteField(8500, ProtocolDefaults.option8500);
        writeByteField(8514, 4);
    }


    /**
     * Writes the name fields, the block size, the long value and a fixed byte 2.
     */
    public final void writeLongOp(
        ContentRecord dsd, 
        long op)
    throws IOException
    {
        writeNameFields(dsd);
        writeShortField(8468, ProtocolDefaults.queryBlockSize);
        writeLongField(8539, op);
        writeByteField(8520, 2);
    }


    public final void writeLongEq(ContentRecord dsd, long lQ)
    throws IOException
    {
        writeNameFields(dsd);
        writeByteField(8542, 1);
        writeLongField(8539, lQ);
    }


    public final void writeReset()
    throws IOException
    {
        writeShortField(6400, 0);
    }


    /**
     * Writes the name fields, two longs and a byte array, in that order.
     */
    public final void writeBinaryRange(
        ContentRecord dsd, 
        long l, 
        long r, 
        byte[] b)
    throws IOException
    {
        writeNameFields(dsd);
        writeLongField(8539, l);
        writeLongField(8526, r);
        writeBytesField(8527, b);
    }


    /**
     * Writes the header to the sink. Large lengths use an extended header
     * of 6 or 8 bytes.
     */
    public final void writeHeader(ByteSink2 bs2)
    throws IOException
    {
        // The header size depends on the data length. Lengths up to 32763 fit a 4-byte header
        // whose first short holds length plus 4, so the total stays at most 32767. For example,
        // 100 bytes of data gives a first short of 104.
        int l = dataLength();

        // Above 32767 the length no longer fits a short, so an 8-byte header carries it as an int
        // after the marker 32776.
        if (l > 32767)
        {
            byte[] b = new byte[8];
            ByteUtils.putShort(b, 0, 32776);
            ByteUtils.putShort(b, 2, sequence);
            ByteUtils.putInt(b, 4, dataLength());
            bs2.write(b, 0, b.length);
        }
        else if (l > 32763)
        {
            byte[] b = new byte[6];
            ByteUtils.putShort(b, 0, 32774);
            ByteUtils.putShort(b, 2, sequence);
            ByteUtils.putShort(b, 4, dataLength());
            bs2.write(b, 0, b.length);
        }
        else
        {
            byte[] b = new byte[4];
            ByteUtils.putShort(b, 0, dataLength() + 4);
            ByteUtils.putShort(b, 2, sequence);
            bs2.write(b, 0, b.length);
        }
    }


    /**
     * Encodes the header into the array at the given position.
     *
     * @return Position after the header.
     */
    public final int encodeHeader(byte[] baData, int p)
    throws IOException
    {
        // The thresholds here must match writeHeader and headerSize, or callers will size buffers
        // wrongly.
        int l = dataLength();

        if (l > 32767)
        {
            ByteUtils.putShort(baData, p + 0, 32776);
            ByteUtils.putShort(baData, p + 2, sequence);
            ByteUtils.putInt(baData, p + 4, dataLength());
            return p + 8;
        }
        else if (l > 32763)
        {
            ByteUtils.putShort(baData, p + 0, 32774);
            ByteUtils.putShort(baData, p + 2, sequence);
            ByteUtils.putShort(baData, p + 4, dataLength());
            return p + 6;
        }
        else
        {
            ByteUtils.putShort(baData, p + 0, dataLength() + 4);
            ByteUtils.putShort(baData, p + 2, sequence);
            return p + 4;
        }
    }


    /**
     * Returns the byte count that writeHeader and encodeHeader produce for the current data
     * length: 4, 6 or 8.
     */
    public final int headerSize()
    throws IOException
    {
        int l = dataLength();

        if (l > 32767)
        {
            return 8;
        }
        else if (l > 32763)
        {
            return 6;
        }
        else
        {
            return 4;
        }
    }


    public int getLength()
    {
        return length;
    }


    public final byte getFlag()
    {
        return flag;
    }


    public final void setFlag(byte flag)
    {
        this.flag = flag;
    }
}
