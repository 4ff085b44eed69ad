package BelvaTec;

import java.io.IOException;

/**
 * Reply reader for one DDM object, with the helpers that hand value bytes on to other readers.
 */
public class DdmStream extends DescriptorReader
{
    public DdmStream(InputSource inputSource, MessageSink messageSink)
    {
        super(inputSource, messageSink);
    }

    /**
     * Moves the next length bytes into the column's own buffer, where it decodes them.
     */
    protected final void readValue(ColumnReader column, long length) throws IOException
    {
        // The cast keeps only the low 32 bits, so lengths must fit an int.
        copyInto(column, (int) length);
    }

    protected final void copyInto(ChunkWriter target, int length) throws IOException
    {
        target.append(readBytes(length), 0, length, true);
    }

    /** Two-byte length of a variable value; lengths are always big-endian. */
    protected final int readShortLength() throws IOException
    {
        // Unsigned: 0 to 65535.
        return readUnsignedShort();
    }

    /** Four-byte length of a LOB value. */
    protected final int readIntLength() throws IOException
    {
        // Signed: a value with the top bit set comes out negative.
        return readIntBE();
    }
}
