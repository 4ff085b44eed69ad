package BelvaTec;

/**
 * The state of one AES-GCM message: the hash and counter blocks, the pending partial block, the
 * bit counts and the hash key tables. roundKeys holds the AES key; rounds is 10, 12 or 14 for
 * its 16, 24 or 32 bytes.
 */
public class GcmState
{
    public byte[] ghash;
    public byte[] counter;
    public byte[] initialCounter;
    public byte[] block;
    public byte[] tagBuffer;
    public int blockOffset;
    public int phase;
    public boolean twelveByteIv;
    /**
     * Counts are in bits, so 20 bytes of AAD make aadBits 160.
     */
    public long aadBits;
    public long dataBits;
    public long[] tableLow;
    public long[] tableHigh;
    public long blocksRemaining;
    public byte[] roundKeys;
    /**
     * rounds = key bytes / 4 + 6: 16 gives 10, 24 gives 12, 32 gives 14.
     */
    public int rounds;
}
