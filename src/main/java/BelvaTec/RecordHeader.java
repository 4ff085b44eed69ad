/*
 * Mutable holder of a record's header fields and its column record, with no behavior.
 */
package BelvaTec;

public final class RecordHeader
{
    public short type;

    public short version;

    public long offset;

    public short count;

    public int size;

    public long checksum;

    public ColumnRecord body;
}
