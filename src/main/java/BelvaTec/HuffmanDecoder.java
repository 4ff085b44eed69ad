package BelvaTec;

/**
 * Decodes the canonical Huffman code given by code lengths (RFC 1951, 3.2.2): codes are read
 * bit by bit, least significant bit first as Deflate stores them.
 */
public class HuffmanDecoder
{
    private static final int MAX_BITS = 15;

    private final int[] counts = new int[MAX_BITS + 1];
    private final int[] symbols;

    public HuffmanDecoder(byte[] lengths)
    {
        int used = 0;
        for (byte length : lengths)
        {
            // Each length must be 0 to 15; a larger one indexes past counts.
            counts[length]++;
            if (length > 0)
                used++;
        }
        // Unused symbols must take no codes in the checks below.
        counts[0] = 0;
        int left = 1;
        for (int bits = 1; bits <= MAX_BITS; bits++)
        {
            // left is the number of codes still free at this length; below zero the lengths
            // over-subscribe, as three length-1 codes give 2 - 3 = -1.
            left = (left << 1) - counts[bits];
            if (left < 0)
                throw new ProtocolException(101, "Error in file header");
        }
        int[] offsets = new int[MAX_BITS + 2];
        // offsets[b] is where the symbols of length b start; within a length they stay in symbol
        // order, as canonical codes require.
        for (int bits = 1; bits <= MAX_BITS; bits++)
            offsets[bits + 1] = offsets[bits] + counts[bits];
        symbols = new int[used];
        for (int symbol = 0; symbol < lengths.length; symbol++)
            if (lengths[symbol] != 0)
                symbols[offsets[lengths[symbol]]++] = symbol;
    }

    /**
     * The next symbol, or -1 without taking any bits when the input ends inside the code.
     */
    public int decodeSymbol(BitReader reader)
    {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int bits = 1; bits <= MAX_BITS; bits++)
        {
            int peeked = reader.peekBits(bits);
            if (peeked < 0)
                return -1;
            // Bits arrive least significant first, but codes read most significant first, so each
            // new bit goes to the bottom.
            code |= (peeked >>> (bits - 1)) & 1;
            int count = counts[bits];
            // Equivalent to code < first + count: the code is one of this length's.
            if (code - count < first)
            {
                reader.skipBits(bits);
                return symbols[index + (code - first)];
            }
            index += count;
            // first becomes the first code of the next length.
            first = (first + count) << 1;
            code <<= 1;
        }
        throw new ProtocolException(101, "Invalid Huffman code");
    }
}
