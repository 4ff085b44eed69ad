package BelvaTec;

/**
 * Stand-in for the PPMd variant I model (ZIP method 98): no library provides it and it would
 * outgrow its caller many times over. It holds the order and memory size a header gives and
 * checks the memory against a limit; decode reports that PPMd data cannot be decoded here.
 */
public class PpmdModel
{
    private final int order;
    private final int memoryMb;

    public PpmdModel(int order, int memoryMb)
    {
        this.order = order;
        this.memoryMb = memoryMb;
    }

    /** True when the model's memory fits the limit, in bytes. */
    public boolean allocate(long limit)
    {
        // The cast to long comes before the shift, so memoryMb << 20 turns megabytes into bytes
        // without int overflow; 4096 MB gives 4294967296.
        return (long) memoryMb << 20 <= limit;
    }

    public void restart(int method)
    {
    }

    public int decode(BitReader input, SlidingWindow output)
    {
        throw new ProtocolException(101, "PPMd data (order " + order + ", " + memoryMb + " MB) cannot be decoded here.");
    }
}
