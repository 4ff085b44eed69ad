/*
 * Computes GCM authenticated encryption over a block cipher supplied by BlockEncryptor, keeping
 * all progress in a GcmState. The calls must follow the state's phase: init, then absorbAad in
 * phase 0 to collect the bytes that become the starting counter, then absorbCiphertext in phase 1
 * for bytes that are only authenticated, then processData in phase 2, then doFinal. Each of the
 * three stages is entered on the first call of the next method, which closes the previous stage.
 * Hashing uses a 4-bit table built from the key in init and multiplied in by multiplyH.
 */
package BelvaTec;

public class GcmCipher
extends CipherEngine
{
    /**
     * Indexed by the four bits that multiplyH shifts out of the accumulator, and its entry is
     * folded back into the top 16 bits.
     */
    private static final long[] reductionTable =
    {
        0x0000, 0x1C20, 0x3840, 0x2460, 0x7080, 0x6CA0, 0x48C0, 0x54E0,
        0xE100, 0xFD20, 0xD940, 0xC560, 0x9180, 0x8DA0, 0xA9C0, 0xB5E0
    };

    public GcmCipher()
    throws CipherException
    {
    }

    /**
     * Fills in the key-dependent table, so roundKeys and rounds must already be set in the state.
     * blocksRemaining starts at -1, which incrementCounter does not treat as a limit.
     */
    static void init(GcmState state) {
        state.ghash = new byte[16];
        state.counter = new byte[16];
        state.initialCounter = new byte[16];
        state.block = new byte[16];
        state.blockOffset = 0;
        state.phase = 0;
        state.twelveByteIv = true;
        state.aadBits = 0L;
        state.dataBits = 0L;
        state.tableLow = new long[16];
        state.tableHigh = new long[16];
        state.tagBuffer = null;
        state.blocksRemaining = -1;
        precomputeHashTable(state);
    }

    /**
     * The hash key is the encryption of an all-zero block. It is placed at index 8, and the other
     * entries give its product with every 4-bit value.
     */
    private static void precomputeHashTable(GcmState state) {
        byte[] m128 = new byte[16];
        BlockEncryptor.encryptBlock(m128, state.roundKeys, state.rounds);
        long hi = (readUnsignedInt(m128, 0) << 32) | readUnsignedInt(m128, 4);
        long lo = (readUnsignedInt(m128, 8) << 32) | readUnsignedInt(m128, 12);

        state.tableLow[8] = lo;
        state.tableHigh[8] = hi;

        // Indices 4, 2 and 1 each take the previous value shifted right by one bit. A bit that
        // falls off the low end is folded back in with the reduction constant.
        int i = 4;

        while (i > 0)
        {
            // The mask is all ones when the bit about to be shifted out is set and zero otherwise,
            // so the fold needs no branch.
            long mask = -(lo & 0x1);
            lo = (hi << 63) | (lo >>> 1);
            hi = (hi >>> 1) ^ ((mask & 0xE1000000L) << 32);

            state.tableLow[i] = lo;
            state.tableHigh[i] = hi;

            i >>>= 1;
        }

        // Each remaining index is a sum of its set bits, for example entry 6 is entry 4 XOR entry
        // 2. Entry 0 stays zero from the array allocation.
        i = 2;

        while (i <= 8)
        {
            hi = state.tableLow[i];
            lo = state.tableHigh[i];

            for (int j = 0; j < i; ++j)
            {
                state.tableLow[i + j] = hi ^ state.tableLow[j];
                state.tableHigh[i + j] = lo ^ state.tableHigh[j];
            }

            i *= 2;
        }
    }

    /**
     * Phase-0 bytes go into the block buffer and are hashed a full block at a time. The
     * direct-counter flag is cleared once the running total passes 12. For example, 8 bytes
     * followed by 4 keeps it, and 13 bytes clear it.
     */
    public static void absorbAad(GcmState state, byte[] aad)
    throws CipherException
    {
        if (state.phase != 0)
        {
            throw new CipherException("Invalid call.");
        }

        if (state.blockOffset < 0 || state.blockOffset >= 16)
        {
            throw new CipherException("Invalid arguments.");
        }

        if (aad == null)
        {
            aad = new byte[0];
        }

        if (aad.length + state.blockOffset > 12)
        {
            state.twelveByteIv = false;
        }

        int m = 0, n = 0;

        // When no partial block is pending, whole 16-byte groups are hashed straight from the
        // input. The loop below then handles only the tail.
        if (state.blockOffset == 0)
        {
            for (m = 0; m < (aad.length & ~0xF); m += 16)
            {
                for (int k = 0; k < 16; ++k)
                {
                    state.ghash[k] ^= aad[m + k];
                }

                multiplyH(state, state.ghash);
                state.aadBits += 128;
            }

            n += m;
        }

        // n indexes the input, and it starts past the bytes already hashed above.
        for (int i = m; i < aad.length; ++i)
        {
            state.block[state.blockOffset] = aad[n];
            ++n;
            ++state.blockOffset;

            if (state.blockOffset == 16)
            {
                for (int k = 0; k < 16; ++k)
                {
                    state.ghash[k] ^= state.block[k];
                }

                multiplyH(state, state.ghash);
                state.blockOffset = 0;
                state.aadBits += 128;
            }
        }
    }

    /**
     * The first call closes phase 0 by turning the collected bytes into the starting counter. It
     * and later calls then hash their input into a fresh accumulator.
     */
    public static void absorbCiphertext(GcmState state, byte[] ciphertext)
    throws CipherException
    {
        if (state.blockOffset > 16 || state.blockOffset < 0)
        {
            throw new CipherException("Invalid arguments.");
        }

        if (state.phase == 0)
        {
            // A 12-byte IV is used directly, any other length is hashed
            if (state.twelveByteIv && state.blockOffset == 12)
            {
                // Exactly 12 collected bytes become the counter directly, followed by a block
                // count of 1 in the last four bytes.
                System.arraycopy(state.block, 0, state.counter, 0, 12);
                state.counter[12] = 0x00;
                state.counter[13] = 0x00;
                state.counter[14] = 0x00;
                state.counter[15] = 0x01;
            }
            else
            {
                // Any other length finishes the hash of the collected bytes. It then appends a
                // block holding their bit length, and the result becomes the counter.
                for (int i = 0; i < state.blockOffset; ++i)
                {
                    state.ghash[i] ^= state.block[i];
                }

                if (state.blockOffset > 0)
                {
                    state.aadBits += state.blockOffset * 8;
                    multiplyH(state, state.ghash);
                }

                for (int i = 0; i < 8; ++i)
                {
                    state.block[i] = 0x00;
                }

                writeInt((int)(state.aadBits >>> 32), state.block, 8);
                writeInt((int)state.aadBits, state.block, 12);

                for (int i = 0; i < 16; ++i)
                {
                    state.ghash[i] ^= state.block[i];
                }

                multiplyH(state, state.ghash);

                System.arraycopy(state.ghash, 0, state.counter, 0, 16);
                state.ghash = new byte[16];
            }

            // The starting counter is kept for the tag mask in doFinal, and aadBits is reused to
            // count this stage's bytes.
            System.arraycopy(state.counter, 0, state.initialCounter, 0, 16);
            state.block = new byte[16];
            state.blockOffset = 0;
            state.aadBits = 0;
            state.phase = 1;
        }

        if (state.phase != 1 || state.blockOffset >= 16)
        {
            throw new CipherException("Invalid arguments.");
        }

        if (ciphertext == null)
        {
            ciphertext = new byte[0];
        }

        int m = 0, n = 0;

        if (state.blockOffset == 0)
        {
            for (m = 0; m < (ciphertext.length & ~0xF); m += 16)
            {
                for (int k = 0; k < 16; ++k)
                {
                    state.ghash[k] ^= ciphertext[m + k];
                }

                multiplyH(state, state.ghash);
                state.aadBits += 128;
            }

            n += m;
        }

        // Bytes are XORed straight into the accumulator, which leaves unused positions zero. A
        // full block is multiplied at once.
        for (int i = m; i < ciphertext.length; ++i)
        {
            state.ghash[state.blockOffset] ^= ciphertext[n];
            ++n;
            ++state.blockOffset;

            if (state.blockOffset == 16)
            {
                multiplyH(state, state.ghash);
                state.blockOffset = 0;
                state.aadBits += 128;
            }
        }
    }

    /**
     * Encrypts data into encryptedOut, or decrypts encryptedOut into data. In both directions
     * data.length sets the byte count, and both arrays must be at least that long. The bytes
     * hashed are the encryptedOut bytes.
     */
    public static void processData(
        GcmState state,
        byte[] data,
        byte[] encryptedOut,
        boolean encrypt)
    throws CipherException
    {
        if (state.blockOffset > 16 || state.blockOffset < 0)
        {
            throw new CipherException("Invalid arguments.");
        }

        if (state.phase == 1)
        {
            // A pending partial block is hashed as though zero-padded, since its unused
            // accumulator bytes are still zero.
            if (state.blockOffset > 0)
            {
                state.aadBits += state.blockOffset * 8;
                multiplyH(state, state.ghash);
            }

            // The first data block uses the starting counter plus one, and the starting counter is
            // kept for the tag.
            incrementCounter(state);

            System.arraycopy(state.counter, 0, state.block, 0, 16);

            BlockEncryptor.encryptBlock(state.block, state.roundKeys, state.rounds);

            state.blockOffset = 0;
            state.phase = 2;
        }

        if (state.phase != 2)
        {
            throw new CipherException("Invalid arguments.");
        }

        if (data == null)
        {
            data = new byte[0];
        }

        int i;
        int j;

        i = 0;
        j = 0;

        // The fast path runs only when no keystream is partly used. It prepares the next keystream
        // block after each full block.
        if (state.blockOffset == 0)
        {
            if (encrypt)
            {
                for (i = 0; i < (data.length & ~0xF); i += 16)
                {
                    for (j = 0; j < 16; ++j)
                    {
                        encryptedOut[i + j] = (byte)(data[i + j] ^ state.block[j]);
                        state.ghash[j] ^= encryptedOut[i + j];
                    }

                    state.dataBits += 128;
                    multiplyH(state, state.ghash);

                    incrementCounter(state);

                    System.arraycopy(state.counter, 0, state.block, 0, 16);

                    BlockEncryptor.encryptBlock(state.block, state.roundKeys, state.rounds);
                }
            }
            else
            {
                for (i = 0; i < (data.length & ~0xF); i += 16)
                {
                    for (j = 0; j < 16; ++j)
                    {
                        state.ghash[j] ^= encryptedOut[i + j];
                        data[i + j] = (byte)(encryptedOut[i + j] ^ state.block[j]);
                    }

                    state.dataBits += 128;
                    multiplyH(state, state.ghash);

                    incrementCounter(state);

                    System.arraycopy(state.counter, 0, state.block, 0, 16);

                    BlockEncryptor.encryptBlock(state.block, state.roundKeys, state.rounds);
                }
            }
        }

        for (; i < data.length; ++i)
        {
            // A completed block is multiplied only when another byte arrives, so doFinal can still
            // count a block that ends exactly at 16.
            if (state.blockOffset == 16)
            {
                state.dataBits += 128;
                multiplyH(state, state.ghash);

                incrementCounter(state);

                System.arraycopy(state.counter, 0, state.block, 0, 16);

                BlockEncryptor.encryptBlock(state.block, state.roundKeys, state.rounds);

                state.blockOffset = 0;
            }

            if (encrypt)
            {
                encryptedOut[i] = (byte)(data[i] ^ state.block[state.blockOffset]);
                state.ghash[state.blockOffset++] ^= encryptedOut[i];
            }
            else
            {
                data[i] = (byte)(encryptedOut[i] ^ state.block[state.blockOffset]);
                state.ghash[state.blockOffset++] ^= encryptedOut[i];
            }
        }
    }

    /**
     * Closes the data stage by hashing the bit lengths of both stages. The result is masked with
     * the encrypted starting counter, and the tag is written into the given array.
     */
    public static void doFinal(GcmState state, byte[] tag)
    throws CipherException
    {
        if (state.blockOffset > 16 || state.blockOffset < 0)
        {
            throw new CipherException("Invalid arguments.");
        }

        if (state.phase != 2)
        {
            throw new CipherException("Invalid arguments.");
        }

        // Also covers an offset of 16 left by processData, which adds 128 bits.
        if (state.blockOffset > 0)
        {
            state.dataBits += state.blockOffset * 8;

            multiplyH(state, state.ghash);
        }

        writeInt((int)(state.aadBits >>> 32), state.block, 0);
        writeInt((int)state.aadBits, state.block, 4);
        writeInt((int)(state.dataBits >>> 32), state.block, 8);
        writeInt((int)state.dataBits, state.block, 12);

        for (int i = 0; i < 16; ++i)
        {
            state.ghash[i] ^= state.block[i];
        }

        multiplyH(state, state.ghash);

        System.arraycopy(state.initialCounter, 0, state.block, 0, 16);

        BlockEncryptor.encryptBlock(state.block, state.roundKeys, state.rounds);

        // Tags shorter than 16 bytes receive a prefix.
        for (int i = 0; i < 16 && i < tag.length; ++i)
        {
            tag[i] = (byte)(state.block[i] ^ state.ghash[i]);
        }

        // Resetting the phase and the hash, counts and offset lets the state accept a new AAD
        // stage.
        state.phase = 0;
        // The hash table and the key fields are left as they are, so the next message needs no new
        // init.
        state.ghash = new byte[16];
        state.blockOffset = 0;
        state.twelveByteIv = true;
        state.aadBits = 0L;
        state.dataBits = 0L;
    }

    /**
     * Each byte is masked after widening, so a negative byte does not sign-extend into the higher
     * bits.
     */
    private static long readUnsignedInt(byte[] bs, int off)
    {
        long n = ((long)bs[off] << 24) & 0xFF000000L;
        n |= ((long)bs[off + 1] << 16) & 0xFF0000L;
        n |= ((long)bs[off + 2] << 8) & 0xFF00L;
        n |= (long)bs[off + 3] & 0xFFL;
        return n;
    }

    private static void writeInt(int n, byte[] bs, int off)
    {
        bs[off] = (byte)(n >>> 24);
        bs[off + 1] = (byte)(n >>> 16);
        bs[off + 2] = (byte)(n >>> 8);
        bs[off + 3] = (byte)n;
    }

    /**
     * Multiplies the 16-byte value by the hash key in place. It walks the nibbles from the last
     * byte to the first, taking the low nibble before the high nibble. Before each table lookup it
     * shifts the 128-bit accumulator right four bits.
     */
    private static void multiplyH(GcmState state, byte[] input)
    {
        byte u, v;

        // The first nibble is loaded without a shift because the accumulator is still zero.
        u = (byte)(input[15] & 0x0F);

        long lo = state.tableLow[u];
        long hi = state.tableHigh[u];

        for (int i = 15; i >= 0; --i)
        {
            u = (byte)(input[i] & 0x0F);
            v = (byte)((input[i] & 0xFF) >>> 4);

            if (i != 15)
            {
                int remainder = (int)(lo & 0x0F);
                lo = (hi << 60) | (lo >>> 4);
                hi = hi >>> 4;
                hi ^= ((reductionTable[remainder] & 0xFFFFL) << 48);
                lo ^= state.tableLow[u];
                hi ^= state.tableHigh[u];
            }

            int remainder = (int)(lo & 0x0F);
            lo = (hi << 60) | (lo >>> 4);
            hi = hi >>> 4;
            hi ^= ((reductionTable[remainder] & 0xFFFFL) << 48);
            lo ^= state.tableLow[v];
            hi ^= state.tableHigh[v];
        }

        writeInt((int)(hi >>> 32), input, 0);
        writeInt((int)hi, input, 4);
        writeInt((int)(lo >>> 32), input, 8);
        writeInt((int)lo, input, 12);
    }

    /**
     * Advances only the last four bytes as a big-endian counter that wraps within them. For
     * example, a counter ending in 00 00 00 FF ends in 00 00 01 00 afterwards. From the -1 set in
     * init the remaining count moves away from zero, so the limit applies only when a positive
     * count has been set.
     */
    private static void incrementCounter(GcmState state)
    throws CipherException
    {
        if (state.blocksRemaining == 0)
        {
            throw new CipherException("Too many blocks.");
        }

        --state.blocksRemaining;

        boolean carry = false;

        for (int i = 15; i >= 12; --i)
        {
            carry = (++state.counter[i] & 0xFF) == 0;

            if (!carry)
            {
                break;
            }
        }
    }
}
