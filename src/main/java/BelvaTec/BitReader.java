/*
 * Reads little-endian bit fields from a byte array, taking the low bits of each byte first.
 * peekBits tops up the int bitBuf from buffer, skipBits consumes bits, and readBits and getBits
 * combine the two. setBuffer supplies the input and keeps the unread byte count even by moving an
 * odd byte into bitBuf, and readBytes restores the same parity after a raw copy.
 */
package BelvaTec;

public class BitReader
{
    private byte[] buffer;
    private int readPos = 0;
    private int endPos = 0;
    private int bitBuf = 0;
    private int bitCount = 0;

    public int peekBits(int n)
    {
        // Refills at most once per call, with two bytes low byte first, or one byte when only one
        // is left; -1 means there is not enough input. Example: with bytes 0x34, 0x12 and an empty
        // buffer, peekBits(12) makes bitBuf 0x1234 and returns 0x234.
        if (bitCount < n)
        {
            if (readPos == endPos)
                return -1;
            if (readPos == endPos - 1)
            {
                if (bitCount + 8 < n)
                    return -1;
                bitBuf |= (buffer[readPos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            else
            {
                bitBuf |= ((buffer[readPos++] & 0xFF) | ((buffer[readPos++] & 0xFF) << 8)) << bitCount;
                bitCount += 16;
            }
        }
        return bitBuf & (1 << n) - 1;
    }

    public void skipBits(int n)
    {
        bitBuf >>>= n;
        bitCount -= n;
    }

    public int readBits(int n)
            throws ProtocolException
    {
        int i = peekBits(n);
        if (i != -1)
            skipBits(n);
        return i;
    }

    public int getBits(int n)
    {
        int i = peekBits(n);
        if (i != -1)
            skipBits(n);
        return i;
    }

    public int getBitCount()
    {
        return bitCount;
    }

    public int available()
    {
        // Counts unread input bytes plus the whole bytes still held in bitBuf.
        return endPos - readPos + (bitCount >> 3);
    }

    public void alignToByte()
    {
        // Drops the partial-byte bits, so 13 buffered bits become 8.
        bitBuf >>>= bitCount & 0x7;
        bitCount &= 0xFFF8;
    }

    public boolean isAtEnd()
    {
        return readPos == endPos;
    }

    // Drains whole buffered bytes first, then copies straight from the input.
    public int readBytes(byte dest[], int i, int j)
    {
        int c = 0;
        for (; bitCount > 0 && j > 0; c++) {
            dest[i++] = (byte)bitBuf;
            bitBuf >>>= 8;
            bitCount -= 8;
            j--;
        }

        if (j == 0)
            return c;
        int k = endPos - readPos;
        if (j > k)
            j = k;
        System.arraycopy(buffer, readPos, dest, i, j);
        readPos += j;
        // This reads as (readPos - endPos) & 1: an odd remaining count moves one byte into the
        // emptied bitBuf, so later 16-bit refills stay paired.
        if ((readPos - endPos & 1) != 0)
        {
            bitBuf = buffer[readPos++] & 0xFF;
            bitCount = 8;
        }
        return c + j;
    }

    // Unread input is kept in front of the new data; an odd leading byte goes
    // into the bit buffer so the rest can be read in 16-bit units.
    public void setBuffer(byte data[], int i, int j)
            throws ProtocolException
    {
        if (readPos < endPos)
        {
            byte merged[] = new byte[j + endPos - readPos];
            System.arraycopy(buffer, readPos, merged, 0, endPos - readPos);
            System.arraycopy(data, i, merged, endPos - readPos, j);
            i = 0;
            j = merged.length;
            data = merged;
        }
        int k = i + j;
        if (i < 0 || k > data.length || i > k)
            throw new ProtocolException(199, "Argument out of range");
        if ((j & 1) != 0)
        {
            bitBuf |= (data[i++] & 0xFF) << bitCount;
            bitCount += 8;
        }
        buffer = data;
        readPos = i;
        endPos = k;
    }
}
