/*
 * Plain mutable holder for a length plus key and value byte arrays.
 */
package BelvaTec;

class ByteRecord {
    public int length;
    public byte[] valueBytes, keyBytes;
}
