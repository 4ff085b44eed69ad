package BelvaTec;

/**
 * A typed message: its parts, then its type code as the last byte. read takes the bytes that
 * have arrived and returns how far it got; the message is complete once its type code is read.
 */
public abstract class BaseMessage
{
    protected int typeCode;
    protected boolean complete;

    public abstract void write(ByteWriter writer) throws ProtocolException;

    protected abstract int read(byte[] buffer, int offset);

    /** Reads the closing type code, when it has arrived. */
    protected int readRemaining(byte[] buffer, int offset)
    {
        // Nothing left to read: offset comes back unchanged and the message stays incomplete until
        // more bytes arrive.
        if (offset >= buffer.length)
            return offset;
        // Compared unsigned, so type code 200 matches byte 0xC8.
        if ((buffer[offset] & 0xff) != typeCode)
            throw new ProtocolException("Message of type " + typeCode + " ends with type " + (buffer[offset] & 0xff) + ".");
        complete = true;
        return offset + 1;
    }
}
