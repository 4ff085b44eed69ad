/*
 * Declares the outgoing calls of a row stream: null flags for a number of columns, a count, single
 * fields, field names, and blobs with a name, length and type.
 */
package BelvaTec;

public interface RowSink
{
    void sendNullFlags(final int columnCount, final boolean[] nullFlags);
    
    void sendCount(final int count);
    
    void sendField(final String name, final int type, final int length, final String value, final boolean[] flags);
    
    void sendFieldNames(final String[] names, final boolean[] flags);
    
    void sendBlob(final byte[] data, final String name, final long length, final int type);
}
