/*
 * Immutable pairing of a column descriptor with an integer index.
 */
package BelvaTec;

class IndexedSource
{
    public final ColumnDescriptor2 source;
    public final int index;


    IndexedSource(
        int index, 
        ColumnDescriptor2 source)
    {
        this.index = index;
        this.source = source;
    }
}
