package BelvaTec;

/**
 * A QUIC frame: its type, and its fields written after the type and read after a reader has
 * taken the type.
 */
public abstract class Segment
{
    /**
     * readFrom runs once the type has been read, so it never reads this.
     */
    protected int type;

    public abstract void writeTo(Buffer buffer);

    /** A frame with no fields reads nothing. */
    public void readFrom(Buffer buffer)
    {
    }

    /** False for frames that only fill space. */
    public boolean isTerminal()
    {
        // Frames that only fill space return false instead.
        return true;
    }
}
