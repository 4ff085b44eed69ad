/*
 * Plain data holder tying a label and a record type to an array of content records.
 */
package BelvaTec;

public final class DnsRecordSet {
    public String label;
    public short recordType;
    public ContentRecord[] records;
}
