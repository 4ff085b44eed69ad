package BelvaTec;

import java.io.IOException;
import java.io.InputStream;

/**
 * The LZMA range decoder over a stream, from the xz library.
 */
public class RangeDecoder
{
    private final org.tukaani.xz.rangecoder.RangeDecoderFromStream decoder;

    public RangeDecoder(InputStream input) throws IOException
    {
        // The constructor reads the decoder's initial bytes from the stream, so a short or bad
        // stream fails here.
        this.decoder = new org.tukaani.xz.rangecoder.RangeDecoderFromStream(input);
    }

    /** Sets every probability to one half. */
    public static void initBitModels(short[] probabilities)
    {
        org.tukaani.xz.rangecoder.RangeCoder.initProbs(probabilities);
    }

    public int decodeBit(short[] probabilities, int index) throws IOException
    {
        // Gives 0 or 1 and adapts the probability at index to the bit decoded.
        return decoder.decodeBit(probabilities, index);
    }
}
