package BelvaTec;

/**
 * Base of a step decoder: the compressed bits come in through input, the decoded bytes go to
 * the output window, and each step says whether it made progress.
 */
public abstract class DecoderBase
{
    protected int state;
    protected BitReader input = new BitReader();
    /**
     * The window holds 1 << 16 = 65536 bytes of past output.
     */
    protected SlidingWindow output = new SlidingWindow(1 << 16);

    /**
     * False means no progress, so a loop over steps can stop.
     */
    protected abstract boolean decodeStep();

    /** Marks the end of the input. */
    public abstract void finish();
}
