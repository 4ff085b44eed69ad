/*
 * Mutable record of one column's name, type name, length, kind, alias and scale.
 */
package BelvaTec;

public final class ColumnDescriptor {

    public String name;
    public String typeName;
    public int length;
    public byte kind;
    public String alias;
    public short scale;

}
