/*
 * Wraps a byte array as an octet string and keeps the given array itself.
 */
package BelvaTec;

public class OctetString
{
    public final byte[] bytes;

    public OctetString(byte[] bytes)
    {
        this.bytes = bytes;
    }
}
