package BelvaTec;

import java.io.IOException;

/**
 * Destination for raw bytes.
 */
public interface ByteSink2
{
    /**
     * Writes bytes into the sink.
     *
     * @param b Byte array to write.
     * @param off Offset to start with.
     * @param len Length to write.
     * @throws IOException If an I/O error occurs.
     */
    void write(byte[] b, int off, int len)
    throws IOException;
}
