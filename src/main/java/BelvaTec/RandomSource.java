package BelvaTec;

import java.security.SecureRandom;

/**
 * Random bytes from the system's secure generator: reserve sets how many, fill draws them.
 */
public class RandomSource
{
    private final SecureRandom random = new SecureRandom();
    private byte[] bytes = new byte[0];

    public void reserve(int count)
    {
        // Any earlier bytes are dropped. The new array holds zeros until fill is called.
        bytes = new byte[count];
    }

    public void fill()
    {
        random.nextBytes(bytes);
    }

    public byte[] getBytes()
    {
        // The array itself is returned, so a later fill overwrites what a caller holds.
        return bytes;
    }
}
