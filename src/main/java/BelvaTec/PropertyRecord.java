/*
 * A plain mutable holder with no methods: eighteen public fields, seven ints, three longs and
 * eight strings, which any code reads or sets directly.
 */
package BelvaTec;

/**
 * SQLDIAGSTT: diagnostic statement fields.
 */
public final class PropertyRecord
{
    public int type;
    public int flags;
    public int id;
    public int parent;
    public int index;
    public int count;
    public int size;
    public long x;
    public long y;
    public long z;
    public String kind;
    public String mode;
    public String state;
    public String status;
    public String scope;
    public String access;
    public String visibility;
    public String category;
}
