/*
 * Mutable holder that groups a border header, a short type code and an array of record headers.
 */
package BelvaTec;

public final class ElementData {
    public BorderRecord header;
    public short type;
    public RecordHeader items[];

    public ElementData() {
    }
}
