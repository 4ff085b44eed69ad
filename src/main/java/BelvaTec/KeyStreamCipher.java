package BelvaTec;

/**
 * The traditional PKWARE ZIP cipher: three keys, set from the password and updated with each
 * plain byte; nextByte gives the key stream byte for the current keys without changing them.
 */
public class KeyStreamCipher
{
    /**
     * The CRC-32 table for the reflected polynomial 0xEDB88320, one entry per byte value.
     */
    private static final int[] CRC = new int[256];

    static
    {
        for (int n = 0; n < 256; n++)
        {
            int c = n;
            for (int k = 0; k < 8; k++)
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            CRC[n] = c;
        }
    }

    private int key0 = 0x12345678;
    private int key1 = 0x23456789;
    private int key2 = 0x34567890;

    public KeyStreamCipher(byte[] password)
    {
        for (byte b : password)
            update(b);
    }

    private static int crc(int key, int b)
    {
        // The mask keeps a negative byte within 0 to 255.
        return CRC[(key ^ b) & 0xFF] ^ (key >>> 8);
    }

    public int nextByte()
    {
        // Setting bit 1 keeps t nonzero; only the low 16 bits of key2 count.
        int t = (key2 | 2) & 0xFFFF;
        return ((t * (t ^ 1)) >>> 8) & 0xFF;
    }

    /**
     * Takes the plain byte, so decryption must pass the byte after decrypting it with nextByte.
     */
    public void update(byte plain)
    {
        key0 = crc(key0, plain);
        key1 = (key1 + (key0 & 0xFF)) * 134775813 + 1;
        key2 = crc(key2, key1 >>> 24);
    }
}
