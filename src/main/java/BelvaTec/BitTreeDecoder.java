/*
 * Decodes fixed-width symbols bit by bit through a RangeDecoder, keeping one probability per node
 * of a binary tree stored heap-style: node i has children 2i and 2i+1, so indices 1 to 2^numBits-1
 * are used and slot 0 is spare.
 */
package BelvaTec;

import java.io.IOException;

public class BitTreeDecoder {
    short[] probs;
    int numBits;

    public BitTreeDecoder(int numBitLevels) {
        numBits = numBitLevels;
        probs = new short[1 << numBits];
    }

    public void reset() {
        RangeDecoder.initBitModels(probs);
    }

    public int decodeTree(RangeDecoder rangeDecoder) throws IOException {
        // Most significant bit first: with numBits 3 and bits 1,1,0, i goes 1, 3, 7, 14, and
        // subtracting 8 gives 6.
        int i = 1;
        for (int bits = numBits; bits != 0; bits--)
            i = (i << 1) + rangeDecoder.decodeBit(probs, i);
        return i - (1 << numBits);
    }

    public int decodeReverse(RangeDecoder rangeDecoder) throws IOException {
        int m = 1;
        int symbol = 0;
        // Follows the same tree path but places each bit from the least significant end, so bits
        // 1,1,0 give 3 here against 6 from decodeTree.
        for (int bit = 0; bit < numBits; bit++) {
            int bitt = rangeDecoder.decodeBit(probs, m);
            m <<= 1;
            m += bitt;
            symbol |= (bitt << bit);
        }
        return symbol;
    }

    /**
     * Static variant over a shared probability array; node m is read at startIndex + m, so
     * startIndex + 1 is the root.
     */
    public static int decodeReverseWith(short[] probs, int startIndex, RangeDecoder rangeDecoder, int numBitLevels) throws IOException {
        int m = 1;
        int symbol = 0;
        for (int bit = 0; bit < numBitLevels; bit++) {
            int bitt = rangeDecoder.decodeBit(probs, startIndex + m);
            m <<= 1;
            m += bitt;
            symbol |= (bitt << bit);
        }
        return symbol;
    }
}
