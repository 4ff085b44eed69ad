/*
 * Wraps a stream so that every byte read through it, whether single or in blocks, is fed to a
 * message digest named at construction; getMic finishes and returns the digest of everything read
 * so far.
 */
package BelvaTec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Reads a stream and digests what passes: getMic gives the digest of all that was read.
 */
public class MicInputStream extends FilterInputStream
{
    private final MessageDigest digest;

    public MicInputStream(InputStream input, String digestName) throws java.security.NoSuchAlgorithmException
    {
        super(input);
        this.digest = MessageDigest.getInstance(digestName);
    }

    @Override
    public int read() throws IOException
    {
        int b = super.read();
        // A negative result marks end of stream rather than a byte, so it stays out of the digest.
        if (b >= 0)
            digest.update((byte) b);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        int count = super.read(buffer, offset, length);
        if (count > 0)
            digest.update(buffer, offset, count);
        return count;
    }

    public byte[] getMic()
    {
        return digest.digest();
    }
}
