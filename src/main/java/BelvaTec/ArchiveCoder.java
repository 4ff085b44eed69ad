package BelvaTec;

/**
 * A coder of an archive's data, by method id: it reads its input, writes its output and takes
 * the method's properties.
 */
public abstract class ArchiveCoder
{
    private final long methodId;
    private CoderInput input;
    private CoderOutput output;

    protected ArchiveCoder(long methodId)
    {
        // Identifies the method; the coder is picked by this id.
        this.methodId = methodId;
    }

    public long getMethodId() { return methodId; }

    public abstract void process() throws ProtocolException;

    public abstract void setProperties(byte[] properties);

    /**
     * index is not used here; a later call replaces the one input held.
     */
    public void setInput(int index, CoderInput input) throws ProtocolException
    {
        this.input = input;
    }

    /**
     * index is not used here; a later call replaces the one output held.
     */
    public void setOutput(int index, CoderOutput output) throws ProtocolException
    {
        this.output = output;
    }
}
